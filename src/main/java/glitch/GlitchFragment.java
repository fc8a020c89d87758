package glitch;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import effect.BlurHelper;

/**
 * The glitch effect; it stands in this smallest form until the effects issue.
 */
public class GlitchFragment extends Fragment {
    public Bitmap sourceBitmap;
    public BlurHelper.ResultListener resultListener;

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public void setResultListener(BlurHelper.ResultListener listener) {
        this.resultListener = listener;
    }
}
