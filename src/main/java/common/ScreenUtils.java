/*
 * Screen size and dp values for layout, read from the system display metrics; the pager and list
 * heights both come from the screen height read when the class is first used.
 */
package common;

import android.content.res.Resources;

/**
 * Screen metrics, in pixels.
 */
public class ScreenUtils {
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static int dp(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getHeaderHeight() {
        return dp(56);
    }

    /**
     * The sticker pages take two fifths of the screen.
     */
    public static int getPagerHeight() {
        // Example: a 2000-pixel-high screen gives 2000 * 2 / 5 = 800; the integer division drops
        // any fraction.
        return screenHeight * 2 / 5;
    }

    public static int getListHeight() {
        return getPagerHeight();
    }
}
