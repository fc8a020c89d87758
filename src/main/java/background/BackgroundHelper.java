package background;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

/**
 * The border editor; it stands in this smallest form until the tools issue.
 */
public class BackgroundHelper extends Fragment {

    public interface BitmapListener {
        void onBitmapSelected(Bitmap bitmap);

        void onDismissed(boolean cancelled);
    }

    public BitmapListener listener;
    public Bitmap sourceBitmap;

    public static BackgroundHelper newInstance() {
        return new BackgroundHelper();
    }

    public void setBitmapListener(BitmapListener listener) {
        this.listener = listener;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public void close() {
        listener.onDismissed(true);
    }
}
