/*
 * Builds the MediaStore content URI for an image id and decodes the image through ImageUtils, down
 * to THUMBNAIL_SIZE and with the given orientation.
 */
package i3;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import imaging.ImageUtils;

public class ThumbnailLoader {

    /**
     * Target size in pixels, also passed to the grid's background loader.
     */
    public static final int THUMBNAIL_SIZE = 200;

    /**
     * A small upright copy of the MediaStore image with this id, or null.
     */
    public static Bitmap loadThumbnail(Context context, long id, int orientation) {
        return ImageUtils.decodeSampledBitmap(context, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), orientation, THUMBNAIL_SIZE);
    }
}
