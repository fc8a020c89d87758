package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

/**
 * Erases or redraws parts of a sticker's bitmap; it stands in this smallest form until the
 * stickers issue: it holds the sticker's bitmap and the brush settings but does not paint yet.
 */
public class EraserView extends View {

    public interface UndoRedoListener {
        void onUndoEnabled();

        void onUndoDisabled();

        void onRedoEnabled();

        void onRedoDisabled();
    }

    public StickerView stickerView;
    public Bitmap sourceBitmap;
    public int sizeEraser;
    public int hardness;
    public int mode = 2;
    public int bitmapAlpha = 255;
    public Matrix pipMatrix;
    public View pipView;
    public UndoRedoListener undoRedoListener;

    public EraserView(Context context, StickerView stickerView) {
        super(context);
        this.stickerView = stickerView;
        this.sourceBitmap = stickerView.getSavedStickerBitmap();
    }

    public void setSizeEraser(int size) {
        sizeEraser = size;
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    public void setHardnessEraser(int hardness) {
        this.hardness = hardness;
    }

    public int getHardness() {
        return hardness;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void release() {
    }

    public int getBitmapAlpha() {
        return bitmapAlpha;
    }

    public void setBitmapAlpha(int alpha) {
        bitmapAlpha = alpha;
    }

    public void setPipMatrix(Matrix matrix) {
        pipMatrix = matrix;
    }

    public void setPipView(View view) {
        pipView = view;
    }

    public void setUndoRedoStageChangeListener(UndoRedoListener listener) {
        undoRedoListener = listener;
    }

    public void undo() {
    }

    public void redo() {
    }
}
