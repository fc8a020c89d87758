/*
 * Holds single shared LimitConstants and ShopCatalog instances, created when the class loads.
 */
package common;

import app.collage.ui.LimitConstants;
import app.collage.ui.ShopCatalog;

/**
 * The app-wide configuration the shop reads.
 */
public class ColorPalette {
    public static LimitConstants limits = new LimitConstants();
    public static ShopCatalog catalog = new ShopCatalog();
}
