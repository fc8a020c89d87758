package crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import base.ToolFragment;
import utils.MatrixUtils;

/**
 * The crop editor: a box over the photo that a drag inside moves and a drag at a corner sizes,
 * always kept inside the photo. Apply keeps what is inside the box.
 */
public class EraserHelper extends ToolFragment {
    public static final float MIN_SIZE = 20;

    public interface CropListener {
        void onCropped(Bitmap bitmap);

        void onCancel();
    }

    public CropListener listener;
    public Bitmap bitmap;
    /**
     * The box in photo coordinates.
     */
    public RectF box;

    public void setCropListener(CropListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.source = bitmap;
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
            dx = Math.max(-box.left, Math.min(w - box.right, dx));
            dy = Math.max(-box.top, Math.min(h - box.bottom, dy));
            box.offset(dx, dy);
            return;
        }
        if (corner == 0 || corner == 3) box.left = Math.max(0, Math.min(box.right - MIN_SIZE, box.left + dx));
        else box.right = Math.min(w, Math.max(box.left + MIN_SIZE, box.right + dx));
        if (corner == 0 || corner == 1) box.top = Math.max(0, Math.min(box.bottom - MIN_SIZE, box.top + dy));
        else box.bottom = Math.min(h, Math.max(box.top + MIN_SIZE, box.bottom + dy));
    }

    @Override
    public Bitmap render() {
        return Bitmap.createBitmap(source, Math.round(box.left), Math.round(box.top),
                Math.round(box.width()), Math.round(box.height()));
    }

    @Override
    public View createCanvas() {
        return new CropView(getContext());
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
    public class CropView extends View {
        public Matrix matrix = new Matrix();
        public Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public Paint shade = new Paint();
        public int corner;
        public float lastX;
        public float lastY;

        public CropView(Context context) {
            super(context);
            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setStrokeWidth(3);
            boxPaint.setColor(0xFFFFFFFF);
            shade.setColor(0x99000000);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            matrix = MatrixUtils.getFitMatrix(source, w, h);
        }

        public float[] toPhoto(MotionEvent event) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] point = {event.getX(), event.getY()};
            inverse.mapPoints(point);
            return point;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] point = toPhoto(event);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A corner within a tenth of the box's shorter side is taken; else the whole box.
                float[] corners = {box.left, box.top, box.right, box.top, box.right, box.bottom, box.left, box.bottom};
                float reach = Math.min(box.width(), box.height()) / 5;
                corner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(point[0] - corners[i * 2], point[1] - corners[i * 2 + 1]) < reach) {
                        corner = i;
                    }
                }
            } else {
                moveBox(corner, point[0] - lastX, point[1] - lastY);
                invalidate();
            }
            lastX = point[0];
            lastY = point[1];
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.concat(matrix);
            canvas.drawBitmap(source, 0, 0, null);
            canvas.save();
            canvas.clipOutRect(box);
            canvas.drawPaint(shade);
            canvas.restore();
            canvas.drawRect(box, boxPaint);
        }
    }
}
