package app.collage.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import art.luxury.model.GridViewItem;

import java.lang.ref.WeakReference;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

import task.BaseTask;

/**
 * Loads the bitmap of a grid item in the background and shows it in an image view.
 */
public class BitmapWorkerTask extends BaseTask<Long, Void, Bitmap> {
    /**
     * Held weakly so a pending load does not keep a discarded view, or its activity, alive.
     */
    public final WeakReference<ImageView> imageViewRef;
    /**
     * Zero means no id yet; it is set only when doInBackground starts, so a task that has not
     * started never matches a new id in cancelPotentialWork.
     */
    public long bitmapId=0;
    public Context context;
    public GridViewItem item;
    public boolean useThumbnail;
    public int targetSize;

    public BitmapWorkerTask(Context context, ImageView imageView, GridViewItem item, boolean useThumbnail, int targetSize) {

        imageViewRef = new WeakReference<ImageView>(imageView);
        this.item = item;
        this.useThumbnail = useThumbnail;
        this.context = context;
        this.targetSize = targetSize;
    }

    /**
     * Cancels the task pending on the image view unless it already loads the same id.
     *
     * @param newBitmapId new task id
     * @param imageView selected image view
     * @return true if new work should be started
     */
    public static boolean cancelPotentialWork(long newBitmapId, ImageView imageView) {

        // The task is found only through the view's drawable, so a view showing anything but an
        // AsyncDrawable counts as having no pending work.
        BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask == null) {
            return true;
        }
        // The same nonzero id is already loading, so keep that task and tell the caller not to
        // start another.
        if (bitmapWorkerTask.bitmapId != 0 && bitmapWorkerTask.bitmapId == newBitmapId) {
            return false;
        } else {
            // A different id, or a task not yet started: cancel it, with interrupt, so its result
            // cannot land in a reused view.
            bitmapWorkerTask.cancel(true);
            return true;
        }
    }

    /**
     * Get bitmap worker task
     *
     * @param imageView selected image view to run task
     * @return bitmap worker task
     */
    public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    /**
     * Process background task to load bitmap
     */
    @Override
    public Bitmap doInBackground(Long... params) {
        bitmapId = params[0];
        Bitmap bitmap = null;
        // Any exception or OutOfMemoryError leaves bitmap null, which onPostExecute reports with a
        // toast.
        try {
            if (useThumbnail && item.getThumbnailUri() != null) {
                bitmap = item.getThumbnail(targetSize);
            } else {
                bitmap = item.getBitmap();// update bitmap value here
            }
        } catch (OutOfMemoryError | Exception e) {
        }
        return bitmap;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        // if the bitmap is null, show a toast with message "Fail to load bitmap..."
        if (bitmap == null) {
            // This runs before the cancel check, so a cancelled task whose load failed still shows
            // the toast.
            Toast.makeText(context, context.getString(R.string.exception_load_bitmap), Toast.LENGTH_SHORT).show();
        }
        if (isCancelled()) {
            bitmap = null; // Cancel
        }
        if (imageViewRef != null && bitmap != null && !bitmap.isRecycled()) {
            ImageView imageView = imageViewRef.get();
            // Apply only if the view still points back to this task; a reused view may now belong
            // to a newer one.
            BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
            if (this == bitmapWorkerTask && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Placeholder set on the view while loading; it holds the task weakly, so the view-to-task
     * link never keeps a finished task alive.
     */
    public static class AsyncDrawable extends BitmapDrawable {
        public final WeakReference<BitmapWorkerTask> taskRef;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask task) {
            super(res, bitmap);
            taskRef = new WeakReference<BitmapWorkerTask>(task);
        }

        public BitmapWorkerTask getTask() {
            return taskRef.get();
        }
    }
}
