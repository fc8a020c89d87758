package app.collage.ui;

/**
 * Fixed selection bounds (1 and 20), span count (4) and ad positions (first 2, interval 6).
 */
public class LimitConstants {

    public static int getMinSelection() {
        return 1;
    }

    public static int getMaxSelection() {
        return 20;
    }

    public static int getSpanCount() {
        return 4;
    }

    public static int getFirstAdPosition() {
        return 2;
    }

    public static int getAdInterval() {
        return 6;
    }

}
