package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;

import java.io.Serializable;

/**
 * A Matrix that can be kept with a decoration's saved data.
 */
public class MyMatrix extends Matrix implements Serializable {
    public MyMatrix() {
    }

    public MyMatrix(Matrix matrix) {
        super(matrix);
    }
}
