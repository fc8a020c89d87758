/*
 * Holds either a drawable resource id, or, with fromFile set, a path and a category; each
 * constructor leaves the other variant's fields at their defaults (resId 0, path and category
 * null).
 */
package items;

/**
 * One background pattern: a built-in drawable, or a downloaded file or folder of patterns.
 */
public class PatternItem {
    public int resId;
    public boolean fromFile;
    public String path;
    public String category;

    public PatternItem(int resId) {
        this.resId = resId;
    }

    public PatternItem(String path, String category) {
        this.fromFile = true;
        this.path = path;
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
