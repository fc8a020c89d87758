/*
 * A ToolFragment brush tool that keeps each stroke as a Path with its own Paint, fixed at
 * touch-down with the colour and size chosen then, so later changes to the colour row or size bar
 * never alter earlier strokes. render draws every stroke onto a fresh copy of source, undo drops
 * the last path and paint together, apply passes the bitmap it receives to the listener, and
 * cancel ends in onDismissed.
 */
package brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import art.luxury.widgets.imageview.ScaleImage;
import base.ToolFragment;
import luxury.art.neon.horns.devil.crown.photo.editor.R;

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
    public SeekBar sizeBar;
    /**
     * Parallel lists: paints.get(i) draws strokes.get(i).
     */
    public List<Path> strokes = new ArrayList<>();
    public List<Paint> paints = new ArrayList<>();

    public static ColorPanel newInstance() {
        return new ColorPanel();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.source = bitmap;
    }

    public void close() {
        listener.onDismissed();
    }

    @Override
    public void setupControls() {
        addColorRow();
        sizeBar = addSeekBar(R.string.tool_size, 100, 20);
        // The undo button is looked up in the view that holds the controls and is shown only by
        // this tool.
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
        // Drawing on a copy leaves source untouched, so a removed stroke disappears from the next
        // render.
        Bitmap painted = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(painted);
        for (int i = 0; i < strokes.size(); i++) {
            canvas.drawPath(strokes.get(i), paints.get(i));
        }
        return painted;
    }

    @Override
    public View createCanvas() {
        ScaleImage image = new ScaleImage(getContext(), null);
        image.setOnTouchInterface(this::onTouchAction);
        return image;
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
     * A finger stroke, in the photo's pixels, is painted in the chosen colour and size.
     */
    public void onTouchAction(int action, float x, float y, float scale) {
        if (action == 0) {
            Path path = new Path();
            path.moveTo(x, y);
            // The short segment makes a tap without movement leave a dot.
            path.lineTo(x + 0.1f, y);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(color);
            // Dividing by the view scale keeps the chosen size on screen; a size of 0 still gives
            // 1.
            paint.setStrokeWidth(Math.max(1, sizeBar.getProgress()) / scale);
            strokes.add(path);
            paints.add(paint);
        } else if (!strokes.isEmpty()) {
            // Only the newest stroke is extended; with no stroke begun the event adds nothing.
            strokes.get(strokes.size() - 1).lineTo(x, y);
        }
        update();
    }
}
