/*
 * When the editor is left, asks the media scanner through GalleryUtils to index the app's saved
 * pictures.
 */
package helper;

import android.app.Activity;

import i3.GalleryUtils;

public class ExitHelper {

    /**
     * Leaving the editor: images it saved meanwhile get indexed for the gallery.
     */
    public static void onExit(Activity activity) {
        GalleryUtils.refresh(activity);
    }
}
