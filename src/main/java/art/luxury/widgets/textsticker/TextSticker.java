/*
 * Draws one TextData through its matrix and handles touches on it. A touch down outside the text's
 * box is declined, so the touch can reach whatever lies below. Once the finger passes the touch
 * slop, the matrix is translated with it. A release with no drag deselects the parent's other
 * texts, selects this one and calls the tap listener.
 */
package art.luxury.widgets.textsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A text on the editor canvas. A drag moves it; a tap selects it and opens it for editing.
 */
public class TextSticker extends DecorateView {

    public interface OnTapListener {
        void onTap(TextSticker sticker);
    }

    public TextData textData = new TextData();
    public OnTapListener tapListener;
    public boolean selected;
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    public boolean dragging;
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextSticker(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(2);
    }

    public TextSticker(Context context, TextData data) {
        this(context);
        textData = data;
    }

    public TextData getTextData() {
        return textData;
    }

    public void setTextData(TextData data) {
        textData = data;
        invalidate();
    }

    /**
     * Overrides View.setSelected without calling it, so only this flag changes; onDraw and
     * clearSelection read it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public boolean isOnText(float x, float y) {
        Matrix inverse = new Matrix();
        // The touch is taken back into the text's unmoved space and tested against the margin box:
        // after postTranslate(100, 0), a touch at x 150 is tested at x 50. If the matrix cannot be
        // inverted, inverse stays identity and the raw point is tested.
        textData.matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new RectF(TextStickerRenderer.getBounds(textData)).contains(point[0], point[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnText(x, y)) {
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once set, dragging stays true for the whole gesture. Moves within the slop only
                // update the last point, so only movement after the slop is passed shifts the
                // text.
                dragging |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragging) {
                    textData.matrix.postTranslate(x - lastX, y - lastY);
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // The parent must be a FrameLayout, as it is when
                    // TextStickerManager.addSticker adds the sticker.
                    TextStickerManager.clearSelection((android.widget.FrameLayout) getParent());
                    setSelected(true);
                    if (tapListener != null) {
                        tapListener.onTap(this);
                    }
                }
                return true;
            default:
                // Cancel and the other actions are consumed and change nothing.
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textData.isHidden()) {
            return;
        }
        canvas.save();
        canvas.concat(textData.matrix);
        // Drawn after concat, so the text and its selection border turn and scale with the matrix.
        TextStickerRenderer.drawText(canvas, textData, getWidth());
        if (selected) {
            canvas.drawRect(TextStickerRenderer.getBounds(textData), borderPaint);
        }
        canvas.restore();
    }
}
