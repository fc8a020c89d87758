package art.luxury.widgets.textsticker;

import android.graphics.Canvas;

public class TextStickerRenderer {

    /**
     * Draws the text with its paint at the canvas's current matrix.
     */
    public static void drawText(Canvas canvas, TextData data, int viewWidth) {
        canvas.drawText(data.text, 0, data.paint.getTextSize(), data.paint);
    }
}
