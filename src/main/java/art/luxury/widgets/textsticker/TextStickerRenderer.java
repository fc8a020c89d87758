/*
 * Draws a TextData and computes its box in the text's unmoved space; TextSticker uses the same box
 * to draw the selection border and to test touches.
 */
package art.luxury.widgets.textsticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class TextStickerRenderer {

    /**
     * Draws the text's background box and the text from (x, y) at the canvas's current matrix.
     */
    public static void drawText(Canvas canvas, TextData data, int viewWidth) {
        Rect bounds = getBounds(data);
        // A background of 0, the default transparent, is skipped. The box is drawn before the text
        // so the text lies on top.
        if (data.getBackgroundColor() != 0) {
            Paint background = new Paint();
            background.setColor(data.getBackgroundColor());
            canvas.drawRect(bounds, background);
        }
        canvas.drawText(data.text, data.x, data.y, data.paint);
    }

    /**
     * Where the text lies before its matrix, with a small margin.
     */
    public static Rect getBounds(TextData data) {
        Rect bounds = new Rect();
        data.paint.getTextBounds(data.text, 0, data.text.length(), bounds);
        // The ordinals of LEFT, CENTER and RIGHT are 0, 1 and 2, which move the left edge back by
        // none, half or all of the width. A width of 200 centred at x 300 starts at 200.
        float left = data.x - bounds.width() * data.paint.getTextAlign().ordinal() / 2f;
        int margin = 8;
        // Text bounds are measured from the baseline, so top is negative: y 100 with top -40,
        // bottom 10 and margin 8 spans 52 to 118.
        return new Rect((int) left - margin, (int) data.y + bounds.top - margin,
                (int) left + bounds.width() + margin, (int) data.y + bounds.bottom + margin);
    }
}
