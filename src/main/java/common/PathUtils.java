/*
 * Turns a Uri into a file path: a file Uri gives its path directly, any other is queried for the
 * media data column, and the Uri text is the fallback.
 */
package common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class PathUtils {

    /**
     * The file path behind a content or file Uri; the Uri as text where the provider gives none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // try-with-resources closes the cursor and skips a null one; an empty cursor or a null
        // value falls through to the fallback.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // Providers without a data column give no path.
        }
        return uri.toString();
    }
}
