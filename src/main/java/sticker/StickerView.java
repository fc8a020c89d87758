/*
 * Draws one image sticker under its stickerData matrix and lets the user select, move, scale,
 * rotate, delete and duplicate it by touch. The drawn bitmap comes from getSavedStickerBitmap,
 * which starts from the colour version when one is set, applies blur, smear and focal zoom, and
 * caches the result in effectBitmap. Every setter of those values calls refresh to drop the cache.
 * Selection goes through the shared StickerSelectedListener, and editing events reach the host
 * through EditListener.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import blur.BlurParams;
import blur.BlurUtil;

import art.luxury.feature.erasersticker.StickerData;
import art.luxury.widgets.textsticker.DecorateView;

/**
 * An image sticker on the editor canvas, drawn under its matrix with its colour, blur, focal-zoom
 * and motion-blur effects. Touch selects it and moves it; its corner handle scales and rotates it,
 * its delete icon removes it, and a double tap duplicates it.
 */
public class StickerView extends DecorateView {

    /**
     * onEditStart fires when the sticker turns from unselected to selected, onEditEnd after its
     * delete icon removes it from its parent, and onCopy on a double tap with the base bitmap and
     * a copy of the matrix.
     */
    public interface EditListener {
        void onEditStart(StickerView sticker);

        void onEditEnd(StickerView sticker);

        void onCopy(Bitmap bitmap, Matrix matrix);
    }

    /**
     * The same callbacks under the names the overlay editor uses.
     */
    public interface StickerListener extends EditListener {
        void onStickerSelected(StickerView sticker);

        void onStickerRemoved(StickerView sticker);

        void onStickerDuplicate(Bitmap bitmap, Matrix matrix);

        default void onEditStart(StickerView sticker) {
            onStickerSelected(sticker);
        }

        default void onEditEnd(StickerView sticker) {
            onStickerRemoved(sticker);
        }

        default void onCopy(Bitmap bitmap, Matrix matrix) {
            onStickerDuplicate(bitmap, matrix);
        }
    }

    public Bitmap stickerBitmap;
    public Bitmap originalColorBitmap;
    /**
     * A coloured version of the sticker; while set it replaces stickerBitmap as the base for
     * effects, hit tests and corners.
     */
    public Bitmap colorBitmap;
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    public String label;
    public String filePath;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean editEnabled = true;
    public boolean viewSelected;
    /**
     * Holds the matrix that places the bitmap in view coordinates; moves, scales, rotations and
     * flips all change it in place.
     */
    public StickerData stickerData = new StickerData();
    public StickerSelectedListener selectedListener;
    public EditListener editListener;
    /**
     * Only stored and read back here.
     */
    public int colorStickerIndex;
    /**
     * Blur radius; 0 or less means no blur.
     */
    public int blurSticker;
    public int focalZoomHorizontal;
    public int focalZoomVertical;
    /**
     * Smear length in pixels along motionBlurAngle, which is in degrees.
     */
    public float motionBlurDistance;
    public float motionBlurAngle;
    /**
     * The shown bitmap with its effects, made again after any of them changes.
     */
    public Bitmap effectBitmap;
    /**
     * 0 no gesture, 1 moving, 2 scaling and rotating with the corner handle.
     */
    public int touchMode;
    /**
     * The previous touch point in view coordinates, so each move applies only the change since the
     * last event.
     */
    public float lastX;
    public float lastY;
    /**
     * When the last tap on the sticker began; -1 before one.
     */
    public long lastTapTime = -1;

    public StickerView(Context context, Bitmap bitmap, Bitmap mask, Bitmap deleteIcon, Bitmap zoomIcon, String label, String filePath) {
        super(context);
        this.stickerBitmap = bitmap;
        this.originalColorBitmap = bitmap;
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        this.label = label;
        this.filePath = filePath;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(2);
    }

