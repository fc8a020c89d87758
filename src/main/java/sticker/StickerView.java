package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import art.luxury.feature.erasersticker.StickerData;
import art.luxury.widgets.textsticker.DecorateView;

/**
 * An image sticker on the editor canvas, drawn under its matrix. It stands in this smallest form
 * until the stickers issue: it keeps the values its tools set but does not yet render the blur,
 * focal-zoom, motion or colour effects, nor take gestures.
 */
public class StickerView extends DecorateView {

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
    public Bitmap colorBitmap;
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    public String label;
    public String filePath;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public boolean editEnabled = true;
    public boolean viewSelected;
    public StickerData stickerData = new StickerData();
    public StickerSelectedListener selectedListener;
    public EditListener editListener;
    public int colorStickerIndex;
    public int blurSticker;
    public int focalZoomHorizontal;
    public int focalZoomVertical;
    public float motionBlurDistance;
    public float motionBlurAngle;

    public StickerView(Context context, Bitmap bitmap, Bitmap mask, Bitmap deleteIcon, Bitmap zoomIcon, String label, String filePath) {
        super(context);
        this.stickerBitmap = bitmap;
        this.originalColorBitmap = bitmap;
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        this.label = label;
        this.filePath = filePath;
    }

    public void setTextAndStickerSelectedListner(StickerSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setStickerViewEditModeListener(EditListener listener) {
        this.editListener = listener;
    }

    public void setViewSelected(boolean selected) {
        viewSelected = selected;
        if (selected && selectedListener != null) {
            selectedListener.onSelected(this);
        }
        invalidate();
    }

    public void setMatix(Matrix matrix) {
        stickerData.matrix.set(matrix);
        invalidate();
    }

    public void applyTransform(float dx, float dy, int rotation, int flipX, int flipY) {
        stickerData.matrix.postTranslate(dx, dy);
        invalidate();
    }

    public StickerData getStickerData() {
        return stickerData;
    }

    public void rotateBy(float degrees) {
        stickerData.matrix.postRotate(degrees, stickerBitmap.getWidth() / 2f, stickerBitmap.getHeight() / 2f);
        invalidate();
    }

    public void flip() {
        stickerData.matrix.preScale(-1, 1, stickerBitmap.getWidth() / 2f, stickerBitmap.getHeight() / 2f);
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public void refreshState() {
        refresh();
    }

    public void setBitmapSticker(Bitmap bitmap) {
        stickerBitmap = bitmap;
        invalidate();
    }

    public void setStickerSource(Bitmap bitmap) {
        setBitmapSticker(bitmap);
    }

    public Bitmap getSavedStickerBitmap() {
        return colorBitmap != null ? colorBitmap : stickerBitmap;
    }

    public void setColorBitmap(Bitmap bitmap) {
        colorBitmap = bitmap;
        invalidate();
    }

    public void setColorStickerIndex(int index) {
        colorStickerIndex = index;
    }

    public int getColorStickerIndex() {
        return colorStickerIndex;
    }

    public void setBitmapAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return paint.getAlpha();
    }

    public void setBlurSticker(int radius) {
        blurSticker = radius;
    }

    public void setSizeBlur(int radius) {
        setBlurSticker(radius);
    }

    public int getBlurSticker() {
        return blurSticker;
    }

    public void setFocalZoom(int vertical, int horizontal) {
        focalZoomVertical = vertical;
        focalZoomHorizontal = horizontal;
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
    }

    public float getMotionBlurDistance() {
        return motionBlurDistance;
    }

    public float getMotionBlurAngle() {
        return motionBlurAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getSavedStickerBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, stickerData.matrix, paint);
        }
    }
}
