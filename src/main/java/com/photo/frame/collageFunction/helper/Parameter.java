/*
 * Builds one ColorMatrix from saturation, hue, contrast and brightness, applied in that order
 * because each step is post-concatenated. applyTo draws the bitmap through it into a new bitmap of
 * the same size, scaled into a box shrunk by the space value and, when corner is above zero,
 * clipped to a rounded rectangle.
 */
package com.photo.frame.collageFunction.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The editor's adjustment values, carried between the canvas and the adjust tools: brightness,
 * contrast and saturation from -100 to 100, hue in degrees from -180 to 180, and the space (an
 * empty margin) and corner (rounding) from 0 to 100. All at 0 leave the photo as it is.
 */
public class Parameter {
    public int spaceValue;
    public int cornerValue;
    public int hue;
    public int saturation;
    public int brightness;
    public int contrast;

    public Parameter() {
    }

    public Parameter(Parameter other) {
        this.spaceValue = other.spaceValue;
        this.cornerValue = other.cornerValue;
        this.hue = other.hue;
        this.saturation = other.saturation;
        this.brightness = other.brightness;
        this.contrast = other.contrast;
    }

    public ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        // -100 gives 1 - 1 = 0, full grey; 100 gives 2, doubled saturation.
        matrix.setSaturation(1 + saturation / 100f);
        // Hue turns the colours round the grey axis.
        double angle = Math.toRadians(hue);
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        // Luminance weights for the rotation; at hue 0 cos is 1 and sin 0, so the matrix reduces
        // to the identity.
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        matrix.postConcat(new ColorMatrix(new float[]{
                lr + cos * (1 - lr) + sin * -lr, lg + cos * -lg + sin * -lg, lb + cos * -lb + sin * (1 - lb), 0, 0,
                lr + cos * -lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * -lb + sin * -0.283f, 0, 0,
                lr + cos * -lr + sin * -(1 - lr), lg + cos * -lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0}));
        // Contrast scales about mid grey: contrast 50 gives scale 1.5 and offset -64, which keeps
        // 128 at 128. Brightness 100 adds 128 to every channel, and contrast -100 maps everything
        // to 128 before brightness.
        float scale = 1 + contrast / 100f, offset = 128 * (1 - scale) + brightness * 1.28f;
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset, 0, scale, 0, 0, offset, 0, 0, scale, 0, offset, 0, 0, 0, 1, 0}));
        return matrix;
    }

    /**
     * The bitmap with these values applied, at its own size.
     */
    public Bitmap applyTo(Bitmap bitmap) {
        // All zero returns the same bitmap object, not a copy.
        if (spaceValue == 0 && cornerValue == 0 && hue == 0 && saturation == 0 && brightness == 0 && contrast == 0) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight(), shorter = Math.min(w, h);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Space 100 on an 800-pixel shorter side insets 200 pixels on each side; corner 100 gives
        // a radius of 400, half that side.
        float inset = spaceValue * shorter / 400f, radius = cornerValue * shorter / 200f;
        RectF box = new RectF(inset, inset, w - inset, h - inset);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix()));
        canvas.saveLayer(null, null);
        if (radius > 0) {
            Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawRoundRect(box, radius, radius, mask);
            // SRC_IN keeps the photo only where the rounded rectangle was drawn in the layer, and
            // restore then composites the result.
            paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        }
        // The photo is scaled into the box, and the margin around it stays transparent.
        canvas.drawBitmap(bitmap, null, box, paint);
        canvas.restore();
        return result;
    }
}
