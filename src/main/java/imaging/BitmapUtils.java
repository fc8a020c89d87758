/*
 * Decodes bitmaps from assets or files, scales them down to a maximum edge, and trims transparent
 * borders. A negative maxSize means no scaling.
 */
package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * An asset image, sampled down toward maxSize on its longer edge; -1 keeps it whole.
     */
    public static Bitmap decodeAsset(Context context, String path, int maxSize) {
        // try-with-resources closes the stream. An asset that cannot be opened returns null
        // instead of throwing, and so does a stream that does not decode.
        try (InputStream in = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null || maxSize < 0 ? bitmap : fit(bitmap, maxSize);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap loadFromAssets(Context context, String path, int maxSize) {
        return decodeAsset(context, path, maxSize);
    }

    public static Bitmap decodeFile(String path, int maxSize) {
        if (maxSize < 0) {
            return BitmapFactory.decodeFile(path);
        }
        // The path is parsed as a URI and handed to ImageUtils with no context and orientation 0.
        return ImageUtils.decodeSampledBitmap(null, Uri.parse(path), 0, maxSize);
    }

    public static Bitmap fit(Bitmap bitmap, int maxSize) {
        float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Only ever shrinks: a 400 x 300 bitmap with maxSize 800 comes back as the same object,
        // while maxSize 200 gives a scale of 0.5 and a 200 x 150 bitmap.
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * The bitmap cut to the bounds of its non-transparent pixels.
     */
    public static Bitmap trim(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A pixel counts as visible when its alpha, the top 8 bits, is not zero.
                if ((pixels[y * width + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // For a fully transparent input, right stays at -1 and the original bitmap is returned.
        if (right < 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
