/*
 * Draws a filled white circle centred in the view as a brush preview, with its diameter from size
 * and its opacity from hardness. The setters redraw, and setShow only switches between visible and
 * invisible, so the view keeps its space while hidden.
 */
package art.luxury.widgets.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the brush: a circle of the brush size, more opaque the harder the brush.
 */
public class CircleSizePaint extends View {
    public int size;
    public int hardness;
    public boolean show;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
        invalidate();
    }

    public void setShow(boolean show) {
        this.show = show;
        setVisibility(show ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Opacity rises by 2 per step of hardness from 55: hardness 0 gives 55, 50 gives 155 and
        // 100 gives 255.
        paint.setColor(Color.argb(55 + hardness * 2, 255, 255, 255));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
    }
}
