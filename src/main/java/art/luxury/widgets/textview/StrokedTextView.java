/*
 * Draws the text twice per frame. It first strokes the text in black at a width of an eighth of
 * the text size, then fills it in its own colours on top. For example, 48-pixel text gets a
 * 6-pixel stroke, of which 3 pixels show outside the fill.
 */
package art.luxury.widgets.textview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text has a dark outline: each draw strokes the text, then fills it.
 */
public class StrokedTextView extends AppCompatTextView {

    public boolean drawing;

    public StrokedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ColorStateList textColors = getTextColors();
        drawing = true;
        getPaint().setStyle(Paint.Style.STROKE);
        getPaint().setStrokeWidth(getTextSize() / 8);
        // TextView takes its paint colour from the current text colour when drawing, so the text
        // colour itself has to be set rather than the paint's.
        setTextColor(Color.BLACK);
        super.onDraw(canvas);
        getPaint().setStyle(Paint.Style.FILL);
        setTextColor(textColors);
        super.onDraw(canvas);
        drawing = false;
    }

    // Changing the colour while drawing would ask for another draw without end.
    @Override
    public void invalidate() {
        if (!drawing) {
            super.invalidate();
        }
    }
}
