/*
 * Makes matrices that scale a bitmap to fit inside a box while keeping its aspect ratio, and
 * centre it there; the two create methods give the same result as getFitMatrix.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class MatrixUtils {

    /**
     * Scales the bitmap to fit inside width x height and centres it there.
     */
    public static Matrix getFitMatrix(Bitmap bitmap, int width, int height) {
        // The smaller ratio keeps the whole bitmap inside: a 200 x 100 bitmap in a 400 x 400 box
        // takes scale 2, becomes 400 x 200 and is moved down by 100.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }

    public static Matrix createFitMatrix(Bitmap bitmap, int width, int height) {
        return getFitMatrix(bitmap, width, height);
    }

    public static Matrix createMatrix(Bitmap bitmap, int width, int height) {
        return getFitMatrix(bitmap, width, height);
    }
}
