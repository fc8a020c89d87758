package blur;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import sticker.StickerView;

/**
 * Hosts the blur, colour-splash and sticker-eraser editors; it stands in this smallest form until
 * the effects issue.
 */
public class EditorHost extends Fragment {

    public interface EditorCallback {
        void onResult(Bitmap bitmap);

        void onCancel(boolean cancelled);

        default void onSave(Bitmap bitmap) {
            onResult(bitmap);
        }

        default void onBack(boolean cancelled) {
            onCancel(cancelled);
        }
    }

    /**
     * The same callbacks under the names the editor's eraser listener uses.
     */
    public interface Listener extends EditorCallback {
        void onBitmapReady(Bitmap bitmap);

        void onClosed(boolean applied);

        default void onResult(Bitmap bitmap) {
            onBitmapReady(bitmap);
        }

        default void onCancel(boolean cancelled) {
            onClosed(cancelled);
        }
    }

    public interface EffectCallback {
        void onApply(Bitmap bitmap);

        void onSave(boolean cancelled);
    }

    public String effectName;
    public EditorCallback listener;
    public StickerView stickerView;
    public float offsetX;
    public float offsetY;
    public Bitmap maskBitmap;
    public Bitmap bitmap;

    public static EditorHost newInstance(String effectName) {
        EditorHost host = new EditorHost();
        host.effectName = effectName;
        return host;
    }

    public void setListener(EditorCallback listener) {
        this.listener = listener;
    }

    public void setStickerView(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void close() {
        listener.onCancel(true);
    }
}
