package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Skews a sticker's bitmap; it stands in this smallest form until the stickers issue.
 */
public class StickerRedrawView extends View {
    public StickerView stickerView;
    public Bitmap source;
    public Bitmap sourceBitmap;

    public StickerRedrawView(Context context, StickerView stickerView, Bitmap source) {
        super(context);
        this.stickerView = stickerView;
        this.source = source;
        this.sourceBitmap = source;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void reset() {
        sourceBitmap = source;
    }
}