    /**
     * Needed for one-at-a-time selection; without it, selecting this sticker leaves the others
     * selected.
     */
    public void setTextAndStickerSelectedListner(StickerSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setStickerViewEditModeListener(EditListener listener) {
        this.editListener = listener;
    }

    /**
     * Selecting a sticker deselects the others in its container and starts its editing.
     */
    public void setViewSelected(boolean selected) {
        // The old state is kept so onEditStart fires only on the change to selected, not on every
        // repeated selection.
        boolean wasSelected = viewSelected;
        viewSelected = selected;
        if (selected && selectedListener != null) {
            selectedListener.onSelected(this);
        }
        if (selected && !wasSelected && editListener != null) {
            editListener.onEditStart(this);
        }
        invalidate();
    }

    /**
     * Copies the values in, so later changes to the caller's matrix do not move the sticker.
     */
    public void setMatix(Matrix matrix) {
        stickerData.matrix.set(matrix);
        invalidate();
    }

    /**
     * Moves the sticker by dx and dy in view coordinates.
     */
    public void applyTransform(float dx, float dy, int rotation, int flipX, int flipY) {
        stickerData.matrix.postTranslate(dx, dy);
        invalidate();
    }

    public StickerData getStickerData() {
        return stickerData;
    }

    /**
     * Turns about the point at half the bitmap's width and height in view coordinates, after the
     * current transform.
     */
    public void rotateBy(float degrees) {
        stickerData.matrix.postRotate(degrees, stickerBitmap.getWidth() / 2f, stickerBitmap.getHeight() / 2f);
        invalidate();
    }

    public void flip() {
        // preScale works in the bitmap's own coordinates, so the sticker mirrors left to right
        // within its box and stays in place on screen.
        stickerData.matrix.preScale(-1, 1, stickerBitmap.getWidth() / 2f, stickerBitmap.getHeight() / 2f);
        invalidate();
    }

    /**
     * Dropping effectBitmap makes the next draw rebuild it from the current base bitmap and effect
     * values.
     */
    public void refresh() {
        effectBitmap = null;
        invalidate();
    }

    public void refreshState() {
        refresh();
    }

    /**
     * The edited bitmap becomes the sticker's uncoloured one.
     */
    public void setBitmapSticker(Bitmap bitmap) {
        stickerBitmap = bitmap;
        originalColorBitmap = bitmap;
        // A colour version made from the old bitmap would hide the new one, so it is cleared.
        colorBitmap = null;
        refresh();
    }

    public void setStickerSource(Bitmap bitmap) {
        setBitmapSticker(bitmap);
    }

    /**
     * The colour version when one is set, else the bitmap.
     */
    public Bitmap getBaseBitmap() {
        return colorBitmap != null ? colorBitmap : stickerBitmap;
    }

    /**
     * The bitmap as shown and saved: the base bitmap with the effects.
     */
    public Bitmap getSavedStickerBitmap() {
        Bitmap base = getBaseBitmap();
        // With no effect set, the base is returned and drawn as it is, and no copy is made.
        if (base == null || (blurSticker <= 0 && focalZoomHorizontal <= 0 && focalZoomVertical <= 0 && motionBlurDistance <= 0)) {
            return base;
        }
        // The cache is built once per refresh; blur comes first, then smear and focal zoom.
        if (effectBitmap == null) {
            effectBitmap = base;
            if (blurSticker > 0) {
                // A wide blur is worked out at a smaller size and scaled back.
                int step = Math.max(1, blurSticker / 8);
                BlurParams params = new BlurParams();
                // Example: blurSticker 40 gives step 5, so a 500 x 300 bitmap is blurred at 100 x
                // 60 with radius 8 and scaled back to 500 x 300; below 16 the step is 1 and the
                // blur runs at full size with the full radius.
                params.width = Math.max(1, base.getWidth() / step);
                params.height = Math.max(1, base.getHeight() / step);
                params.radius = Math.max(1, blurSticker / step);
                effectBitmap = Bitmap.createScaledBitmap(BlurUtil.blurBitmap(getContext(), base, params), base.getWidth(), base.getHeight(), true);
            }
            double angle = Math.toRadians(motionBlurAngle);
            // Smear runs whenever any effect is set, even with zero distance and zoom. The
            // distance is split into x and y parts: 10 at 90 degrees gives about (0, 10). Focal
            // zoom values are divided by 200, so 100 is passed as 0.5.
            effectBitmap = BlurUtil.smear(effectBitmap, (float) (motionBlurDistance * Math.cos(angle)), (float) (motionBlurDistance * Math.sin(angle)),
                    focalZoomHorizontal / 200f, focalZoomVertical / 200f);
        }
        return effectBitmap;
    }

    public void setColorBitmap(Bitmap bitmap) {
        colorBitmap = bitmap;
        refresh();
    }

    public void setColorStickerIndex(int index) {
        colorStickerIndex = index;
    }

    public int getColorStickerIndex() {
        return colorStickerIndex;
    }

    /**
     * The alpha lives in paint, so it fades the sticker's bitmap but not the border or the icons,
     * which are drawn with other paints.
     */
    public void setBitmapAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return paint.getAlpha();
    }

    public void setBlurSticker(int radius) {
        blurSticker = radius;
        refresh();
    }

    public void setSizeBlur(int radius) {
        setBlurSticker(radius);
    }

    public int getBlurSticker() {
        return blurSticker;
    }

    /**
     * The vertical value comes first in the arguments, then the horizontal one.
     */
    public void setFocalZoom(int vertical, int horizontal) {
        focalZoomVertical = vertical;
        focalZoomHorizontal = horizontal;
        refresh();
    }

    public int getFocalZoomHorizontal() {
        return focalZoomHorizontal;
    }

    public int getFocalZoomVertical() {
        return focalZoomVertical;
    }

    public void setMotionBlur(float distance, float angle) {
        motionBlurDistance = distance;
        motionBlurAngle = angle;
        refresh();
    }

