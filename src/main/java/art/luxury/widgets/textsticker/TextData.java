/*
 * Holds one text sticker's state, which TextStickerManager keeps in Bundles. That state is the
 * string, a paint with size, colour, alpha and typeface, the baseline origin, a matrix that
 * TextSticker moves, the font path, and a background colour with its own opacity. The renderer
 * reads it to draw and measure the text.
 */
package art.luxury.widgets.textsticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;

import com.photo.frame.collageFunction.textsticker.MyMatrix;
import com.photo.frame.collageFunction.textsticker.MyPaint;

import java.io.Serializable;

import font.FontLoader;

/**
 * A text sticker's text, paint, font, background and placement: its baseline starts at (x, y),
 * and the matrix moves it from there.
 */
public class TextData implements Serializable {
    public static int BACKGROUND_COLOR = Color.TRANSPARENT;

    public String text = "";
    public MyPaint paint = new MyPaint();
    public float x;
    public float y;
    public boolean hidden;
    public MyMatrix matrix = new MyMatrix();
    public String fontPath;
    public int backgroundColor = BACKGROUND_COLOR;
    public int backgroundAlpha = 255;

    public TextData() {
    }

    /**
     * A new text starts white at the given size; the empty constructor leaves the paint's
     * defaults.
     */
    public TextData(float textSize) {
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
    }

    /**
     * Takes the other text's paint settings and matrix values into this object's own paint and
     * matrix, and copies the plain fields.
     */
    public void copy(TextData other) {
        text = other.text;
        paint.set(other.paint);
        x = other.x;
        y = other.y;
        hidden = other.hidden;
        matrix.set(other.matrix);
        fontPath = other.fontPath;
        backgroundColor = other.backgroundColor;
        backgroundAlpha = other.backgroundAlpha;
    }

    public boolean isHidden() {
        return hidden;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * The background colour at its opacity.
     */
    public int getBackgroundColor() {
        // The colour's own alpha is scaled by backgroundAlpha. Alpha 128 at backgroundAlpha 128
        // gives 128 * 128 / 255 = 64 in integer arithmetic, and the default transparent colour
        // stays 0.
        return Color.argb(Color.alpha(backgroundColor) * backgroundAlpha / 255,
                Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFont(String path, Context context) {
        fontPath = path;
        // The path is kept even when no face loads, so the paint keeps its old typeface while
        // restoreState will try the path again.
        Typeface typeface = FontLoader.getTypeface(context, path);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }

    /**
     * Takes the colour and keeps the text's opacity; returns the colour now used.
     */
    public int setTextColor(int color) {
        // setColor also replaces alpha, so alpha is saved first: text at alpha 128 given
        // 0xFF00FF00 ends as 0x8000FF00.
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(alpha);
        return paint.getColor();
    }
}
