package app.gallery;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

/**
 * The frame-image picker; it stands in this smallest form until the frames-from-the-shop issue.
 */
public class FrameImageFragment extends Fragment {

    public interface ResultListener {
        void onApply(Bitmap bitmap);

        void onCancel(boolean cancelled);
    }

    public Bitmap sourceBitmap;
    public ResultListener resultListener;
    public String packageName;
    public int page;

    public boolean isViewReady() {
        return getView() != null;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void selectPage(int page) {
        this.page = page;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void reloadFrames() {
    }

    public void useFrame(String name) {
    }

    public void close() {
        resultListener.onCancel(true);
    }
}
