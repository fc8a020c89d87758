package sticker;

/**
 * One catalogue item: a frame, sticker, overlay, watermark, shop material or ad row.
 */
public class FrameItem {
    public int resId;
    public String path;
    public String filePath;
    public String label;
    public String id;
    public int priority;
    public int type;
    public boolean premium;
    public String sourcePath;

    public FrameItem() {
    }

    public FrameItem(int resId, String path) {
        this.resId = resId;
        this.path = path;
    }

    public FrameItem(String filePath, String label, String id, String sourcePath) {
        this.filePath = filePath;
        this.label = label;
        this.id = id;
        this.sourcePath = sourcePath;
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
}
