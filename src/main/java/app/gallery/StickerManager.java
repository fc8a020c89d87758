package app.gallery;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.photo.frame.collageFunction.helper.Parameter;

/**
 * The full-screen effect panel; it stands in this smallest form until the effects issue.
 */
public class StickerManager extends Fragment {

    public interface ResultCallback {
        void onResult(Bitmap bitmap, Parameter parameter);

        void onCancel();

        void onProgress(int progress);
    }

    public Bitmap sourceBitmap;
    public Parameter parameter;
    public ResultCallback resultCallback;

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public void updateBitmap(Bitmap bitmap, Parameter parameter) {
        this.sourceBitmap = bitmap;
        this.parameter = parameter;
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    public boolean hasOpenPanel() {
        return false;
    }

    public void closePanel() {
    }
}
