package app.collage.ui;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * BitmapFileLoader asynchronous loading bitmap utility.
 *
 */

public class BitmapFileLoader {

    /**
     * @param width width handed back to the listener
     * @param height height handed back to the listener
     * @param filePath file name in the app's files directory to load bitmap
     * @param listener listener callback to return bitmap
     * @param activity instance of current activity
     */
    public static void loadBitmap(int width, int height, String filePath, OnBitmapLoadedListener listener, Activity activity) {
        // Every call starts its own thread, with no pooling or cancelling, so results of quick
        // successive calls can arrive in any order.
        Thread thread = new Thread(new FileLoadRunnable(listener, width, height, activity, filePath));
        thread.start();
    }

    /**
     * callback interface that will be triggered after the bitmap loading process finish
     */
    public interface OnBitmapLoadedListener {
        /**
         * @param bitmap the loaded bitmap, or null if loading failed
         * @param lastLoadingWidth width passed to the load call
         * @param lastLoadingHeight height passed to the load call
         */
        void onBitmapLoaded(Bitmap bitmap, int lastLoadingWidth, int lastLoadingHeight);
    }
}
