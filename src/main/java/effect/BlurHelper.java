package effect;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import blur.EditorHost;

/**
 * The motion-blur editor; it stands in this smallest form until the effects issue.
 */
public class BlurHelper extends Fragment {

    /**
     * What an effect screen hands back: the edited bitmap, or a cancel.
     */
    public interface ResultListener extends EditorHost.EffectCallback {
        void onCancel(boolean cancelled);

        default void onSave(boolean cancelled) {
            onCancel(cancelled);
        }
    }

    public ResultListener listener;
    public Bitmap bitmap;

    public static BlurHelper newInstance() {
        return new BlurHelper();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void close() {
        listener.onCancel(true);
    }
}
