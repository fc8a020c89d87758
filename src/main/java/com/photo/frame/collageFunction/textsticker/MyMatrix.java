/*
 * Makes a Matrix serializable by writing its nine values as one float array and reading them back.
 */
package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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

    private void writeObject(ObjectOutputStream out) throws IOException {
        float[] values = new float[9];
        getValues(values);
        out.writeObject(values);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Matrix is not Serializable, so on reading its no-argument constructor runs first and
        // these values then replace that identity.
        setValues((float[]) in.readObject());
    }
}
