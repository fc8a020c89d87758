/*
 * Two per-pixel averaging filters over ARGB pixel arrays. blurBitmap scales the input, reads its
 * pixels and runs pass twice, first along rows and then along columns, which together give a
 * square box blur. smear averages eight samples taken along a straight shift and a pull toward the
 * centre. Both build a new ARGB_8888 bitmap, except that smear returns the source object itself
 * when every amount is zero.
 */
package blur;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurUtil {

    /**
     * A box blur of the bitmap scaled to width x height: each pixel becomes the mean of its
     * (2 radius + 1) square, done as two one-dimensional passes.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, BlurParams params) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, params.width, params.height, true);
        int w = scaled.getWidth(), h = scaled.getHeight(), r = params.radius;
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        // Row pass: each of the h lines is w pixels long with step 1, and lines begin w apart.
        pixels = pass(pixels, w, h, r, 1, w);
        // Column pass over the row-blurred array: each of the w lines is h pixels long with step
        // w, and lines begin 1 apart.
        pixels = pass(pixels, h, w, r, w, 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    // One pass along lines of `length` pixels `step` apart; lines start `lineStep` apart.
    public static int[] pass(int[] in, int length, int lines, int r, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line ends, and n counts only the pixels actually
                // read, so edge pixels average fewer neighbours; with r = 2, i = 0 reads k = 0..2
                // and n = 3.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                // Each channel is averaged on its own with integer division, which rounds down,
                // then packed back as ARGB.
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }

    /**
     * Each pixel becomes the mean of samples along its path: shifted by up to (dx, dy) for motion
     * blur, and drawn in towards the centre by up to zoomX and zoomY for focal zoom.
     */
    public static Bitmap smear(Bitmap source, float dx, float dy, float zoomX, float zoomY) {
        if (dx == 0 && dy == 0 && zoomX == 0 && zoomY == 0) {
            return source;
        }
        int w = source.getWidth(), h = source.getHeight(), samples = 8;
        int[] in = new int[w * h], out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        float cx = w / 2f, cy = h / 2f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int i = 0; i < samples; i++) {
                    // t runs from 0 to 1 in sevenths, so the first sample is the pixel itself and
                    // the last takes the full shift and zoom.
                    float t = i / (float) (samples - 1);
                    // With w = 100 (cx = 50), x = 90, zoomX = 1 and t = 1 the sample lands at 50 +
                    // 40 / 2 = 70; dx = 10 moves it a further 10 pixels left.
                    int sx = Math.round(cx + (x - cx) / (1 + t * zoomX) - t * dx);
                    int sy = Math.round(cy + (y - cy) / (1 + t * zoomY) - t * dy);
                    // Samples beyond the bitmap are clamped to its nearest edge pixel.
                    int c = in[Math.max(0, Math.min(h - 1, sy)) * w + Math.max(0, Math.min(w - 1, sx))];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                out[y * w + x] = (a / samples) << 24 | (r / samples) << 16 | (g / samples) << 8 | (b / samples);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
