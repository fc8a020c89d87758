/*
 * getMatrix hands out the held matrix itself, so callers change it in place rather than a copy.
 */
package art.luxury.feature.erasersticker;

import android.graphics.Matrix;

/**
 * Where a sticker's bitmap is drawn: its matrix and the bitmap's position under it.
 */
public class StickerData {
    public Matrix matrix = new Matrix();
    public float positionX;
    public float positionY;

    public Matrix getMatrix() {
        return matrix;
    }
}
