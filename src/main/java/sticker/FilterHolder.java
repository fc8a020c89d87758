/*
 * createListener returns StickerSelectedListener.getInstance for the container. restore does
 * nothing, and consumeBack always returns false, so a back press passes on.
 */
package sticker;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * The sticker layer's selection. Image stickers do not outlive the activity, so there is nothing to
 * restore, and the layer keeps nothing of its own open for a back press to close.
 */
public class FilterHolder {

    public static StickerSelectedListener createListener(FrameLayout container) {
        return StickerSelectedListener.getInstance(container);
    }

    public void restore(FragmentActivity activity, FrameLayout container) {
    }

    public boolean consumeBack() {
        return false;
    }
}
