/*
 * Makes a text Paint serializable by writing colour, text size and alignment index, and reading
 * them back in the same order; no other Paint setting is kept.
 */
package com.photo.frame.collageFunction.textsticker;

import android.graphics.Paint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A text Paint that can be kept with a text's saved data: its colour, size and alignment.
 */
public class MyPaint extends Paint implements Serializable {

    public MyPaint() {
        super(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 0 left, 1 centre, 2 right.
     */
    public static int getAlignIndex(Paint paint) {
        // The ordinal follows the declaration order of Paint.Align, the same array readObject
        // indexes.
        return paint.getTextAlign().ordinal();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getColor());
        out.writeFloat(getTextSize());
        out.writeInt(getAlignIndex(this));
    }

    private void readObject(ObjectInputStream in) throws IOException {
        // Reading skips the MyPaint constructor, so the anti-alias flag it sets is restored here.
        setFlags(Paint.ANTI_ALIAS_FLAG);
        setColor(in.readInt());
        setTextSize(in.readFloat());
        setTextAlign(Align.values()[in.readInt()]);
    }
}
