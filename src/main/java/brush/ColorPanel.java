package brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import base.ToolFragment;
import luxury.art.neon.horns.devil.crown.photo.editor.R;
import utils.MatrixUtils;

/**
 * The brush editor: finger strokes paint on the photo in the chosen colour and size; undo takes
 * the last stroke back.
 */
public class ColorPanel extends ToolFragment {
    public interface Listener {
        void onBitmapSelected(Bitmap bitmap);

        void onDismissed();
    }

    public Listener listener;
    public Bitmap sourceBitmap;
    public SeekBar sizeBar;
    public List<Path> strokes = new ArrayList<>();
    public List<Paint> paints = new ArrayList<>();

    public static ColorPanel newInstance() {
        return new ColorPanel();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        this.source = bitmap;
    }

    public void close() {
        listener.onDismissed();
    }

    @Override
    public void setupControls() {
        addColorRow();
        sizeBar = addSeekBar(R.string.tool_size, 100, 20);
        View undo = ((View) controls.getParent()).findViewById(R.id.tool_undo);
        undo.setVisibility(View.VISIBLE);
        undo.setOnClickListener(v -> {
            if (!strokes.isEmpty()) {
                strokes.remove(strokes.size() - 1);
                paints.remove(paints.size() - 1);
                update();
            }
        });
    }

    @Override
    public Bitmap render() {
        Bitmap painted = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(painted);
        for (int i = 0; i < strokes.size(); i++) {
            canvas.drawPath(strokes.get(i), paints.get(i));
        }
        return painted;
    }

    @Override
    public View createCanvas() {
        return new PaintView(getContext());
    }

    @Override
    public void apply(Bitmap result) {
        listener.onBitmapSelected(result);
    }

    @Override
    public void cancel() {
        close();
    }

    /**
     * Shows the painted photo fitted to the view and records strokes in photo coordinates.
     */
    public class PaintView extends View {
        public Matrix matrix = new Matrix();

        public PaintView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            matrix = MatrixUtils.getFitMatrix(source, w, h);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] point = {event.getX(), event.getY()};
            inverse.mapPoints(point);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                Path path = new Path();
                path.moveTo(point[0], point[1]);
                path.lineTo(point[0] + 0.1f, point[1]);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(color);
                paint.setStrokeWidth(inverse.mapRadius(Math.max(1, sizeBar.getProgress())));
                strokes.add(path);
                paints.add(paint);
            } else if (!strokes.isEmpty()) {
                strokes.get(strokes.size() - 1).lineTo(point[0], point[1]);
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(render(), matrix, null);
        }
    }
}
