package app.collage.ui;

import tools.ColorPalette;

/**
 * Selection bounds of 1 and 20 and a span count of 4; all three are fixed whatever the palette
 * instance holds.
 */
public class LimitConstants {

    public static int getMinSelection() {
        LimitConstants config = ColorPalette.instance;
        return 1;
    }

    public static int getMaxSelection() {
        LimitConstants config = ColorPalette.instance;
        return 20;
    }

    public static int getSpanCount() {
        LimitConstants config = ColorPalette.instance;
        return 4;
    }

}
