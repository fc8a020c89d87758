/*
 * Each setter stores its value and calls update, which drops the cached result and invalidates.
 * onDraw rebuilds the image through getBitmap only when the cache is empty, then draws it through
 * matrixSetup. getBitmap mixes the current mode's blur from getEffect into the sharp pixels; in
 * mode 0 the amount depends on the distance from the focus. Touches are mapped into bitmap
 * coordinates through the inverse of matrixSetup.
 */
package art.luxury.feature.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import blur.BlurParams;
import blur.BlurUtil;

/**
 * Renders the photo with a focal (mode 0), motion (1) or radial (2) blur laid over it at the fade's
 * opacity. The focal blur leaves a sharp circle round the focus point, which a touch moves; its
 * hardness sets how suddenly the blur starts at the circle's edge.
 */
public class BlurEffectView extends View {
    public Bitmap source;
    public Matrix matrixSetup = new Matrix();
    public int mode;
    public float fadeFocal = 255, sizeFocal, hardness, blurFocal, motionBlur, valueBlurRadius, angleMotion;
    public int distanceMotion;
    public float focusX;
    public float focusY;
    public Bitmap result;

    public BlurEffectView(Context context, Bitmap source, int width, int height) {
        super(context);
        this.source = source;
        focusX = width / 2f;
        focusY = height / 2f;
    }

    public void update() {
        result = null;
        invalidate();
    }

    /**
     * Only the drawing transform changes, so the cached result stays valid.
     */
    public void setMatrixSetup(Matrix matrix) {
        this.matrixSetup = matrix;
        invalidate();
    }

    public void setModeView(int mode) {
        this.mode = mode;
        update();
    }

    public void setFadeFocal(float value) {
        fadeFocal = value;
        update();
    }

    public void setSizeFocal(float value) {
        sizeFocal = value;
        update();
    }

    public void setHardness(float value) {
        hardness = value;
        update();
    }

    public void setBlurFocal(float value) {
        blurFocal = value;
        update();
    }

    public void setMotionBlur(float value, int distance) {
        motionBlur = value;
        distanceMotion = distance;
        update();
    }

    public void setValueBlurRadius(float value) {
        valueBlurRadius = value;
        update();
    }

    public void setAngleMotion(float value) {
        angleMotion = value;
        update();
    }

    public int getDistanceMotion() {
        return distanceMotion;
    }

    /**
     * The blur of the current mode alone.
     */
    public Bitmap getEffect() {
        int w = source.getWidth(), h = source.getHeight(), longer = Math.max(w, h);
        if (mode == 1) {
            // angleMotion is scaled by 3.6 into degrees, so 25 gives 90 degrees and a smear along
            // y only.
            double angle = Math.toRadians(angleMotion * 3.6);
            // The smear length grows with the longer side: motionBlur 0.5, distanceMotion 20 and a
            // 1600 px side give 0.5 × 20 × 1600 / 400 = 40 px.
            float distance = motionBlur * distanceMotion * longer / 400f;
            return BlurUtil.smear(source, (float) (distance * Math.cos(angle)), (float) (distance * Math.sin(angle)), 0, 0);
        }
        if (mode == 2) {
            return BlurUtil.smear(source, 0, 0, valueBlurRadius * 2, valueBlurRadius * 2);
        }
        BlurParams params = new BlurParams();
        params.width = w;
        params.height = h;
        // blurFocal 0.001 on a 1600 px side gives a radius of 16. A radius under 1 returns the
        // source unblurred.
        params.radius = Math.round(blurFocal * longer * 10);
        return params.radius < 1 ? source : BlurUtil.blurBitmap(getContext(), source, params);
    }

    public Bitmap getBitmap() {
        if (result == null) {
            int w = source.getWidth(), h = source.getHeight();
            // Both arrays hold w × h pixels, so the effect bitmap must be at least the source's
            // size or getPixels throws.
            int[] sharp = new int[w * h], blurred = new int[w * h];
            source.getPixels(sharp, 0, w, 0, 0, w, h);
            getEffect().getPixels(blurred, 0, w, 0, 0, w, h);
            // sizeFocal 100 on a 1200 px side gives a radius of 200. Hardness 50 then gives a
            // feather of 100, and the feather never drops below 1 px.
            float radius = sizeFocal * Math.max(w, h) / 600f, feather = Math.max(1, radius * (100 - hardness) / 100f);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    float amount = fadeFocal / 255f;
                    if (mode == 0) {
                        // The value is negative inside the circle and clamped to 0 there, so those
                        // pixels stay sharp. With radius 200 and feather 100, a pixel 250 px from
                        // the focus gets half the fade.
                        float outside = ((float) Math.hypot(x - focusX, y - focusY) - radius) / feather;
                        amount *= Math.max(0, Math.min(1, outside));
                    }
                    int i = y * w + x;
                    sharp[i] = mix(sharp[i], blurred[i], amount);
                }
            }
            result = Bitmap.createBitmap(sharp, w, h, Bitmap.Config.ARGB_8888);
        }
        return result;
    }

    /**
     * Interpolates each of the four 8-bit channels separately, alpha included. For example,
     * channel 0x40 moving towards 0xC0 at amount 0.5 gives 0x80.
     */
    public static int mix(int from, int to, float amount) {
        int mixed = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF, b = (to >>> shift) & 0xFF;
            mixed |= Math.round(a + (b - a) * amount) << shift;
        }
        return mixed;
    }

    /**
     * A touch moves the focus point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view draws through matrixSetup, so the inverse turns screen touches into the bitmap
        // pixels where the focus lives.
        Matrix inverse = new Matrix();
        matrixSetup.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        focusX = point[0];
        focusY = point[1];
        // Only lifting the finger rebuilds the blur, since a rebuild walks every pixel. During a
        // drag the focus moves with no redraw.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            update();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(getBitmap(), matrixSetup, null);
    }
}
