/*
 * Shared record for every list in the editor and the shop; which fields matter depends on the
 * constructor and the type. The (resourceId, path) constructor sets path and sourcePath to the
 * same value, and the four-argument constructor makes a file item. Shop code reads type, premium,
 * topics and the cached bitmap. loadBitmap only returns what setBitmap stored, so it is null until
 * a bitmap is set.
 */
package sticker;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * One catalogue item: a frame, sticker, overlay, watermark, shop material or ad row.
 */
public class FrameItem {
    public String path;
    public String filePath;
    public String label;
    public String id;
    public int priority;
    public int type;
    public boolean premium;
    public String sourcePath;
    /**
     * -1 marks no resource; the file constructor and the no-argument constructor keep this value.
     */
    public int resourceId = -1;
    public int colorId;
    public String source;
    public Bitmap bitmap;
    /**
     * A shop material's topics; the shop's topic tabs filter on them.
     */
    public List<String> topics = new ArrayList<>();

    public FrameItem() {
    }

    public FrameItem(int resourceId, String path) {
        this.resourceId = resourceId;
        this.path = path;
        this.sourcePath = path;
    }

    public FrameItem(String filePath, String label, String id, String sourcePath) {
        this.filePath = filePath;
        this.label = label;
        this.id = id;
        this.sourcePath = sourcePath;
        // A file item; type 0 is an asset item.
        this.type = 2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isPremium() {
        return premium;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns path, the same field that getPath returns.
     */
    public String getAssetPath() {
        return path;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap loadBitmap() {
        return bitmap;
    }
}
