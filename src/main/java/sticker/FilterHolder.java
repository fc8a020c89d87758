package sticker;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * The sticker layer's state; it stands in this smallest form until the stickers issue.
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
