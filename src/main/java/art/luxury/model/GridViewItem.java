/*
 * Holds the MediaStore id and orientation of one image and decodes it on demand. getThumbnailUri
 * builds its content Uri in the external images table. getThumbnail and getBitmap decode from that
 * Uri through ImageUtils with the stored orientation, and getBitmap uses FULL_SIZE. For a folder
 * the same calls give its cover image, and selectedItemCount is only stored here.
 */
package art.luxury.model;

import android.app.Activity;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import imaging.ImageUtils;

/**
 * A cell of the gallery grid: a MediaStore image, or an album (isFolder) shown by its newest
 * image with its name and image count.
 */
public class GridViewItem {
    /**
     * The size argument that getBitmap hands to the decoder.
     */
    public static final int FULL_SIZE = 2048;

    public Activity activity;
    public String name;
    public int count;
    public boolean isFolder;
    public long imageId;
    public int orientation;
    public int selectedItemCount;

    public GridViewItem(Activity activity, String name, int count, boolean isFolder, long imageId, int orientation) {
        this.activity = activity;
        this.name = name;
        this.count = count;
        this.isFolder = isFolder;
        this.imageId = imageId;
        this.orientation = orientation;
    }

    public long getImageId() {
        return imageId;
    }

    public int getSelectedItemCount() {
        return selectedItemCount;
    }

    public void setSelectedItemCount(int selectedItemCount) {
        this.selectedItemCount = selectedItemCount;
    }

    public Uri getThumbnailUri() {
        // Only meaningful for ids taken from the external images table.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
    }

    public Bitmap getThumbnail(int size) {
        return ImageUtils.decodeSampledBitmap(activity, getThumbnailUri(), orientation, size);
    }

    public Bitmap getBitmap() {
        return getThumbnail(FULL_SIZE);
    }

    // The album spinner shows this.
    @Override
    public String toString() {
        return name;
    }
}
