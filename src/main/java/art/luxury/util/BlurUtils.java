/*
 * Maps sticker blur bar progress to a radius: progress 40 gives 10 px.
 */
package art.luxury.util;

public class BlurUtils {

    /**
     * Sticker blur bar progress 0..100 as a blur radius of 0..25 px.
     */
    public static float toRadius(int progress) {
        return progress / 4f;
    }
}
