package app.collage.ui;

import common.ColorPalette;

/**
 * Selection bounds of 1 and 20 and a span count of 4; all three are fixed whatever the palette
 * instance holds.
 */
public class LimitConstants {

    public static int getMinSelection() {
        LimitConstants config = ColorPalette.limits;
        return 1;
    }

    public static int getMaxSelection() {
        LimitConstants config = ColorPalette.limits;
        return 20;
    }

    public static int getSpanCount() {
        LimitConstants config = ColorPalette.limits;
        return 4;
    }

    public static int getFirstAdPosition() {
        LimitConstants config = ColorPalette.limits;
        return 2;
    }

    public static int getAdInterval() {
        LimitConstants config = ColorPalette.limits;
        return 6;
    }

}
