package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import adapter.ColorSwatchAdapter;
import art.luxury.feature.erasersticker.StickerData;
import art.luxury.util.AppUtils;
import art.luxury.widgets.textsticker.TextData;
import art.luxury.widgets.textsticker.TextSticker;
import art.luxury.widgets.textsticker.TextStickerRenderer;

import gesture.TouchMatrixHelper;
import imaging.BitmapUtils;
import luxury.art.neon.horns.devil.crown.photo.editor.R;
import panel.ColorPanel;
import sticker.FilterHolder;
import sticker.FrameOverlayHelper;
import sticker.MaterialSelectListener;
import sticker.StickerView;
import storage.ImageSaver;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements MaterialSelectListener {

    private static final int LAYER_ID = -6;

    public Bitmap originalBitmap;
    public Bitmap backupBitmap;
    public RelativeLayout rootLayout;
    public LinearLayout bottomBar;
    public Matrix imageMatrix;
    public ColorSwatchAdapter colorSwatchAdapter;
    public Matrix frameMatrix;
    public Matrix maskMatrix;
    public StickerView stickerView;
    public View toolView;
    public LinearLayout optionsLayout;
    public PipPreviewView canvasView;
    public Animation showAnimation;
    public RelativeLayout optionsContainer;
    public SeekBar seekBar;
    public Animation hideAnimation;
    public FilterHolder overlayEditor;
    public Button[] toolButtons;
    public FrameLayout stickerContainer2;
    public FrameOverlayHelper effectView;
    public ColorPanel colorPanel;
    public int selectedTool;
    public TextView titleText;
    public Bitmap maskBitmap;
    public Bitmap editedBitmap;
    public ImageButton actionButton;
    public String editorTag = "Editor";
    public int defaultTab = 4;
    public int backgroundRequestCode = 5;
    public int stickerTab = 3;
    public FragmentActivity activity = this;
    public Context appContext = this;
    public int bitmapSourceMode = 2;
    public Matrix tempMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    public int currentTab = 0;
    public int filterIndex = 0;
    public int activeLayerIndex = -1;
    public boolean hasChanges = false;
    public boolean borderActive = false;

    /**
     * Preview view for the editor: draws the image (masked when a layer is active), the guides and
     * the decorations, and renders the same scene off-screen for saving. The constructor reads
     * originalBitmap, so it must be set before this view is created.
     */
    public class PipPreviewView extends View {
        public float availableHeight;
        public float fitScale;
        public float lastTouchX, lastTouchY;
        public float offsetX, offsetY;
        public float maxHeight, maxWidth, baseScale;
        public int maxSize = 1280;
        public RectF imageBounds = new RectF();
        public RectF baseBounds = new RectF();
        public int activePointerId = MotionEvent.INVALID_POINTER_ID;
        public RectF bitmapBounds = new RectF();
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] maskCenterPoints = new float[2];
        public RectF clipRect = new RectF();
        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
            public ScrollGestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports the distance as the previous position minus the current
                // one, so it is negated to make the image follow the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                // Bounds are refreshed before the redraw so that the decor views receive the moved
                // matrix in the same frame.
                updateImageBounds();
                invalidate();

                return true;
            }

        }

        public float[] imageCenterPoints = new float[2];
        public PointF imageCenter = new PointF();
        public Path verticalGuide = new Path();
        public Path guidePath = new Path();
        // true while the rotation is close enough to a multiple of 90 degrees to show the guides
        public boolean pointerDown = false;
        public RectF clipBounds = new RectF();
        public float pendingOffset = 0f;
        public float defaultStrokeWidth = 4;

        public TouchMatrixHelper.TouchMatrixListener rotationListener = new TouchMatrixHelper.TouchMatrixListener() {
            @Override
            public void onRotate(TouchMatrixHelper torsionHelper) {
                float goalAngle = torsionHelper.getAngle();
                PointF centerOfImage;
                float currentAngle = getRotationDegrees(imageMatrix);
                // The applied rotation is the negative of the gesture change since the last
                // applied event. For example, pendingOffset 10 and goal 13 give postRotate(-3).
                float offAngle = pendingOffset - goalAngle;

                // Snap hold. getRotationDegrees rounds to whole degrees, so exact equality works
                // here. When the image sits on a right angle and the gesture has moved less than
                // defaultStrokeWidth (4) degrees, the rotation is not applied. pendingOffset is
                // not updated either, so the difference keeps growing until it passes 4 and is
                // then applied all at once.
                if (currentAngle == 0 || currentAngle == 90 || currentAngle == 180 || currentAngle == -180 || currentAngle == -90) {
                    float dif = Math.abs(pendingOffset - goalAngle);
                    if (dif < defaultStrokeWidth) {
                        pointerDown = true;
                        return;
                    }
                }

                float dif = Math.abs(currentAngle - pendingOffset + goalAngle);
                if (dif < defaultStrokeWidth) {
                    pointerDown = true;
                }
                dif = Math.abs(90 - (currentAngle - pendingOffset + goalAngle));
                if (dif < defaultStrokeWidth) {
                    pointerDown = true;
                }
                dif = Math.abs(180 - (currentAngle - pendingOffset + goalAngle));
                if (dif < defaultStrokeWidth) {
                    pointerDown = true;
                }
                dif = Math.abs(-180 - (currentAngle - pendingOffset + goalAngle));
                if (dif < defaultStrokeWidth) {
                    pointerDown = true;
                }
                dif = Math.abs(-90 - (currentAngle - pendingOffset + goalAngle));
                if (dif < defaultStrokeWidth) {
                    pointerDown = true;
                } else {
                    pointerDown = false;
                }

                centerOfImage = getCenterOfImage();
                imageMatrix.postRotate(offAngle, centerOfImage.x, centerOfImage.y);
                // Recorded only after a rotation is actually applied, so held events in the snap
                // zone keep counting from the last applied angle.
                pendingOffset = goalAngle;
                invalidate();

            }

        };

        public Paint guidePaint = new Paint();
        public int blurRadius = 0;
        public int rotationDegrees = 0;
        public float pinchFocusX = 0f;
        public float pinchFocusY = 0f;
        public Matrix savedImageMatrix = new Matrix();
        public Path clipPath = new Path();
        public Path horizontalGuide = new Path();
        public float baseWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float anchorX, anchorY;
        public TouchMatrixHelper rotationDetector;

        public PipPreviewView(Context context) {
            super(context);

            // SRC_IN keeps only the image pixels that fall where the mask is already opaque inside
            // the saved layer. For this reason, drawLayers draws the mask before the image.
            blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // baseWidth is the fit width used by fitsContainerHeight and saveImage.
            baseWidth = filterIndex;

            // Sizes and layout are set up before the gesture detectors and anchors that depend on
            // them.
            updateSizes();
            layoutBitmap();

            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
            gestureDetector = new GestureDetector(context, new ScrollGestureListener());

            // The anchors hold the bitmap size at construction. getCenterOfImage uses them as the
            // rotation pivot, so they do not follow a later bitmap swap.
            anchorX = originalBitmap.getWidth();
            anchorY = originalBitmap.getHeight();

            rotationDetector = new TouchMatrixHelper(rotationListener);

            clipBounds.set(0, 0, anchorX, anchorY);

            // Dash length scales with filterIndex, and the stroke is a sixth of the dash. For
            // example, 1080 gives a dash of 27 and a stroke of 4.5. A zero or negative value falls
            // back to a dash of 5, and the stroke of 5/6 stays positive.
            float constDash = filterIndex / 40f;

            if (constDash <= 0) {
                constDash = 5;
            }

            float strokeWidth = constDash / 6;

            if (strokeWidth <= 0) {
                strokeWidth = 5;
            }

            guidePaint.setStrokeWidth(strokeWidth);
            guidePaint.setPathEffect(new DashPathEffect(new float[]{constDash, constDash}, 0));
            guidePaint.setStyle(Paint.Style.STROKE);

            updateGuides();
        }

        /**
         * imageBounds is the bitmap rectangle mapped to screen space. baseBounds is the same
         * rectangle left unmapped.
         */
        public final void updateImageBounds() {
            imageBounds.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            imageMatrix.mapRect(imageBounds);

            baseBounds.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());

            applyMatrixToDecorViews(getPipMatrix());
        }

        public final void drawLayers(Canvas canvas) {
            if (activeLayerIndex != -1) {
                // filterIndex and currentTab serve as the width and height of the isolated layer.
                clipRect.set(0, 0, filterIndex, currentTab);
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    // The layer isolates SRC_IN, so the image is masked only by the mask's alpha
                    // and not by whatever lies beneath.
                    int mAplha = canvas.saveLayer(clipRect, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(maskBitmap, maskMatrix, maskPaint);

                    if (originalBitmap != null && !originalBitmap.isRecycled()) {
                        if (backupBitmap == null || backupBitmap.isRecycled()) {
                            canvas.drawBitmap(originalBitmap, imageMatrix, blurPaint);
                        } else {
                            // backupBitmap is drawn only when it is live and bitmapSourceMode is 0
                            // or 2. In every other case the original is drawn.
                            if (bitmapSourceMode == 0 || bitmapSourceMode == 2) {
                                canvas.drawBitmap(backupBitmap, imageMatrix, blurPaint);
                            } else {
                                canvas.drawBitmap(originalBitmap, imageMatrix, blurPaint);
                            }
                        }
                    }
                    canvas.restoreToCount(mAplha);
                }

                // Drawn after the layer is restored, so it sits above the masked image and is not
                // clipped by the mask.
                if (editedBitmap != null && !editedBitmap.isRecycled()) {
                    canvas.drawBitmap(editedBitmap, frameMatrix, bitmapPaint);
                }
            } else {
                if (originalBitmap != null && !originalBitmap.isRecycled()) {
                    if (backupBitmap == null || backupBitmap.isRecycled()) {
                        canvas.drawBitmap(originalBitmap, imageMatrix, bitmapPaint);
                    } else {
                        if (bitmapSourceMode == 0 || bitmapSourceMode == 2) {
                            canvas.drawBitmap(backupBitmap, imageMatrix, bitmapPaint);
                        } else {
                            canvas.drawBitmap(originalBitmap, imageMatrix, bitmapPaint);
                        }
                    }
                }

            }

            // The guide paths are kept in bitmap coordinates and mapped through imageMatrix on
            // every draw, so they rotate and scale with the image.
            if (pointerDown) {
                clipPath.transform(imageMatrix, verticalGuide);
                horizontalGuide.transform(imageMatrix, guidePath);

                canvas.drawPath(verticalGuide, guidePaint);
                canvas.drawPath(guidePath, guidePaint);
            }
        }

        public PointF getCenterOfImage() {
            // Created lazily in case the fields were cleared. The returned PointF is shared and is
            // overwritten by the next call.
            if (imageCenter == null) {
                imageCenter = new PointF();
            }

            if (imageCenterPoints == null) {
                imageCenterPoints = new float[2];
            }

            imageCenterPoints[0] = anchorX / 2.0f;
            imageCenterPoints[1] = anchorY / 2.0f;

            imageMatrix.mapPoints(imageCenterPoints);

            imageCenter.set(imageCenterPoints[0], imageCenterPoints[1]);

            return imageCenter;
        }

        public float[] getCenterOfMask() {
            // Requires a non-null maskBitmap. The returned array is shared and is overwritten by
            // the next call.
            maskCenterPoints[0] = maskBitmap.getWidth() / 2.0f;
            maskCenterPoints[1] = maskBitmap.getHeight() / 2.0f;

            maskMatrix.mapPoints(maskCenterPoints);

            return maskCenterPoints;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        public float getRotationDegrees(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);

            // With this formula the angle falls in -180..180. Rounding to whole degrees means 89.6
            // reads as 90.
            double angle = Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]);
            angle = angle * (180.0f / Math.PI);

            return Math.round(angle);
        }

        /**
         * True when the bitmap, scaled to baseWidth, fits within availableHeight. For example,
         * baseWidth 1080 and a 2000x3000 bitmap give a scale of 0.54 and a height of 1620.
         */
        public boolean fitsContainerHeight(Bitmap bitmap) {
            float scale = baseWidth / bitmap.getWidth();

            return availableHeight >= bitmap.getHeight() * scale;
        }

        public void resetImage() {
            imageMatrix.set(savedImageMatrix);
            updateImageBounds();
            invalidate();
        }

        public void applyMatrixToImage(Matrix matrix) {
            // Filtering is on (the last argument is true), so scaled or rotated output is
            // smoothed. The result replaces the preview bitmap, and the original is not changed
            // here.
            Bitmap modified = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

            FrameEditorActivity.applyPreviewBitmap(FrameEditorActivity.this, modified);
        }

        /**
         * Renders the preview at export resolution, including stickers, text and the watermark,
         * saves it, and recycles the render. Returns the URI from ImageSaver.
         */
        public final Uri saveImage() {
            int maxImageSize = AppUtils.getMaxBitmapSize(appContext, maxSize);
            Bitmap lastBitmap;
            Canvas drawingCanvas;
            Matrix workingMatrix;
            float width, height;
            float scaleFactorD;
            float top, left;
            float scaleX;
            float scaleY;
            if (activeLayerIndex == -1) {
                width = originalBitmap.getWidth();
                height = originalBitmap.getHeight();
                float scaleFactor;
                if (fitsContainerHeight(originalBitmap)) {
                    scaleFactor = (baseWidth) / (originalBitmap.getWidth());
                    // The left offset is truncated to whole pixels in this branch only.
                    left = (int) ((filterIndex - maxWidth) / 2f);
                } else {
                    scaleFactor = (availableHeight) / (originalBitmap.getHeight());
                    left = (filterIndex) / 2f - ((scaleFactor * originalBitmap.getWidth()) / 2f);
                }
                // top centres the scaled image vertically within currentTab plus getZoomLevel.
                top = (currentTab + FrameEditorActivity.getZoomLevel(FrameEditorActivity.this)) / 2f - ((scaleFactor * originalBitmap.getHeight()) / 2f);

                width = (int) (width * scaleFactor);
                height = (int) (height * scaleFactor);

                // scaleFactorD scales the on-screen image so its longer side equals maxImageSize.
                // For example, 1080x810 on screen with a max of 1280 gives a factor of about 1.185
                // and a 1280x960 output.
                scaleFactorD = (maxImageSize * 1.0f) / (Math.max((int) height, (int) width));
                scaleX = (int) (width * scaleFactorD * 1.0f);
                scaleY = (int) (height * scaleFactorD * 1.0f);
                // If truncation yields zero, the on-screen size is used instead, so createBitmap
                // never gets a zero dimension.
                if (scaleX <= 0) {
                    scaleX = width;
                }
                if (scaleY <= 0) {
                    scaleY = height;
                }

                lastBitmap = Bitmap.createBitmap(((int) scaleX), ((int) scaleY), Bitmap.Config.ARGB_8888);
                drawingCanvas = new Canvas(lastBitmap);

                workingMatrix = new Matrix();
                workingMatrix.reset();
                // The translation comes before the scale, so left and top stay in view pixels and
                // the image's top-left lands at the output origin.
                workingMatrix.postTranslate(-left, -top);
                workingMatrix.postScale(scaleFactorD, scaleFactorD);

                drawingCanvas.setMatrix(workingMatrix);
            } else {
                left = offsetX;
                top = offsetY;

                width = editedBitmap.getWidth();
                height = editedBitmap.getHeight();

                float scaleFactor;
                if (fitsContainerHeight(editedBitmap)) {
                    scaleFactor = Math.min(maxWidth / width, maxHeight / height);
                } else {
                    scaleFactor = baseScale;
                }
                width = (int) (width * scaleFactor);
                height = (int) (height * scaleFactor);

                scaleFactorD = (maxImageSize * 1.0f) / (Math.max((int) height, (int) width));
                scaleX = (int) (width * scaleFactorD * 1.0f);
                scaleY = (int) (height * scaleFactorD * 1.0f);
                if (scaleX <= 0) {
                    scaleX = width;
                }
                if (scaleY <= 0) {
                    scaleY = height;
                }

                lastBitmap = Bitmap.createBitmap(((int) scaleX), ((int) scaleY), Bitmap.Config.ARGB_8888);
                drawingCanvas = new Canvas(lastBitmap);

                workingMatrix = new Matrix();
                workingMatrix.reset();
                workingMatrix.postTranslate(-left, -top);
                workingMatrix.postScale(scaleFactorD, scaleFactorD);

                drawingCanvas.setMatrix(workingMatrix);
            }

            drawLayers(drawingCanvas);

            // The saved state holds workingMatrix. Each sticker below replaces the matrix with
            // setMatrix, which does not concatenate.
            drawingCanvas.save();

            int i = 0;
            while (i < stickerContainer2.getChildCount()) {
                Matrix stickerMatrix = new Matrix();
                View view = stickerContainer2.getChildAt(i);
                if (view instanceof StickerView) {
                    StickerView stickerView = (StickerView) view;
                    StickerData stickerData = stickerView.getStickerData();
                    stickerMatrix.set(stickerData.getMatrix());
                    // The same translate and scale are re-applied so stickers line up with the
                    // image in the output.
                    stickerMatrix.postTranslate(-left, -top);
                    stickerMatrix.postScale(scaleFactorD, scaleFactorD);
                    drawingCanvas.setMatrix(stickerMatrix);
                    Bitmap saveStickerBitmap = stickerView.getSavedStickerBitmap();
                    if (saveStickerBitmap != null && !saveStickerBitmap.isRecycled()) {
                        drawingCanvas.drawBitmap(saveStickerBitmap, stickerData.positionX, stickerData.positionY, stickerView.paint);
                    }
                } else if (view instanceof TextSticker) {
                    TextData textData = (((TextSticker) view).getTextData());


                    // A hidden text keeps the identity matrix, and only the output transform
                    // applies to it.
                    if (!textData.isHidden()) {
                        stickerMatrix.set(textData.getMatrix());
                    }

                    stickerMatrix.postTranslate(-left, -top);
                    stickerMatrix.postScale(scaleFactorD, scaleFactorD);
                    drawingCanvas.setMatrix(stickerMatrix);

                    TextStickerRenderer.drawText(drawingCanvas, textData, filterIndex);
                }
                i++;
            }

            // This restores workingMatrix, so the watermark coordinates are in view pixels.
            drawingCanvas.restore();
            if (FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this) != null
                    && !FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).isRemoved()) {
                drawingCanvas.drawText(FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkText(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionX(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionY(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
            }
            String imageName = String.valueOf(System.currentTimeMillis());

            // Any transparency in the preview forces PNG output
            if (canvasView.bitmapPaint.getAlpha() >= 255 && canvasView.maskPaint.getAlpha() >= 255) {
                imageName += ".jpg";
            } else {
                // The flag passed to saveBitmap is set to true on the PNG path. Nothing in this
                // method clears it.
                FrameEditorActivity.setEraserActive(FrameEditorActivity.this, true);
                imageName += ".png";
            }
            Uri uri = ImageSaver.saveBitmap(FrameEditorActivity.this, lastBitmap, imageName, "/" + getString(R.string.directory), FrameEditorActivity.isEraserActive(FrameEditorActivity.this));
            // lastBitmap is recycled right after writing, so it must not be used after this point.
            lastBitmap.recycle();
            return uri;

        }

        /**
         * Same framing as saveImage, but only bitmap stickers are drawn, without text or
         * watermark. The caller owns the returned bitmap.
         */
        public Bitmap renderBitmap() {
            int maxImageSize = AppUtils.getMaxBitmapSize(appContext, maxSize);
            Bitmap lastBitmap;
            Canvas drawingCanvas;
            Matrix workingMatrix;
            float width, height;
            float scaleFactorD;
            float top, left;
            float scaleX;
            float scaleY;
            if (activeLayerIndex == -1) {
                width = originalBitmap.getWidth();
                height = originalBitmap.getHeight();
                float scaleFactor;
                if (fitsContainerHeight(originalBitmap)) {
                    scaleFactor = (baseWidth) / (originalBitmap.getWidth());
                    left = (int) ((filterIndex - maxWidth) / 2f);
                } else {
                    scaleFactor = (availableHeight) / (originalBitmap.getHeight());
                    left = (filterIndex) / 2f - ((scaleFactor * originalBitmap.getWidth()) / 2f);
                }
                top = (currentTab + FrameEditorActivity.getZoomLevel(FrameEditorActivity.this)) / 2f - ((scaleFactor * originalBitmap.getHeight()) / 2f);

                width = (int) (width * scaleFactor);
                height = (int) (height * scaleFactor);

                scaleFactorD = (maxImageSize * 1.0f) / (Math.max((int) height, (int) width));
                scaleX = (int) (width * scaleFactorD * 1.0f);
                scaleY = (int) (height * scaleFactorD * 1.0f);
                if (scaleX <= 0) {
                    scaleX = width;
                }
                if (scaleY <= 0) {
                    scaleY = height;
                }
                // This layer is drawn onto a canvas padded by 850 px on every side
                if (FrameEditorActivity.getCurrentLayer(FrameEditorActivity.this) == LAYER_ID) {
                    scaleX += 1700;
                    scaleY += 1700;
                    lastBitmap = Bitmap.createBitmap(((int) scaleX), ((int) scaleY), Bitmap.Config.ARGB_8888);
                    // The 850 px padding is converted to view units so that, after scaling, it is
                    // 850 output pixels. For example, with a factor of 2 the image shifts right
                    // and down by 425 view pixels.
                    float v = 850 / scaleFactorD;
                    left = -(v - left);
                    top = -(v - top);

                } else {
                    lastBitmap = Bitmap.createBitmap(((int) scaleX), ((int) scaleY), Bitmap.Config.ARGB_8888);
                }
                drawingCanvas = new Canvas(lastBitmap);

                workingMatrix = new Matrix();
                workingMatrix.reset();
                workingMatrix.postTranslate(-left, -top);
                workingMatrix.postScale(scaleFactorD, scaleFactorD);

                drawingCanvas.setMatrix(workingMatrix);
            } else {
                left = offsetX;
                top = offsetY;

                width = editedBitmap.getWidth();
                height = editedBitmap.getHeight();

                float scaleFactor;
                if (fitsContainerHeight(editedBitmap)) {
                    scaleFactor = Math.min(maxWidth / width, maxHeight / height);
                } else {
                    scaleFactor = baseScale;
                }
                width = (int) (width * scaleFactor);
                height = (int) (height * scaleFactor);

                scaleFactorD = (maxImageSize * 1.0f) / (Math.max((int) height, (int) width));
                scaleX = (int) (width * scaleFactorD * 1.0f);
                scaleY = (int) (height * scaleFactorD * 1.0f);
                if (scaleX <= 0) {
                    scaleX = width;
                }
                if (scaleY <= 0) {
                    scaleY = height;
                }
                if (FrameEditorActivity.getCurrentLayer(FrameEditorActivity.this) == LAYER_ID) {
                    scaleX += 1700;
                    scaleY += 1700;
                    lastBitmap = Bitmap.createBitmap(((int) scaleX), ((int) scaleY), Bitmap.Config.ARGB_8888);
                    float v = 850 / scaleFactorD;
                    left = -(v - left);
                    top = -(v - top);

                } else {
                    lastBitmap = Bitmap.createBitmap(((int) scaleX), ((int) scaleY), Bitmap.Config.ARGB_8888);
                }
                drawingCanvas = new Canvas(lastBitmap);

                workingMatrix = new Matrix();
                workingMatrix.reset();
                workingMatrix.postTranslate(-left, -top);
                workingMatrix.postScale(scaleFactorD, scaleFactorD);

                drawingCanvas.setMatrix(workingMatrix);

            }

            drawLayers(drawingCanvas);

            drawingCanvas.save();

            int i = 0;
            while (i < stickerContainer2.getChildCount()) {
                Matrix stickerMatrix = new Matrix();
                View view = stickerContainer2.getChildAt(i);
                if (view instanceof StickerView) {
                    StickerView stickerView = (StickerView) view;
                    StickerData stickerData = stickerView.getStickerData();
                    stickerMatrix.set(stickerData.getMatrix());
                    stickerMatrix.postTranslate(-left, -top);
                    stickerMatrix.postScale(scaleFactorD, scaleFactorD);
                    drawingCanvas.setMatrix(stickerMatrix);
                    Bitmap saveStickerBitmap = stickerView.getSavedStickerBitmap();
                    if (saveStickerBitmap != null && !saveStickerBitmap.isRecycled()) {
                        drawingCanvas.drawBitmap(saveStickerBitmap, stickerData.positionX, stickerData.positionY, stickerView.paint);
                    }
                }
                i++;
            }

            drawingCanvas.restore();
            if (FrameEditorActivity.getCurrentLayer(FrameEditorActivity.this) == LAYER_ID) {
                // The padding is trimmed off again, so the caller receives a bitmap cut to the
                // trimmed area.
                return BitmapUtils.trim(lastBitmap);
            }
            return lastBitmap;

        }
    }
}
