package brush;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

/**
 * The brush editor; it stands in this smallest form until the tools issue.
 */
public class ColorPanel extends Fragment {

    public interface Listener {
        void onBitmapSelected(Bitmap bitmap);

        void onDismissed();
    }

    public Listener listener;
    public Bitmap sourceBitmap;

    public static ColorPanel newInstance() {
        return new ColorPanel();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public void close() {
        listener.onDismissed();
    }
}
