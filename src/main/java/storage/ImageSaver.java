/*
 * Saves a bitmap as an image file in a subfolder of the shared pictures folder and asks the media
 * scanner to index it so other apps can find it.
 */
package storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    /**
     * Writes the bitmap as fileName into dir under the public pictures folder, as PNG or else
     * JPEG, and has the media scanner index it; null when it cannot be written.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String fileName, String dir, boolean png) {
        // If the folder cannot be made, opening the file throws and null is returned.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dir);
        folder.mkdirs();
        File file = new File(folder, fileName);
        // An existing file of the same name is overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless at quality 100; JPEG is written at quality 95.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 95, out);
        } catch (IOException e) {
            return null;
        }
        // The scan runs asynchronously, so the Uri can be returned before the image is indexed.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return Uri.fromFile(file);
    }
}
