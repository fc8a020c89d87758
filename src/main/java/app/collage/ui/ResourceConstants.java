/*
 * Holds static resource tables for overlays and textures, two mode constants, a disabled flag that
 * isEnabled reads, and a memory estimate. It also declares three callback interfaces, each with a
 * single no-argument invoke method. setup has an empty body and performs no work.
 */
package app.collage.ui;

import android.content.Context;
import android.os.Debug;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

public class ResourceConstants {

    public interface ActionCallback {
        void invoke();
    }

    public interface ResultCallback {
        void invoke();
    }

    public interface SimpleCallback {
        void invoke();
    }

    /**
     * Defaults to false, so isEnabled returns true until the flag is set.
     */
    public static boolean disabled;

    public static int modeOne = 1;
    public static int modeTwo = 2;

    /**
     * Drawable ids in display order; position 0 is the transparency500 drawable.
     */
    public static int overlayIds[] = {
            R.drawable.transparency500,
            R.drawable.overlay_03,
            R.drawable.overlay_02,
            R.drawable.overlay_05,
            R.drawable.overlay_15,
            R.drawable.overlay_16,
            R.drawable.overlay_06,
            R.drawable.overlay_17,
            R.drawable.overlay_08,
            R.drawable.overlay_23,
            R.drawable.overlay_09,
            R.drawable.overlay_10,
            R.drawable.overlay_11,
            R.drawable.overlay_28,
            R.drawable.overlay_12,
            R.drawable.overlay_14,
            R.drawable.overlay_26,
            R.drawable.overlay_18,
            R.drawable.overlay_19,
            R.drawable.overlay_07,
            R.drawable.overlay_20,
            R.drawable.overlay_21,
            R.drawable.overlay_01,
            R.drawable.overlay_13,
            R.drawable.overlay_24,
            R.drawable.overlay_04,
            R.drawable.overlay_22,
            R.drawable.overlay_27,
    };

    /**
     * Integer type code for each overlay position, using the values -1, 1, 2 and 3.
     */
    public static int overlayTypes[] = {
            -1,
            2,
            2,
            2,
            2,
            2,
            2,
            2,
            2,
            2,
            2,
            2,
            3,
            3,
            3,
            3,
            3,
            3,
            3,
            3,
            3,
            3,
            1,
            1
    };

    /**
     * Texture drawable ids in display order; position 0 is the same transparency500 drawable as
     * the overlay list.
     */
    public static int textureIds[] = {
            R.drawable.transparency500,
            R.drawable.texture_23,
            R.drawable.texture_18,
            R.drawable.texture_24,
            R.drawable.texture_01,
            R.drawable.texture_04,
            R.drawable.texture_22,
            R.drawable.texture_07,
            R.drawable.texture_08,
            R.drawable.texture_09,
            R.drawable.texture_10,
            R.drawable.texture_26,
            R.drawable.texture_11,
            R.drawable.texture_12,
            R.drawable.texture_13,
            R.drawable.texture_14,
            R.drawable.texture_15,
            R.drawable.texture_16,
            R.drawable.texture_02,
            R.drawable.texture_03,
            R.drawable.texture_05,
            R.drawable.texture_06,
            R.drawable.texture_19,
            R.drawable.texture_21,
    };

    public static void setup(Context context) {
    }

    /**
     * The context is ignored; the result depends only on the disabled flag.
     */
    public static boolean isEnabled(Context context) {
        return !disabled;
    }

    /**
     * Estimate in bytes: max heap minus used heap (total minus free) minus native heap allocated.
     * For example, max 256 MB, total 100, free 20 and native 50 gives 256 - 80 - 50 = 126 MB. It
     * can be negative when native allocation is large.
     */
    public static double getAvailableMemory() {
        return Double.valueOf(Runtime.getRuntime().maxMemory())
                - (Double.valueOf(Runtime.getRuntime().totalMemory()) - Double
                .valueOf(Runtime.getRuntime().freeMemory()))
                - Double.valueOf(Debug.getNativeHeapAllocatedSize());

    }
}
