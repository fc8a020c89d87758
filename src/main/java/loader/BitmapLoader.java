/*
 * Thin entry points over ImageUtils.decodeSampledBitmap. decodeFile parses the path as a Uri and
 * passes a null Context, which makes ImageUtils.open read it as a plain file; decodeUri passes its
 * Context on for content Uris.
 */
package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import imaging.ImageUtils;

public class BitmapLoader {

    public static Bitmap decodeFile(String path, int rotation, int maxSize) {
        return decodeUri(null, Uri.parse(path), rotation, maxSize);
    }

    public static Bitmap decodeUri(Context context, Uri uri, int rotation, int maxSize) {
        return ImageUtils.decodeSampledBitmap(context, uri, rotation, maxSize);
    }
}
