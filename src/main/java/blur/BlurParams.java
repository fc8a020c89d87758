/*
 * Plain holder of the target width, height and blur radius that blurBitmap reads.
 */
package blur;

public class BlurParams {
    public int width;
    public int height;
    public int radius;
}
