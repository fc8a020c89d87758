/*
 * Shows the watermark styles using the PiP adapter's binding and selection.
 */
package watermark;

import android.content.Context;

import adapter.PipAdapter;
import sticker.FrameItem;

import java.util.List;

/**
 * The watermark styles list.
 */
public class WatermarkAdapter extends PipAdapter {

    public WatermarkAdapter(List<FrameItem> items, Context context, int layoutRes) {
        super(items, context, layoutRes);
    }

    /**
     * Passes straight to the base adapter's selected position.
     */
    public void setSelectedIndex(int index) {
        setSelectedPosition(index);
    }
}
