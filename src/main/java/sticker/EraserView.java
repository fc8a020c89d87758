/*
 * Keeps the sticker's untouched bitmap and rebuilds sourceBitmap from it on every render by
 * replaying the stroke list. Undo and redo therefore only move strokes between strokes and undone.
 * Touches are mapped through the inverse of getDrawMatrix into bitmap coordinates, so strokes stay
 * in place while the view is zoomed. onDraw draws sourceBitmap with the sticker's matrix plus
 * zoomMatrix, and getSourceBitmap hands back the edited result.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Erases or redraws parts of a sticker's bitmap with finger strokes, over the sticker, which it
 * hides meanwhile. Mode 2 erases, 3 redraws from the sticker as it was, 4 moves and zooms the view.
 * Each stroke can be undone and redone.
 */
public class EraserView extends View {

    public interface UndoRedoListener {
        void onUndoEnabled();

        void onUndoDisabled();

        void onRedoEnabled();

        void onRedoDisabled();
    }

    /**
     * One finger stroke in bitmap coordinates, with the settings it was drawn with.
     */
    public static class Stroke {
        public final Path path = new Path();
        public int mode;
        public float size;
        public int hardness;
    }

    public StickerView stickerView;
    public Bitmap originalBitmap;
    public Bitmap sourceBitmap;
    /**
     * The brush's width on screen and its hardness, 0..100, until the tool's bars set them.
     */
    public int sizeEraser = 40;
    public int hardness = 50;
    public int mode = 2;
    public int bitmapAlpha = 255;
    public Matrix pipMatrix;
    public View pipView;
    public UndoRedoListener undoRedoListener;
    public List<Stroke> strokes = new ArrayList<>();
    public List<Stroke> undone = new ArrayList<>();
    public Stroke stroke;
    /**
     * The zoom mode's pan and scale, on top of the sticker's matrix.
     */
    public Matrix zoomMatrix = new Matrix();
    public float lastX;
    public float lastY;
    public float lastSpan;
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public EraserView(Context context, StickerView stickerView) {
        super(context);
        this.stickerView = stickerView;
        // The sticker's bitmap is the fixed base that every render starts from; this class only
        // copies it and samples it through a shader.
        this.originalBitmap = stickerView.stickerBitmap;
        // A mutable ARGB_8888 copy is needed, because a Canvas can only draw into a mutable
        // bitmap.
        this.sourceBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This view shows the sticker while it is edited.
        stickerView.setBitmapAlpha(0);
    }

    public void setSizeEraser(int size) {
        sizeEraser = size;
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    public void setHardnessEraser(int hardness) {
        this.hardness = hardness;
    }

    public int getHardness() {
        return hardness;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /**
     * Clears only the history; sourceBitmap keeps its strokes until the next render.
     */
    public void release() {
        strokes.clear();
        undone.clear();
    }

    public int getBitmapAlpha() {
        return bitmapAlpha;
    }

    public void setBitmapAlpha(int alpha) {
        bitmapAlpha = alpha;
        paint.setAlpha(alpha);
        invalidate();
    }

    public void setPipMatrix(Matrix matrix) {
        pipMatrix = matrix;
    }

    public void setPipView(View view) {
        pipView = view;
    }

    public void setUndoRedoStageChangeListener(UndoRedoListener listener) {
        undoRedoListener = listener;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            render();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            render();
        }
    }

    /**
     * The screen matrix of the bitmap: the sticker's, then the zoom.
     */
    public Matrix getDrawMatrix() {
        Matrix matrix = new Matrix(stickerView.getStickerData().getMatrix());
        matrix.postConcat(zoomMatrix);
        return matrix;
    }

    /**
     * Draws the sticker as it was with every stroke on it, and tells which steps are left.
     */
    public void render() {
        // Each render starts from a fresh copy of the original, so an undone stroke leaves no
        // trace; this allocates a full bitmap on every call.
        sourceBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(sourceBitmap);
        for (Stroke s : strokes) {
            drawStroke(canvas, s);
        }
        if (undoRedoListener != null) {
            if (strokes.isEmpty()) undoRedoListener.onUndoDisabled();
            else undoRedoListener.onUndoEnabled();
            if (undone.isEmpty()) undoRedoListener.onRedoDisabled();
            else undoRedoListener.onRedoEnabled();
        }
        invalidate();
    }

    public void drawStroke(Canvas canvas, Stroke s) {
        Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setStrokeWidth(s.size);
        // Less hardness gives a softer edge.
        float soft = s.size * (100 - s.hardness) / 200f;
        if (soft > 0) {
            brush.setMaskFilter(new BlurMaskFilter(soft, BlurMaskFilter.Blur.NORMAL));
        }
        // Erase mode cuts the stroke out of the bitmap with DST_OUT. Any other mode paints the
        // original's pixels back through a shader, which lines up because strokes use the
        // original's coordinates.
        if (s.mode == 2) {
            brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        } else {
            brush.setShader(new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        canvas.drawPath(s.path, brush);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == 4) {
            return zoom(event);
        }
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, invert returns false and leaves inverse as identity,
        // so screen coordinates are used as they are.
        getDrawMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke = new Stroke();
                stroke.mode = mode;
                // Converts the on-screen brush width into bitmap pixels. Example: sizeEraser 40
                // with the sticker drawn at 2x gives 20; the floor of 1 keeps tiny sizes visible.
                stroke.size = Math.max(1, inverse.mapRadius(sizeEraser));
                stroke.hardness = hardness;
                stroke.path.moveTo(point[0], point[1]);
                // A 0.1-pixel segment makes a single tap leave a round dot, whereas a path with
                // only moveTo draws nothing.
                stroke.path.lineTo(point[0] + 0.1f, point[1]);
                strokes.add(stroke);
                // Starting a new stroke ends the redo history.
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroke != null) stroke.path.lineTo(point[0], point[1]);
                break;
            // Up, cancel and any other action end the stroke, so moves add nothing until the next
            // down.
            default:
                stroke = null;
                break;
        }
        render();
        return true;
    }

    public boolean zoom(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // span is the distance between the first two pointers, or 0 with one finger.
        float span = event.getPointerCount() > 1
                ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Pans by the movement of the first pointer and scales around it by the ratio of
            // spans. Example: a span of 100 followed by 150 scales by 1.5. A lastSpan of 0 left by
            // a one-finger event skips scaling on the first two-finger move.
            zoomMatrix.postTranslate(x - lastX, y - lastY);
            if (span > 0 && lastSpan > 0) {
                zoomMatrix.postScale(span / lastSpan, span / lastSpan, x, y);
            }
            invalidate();
        }
        // These are stored on every action, including down, so the first move is measured from the
        // touch point.
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // paint carries the alpha that setBitmapAlpha sets.
        canvas.drawBitmap(sourceBitmap, getDrawMatrix(), paint);
    }
}
