/*
 * Three swatch tables of packed ARGB colour ints; the arrays are public and mutable, so any change
 * is seen by every reader.
 */
package colors;

/**
 * Colour tables of the colour swatch lists.
 */
public class ColorPalette {
    public static int[] colors = {
            0xFFFFFFFF, 0xFF000000, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548
    };
    public static int[] skinColors = {
            0xFFFFE0BD, 0xFFFFCD94, 0xFFEAC086, 0xFFFFAD60, 0xFFC68642, 0xFF8D5524
    };
    public static int[] hairColors = {
            0xFF090806, 0xFF71635A, 0xFFB7A69E, 0xFFD6C4C2, 0xFFCABFB1, 0xFFDCD0BA,
            0xFFFFF5E1, 0xFFE6CEA8, 0xFFE5C8A8, 0xFFDEBC99, 0xFFB89778, 0xFFA56B46
    };
}
