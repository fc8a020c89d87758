/*
 * Serializable holder of a decoration's two placement matrices; baseMatrix starts as the identity
 * and currentMatrix starts null.
 */
package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;

import java.io.Serializable;

/**
 * A decoration's placement: the matrix it was laid out with (base) and the one it is drawn with
 * now (current).
 */
public class BaseData implements Serializable {
    public MyMatrix baseMatrix = new MyMatrix();
    public MyMatrix currentMatrix;

    /**
     * Takes the canvas matrix the decoration was placed under as its new base.
     */
    public void setMatrix(Matrix matrix) {
        // The matrix is copied, so later changes to the caller's matrix leave the base unchanged.
        baseMatrix = new MyMatrix(matrix);
    }

    public void applyMatrix(Matrix matrix) {
        setMatrix(matrix);
    }

    public MyMatrix getCurrentMatrix() {
        return currentMatrix;
    }

    public MyMatrix getBaseMatrix() {
        return baseMatrix;
    }
}
