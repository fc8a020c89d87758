/*
 * The constructor sets up white shadowed text and a white outline paint, then places the text with
 * updateLayout. The placement uses the image size, scale and offsets, so updateLayout must run
 * again after any of them change. Two separate switches stop drawing: hidden, set through
 * showWatermark and its wrappers, and removed, which only clearWatermark sets. shown marks the
 * highlight outline drawn round the text.
 */
package art.luxury.feature.watermark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * The app's text watermark in the bottom-right corner of the photo on the editor canvas. A tap on
 * it toggles its highlight and runs the callback. A removed watermark is neither shown nor saved;
 * a hidden one only leaves the screen.
 */
public class WaterMarkView extends View {
    public Bitmap image;
    public float offsetX;
    public float offsetY;
    public float scale;
    public boolean shown;
    public boolean hidden;
    public boolean removed;
    public Runnable onTap;
    public String text;
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float positionX;
    public float positionY;
    public Rect textBounds = new Rect();
    public Paint highlightPaint = new Paint();

    public WaterMarkView(FragmentActivity activity, Bitmap image, float offsetX, float offsetY, float scale, boolean shown, Runnable onTap) {
        super(activity);
        this.image = image;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
        this.shown = shown;
        this.onTap = onTap;
        text = activity.getString(R.string.watermark_text);
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(2, 1, 1, Color.BLACK);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(Color.WHITE);
        updateLayout();
    }

    /**
     * Places the text in the photo's bottom-right corner, sized to a twentieth of its width.
     */
    public void updateLayout() {
        // With no image there is nothing to place the text against, so the positions stay 0.
        if (image == null) {
            return;
        }
        float width = image.getWidth() * scale;
        float height = image.getHeight() * scale;
        // A 1000 px image at scale 0.5 is drawn 500 wide, giving text size 25 and a margin of
        // 12.5.
        textPaint.setTextSize(Math.max(width / 20f, 12f));
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float margin = textPaint.getTextSize() / 2f;
        positionX = offsetX + width - textBounds.width() - margin;
        // positionY is the text baseline, and the text is drawn above it.
        positionY = offsetY + height - margin;
        invalidate();
    }

    public void showWatermark(boolean show) {
        hidden = !show;
        invalidate();
    }

    public void setWatermarkVisible(boolean visible) {
        showWatermark(visible);
    }

    public void hide() {
        showWatermark(false);
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isWatermarkShown() {
        return shown;
    }

    public void clearWatermark() {
        removed = true;
        invalidate();
    }

    public boolean isRemoved() {
        return removed;
    }

    public String getWaterMarkText() {
        return text;
    }

    public float getWaterMarkPositionX() {
        return positionX;
    }

    public float getWaterMarkPositionY() {
        return positionY;
    }

    public Paint getWaterMarkTextPaint() {
        return textPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hidden || removed) {
            return;
        }
        canvas.drawText(text, positionX, positionY, textPaint);
        if (shown) {
            canvas.drawRect(positionX, positionY - textBounds.height(), positionX + textBounds.width(), positionY, highlightPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit box runs right from the text's left edge, between the text top and the baseline.
        // No hit counts while the watermark is hidden or removed.
        boolean onText = !hidden && !removed && event.getX() >= positionX && event.getY() >= positionY - textBounds.height()
                && event.getY() <= positionY;
        if (onText && event.getAction() == MotionEvent.ACTION_UP) {
            shown = !shown;
            invalidate();
            onTap.run();
        }
        // Returning true on the down event is what lets the up event arrive. A press that starts
        // off the text is not followed.
        return onText;
    }
}
