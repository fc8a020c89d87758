package art.luxury.widgets.textsticker;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * The text-sticker layer: opens the text editor, keeps text stickers across restarts. It stands in
 * this smallest form until the text issue: nothing is open, so nothing consumes a back press.
 */
public class TextStickerManager {

    public void showTextEditor(FragmentActivity activity, FrameLayout container, int containerId) {
    }

    public void restore(FragmentActivity activity, FrameLayout container, int containerId) {
    }

    public void restoreState(FragmentActivity activity, Bundle state, FrameLayout container, int containerId, Object extra) {
    }

    public void saveState(Bundle state, FrameLayout container, Object extra) {
    }

    public boolean dismissEditor(FragmentActivity activity) {
        return false;
    }

    public boolean dismissDialogs(FragmentActivity activity) {
        return false;
    }

    public static boolean clearSelection(FrameLayout container) {
        return false;
    }
}
