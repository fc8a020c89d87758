/*
 * Deselects every other StickerView in a container when one of them becomes selected, so at most
 * one stays selected.
 */
package sticker;

import android.widget.FrameLayout;

/**
 * Keeps one sticker selected at a time among a container's stickers.
 */
public class StickerSelectedListener {
    public FrameLayout container;

    public StickerSelectedListener(FrameLayout container) {
        this.container = container;
    }

    /**
     * Makes a new listener on each call; nothing is shared between calls.
     */
    public static StickerSelectedListener getInstance(FrameLayout container) {
        return new StickerSelectedListener(container);
    }

    public void onSelected(StickerView selected) {
        for (int i = 0; i < container.getChildCount(); i++) {
            // Children that are not a StickerView, and the selected sticker itself, are left
            // alone; deselecting does not call back here, since setViewSelected only does so when
            // selecting.
            if (container.getChildAt(i) instanceof StickerView && container.getChildAt(i) != selected) {
                ((StickerView) container.getChildAt(i)).setViewSelected(false);
            }
        }
    }
}