    public float getMotionBlurDistance() {
        return motionBlurDistance;
    }

    public float getMotionBlurAngle() {
        return motionBlurAngle;
    }

    /**
     * The bitmap's corners on screen: top left, top right, bottom right, bottom left.
     */
    public float[] getCorners() {
        // Uses the base bitmap's size, so the box follows the colour version when one is set; the
        // base bitmap must not be null.
        Bitmap bitmap = getBaseBitmap();
        float[] corners = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        stickerData.matrix.mapPoints(corners);
        return corners;
    }

    /**
     * Maps the touch back through the inverse matrix so the test is a plain rectangle check in
     * bitmap coordinates, which holds for any rotation or scale.
     */
    public boolean isOnSticker(float x, float y) {
        Bitmap bitmap = getBaseBitmap();
        Matrix inverse = new Matrix();
        stickerData.matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()).contains(point[0], point[1]);
    }

    public static boolean isOnIcon(Bitmap icon, float iconX, float iconY, float x, float y) {
        // The hit radius is half the icon's larger side, never less than 24: a 64 x 64 icon is hit
        // within 32 pixels of its centre, and a missing icon within 24.
        float radius = Math.max(24, icon == null ? 0 : Math.max(icon.getWidth(), icon.getHeight()) / 2f);
        return Math.hypot(x - iconX, y - iconY) <= radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to views underneath while editing is off.
        if (!editEnabled) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        // The corners are taken from the matrix before this event changes it; the delete icon sits
        // on the top left corner at indices 0 and 1, and the zoom handle on the bottom right
        // corner at indices 4 and 5.
        float[] corners = getCorners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete icon is live only while selected; the sticker leaves its parent
                // before the host hears of it.
                if (viewSelected && isOnIcon(deleteIcon, corners[0], corners[1], x, y)) {
                    ((ViewGroup) getParent()).removeView(this);
                    if (editListener != null) {
                        editListener.onEditEnd(this);
                    }
                    return true;
                }
                if (viewSelected && isOnIcon(zoomIcon, corners[4], corners[5], x, y)) {
                    touchMode = 2;
                } else if (isOnSticker(x, y)) {
                    // A second press on the sticker within the double tap timeout of the first one
                    // duplicates it instead of starting a move.
                    if (lastTapTime >= 0 && event.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout() && editListener != null) {
                        // The copy is selected in its place.
                        lastTapTime = -1;
                        // lastTapTime was cleared just before, so a third quick tap starts over
                        // instead of copying again; the matrix is copied so the new sticker and
                        // this one move apart.
                        editListener.onCopy(getBaseBitmap(), new Matrix(stickerData.matrix));
                        return true;
                    }
                    // Any other press on the body starts a move, records the tap time for double
                    // tap detection and selects the sticker.
                    touchMode = 1;
                    lastTapTime = event.getEventTime();
                    setViewSelected(true);
                } else {
                    // Presses off the sticker and its icons are not taken, so a sticker below can
                    // get them.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    stickerData.matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == 2) {
                    // Scales and turns about the centre so the handle follows the finger.
                    float cx = (corners[0] + corners[4]) / 2, cy = (corners[1] + corners[5]) / 2;
                    // Example: if the finger moves from 100 to 150 pixels from the centre, the
                    // sticker grows by 1.5; the angle is the change in the finger's direction
                    // around the centre.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    // Both turn about the same centre, so the centre stays fixed on screen and the
                    // handle follows the finger.
                    stickerData.matrix.postScale(scale, scale, cx, cy);
                    stickerData.matrix.postRotate(degrees, cx, cy);
                }
                // Stored on every move, including moves with no gesture, so the next step is
                // measured from here.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // Up, cancel and other actions end the gesture; later moves do nothing until the
                // next press.
                touchMode = 0;
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the bitmap with its effects, so what is on screen matches what
        // getSavedStickerBitmap hands out for saving.
        Bitmap bitmap = getSavedStickerBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.concat(stickerData.matrix);
        // positionX and positionY offset the bitmap inside the matrix's space.
        canvas.drawBitmap(bitmap, stickerData.positionX, stickerData.positionY, paint);
        canvas.restore();
        if (viewSelected) {
            float[] c = getCorners();
            // The border joins each corner to the next; (i + 2) % 8 wraps the last corner back to
            // the first to close the box.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            if (deleteIcon != null) {
                // Icons are centred on their corners in view coordinates and drawn without a paint
                // after the restore, so they are neither scaled, rotated nor faded with the
                // sticker.
                canvas.drawBitmap(deleteIcon, c[0] - deleteIcon.getWidth() / 2f, c[1] - deleteIcon.getHeight() / 2f, null);
            }
            if (zoomIcon != null) {
                canvas.drawBitmap(zoomIcon, c[4] - zoomIcon.getWidth() / 2f, c[5] - zoomIcon.getHeight() / 2f, null);
            }
        }
    }
}
