/*
 * Wraps a plain SeekBar, whose progress always starts at 0, and shifts it by min so callers set
 * and read values in their own range. setRange fixes min and the bar's length, and setProgress and
 * the listener convert with the same offset, so setRange must come before setProgress.
 */
package art.luxury.widgets.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * A slider over a range that need not start at 0, reporting its value in that range.
 */
public class StartPointSeekBar extends FrameLayout {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(StartPointSeekBar bar, long value);

        void onStartTrackingTouch(StartPointSeekBar bar);

        void onStopTrackingTouch(StartPointSeekBar bar);
    }

    public SeekBar bar;
    public double min;
    public OnSeekBarChangeListener listener;

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new SeekBar(context);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The SeekBar calls this for changes made in code too, so setProgress and setRange
                // also reach the listener. For example, after setRange(-50, 50), progress 50
                // reports round(50 - 50) = 0.
                if (listener != null) listener.onProgressChanged(StartPointSeekBar.this, Math.round(progress + min));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(StartPointSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(StartPointSeekBar.this);
            }
        });
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setRange(double min, double max) {
        this.min = min;
        // The bar holds max - min steps, so setRange(-50, 50) gives a bar of 0..100.
        bar.setMax((int) Math.round(max - min));
    }

    public void setProgress(double value) {
        bar.setProgress((int) Math.round(value - min));
    }
}
