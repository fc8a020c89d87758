/*
 * Holds a source photo and a Parameter of six adjustment values, and rebuilds the preview with
 * Parameter.applyTo whenever either one changes. Each of six buttons points one shared slider at a
 * value index. The slider's progress is the value shifted by that value's minimum, so progress 0
 * always means the minimum. Slider moves, apply and cancel all go to the result callback, which
 * must be set before the view is used. When the panel is shown again after being hidden, it
 * reloads the photo and values from the editor's adjust fragment.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.photo.frame.collageFunction.helper.Parameter;

import art.luxury.activity.FrameEditorActivity;
import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * The full-screen adjust panel: the photo with its adjustment values, a button for each value,
 * which opens the value's slider, and cancel and apply. It opens on the photo and values that the
 * editor's adjust fragment was given.
 */
public class StickerManager extends Fragment {

    public interface ResultCallback {
        void onResult(Bitmap bitmap, Parameter parameter);

        void onCancel();

        void onProgress(int progress);
    }

    /**
     * These four arrays run in parallel: index i gives the button, label, minimum and maximum of
     * one value, in the same order that get and set use.
     */
    public static final int[] BUTTONS = {R.id.adjust_brightness, R.id.adjust_contrast, R.id.adjust_saturation,
            R.id.adjust_hue, R.id.adjust_space, R.id.adjust_corner};
    public static final int[] LABELS = {R.string.adjust_brightness, R.string.adjust_contrast, R.string.adjust_saturation,
            R.string.adjust_hue, R.string.adjust_space, R.string.adjust_corner};
    /**
     * For example, hue runs from -180 to 180, and space and corner from 0 to 100.
     */
    public static final int[] MIN = {-100, -100, -100, -180, 0, 0};
    public static final int[] MAX = {100, 100, 100, 180, 100, 100};

    public Bitmap sourceBitmap;
    /**
     * A Parameter exists from the start, so get and update work before updateBitmap is called.
     */
    public Parameter parameter = new Parameter();
    public ResultCallback resultCallback;
    public ImageView preview;
    public View sliderPanel;
    public TextView sliderLabel;
    public SeekBar slider;
    /**
     * The value the slider sets, as an index of BUTTONS.
     */
    public int value;

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        // Until onCreateView has run, this only stores the bitmap.
        update();
    }

    /**
     * Without values, the photo opens as it is.
     */
    public void updateBitmap(Bitmap bitmap, Parameter parameter) {
        this.sourceBitmap = bitmap;
        // A null parameter resets every value to a fresh Parameter.
        this.parameter = parameter == null ? new Parameter() : new Parameter(parameter);
        update();
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    public boolean hasOpenPanel() {
        return sliderPanel != null && sliderPanel.getVisibility() == View.VISIBLE;
    }

    public void closePanel() {
        // This requires the view to exist, because sliderPanel is null before onCreateView.
        sliderPanel.setVisibility(View.GONE);
    }

    public void update() {
        // The preview is null before the view exists, and without a photo there is nothing to
        // adjust.
        if (preview != null && sourceBitmap != null) {
            preview.setImageBitmap(parameter.applyTo(sourceBitmap));
        }
    }

    public int get(int index) {
        // The order matches BUTTONS. An index outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException.
        int[] values = {parameter.brightness, parameter.contrast, parameter.saturation, parameter.hue, parameter.spaceValue, parameter.cornerValue};
        return values[index];
    }

    /**
     * Any index other than 0 to 4 writes cornerValue.
     */
    public void set(int index, int v) {
        if (index == 0) parameter.brightness = v;
        else if (index == 1) parameter.contrast = v;
        else if (index == 2) parameter.saturation = v;
        else if (index == 3) parameter.hue = v;
        else if (index == 4) parameter.spaceValue = v;
        else parameter.cornerValue = v;
        update();
    }

    public void openSlider(int index) {
        value = index;
        sliderLabel.setText(LABELS[index]);
        // The maximum is set before the progress, so the old value's range cannot clamp the new
        // progress. For hue the maximum is 360, and a hue of 30 gives progress 210.
        slider.setMax(MAX[index] - MIN[index]);
        slider.setProgress(get(index) - MIN[index]);
        sliderPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Shown again, the panel takes the photo and values the editor's adjust fragment holds now.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The adjust fragment is looked up only when the panel becomes visible.
        FrameHelper helper = hidden ? null : FrameEditorActivity.getAdjustFragment((FrameEditorActivity) getActivity());
        // Without a helper or its base bitmap, the current photo and values stay as they are.
        if (helper != null && helper.baseBitmap != null) {
            updateBitmap(helper.baseBitmap, helper.parameter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adjust_panel, container, false);
        preview = view.findViewById(R.id.adjust_preview);
        sliderPanel = view.findViewById(R.id.adjust_slider_panel);
        sliderLabel = view.findViewById(R.id.adjust_slider_label);
        slider = view.findViewById(R.id.adjust_slider);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // fromUser is not checked, so the setProgress call in openSlider also writes the value
            // and reaches the callback. The value is recovered as progress + MIN, so progress 210
            // on hue gives 30.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                set(value, progress + MIN[value]);
                // The callback gets the raw progress, not the value: a hue of 0 is reported as
                // 180.
                resultCallback.onProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        for (int i = 0; i < BUTTONS.length; i++) {
            // The lambda needs an effectively final copy of the loop index.
            int index = i;
            view.findViewById(BUTTONS[i]).setOnClickListener(v -> openSlider(index));
        }
        view.findViewById(R.id.adjust_cancel).setOnClickListener(v -> resultCallback.onCancel());
        // The result is computed again from the source, so sourceBitmap must already be set when
        // apply is tapped.
        view.findViewById(R.id.adjust_apply).setOnClickListener(v ->
                resultCallback.onResult(parameter.applyTo(sourceBitmap), new Parameter(parameter)));
        // Shows a photo that was given before the view existed.
        update();
        return view;
    }
}
