/*
 * Reads picked images. getPath turns a picker result into a path or Uri string, getOrientation
 * asks MediaStore for a stored rotation, and decodeSampledBitmap decodes an image at reduced size
 * and then rotates it. open is the one way bytes are read: a Uri with no scheme (a file path
 * parsed as a Uri) or a null Context goes to a FileInputStream, and anything else goes through the
 * ContentResolver. decodeSampledBitmap opens the source twice, once for bounds and once for
 * pixels, so the source must be readable more than once.
 */
package imaging;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import art.luxury.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * The rotation MediaStore records for the image, or 0 where it has none.
     */
    public static int getOrientation(Context context, Uri uri) {
        // Only the orientation column is requested, so column index 0 below is that column;
        // try-with-resources closes the cursor on every path.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.ORIENTATION}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (RuntimeException e) {
            // Providers other than MediaStore have no orientation column.
        }
        return 0;
    }

    /**
     * The file path of a picked image, or its Uri as text where the provider gives no path.
     */
    public static String getPath(Intent data) {
        // The caller must pass an Intent that carries data, because getData() is dereferenced
        // directly.
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }

    /**
     * Decodes the image (a content Uri, or a plain file path parsed as a Uri) sampled down toward
     * reqSize on its longer edge, turned by rotation degrees; null when it cannot be read.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int rotation, int reqSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = open(context, uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longer = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            // Doubles the sample size while halving once more still keeps the longer edge at or
            // above reqSize. Example: with longer 4000 and reqSize 1000 the size goes 2 (2000),
            // then 4 (1000), and stops because 4000/8 = 500 < 1000. If the bounds pass could not
            // read the image, outWidth and outHeight are -1 and the size stays 1.
            while (longer / (options.inSampleSize * 2) >= reqSize) {
                options.inSampleSize *= 2;
            }
            // The second pass decodes the pixels with the computed sample size; the first stream
            // is already closed, so open is called again.
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = open(context, uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // BitmapFactory returns null for data it cannot decode, and that result goes to
            // AppUtils.rotate as it is.
            return AppUtils.rotate(bitmap, null, rotation);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    public static InputStream open(Context context, Uri uri) throws IOException {
        // A Uri parsed from a bare path has no scheme; a null Context also forces the file route,
        // which is how BitmapLoader.decodeFile reads paths.
        if (uri.getScheme() == null || context == null) {
            return new java.io.FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
