/*
 * Caches typefaces by asset path, so each font file is read from the assets at most once.
 */
package font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads fonts from the assets once each.
 */
public class FontLoader {
    public static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * Null when the asset is not a font that loads.
     */
    public static Typeface getTypeface(Context context, String assetPath) {
        if (!cache.containsKey(assetPath)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // A failed load is cached as null as well, so it is not retried and every later call
            // also gets null.
            cache.put(assetPath, typeface);
        }
        return cache.get(assetPath);
    }
}
