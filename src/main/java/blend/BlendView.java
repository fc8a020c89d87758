/*
 * Builds one composite at the container bitmap's size and draws it through matrix. The background
 * photo, optionally blurred, is scaled to cover the whole area, and the foreground photo covers
 * the box in coverRect. The container bitmap is drawn last over both, so its transparent parts
 * show the photos. The composite is cached in blend: setters that change its content call update,
 * which drops the cache, and the next draw rebuilds it, while setMatrix only moves the finished
 * image and so just redraws.
 */
package blend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import blur.BlurParams;
import blur.BlurUtil;

/**
 * The picture-in-picture blend, at the container's size: the background photo blurred behind
 * everything, the foreground photo in the mark's photo box, and the container over both.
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
    /**
     * The photo box in container pixels: left, top, right, bottom.
     */
    public float[] coverRect;
    public BlendTouchListener touchListener;
    public Bitmap blend;

    public BlendView(Context context, Bitmap foreground, Bitmap background, Bitmap container, Bitmap mark) {
        super(context);
        this.foreground = foreground;
        this.background = background;
        this.container = container;
        this.mark = mark;
    }

    public void update() {
        blend = null;
        invalidate();
    }

    /**
     * The background's blur, 0..100.
     */
    public void setBlur(int blur) {
        this.blur = blur;
        update();
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.foreground = bitmap;
        // One photo serves as both the sharp foreground and the background that gets blurred.
        this.background = bitmap;
        update();
    }

    public void setForeground(Bitmap bitmap) {
        this.foreground = bitmap;
        update();
    }

    public void setBackground(Bitmap bitmap) {
        this.background = bitmap;
        update();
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
        update();
    }

    /**
     * Draws the photo to cover the box, cut to it.
     */
    public static void drawCovering(Canvas canvas, Bitmap photo, RectF box) {
        // The larger of the two ratios makes the photo fill the box in both directions, and the
        // overflow is centred and clipped. A 400 by 300 photo in a 200 square scales by 0.667 to
        // about 267 by 200, starting about 33 pixels left of the box.
        float scale = Math.max(box.width() / photo.getWidth(), box.height() / photo.getHeight());
        Matrix fit = new Matrix();
        fit.postScale(scale, scale);
        fit.postTranslate(box.centerX() - photo.getWidth() * scale / 2, box.centerY() - photo.getHeight() * scale / 2);
        canvas.save();
        canvas.clipRect(box);
        canvas.drawBitmap(photo, fit, new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.restore();
    }

    public Bitmap getBitmap() {
        if (blend == null) {
            int w = container.getWidth(), h = container.getHeight();
            blend = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(blend);
            Bitmap back = background;
            if (blur > 0) {
                // Blurred at a quarter size, which is enough for a background.
                BlurParams params = new BlurParams();
                params.width = Math.max(1, w / 4);
                params.height = Math.max(1, h / 4);
                // The radius is a tenth of blur, at least 1: blur 35 gives 3 and blur 5 gives 1. A
                // 1000 by 600 container asks for 250 by 150.
                params.radius = Math.max(1, blur / 10);
                back = BlurUtil.blurBitmap(getContext(), background, params);
            }
            // Whatever size the blur returns, drawCovering stretches it back over the whole area.
            drawCovering(canvas, back, new RectF(0, 0, w, h));
            // A missing or empty box leaves the foreground out. The +1 lets the box reach one
            // pixel further right and down.
            if (coverRect != null && coverRect[2] > coverRect[0] && coverRect[3] > coverRect[1]) {
                drawCovering(canvas, foreground, new RectF(coverRect[0], coverRect[1], coverRect[2] + 1, coverRect[3] + 1));
            }
            // Drawn last and unscaled, so it stays in its own pixels, which are the pixels
            // coverRect is measured in.
            canvas.drawBitmap(container, 0, 0, null);
        }
        return blend;
    }

    public void release() {
        blend = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouched();
        }
        // Every gesture is consumed, and the listener hears only the first touch down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilds the composite first if the cache was cleared.
        canvas.drawBitmap(getBitmap(), matrix, null);
    }
}
