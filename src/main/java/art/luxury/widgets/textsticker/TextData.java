package art.luxury.widgets.textsticker;

import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.Serializable;

/**
 * A text sticker's text, paint and placement; it stands in this smallest form until the text
 * issue.
 */
public class TextData implements Serializable {
    public String text = "";
    public transient Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean hidden;
    public transient Matrix matrix = new Matrix();

    public boolean isHidden() {
        return hidden;
    }

    public Matrix getMatrix() {
        return matrix;
    }
}
