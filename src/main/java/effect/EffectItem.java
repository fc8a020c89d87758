/*
 * Applies one of a few named colour effects to a bitmap through a colour matrix, blended toward
 * the unchanged image by a strength. getMatrix picks the full-strength matrix by name. apply
 * scales it by the strength and draws the bitmap through it into a new bitmap.
 */
package effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import param.EffectParam;

import java.util.ArrayList;
import java.util.List;

/**
 * A named colour effect with its strength (the first parameter, 0..100): Grey, Sepia, Invert,
 * Bright or Warm. Any other name leaves the bitmap as it is.
 */
public class EffectItem {
    public String name;
    /**
     * Only the first entry's value is read, and it is used as the strength.
     */
    public List<EffectParam> params = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public void addParam(EffectParam param) {
        params.add(param);
    }

    /**
     * The colour matrix of the effect at full strength; null for none.
     */
    public ColorMatrix getMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        if ("Grey".equals(name)) {
            matrix.setSaturation(0);
        } else if ("Sepia".equals(name)) {
            // Sepia first turns the image grey, then scales green and blue down more than red.
            matrix.setSaturation(0);
            ColorMatrix tone = new ColorMatrix();
            tone.setScale(1f, 0.85f, 0.65f, 1f);
            matrix.postConcat(tone);
        } else if ("Invert".equals(name)) {
            // Each colour channel becomes 255 minus itself; alpha is kept.
            matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        } else if ("Bright".equals(name)) {
            // Adds the same offset of 60 to red, green and blue.
            matrix.set(new float[]{1, 0, 0, 0, 60, 0, 1, 0, 0, 60, 0, 0, 1, 0, 60, 0, 0, 0, 1, 0});
        } else if ("Warm".equals(name)) {
            matrix.setScale(1.15f, 1f, 0.8f, 1f);
        } else {
            return null;
        }
        return matrix;
    }

    public Bitmap apply(Bitmap bitmap) {
        ColorMatrix matrix = getMatrix();
        // No parameter means full strength. Values above 100 are held at 100 below, and a strength
        // of zero or less returns the input bitmap itself.
        int strength = params.isEmpty() ? 100 : params.get(0).value;
        if (bitmap == null || matrix == null || strength <= 0) {
            return bitmap;
        }
        // Part strength mixes the effect with the bitmap as it is.
        float[] full = matrix.getArray(), mixed = new ColorMatrix().getArray();
        // Each of the 20 entries moves from the identity toward the effect in proportion. At
        // strength 50, the Invert red scale becomes 1 + (-1 - 1) * 0.5 = 0 and its offset 127.5.
        for (int i = 0; i < 20; i++) {
            mixed[i] += (full[i] - mixed[i]) * Math.min(strength, 100) / 100f;
        }
        // The input is never changed; the result is a new ARGB_8888 bitmap of the same size.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(mixed));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public Bitmap applyTo(Bitmap bitmap) {
        return apply(bitmap);
    }

    public Bitmap applyEffect(Bitmap bitmap) {
        return apply(bitmap);
    }
}
