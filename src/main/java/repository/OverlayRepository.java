/*
 * Filled once when the class loads, in ColorPalette.colors order after the first item. Every item
 * has resource id -1 and a null path, so only colorId tells them apart, and it is 0 on the first.
 */
package repository;

import colors.ColorPalette;
import sticker.FrameItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour overlays the editor offers: "none" first, then one item per palette colour.
 */
public class OverlayRepository {
    public static List<FrameItem> overlayItems = new ArrayList<>();

    static {
        overlayItems.add(new FrameItem(-1, null));
        for (int color : ColorPalette.colors) {
            FrameItem item = new FrameItem(-1, null);
            item.colorId = color;
            overlayItems.add(item);
        }
    }
}
