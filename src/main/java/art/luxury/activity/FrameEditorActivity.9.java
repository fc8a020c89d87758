package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;
import adapter.FrameAdapter;
import blur.BlurParams;
import blur.BlurUtil;
import filter.FilterHolder;
import app.gallery.PipFragment;
import panel.ColorPanel;
import sticker.ColorPicker;
import sticker.MaterialSelectListener;
import sticker.StickerView;
import touch.TouchMatrixHelper;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity
        implements
        MaterialSelectListener {

    public Bitmap originalBitmap;
    public FrameLayout eraserStickerContainer;
    public FrameLayout stickerContainer;
    public LinearLayout framePanel;
    public Bitmap backupBitmap;
    public LinearLayout colorPanel;
    public LinearLayout filterPanel;
    public RelativeLayout rootLayout;
    public LinearLayout alphaPanelLayout;
    public Matrix imageMatrix;
    public Matrix frameMatrix;
    public SeekBar blurSeekBarPanel;
    public Matrix maskMatrix;
    public StickerView frameView;
    public View overlayView;
    public BlurEraserView canvasView;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public ColorPicker colorPicker;
    public Button[] tabButtons;
    public FrameLayout stickerContainer2;
    public float reservedHeight;
    public int selectedPosition;
    public FilterHolder overlayEditor;
    public PipFragment pipFragment;
    public ColorPanel brushFragment;
    public Bitmap foregroundBitmap;
    public SeekBar alphaSeekBar;
    public int maskSize;
    public FrameAdapter frameAdapter;
    public TextView blurTextView;
    public Bitmap maskBitmap;
    public RecyclerView frameRecyclerView;
    public CircleSizePaint circleSizePaint;
    public Bitmap editedBitmap;
    public ImageButton saveButton;
    public String editorTag = "Editor";
    public int defaultTab = 4;
    public int blurLimit = 5;
    public Context appContext = this;
    public int bitmapSourceMode = 2;
    public Matrix baseMatrix = new Matrix();
    public Matrix offsetMatrix = new Matrix();
    public int containerHeight = 0;
    public int containerWidth = 0;
    public int activeLayerIndex = -1;
    public boolean isFrameMode = false;
    public boolean colorEnabled = false;
    public boolean isFilterMode = false;
    public boolean alphaPanelShown = false;
    public boolean blurPanelShown = false;

    public class BlurEraserView extends View {
        public float availableHeight;
        public float fitScale;
        public float fitTranslateY;
        public float fitTranslateX;
        public float lastTouchX;
        public float lastTouchY;
        public float offsetX;
        public float offsetY;
        public float maxHeight;
        public float maxWidth;
        public float baseScale;
        public int maxSize = 1280;
        public RectF imageBounds = new RectF();
        public RectF baseBounds = new RectF();
        public int activePointerId = -1;
        public RectF bitmapBounds = new RectF();
        public Paint bitmapPaint = new Paint(3);
        public Paint blurPaint = new Paint(3);
        public float[] imageCenterPoints = new float[2];
        public RectF baseRegion = new RectF();
        public boolean touchOutsideImage = true;
        public float[] maskCenterPoints = new float[2];
        public Path clipPath = new Path();
        public Path maskPath = new Path();
        public boolean pointerDown = false;
        public RectF clipRect = new RectF();
        public float pendingOffset = 0.0F;
        public float maximumScale = 4.0F;
        public Paint guidePaint = new Paint();
        public int blurRadius = 0;
        public int rotationDegrees = 0;
        public float pinchFocusX = 0.0F;
        public float pinchFocusY = 0.0F;
        public Matrix savedImageMatrix = new Matrix();
        public Path verticalGuide = new Path();
        public Path horizontalGuide = new Path();
        public float baseWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float anchorX;
        public float anchorY;
        public TouchMatrixHelper matrixHelper;

        public BlurEraserView(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
            gestureDetector = new GestureDetector(context, new ScrollGestureListener());
            this.guidePaint.setColor(-1);
            this.guidePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources().getDisplayMetrics()));
            this.guidePaint.setStyle(Paint.Style.STROKE);
            this.guidePaint.setAntiAlias(true);
            matrixHelper = new TouchMatrixHelper(imageMatrix);
        }

        /**
         * Crops the current bitmap to the given pixel box. The right and bottom edges are clamped
         * to the bitmap size held in anchorX/anchorY. A box with zero or negative width or height
         * does nothing, so the old bitmap and all layout stay as they were.
         */
        public void cropBitmap(int minX, int minY, int maxX, int maxY) {
            Bitmap bitmap = originalBitmap;
            if (maxX > anchorX) {
                maxX = (int) anchorX;
            }
            if (maxY > anchorY) {
                maxY = (int) anchorY;
            }
            int w = maxX - minX;
            if (w > 0) {
                int h = maxY - minY;
                if (h > 0) {
                    // The crop also becomes backupBitmap, so any earlier blurred copy is dropped
                    // and the cropped image is shown unblurred until the blur is set again.
                    originalBitmap = Bitmap.createBitmap(bitmap, minX, minY, w, h);
                    backupBitmap = originalBitmap;
                    if (getFrameFragment(FrameEditorActivity.this) != null) {
                        getFrameFragment(FrameEditorActivity.this).setBitmap(originalBitmap);
                        // Order matters: hue/saturation first, then the selected filter on top,
                        // then the sticker overlay on the filtered result. The adjustment pass is
                        // skipped when both values are 0.
                        if (getParameter(FrameEditorActivity.this).hue != 0
                                || getParameter(FrameEditorActivity.this).saturation != 0) {
                            getFrameFragment(FrameEditorActivity.this).applyAdjustments(getParameter(FrameEditorActivity.this));
                        }
                        getFrameFragment(FrameEditorActivity.this).applyFilter(getSelectedIndex(FrameEditorActivity.this), getParameter(FrameEditorActivity.this));
                        if (getSelectedStickerId(FrameEditorActivity.this) > 0) {
                            getFrameFragment(FrameEditorActivity.this).applyOverlay(getFrameFragment(FrameEditorActivity.this).getResultBitmap(), getSelectedStickerId(FrameEditorActivity.this));
                            getFrameFragment(FrameEditorActivity.this).refresh();
                        }
                    }
                    canvasView.bitmapPaint.setAlpha(getStickerOpacity(FrameEditorActivity.this));
                    // createBitmap can hand back the source itself when the box covers the whole
                    // bitmap. Recycling then would free the bitmap now in use, so only a distinct
                    // old bitmap is recycled.
                    if (bitmap != originalBitmap) {
                        bitmap.recycle();
                    }
                    // anchorX/anchorY must follow the new size before the guides and layout are
                    // rebuilt, since both read them.
                    anchorY = (float) originalBitmap.getHeight();
                    anchorX = (float) originalBitmap.getWidth();
                    clipRect.set(0.0f, 0.0f, anchorX, anchorY);
                    updateSizes();
                    updateGuides();
                    setScaleMatrix(0);
                }
            }
        }

        /**
         * Rebuilds every matrix from the container size. With no active layer (activeLayerIndex ==
         * -1), the image is fitted straight into the container. Otherwise the image is first
         * scaled to cover the mask, then placed with the same scale and offset as the mask. When
         * activeLayerIndex is not -1, maskBitmap must be non-null.
         */
        public void layoutBitmap() {
            if (originalBitmap != null) {
                updateSizes();
                rotationDegrees = 0;
                baseWidth = containerWidth;
                float maskWidth;
                int maskHeightInt;
                if (maskBitmap == null) {
                    maskWidth = originalBitmap.getWidth();
                    maskHeightInt = originalBitmap.getHeight();
                } else {
                    maskWidth = maskBitmap.getWidth();
                    maskHeightInt = maskBitmap.getHeight();
                }
                float maskHeight = maskHeightInt;
                float imageWidth = (float) originalBitmap.getWidth();
                float imageHeight = (float) originalBitmap.getHeight();
                // Cover scale: the larger ratio, so the image fills the mask on both axes.
                // Example: a 1000x1000 mask and a 2000x1000 image give max(0.5, 1.0) = 1.0.
                float scale = Math.max(maskWidth / imageWidth, maskHeight / imageHeight);
                // Slot 0 falls back to the header height. Any other slot value is used directly as
                // the inset in pixels.
                float topInset = getCurrentSlot(FrameEditorActivity.this) == 0
                        ? getResources()
                        .getDimension(luxury.art.neon.horns.devil.crown.photo.editor.R.dimen.header_height)
                        : getCurrentSlot(FrameEditorActivity.this);
                availableHeight = containerHeight - getResources()
                        .getDimension(luxury.art.neon.horns.devil.crown.photo.editor.R.dimen.frame_editor_padding_bitmap)
                        - getZoomLevel(FrameEditorActivity.this) - getResources()
                        .getDimension(luxury.art.neon.horns.devil.crown.photo.editor.R.dimen.header_height) - topInset;
                Bitmap b = editedBitmap;
                boolean fitsHeight;
                int widthInt;
                int heightInt;
                if (b == null) {
                    fitsHeight = fitsContainerHeight(originalBitmap);
                    widthInt = originalBitmap.getWidth();
                    heightInt = originalBitmap.getHeight();
                } else {
                    fitsHeight = fitsContainerHeight(b);
                    widthInt = editedBitmap.getWidth();
                    heightInt = editedBitmap.getHeight();
                }
                if (fitsHeight) {
                    baseScale = baseWidth / widthInt;
                    // updateSizes just set maxWidth to containerWidth, so this offset comes out 0
                    // and the width-fitted image starts at the left edge.
                    offsetX = (int) ((containerWidth - maxWidth) / 2.0F);
                } else {
                    baseScale = availableHeight / heightInt;
                    offsetX = containerWidth / 2.0F - widthInt * baseScale / 2.0F;
                }
                // Centres vertically in the container shifted by the zoom level. Example:
                // container 1600, zoom 0, image drawn 1000 tall gives offsetY = 800 - 500 = 300.
                offsetY = (containerHeight + getZoomLevel(FrameEditorActivity.this)) / 2.0F - heightInt * baseScale / 2.0F;
                if (activeLayerIndex == -1) {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }
                    // Reset in place rather than replaced, so references to this Matrix instance
                    // taken earlier stay valid.
                    imageMatrix.reset();
                    if (fitsContainerHeight(originalBitmap)) {
                        fitScale = baseWidth / originalBitmap.getWidth();
                        fitTranslateX = (int) ((containerWidth - maxWidth) / 2.0F);
                    } else {
                        fitScale = availableHeight / originalBitmap.getHeight();
                        fitTranslateX = containerWidth / 2.0F - originalBitmap.getWidth() * fitScale / 2.0F;
                    }
                    fitTranslateY = (containerHeight + getZoomLevel(FrameEditorActivity.this)) / 2.0F
                            - originalBitmap.getHeight() * fitScale / 2.0F;
                    imageMatrix.postScale(fitScale, fitScale);
                    imageMatrix.postTranslate(fitTranslateX, fitTranslateY);
                } else {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }
                    fitScale = baseScale;
                    imageMatrix.reset();
                    imageMatrix.postScale(scale, scale);
                }
                // Half the overflow of the covering image, so it is centred over the mask. With
                // the example above: -(2000 * 1.0 - 1000) / 2 = -500 on x, 0 on y.
                float imageXOffset = -((imageWidth * scale) - maskWidth) / 2.0f;
                float imageYOffset = -((scale * imageHeight) - maskHeight) / 2.0f;
                frameMatrix = new Matrix();
                frameMatrix.reset();
                frameMatrix.postScale(baseScale, baseScale);
                frameMatrix.postTranslate(this.offsetX, this.offsetY);

                maskMatrix = new Matrix();
                maskMatrix.reset();
                maskMatrix.postScale(baseScale, baseScale);
                if (activeLayerIndex != -1) {
                    // Post-order matters: cover scale, then baseScale, then translate. This puts
                    // the image in screen space exactly like maskMatrix does.
                    imageMatrix.postScale(baseScale, baseScale);
                }
                maskMatrix.postTranslate(this.offsetX, this.offsetY);
                if (activeLayerIndex != -1) {
                    imageMatrix.postTranslate(this.offsetX + imageXOffset, this.offsetY + imageYOffset);
                    // bitmapBounds is refreshed only in layered mode. Touch dragging is also only
                    // handled in that mode, and it tests against these bounds.
                    bitmapBounds.set(0.0f, 0.0f, maskBitmap.getWidth(), maskBitmap.getHeight());
                    maskMatrix.mapRect(bitmapBounds);
                }
                applyMatrixToDecorViews(getPipMatrix());
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawLayers(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // Both detectors see every event before any early return, so pinch and scroll keep
            // working in every mode.
            scaleDetector.onTouchEvent(motionEvent);
            gestureDetector.onTouchEvent(motionEvent);

            // In overlay mode the view consumes all touches and only records the two-finger
            // midpoint. The layer drag below is skipped.
            if (isOverlayVisible(FrameEditorActivity.this) && isCanvasEnabled(FrameEditorActivity.this)) {
                if (motionEvent.getPointerCount() == 2) {
                    pinchFocusX = (motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f;
                    pinchFocusY = (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f;
                }
                return true;
            }
            matrixHelper.handleTouch(motionEvent);

            int action = motionEvent.getAction();
            // Without an active layer nothing is dragged, and false lets the event go elsewhere.
            // matrixHelper has already seen it.
            if (activeLayerIndex == -1) {
                return false;
            }
            float moveX;
            float moveY;
            // The low byte is the action: 0 down, 1 up, 2 move, 3 cancel, 6 secondary pointer up.
            switch (action & 255) {
                case 0:
                    moveX = motionEvent.getX();
                    moveY = motionEvent.getY();
                    lastTouchX = moveX;
                    lastTouchY = moveY;
                    activePointerId = motionEvent.getPointerId(0);
                    // Dragging only starts when the touch lands on the mask bounds
                    if (moveX >= bitmapBounds.left && moveX <= bitmapBounds.right
                            && moveY >= bitmapBounds.top && moveY <= bitmapBounds.bottom) {
                        touchOutsideImage = false;
                    } else {
                        touchOutsideImage = true;
                    }
                    break;

                case 1:
                case 3:
                    activePointerId = -1;
                    pointerDown = false;
                    break;

                case 2:
                    // A drag that began outside the mask bounds is not handled.
                    if (touchOutsideImage) {
                        return false;
                    }
                    int pointerIndex2 = motionEvent.findPointerIndex(activePointerId);
                    moveX = motionEvent.getX(pointerIndex2);
                    moveY = motionEvent.getY(pointerIndex2);
                    imageMatrix.postTranslate(moveX - lastTouchX, moveY - lastTouchY);
                    updateImageBounds();
                    lastTouchX = moveX;
                    lastTouchY = moveY;
                    invalidate();
                    break;

                case 6:
                    pendingOffset = (float) 0;
                    pointerDown = false;
                    // Bits 8 to 15 hold the index of the pointer that went up.
                    int pointerIndex = (action & 65280) >> 8;
                    // The active pointer went up: continue tracking with the remaining one
                    if (motionEvent.getPointerId(pointerIndex) == activePointerId) {
                        int newPointerIndex;
                        if (pointerIndex == 0) {
                            newPointerIndex = 1;
                        } else {
                            newPointerIndex = 0;
                        }
                        lastTouchX = motionEvent.getX(newPointerIndex);
                        lastTouchY = motionEvent.getY(newPointerIndex);
                        activePointerId = motionEvent.getPointerId(newPointerIndex);
                    }
                    break;

                default:
                    break;
            }
            applyMatrixToDecorViews(getPipMatrix());
            postInvalidate();
            return true;
        }

        /**
         * Cover-fits content of size f x f2 into the maxWidth x maxHeight area and centres it at
         * offsetX/offsetY. Example: an area of 1080x1600 and content of 1000x1000 give scale
         * max(1.08, 1.6) = 1.6. That is 1600x1600 drawn at offsetX - 260, offsetY + 0.
         */
        public void fitMatrix(Matrix matrix, float f, float f2) {
            matrix.reset();
            float max = Math.max(this.maxWidth / f, this.maxHeight / f2);
            float f3 = this.offsetX + ((this.maxWidth - (f * max)) / 2.0f);
            float f4 = this.offsetY + ((this.maxHeight - (f2 * max)) / 2.0f);
            matrix.postScale(max, max);
            matrix.postTranslate(f3, f4);
        }

        /**
         * The guides cross the bitmap centre and reach one fifth past each edge, in bitmap
         * coordinates. Example: with anchorX = 1000, the horizontal guide runs from -200 to 1200.
         */
        public final void updateGuides() {
            verticalGuide.reset();
            horizontalGuide.reset();
            verticalGuide.moveTo(anchorX / 2.0f, (-anchorY) / 5.0f);
            verticalGuide.lineTo(anchorX / 2.0f, (anchorY * 6.0f) / 5.0f);
            horizontalGuide.moveTo((-anchorX) / 5.0f, anchorY / 2.0f);
            horizontalGuide.lineTo((anchorX * 6.0f) / 5.0f, anchorY / 2.0f);
        }

        public void saveMatrix() {
            savedImageMatrix.set(imageMatrix);
        }

        public void updateSizes() {
            maxWidth = containerWidth;
            maxHeight = containerHeight - reservedHeight;
            updateGuides();
        }

        /**
         * Negative radii count as 0. An unchanged radius skips the blur work. blurRadius starts at
         * 0, so a first call with 0 does nothing. The blurred copy goes to backupBitmap and
         * originalBitmap is kept.
         */
        public void setBlurBitmap(int i) {
            if (i < 0) {
                i = 0;
            }
            if (blurRadius != i) {
                BlurParams blurParams = new BlurParams();
                int w = originalBitmap.getWidth();
                int h = originalBitmap.getHeight();
                blurParams.width = w;
                blurParams.height = h;
                blurParams.radius = i;
                backupBitmap = BlurUtil.blurBitmap(appContext, originalBitmap, blurParams);
                blurRadius = i;
                postInvalidate();
            }
        }

        /**
         * Clearing backupBitmap drops the blurred copy made from the previous bitmap.
         */
        public void setBlurEraserBitmap(Bitmap bitmap) {
            backupBitmap = null;
            originalBitmap = bitmap;
            getFrameFragment(FrameEditorActivity.this).setBitmap(originalBitmap);
            anchorY = (float) originalBitmap.getHeight();
            anchorX = (float) originalBitmap.getWidth();
            setScaleMatrix(0);
        }

        public void setBrushesBitmap(Bitmap bitmap) {
            originalBitmap = bitmap;
            getFrameFragment(FrameEditorActivity.this).setBitmap(originalBitmap);
            getFrameFragment(FrameEditorActivity.this).refresh();
            anchorY = (float) originalBitmap.getHeight();
            anchorX = (float) originalBitmap.getWidth();
            setScaleMatrix(0);
        }

        public void setDispersionBitmap(Bitmap bitmap) {
            originalBitmap = bitmap;
            getFrameFragment(FrameEditorActivity.this).setBitmap(originalBitmap);
            getFrameFragment(FrameEditorActivity.this).refresh();
            anchorY = (float) originalBitmap.getHeight();
            anchorX = (float) originalBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Mode 0 re-lays out, 1 fits to the mask, 2 and 3 rotate by +90 and -90, 4 flips
         * horizontally, 5 flips vertically. Other values only reapply the decor matrix and redraw.
         * Rotations and flips pivot on the bitmap centre, and the frame view is turned the
         * opposite way to the image.
         */
        public void setScaleMatrix(int i) {
            getCenterOfImage();
            Matrix matrix = new Matrix();
            if (i == 0) {
                if (getCurrentFrameView(FrameEditorActivity.this) != null) {
                    // Must run before layoutBitmap, which sets rotationDegrees back to 0. This
                    // undoes all rotation applied to the frame so far.
                    getCurrentFrameView(FrameEditorActivity.this).rotateBy(-rotationDegrees);
                }
                layoutBitmap();
                getWaterMarkView(FrameEditorActivity.this).updateLayout();
            } else if (i == 1) {
                // Needs maskBitmap to be non-null.
                fitMatrix(imageMatrix, (float) maskBitmap.getWidth(), (float) maskBitmap.getHeight());
            } else if (i == 3) {
                rotationDegrees -= 90;
                matrix.postRotate(-90.0f, ((float) originalBitmap.getWidth()) / 2.0f, ((float) originalBitmap.getHeight()) / 2.0f);
                applyMatrixToImage(matrix);
                if (getCurrentFrameView(FrameEditorActivity.this) != null) {
                    getCurrentFrameView(FrameEditorActivity.this).rotateBy(90.0f);
                }
            } else if (i == 2) {
                rotationDegrees += 90;
                matrix.postRotate(90.0f, ((float) originalBitmap.getWidth()) / 2.0f, ((float) originalBitmap.getHeight()) / 2.0f);
                applyMatrixToImage(matrix);
                if (getCurrentFrameView(FrameEditorActivity.this) != null) {
                    getCurrentFrameView(FrameEditorActivity.this).rotateBy(-90.0f);
                }
            } else if (i == 4) {
                matrix.postScale(-1.0f, 1.0f, ((float) originalBitmap.getWidth()) / 2.0f, ((float) originalBitmap.getHeight()) / 2.0f);
                applyMatrixToImage(matrix);
                if (getCurrentFrameView(FrameEditorActivity.this) != null) {
                    getCurrentFrameView(FrameEditorActivity.this).flip();
                }
            } else if (i == 5) {
                matrix.postScale(1.0f, -1.0f, ((float) originalBitmap.getWidth()) / 2.0f, ((float) originalBitmap.getHeight()) / 2.0f);
                applyMatrixToImage(matrix);
                if (getCurrentFrameView(FrameEditorActivity.this) != null) {
                    getCurrentFrameView(FrameEditorActivity.this).flip();
                }
            }
            applyMatrixToDecorViews(getPipMatrix());
            postInvalidate();
        }

        public void applyParameter(Parameter parameter) {
            setParameter(FrameEditorActivity.this, new Parameter(parameter));
        }

        public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
            public ScrollGestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                return super.onDoubleTap(motionEvent);
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
                imageMatrix.postTranslate(-f, -f2);
                BlurEraserView.refreshImageBounds(BlurEraserView.this);
                BlurEraserView.this.invalidate();
                return true;
            }
        }

        public class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                if (isOverlayVisible(FrameEditorActivity.this) && isCanvasEnabled(FrameEditorActivity.this)) {
                    // In overlay mode the scale is not clamped and pivots on the view's centre
                    // point.
                    imageMatrix.postScale(scale, scale, BlurEraserView.getCenterPointX(BlurEraserView.this), BlurEraserView.getCenterPointY(BlurEraserView.this));
                    BlurEraserView.refreshImageBounds(BlurEraserView.this);
                    BlurEraserView.this.invalidate();
                    return true;
                }
                if (detector.isInProgress()) {
                    float[] center = getCenterOfMask();
                    // Each event's factor is clamped to 0.1 to 5.0. Scaling compounds across
                    // events, so the total zoom is not bounded.
                    float max = Math.max(0.1f, Math.min(scale, 5.0f));
                    imageMatrix.postScale(max, max, center[0], center[1]);
                } else {
                    float[] center2 = getCenterOfMask();
                    float max = Math.max(0.1f, Math.min(scale, 5.0f));
                    imageMatrix.postScale(max, max, center2[0], center2[1]);
                }
                BlurEraserView.refreshImageBounds(BlurEraserView.this);
                BlurEraserView.this.invalidate();
                return true;
            }

            public ScaleGestureListener() {
            }
        }
    }

    /**
     * Gives each DecorateView added to the container a touch-up hook. On release, the hook applies
     * the current pip matrix to that view's data. Other child types get nothing.
     */
    public class ChildViewHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View view, View view2) {
            if (view2 instanceof DecorateView) {
                ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData baseData) {
                        baseData.applyMatrix(FrameEditorActivity.this.getPipMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View view, View view2) {
        }
    }
}
