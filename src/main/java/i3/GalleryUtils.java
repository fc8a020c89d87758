/*
 * Finds the app's folder in the shared Pictures directory, creating it if needed. It then asks the
 * media scanner to index every entry there, so the system gallery lists the saved images.
 */
package i3;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

public class GalleryUtils {

    /**
     * The public pictures folder the app saves its images into.
     */
    public static File getPicturesFolder(Activity activity) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.directory));
        // The result of mkdirs is not checked; it also returns false when the folder already
        // exists.
        folder.mkdirs();
        return folder;
    }

    /**
     * Has the media scanner index the app's saved images, so the gallery shows new ones.
     */
    public static void refresh(Activity activity) {
        File[] files = getPicturesFolder(activity).listFiles();
        // listFiles gives null when the folder cannot be read; in that case, as with an empty
        // folder, there is nothing to scan.
        if (files == null || files.length == 0) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(activity, paths, null, null);
    }

    /**
     * The chooser is closing: images saved meanwhile get indexed for its next opening.
     */
    public static void onGalleryClosed(FragmentActivity activity) {
        refresh(activity);
    }
}
