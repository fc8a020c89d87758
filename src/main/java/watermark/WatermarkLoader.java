/*
 * Turns each file in the assets' watermark folder into a frame item with its asset path and type,
 * in the order the asset list returns them.
 */
package watermark;

import androidx.fragment.app.FragmentActivity;

import sticker.FrameItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The watermark styles: one item per image under the assets' watermark folder.
 */
public class WatermarkLoader {

    public static List<FrameItem> load(FragmentActivity activity) {
        List<FrameItem> items = new ArrayList<>();
        try {
            for (String name : activity.getAssets().list("watermark")) {
                // The id is -1 and the path is relative to the assets root, so the item can be
                // opened through the asset manager.
                FrameItem item = new FrameItem(-1, "watermark/" + name);
                item.setType(3);
                items.add(item);
            }
        } catch (IOException e) {
            // No watermark folder: no styles to offer.
        }
        return items;
    }
}
