/*
 * Frames an editor tool. onCreateView inflates the shared layout, places the tool's canvas view,
 * wires cancel and apply, lets the tool add its controls and shows a first result. Controls added
 * through addSeekBar and addColorRow call update on every change. update renders a fresh result
 * from source and the settings into an ImageView canvas, or redraws a canvas that draws itself.
 */
package base;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import colors.ColorPalette;
import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * An editor tool over the photo: a preview of the result, the tool's controls, and cancel and
 * apply. Each tool renders its result from the source and its settings, and hands it on.
 */
public abstract class ToolFragment extends Fragment {
    public Bitmap source;
    public View canvas;
    public LinearLayout controls;
    /**
     * The chosen colour; it starts as the palette's first entry and changes when a swatch is
     * tapped.
     */
    public int color = ColorPalette.colors[0];

    /**
     * The result of the tool with its current settings.
     */
    public abstract Bitmap render();

    public abstract void apply(Bitmap result);

    public abstract void cancel();

    /**
     * Adds the tool's controls.
     */
    public void setupControls() {
    }

    /**
     * The view the result is shown in; a plain image unless the tool draws on its own.
     */
    public View createCanvas() {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return image;
    }

    public void update() {
        // render runs again in full on every call, so each bar step recomputes the whole result.
        if (canvas instanceof ImageView) {
            ((ImageView) canvas).setImageBitmap(render());
        } else if (canvas != null) {
            canvas.invalidate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tool_fragment, container, false);
        // The controls container is found before setupControls because the helpers below add to
        // it. update comes last so render sees the controls the tool has just made.
        canvas = createCanvas();
        ((FrameLayout) view.findViewById(R.id.tool_canvas)).addView(canvas);
        controls = view.findViewById(R.id.tool_controls);
        view.findViewById(R.id.tool_cancel).setOnClickListener(v -> cancel());
        // Apply renders once more rather than reusing the preview, so the result handed on matches
        // the current settings.
        view.findViewById(R.id.tool_apply).setOnClickListener(v -> apply(render()));
        setupControls();
        update();
        return view;
    }

    /**
     * A labelled bar; moving it shows the result again.
     */
    public SeekBar addSeekBar(int labelRes, int max, int progress) {
        TextView label = new TextView(getContext());
        label.setText(labelRes);
        label.setTextColor(Color.WHITE);
        controls.addView(label);
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        // The progress is set before the listener is attached, so building the bar does not call
        // update while the tool's field for the bar is still unset.
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                update();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        controls.addView(bar);
        return bar;
    }

    /**
     * A row of the palette's colours; a tap chooses one.
     */
    public void addColorRow() {
        LinearLayout row = new LinearLayout(getContext());
        // 32 density-independent pixels per swatch, which is 64 pixels at density 2.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (int swatch : ColorPalette.colors) {
            View view = new View(getContext());
            view.setBackgroundColor(swatch);
            view.setOnClickListener(v -> {
                // Each lambda captures its own swatch value, so a tap picks the colour of that
                // square.
                color = swatch;
                update();
            });
            row.addView(view, new LinearLayout.LayoutParams(size, size));
        }
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.addView(row);
        controls.addView(scroll);
    }
}
