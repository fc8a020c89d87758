package shop;

/**
 * Held by the editor in a field that nothing fills yet; it stands in this smallest form until its
 * issue.
 */
public class ShopController {
}
