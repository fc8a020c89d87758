/*
 * Runs the glitch tool: setupControls adds an amount bar, render passes its value to glitch, and
 * the result or a cancel goes to the ResultListener. glitch works on a copy of the pixels. It
 * gives each horizontal band a random sideways shift, then reads red from the left and blue from
 * the right of each shifted point.
 */
package glitch;

import android.graphics.Bitmap;
import android.widget.SeekBar;

import java.util.Random;

import base.ToolFragment;
import effect.BlurHelper;
import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * The glitch effect: the red and blue channels pulled apart sideways, and bands of the photo
 * displaced, both as far as the amount says.
 */
public class GlitchFragment extends ToolFragment {
    public BlurHelper.ResultListener resultListener;
    public SeekBar amountBar;

    public void setSourceBitmap(Bitmap bitmap) {
        this.source = bitmap;
    }

    public void setResultListener(BlurHelper.ResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void setupControls() {
        amountBar = addSeekBar(R.string.tool_amount, 100, 50);
    }

    @Override
    public Bitmap render() {
        return glitch(source, amountBar.getProgress());
    }

    /**
     * The same bands move the same way each time, so a setting always gives the same image.
     */
    public static Bitmap glitch(Bitmap source, int amount) {
        int w = source.getWidth(), h = source.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        // The channel gap grows with the amount and the width: amount 50 on a 1000-pixel row gives
        // 50 * 1000 / 500 = 100 pixels.
        int split = amount * w / 500;
        int[] bandShift = new int[h];
        // A fixed seed makes the band shifts repeat for the same size and amount.
        Random random = new Random(7);
        // Bands are a twelfth of the height. Each is shifted with even odds, by up to amount * w /
        // 400 either way. A band's last row overlaps the next band's start, and the next band then
        // overwrites it.
        for (int y = 0; y < h; y += Math.max(1, h / 12)) {
            int shift = random.nextBoolean() ? (random.nextInt(amount + 1) * w / 400) * (random.nextBoolean() ? 1 : -1) : 0;
            for (int i = y; i < Math.min(h, y + h / 12 + 1); i++) {
                bandShift[i] = shift;
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = x - bandShift[y];
                // Points past the row's edge read the edge pixel, through clamp.
                int red = in[y * w + clamp(sx - split, w)], centre = in[y * w + clamp(sx, w)], blue = in[y * w + clamp(sx + split, w)];
                // Green and alpha come from the shifted point itself.
                out[y * w + x] = (centre & 0xFF00FF00) | (red & 0x00FF0000) | (blue & 0x000000FF);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    public static int clamp(int x, int w) {
        return Math.max(0, Math.min(w - 1, x));
    }

    @Override
    public void apply(Bitmap result) {
        resultListener.onApply(result);
    }

    @Override
    public void cancel() {
        resultListener.onCancel(true);
    }
}
