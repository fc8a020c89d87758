/*
 * Runs the crop tool. setBitmap stores the photo and starts the box over its middle 80 percent.
 * The CropView turns touches into moveBox calls and draws the shaded surround. render cuts the box
 * out of the photo, and apply hands that cut to the CropListener. The box is state shared between
 * the view and render, and setBitmap must run before the view is created or a touch arrives, since
 * both read source and box.
 */
package crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import art.luxury.widgets.imageview.ScaleImage;
import base.ToolFragment;

/**
 * The crop editor: a box over the photo that a drag inside moves and a drag at a corner sizes,
 * always kept inside the photo. Apply keeps what is inside the box.
 */
public class EraserHelper extends ToolFragment {
    /**
     * The smallest width and height, in the box's own units, that a corner drag can shrink the box
     * to.
     */
    public static final float MIN_SIZE = 20;

    public interface CropListener {
        void onCropped(Bitmap bitmap);

        void onCancel();
    }

    /**
     * Called without a null check on apply and on close, so it must be set before either runs.
     */
    public CropListener listener;
    /**
     * The box in photo coordinates.
     */
    public RectF box;

    public void setCropListener(CropListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.source = bitmap;
        // Example: a 1000 x 500 photo starts with the box (100, 50, 900, 450).
        box = new RectF(bitmap.getWidth() * 0.1f, bitmap.getHeight() * 0.1f, bitmap.getWidth() * 0.9f, bitmap.getHeight() * 0.9f);
    }

    public void close() {
        listener.onCancel();
    }

    /**
     * Moves the box by (dx, dy), or with a corner (0 top left, 1 top right, 2 bottom right,
     * 3 bottom left) moves that corner; the box stays inside the photo and at least MIN_SIZE wide
     * and high.
     */
    public void moveBox(int corner, float dx, float dy) {
        float w = source.getWidth(), h = source.getHeight();
        if (corner < 0) {
            // A whole-box move is limited so no edge leaves the photo: with left 100 and right 900
            // on a width of 1000, dx is held to -100..100.
            dx = Math.max(-box.left, Math.min(w - box.right, dx));
            dy = Math.max(-box.top, Math.min(h - box.bottom, dy));
            box.offset(dx, dy);
            return;
        }
        // Corners 0 and 3 own the left edge and 1 and 2 the right; the moved edge stays within
        // 0..w and at least MIN_SIZE from the opposite edge.
        if (corner == 0 || corner == 3) box.left = Math.max(0, Math.min(box.right - MIN_SIZE, box.left + dx));
        else box.right = Math.min(w, Math.max(box.left + MIN_SIZE, box.right + dx));
        // Corners 0 and 1 own the top edge and 2 and 3 the bottom, with the same limits against h.
        if (corner == 0 || corner == 1) box.top = Math.max(0, Math.min(box.bottom - MIN_SIZE, box.top + dy));
        else box.bottom = Math.min(h, Math.max(box.top + MIN_SIZE, box.bottom + dy));
    }

    @Override
    public Bitmap render() {
        // The box is rounded to whole pixels for the cut.
        return Bitmap.createBitmap(source, Math.round(box.left), Math.round(box.top),
                Math.round(box.width()), Math.round(box.height()));
    }

    @Override
    public View createCanvas() {
        return new CropView(getContext());
    }

    /**
     * The view shows the photo and the box, not the cut.
     */
    @Override
    public void update() {
        // The view may not have been created yet.
        if (canvas != null) {
            canvas.invalidate();
        }
    }

    @Override
    public void apply(Bitmap result) {
        listener.onCropped(result);
    }

    @Override
    public void cancel() {
        close();
    }

    /**
     * Shows the photo fitted to the view with the box over it.
     */
    public class CropView extends ScaleImage {
        public Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public Paint shade = new Paint();
        /**
         * The corner the current drag holds, 0 to 3, or -1 to move the whole box; it is chosen
         * when the touch goes down.
         */
        public int corner;
        /**
         * The previous touch point, so each move passes only the change since the last event.
         */
        public float lastX;
        public float lastY;

        public CropView(Context context) {
            super(context, null);
            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setStrokeWidth(3);
            boxPaint.setColor(0xFFFFFFFF);
            shade.setColor(0x99000000);
            setImageBitmap(source);
            setOnTouchInterface(this::onTouchAction);
        }

        public void onTouchAction(int action, float x, float y, float scale) {
            // Action 0 starts a drag and picks what it holds; every other action is treated as a
            // move.
            if (action == 0) {
                // A corner within a fifth of the box's shorter side is taken; else the whole box.
                float[] corners = {box.left, box.top, box.right, box.top, box.right, box.bottom, box.left, box.bottom};
                float reach = Math.min(box.width(), box.height()) / 5;
                corner = -1;
                // When reach circles overlap, the later corner wins. Example: a 500 x 300 box
                // gives a reach of 60, so a touch 40 from the bottom right corner takes corner 2.
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - corners[i * 2], y - corners[i * 2 + 1]) < reach) {
                        corner = i;
                    }
                }
            } else {
                moveBox(corner, x - lastX, y - lastY);
                invalidate();
            }
            // Stored after both branches, so the first move is measured from the point where the
            // touch went down.
            lastX = x;
            lastY = y;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // After the view has drawn its image, the image matrix is applied so the box is drawn
            // in the same coordinates as the image.
            canvas.concat(getImageMatrix());
            canvas.save();
            // The shade darkens everything except the box; restore then removes the clip so the
            // outline can be drawn.
            canvas.clipOutRect(box);
            canvas.drawPaint(shade);
            canvas.restore();
            canvas.drawRect(box, boxPaint);
        }
    }
}
