/*
 * Runs on the worker thread that BitmapFileLoader starts. It decodes a file from the app's files
 * directory into a mutable bitmap and posts the outcome to the UI thread. A success posts
 * DeliverBitmapRunnable. A null decode or an IOException posts an inner runnable that passes null
 * to the listener. In both cases the listener also gets the width and height given to the load
 * call.
 */
package app.collage.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileLoadRunnable implements Runnable{

    public final BitmapFileLoader.OnBitmapLoadedListener listener;
    public final int width;
    public final int height;
    public final String fileName;
    public final Activity activity;

    public FileLoadRunnable(BitmapFileLoader.OnBitmapLoadedListener listener, int width, int height, Activity activity, String fileName){
        this.listener = listener;
        this.width = width;
        this.height = height;
        this.activity = activity;
        this.fileName = fileName;
    }

    /**
     * Decode the file as a mutable bitmap in a background thread and deliver it on the ui thread,
     * or deliver null if the file is missing or cannot be decoded
     */
    @Override
    public void run() {
        try {
            // Open the file by its name in the app's files directory
            File file = new File(activity.getFilesDir(), fileName);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Asks the decoder for a mutable bitmap so the result can be drawn on later.
            options.inMutable = true;

            Bitmap bitmap;
            // try-with-resources closes the stream even when decoding throws.
            try (InputStream inputStream = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            }

            if (bitmap == null) {
                activity.runOnUiThread(new NullBitmapRunnable());
                return;
            }

            // If the decoder still returns an immutable bitmap, an ARGB_8888 mutable copy replaces
            // it and the original is recycled to free its memory.
            if (!bitmap.isMutable()) {
                Bitmap bitmapNew = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                bitmap.recycle();
                bitmap = bitmapNew;
            }

            activity.runOnUiThread(new DeliverBitmapRunnable(this, bitmap));

        } catch (IOException e) {
            // A missing file raises FileNotFoundException, an IOException, so it ends here with a
            // null result.
            activity.runOnUiThread(new NotFoundRunnable());
            e.printStackTrace();
        }
    }

    /**
     * Same effect as NotFoundRunnable: null with the requested width and height.
     */
    public class NullBitmapRunnable implements Runnable{
        @Override
        public void run(){
            listener.onBitmapLoaded(null, width, height);
        }
    }

    public class NotFoundRunnable implements Runnable{

        @Override
        public void run(){
            listener.onBitmapLoaded(null, width, height);
        }
    }
}
