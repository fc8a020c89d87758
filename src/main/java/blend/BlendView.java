package blend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

/**
 * The picture-in-picture blend of a foreground and a background photo; it stands in this smallest
 * form until the effects issue and shows the foreground only.
 */
public class BlendView extends View {

    public interface BlendTouchListener {
        void onTouched();
    }

    public Bitmap foreground;
    public Bitmap background;
    public Bitmap container;
    public Bitmap mark;
    public Matrix matrix = new Matrix();
    public int blur;
    public float[] coverRect;
    public BlendTouchListener touchListener;

    public BlendView(Context context, Bitmap foreground, Bitmap background, Bitmap container, Bitmap mark) {
        super(context);
        this.foreground = foreground;
        this.background = background;
        this.container = container;
        this.mark = mark;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.foreground = bitmap;
        this.background = bitmap;
        invalidate();
    }

    public void setForeground(Bitmap bitmap) {
        this.foreground = bitmap;
        invalidate();
    }

    public void setBackground(Bitmap bitmap) {
        this.background = bitmap;
        invalidate();
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    public void setOnTouchListener(BlendTouchListener listener) {
        this.touchListener = listener;
    }

    public Bitmap getBackgroundBitmap() {
        return background;
    }

    public Bitmap getForegroundBitmap() {
        return foreground;
    }

    public void setCoorOfRecthCover(float[] rect) {
        this.coverRect = rect;
    }

    public Bitmap getBitmap() {
        return foreground;
    }

    public void release() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (foreground != null) {
            canvas.drawBitmap(foreground, matrix, null);
        }
    }
}
