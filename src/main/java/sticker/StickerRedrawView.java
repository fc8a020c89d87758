/*
 * Lets the user drag the four corners of a sticker's bitmap and redraws the bitmap warped between
 * them. The linked StickerView's matrix is used both to turn touches into bitmap coordinates and
 * to draw the result and its handles on screen. Each corner move calls render, which rebuilds
 * sourceBitmap from the untouched source, so the warp never builds on an earlier warp.
 * getSourceBitmap hands back that rebuilt image.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Skews a sticker's bitmap: each corner of the bitmap is dragged, inside the bitmap's box, and the
 * bitmap is drawn stretched between the four corners. Reset puts the corners back.
 */
public class StickerRedrawView extends View {
    public StickerView stickerView;
    /**
     * The unwarped bitmap; every render starts again from it.
     */
    public Bitmap source;
    /**
     * The warped result; it starts as source itself and is replaced by a fresh bitmap on each
     * render.
     */
    public Bitmap sourceBitmap;
    /**
     * The corners in bitmap coordinates: top left, top right, bottom right, bottom left.
     */
    public float[] corners;
    /**
     * Index 0 to 3 of the corner being dragged, or -1 while no drag is under way.
     */
    public int dragged = -1;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerRedrawView(Context context, StickerView stickerView, Bitmap source) {
        super(context);
        this.stickerView = stickerView;
        this.source = source;
        this.sourceBitmap = source;
        handlePaint.setColor(0xFFFFFFFF);
        // Sets the corners to the bitmap's box and renders, so sourceBitmap is a warped copy from
        // the start.
        reset();
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void reset() {
        float w = source.getWidth(), h = source.getHeight();
        corners = new float[]{0, 0, w, 0, w, h, 0, h};
        render();
    }

    public Matrix getSkewMatrix() {
        float w = source.getWidth(), h = source.getHeight();
        Matrix matrix = new Matrix();
        // Maps the bitmap's own four corners onto the current ones; with the corners at their
        // reset places the result is the identity.
        matrix.setPolyToPoly(new float[]{0, 0, w, 0, w, h, 0, h}, 0, corners, 0, 4);
        return matrix;
    }

    public void render() {
        // The new bitmap has the source's size, so any warped part outside that box is cut off; a
        // new one is made on every call.
        sourceBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(sourceBitmap).drawBitmap(source, getSkewMatrix(), paint);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches come in view coordinates; inverting the sticker's matrix brings them into the
        // bitmap coordinates that corners uses.
        Matrix toScreen = stickerView.getStickerData().getMatrix();
        Matrix inverse = new Matrix();
        toScreen.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The nearest corner follows the finger.
            dragged = 0;
            // Example: on a 100 x 100 bitmap with reset corners, a press at (90, 5) is about 11
            // from the top right corner and about 90 from the top left, so dragged becomes 1.
            for (int i = 1; i < 4; i++) {
                if (Math.hypot(point[0] - corners[i * 2], point[1] - corners[i * 2 + 1])
                        < Math.hypot(point[0] - corners[dragged * 2], point[1] - corners[dragged * 2 + 1])) {
                    dragged = i;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragged >= 0) {
            // The corner is held inside the bitmap's box: on a 100 x 100 bitmap a finger at (130,
            // -20) puts it at (100, 0).
            corners[dragged * 2] = Math.max(0, Math.min(source.getWidth(), point[0]));
            corners[dragged * 2 + 1] = Math.max(0, Math.min(source.getHeight(), point[1]));
            render();
        } else {
            // Up, cancel and any other action end the drag, so later moves are ignored until the
            // next press.
            dragged = -1;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Matrix toScreen = stickerView.getStickerData().getMatrix();
        canvas.drawBitmap(sourceBitmap, toScreen, paint);
        // Corners is cloned so that mapping the handles to screen coordinates leaves the
        // bitmap-space corners untouched.
        float[] handles = corners.clone();
        toScreen.mapPoints(handles);
        for (int i = 0; i < 8; i += 2) {
            // Each handle is a white circle of radius 12 at a corner's screen position.
            canvas.drawCircle(handles[i], handles[i + 1], 12, handlePaint);
        }
    }
}
