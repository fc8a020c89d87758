package app.collage.ui;

/**
 * The shop's data; it stands in this smallest form until the shop's issue.
 */
public class ShopCatalog {
}
