package crop;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

/**
 * The crop editor; it stands in this smallest form until the tools issue.
 */
public class EraserHelper extends Fragment {

    public interface CropListener {
        void onCropped(Bitmap bitmap);

        void onCancel();
    }

    public CropListener listener;
    public Bitmap bitmap;

    public void setCropListener(CropListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void close() {
        listener.onCancel();
    }
}
