package app.collage.ui;

import android.graphics.Bitmap;

/**
 *  DeliverBitmapRunnable delivering resulted bitmap to listener
 */

public class DeliverBitmapRunnable implements Runnable{

    public final Bitmap bitmap;
    public final FileLoadRunnable fileLoadRunnable;

    /**
     * @param fileLoadRunnable file loading runnable that hold data like listener, width, height
     * @param bitmap after bitmap is loaded
     */
    public DeliverBitmapRunnable(FileLoadRunnable fileLoadRunnable, Bitmap bitmap) {
        this.fileLoadRunnable = fileLoadRunnable;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Runs on the ui thread and hands back the width and height given to the load call, not
        // the bitmap's own size.
        fileLoadRunnable.listener.onBitmapLoaded(bitmap, fileLoadRunnable.width, fileLoadRunnable.height);
    }
}
