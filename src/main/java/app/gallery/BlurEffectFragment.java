/*
 * Builds a blur editor over a source bitmap with three modes: focal, motion and radial. Tapping a
 * mode's preview thumbnail switches the BlurEffectView mode (0, 1 or 2), shows that mode's mask
 * and toggles its options panel. onCreateView inflates the layout, wires the listeners, adds the
 * full-size BlurEffectView, posts thumbnail rendering and then pushes default slider values into
 * the view. Each slider maps its 0 to 100 progress linearly into a setter range, and all sliders
 * share one timestamp that throttles live updates, while releasing a slider applies its final
 * value. setSourceBitmap must run before the view is created, and setListener must run before save
 * or back is tapped.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.feature.cut.BlurEffectView;

import com.makeramen.roundedimageview.RoundedImageView;

import utils.MatrixUtils;

import effects.EffectContract.EffectCallback;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * Built by newInstance with no arguments, so all input arrives through setSourceBitmap and
 * setListener rather than an arguments bundle.
 */
public class BlurEffectFragment extends Fragment {


    public RelativeLayout layout;
    public SeekBar DistanceFocal, fadeFocal, sizeFocal, hardnessFocal,
            seekBarMotion, seekBarMotionFade, seekBarMotionAngle, seekBarRadial, fadeRadial;

    public RoundedImageView imvFocal, imvMotion, imvRadius;
    public RoundedImageView maskFocal, maskMotion, maskRadial;
    public TextView textValueDistanceFocal, textValuesizeFocal,
            textValuehardnessFocal, textValueFade, motionValueText, textValueseekBarMotionAngle,
            textValueseekBarMotionFade, textValueRadial, textValuefadeRadial;
    /**
     * Created in setupBlurView and null until then, so applyDefaults and every slider callback
     * rely on setupBlurView having run first.
     */
    public BlurEffectView blurView;
    /**
     * Read by setupBlurView and setupPreviews, and passed to the host activity by applyEffect as
     * the unblurred image.
     */
    public Bitmap source;
    public ImageButton mBtnBack, mBtnSave, mBtnEraser;

    public LinearLayout optionFocal, optionMotion, optionRadial;
    /**
     * Created in onCreateView on the main thread, so the preview work posted to it runs on that
     * thread after onCreateView returns.
     */
    public Handler handler;
    public EffectCallback listener;
    /**
     * One timestamp shared by every slider, so a live update on one slider also blocks live
     * updates on the others for the next 250 ms.
     */
    public long lastUpdate =0;


    /**
     * Casts the host to FrameEditorActivity, so the fragment must be attached to that activity;
     * passes the source together with the current blurred output under the tag "effect".
     */
    private void applyEffect(View v) {
        ((FrameEditorActivity) getActivity()).showEffectFragment("effect", source, blurView.getBitmap());
    }
    private void onBackClick(View v){
        closeEditor();
    }
    private void onSaveClick(View v){
       // listener stays null until setListener is called, so saving needs it set beforehand.
       listener.onSave(blurView.getBitmap());
    }
    /**
     * Tapping the mode whose panel is already open collapses it; tapping while it is hidden closes
     * every panel and opens this one. Mode 0 and the focal mask are applied in both cases, so the
     * view stays in focal mode even with its panel closed.
     */
    private void onFocalClick(View v){
        hideMasks();
        if (optionFocal.getVisibility() == View.INVISIBLE) {
            hideOptions();
            optionFocal.setVisibility(View.VISIBLE);
        }
        else hideOptions();
        blurView.setModeView(0);
        maskFocal.setVisibility(View.VISIBLE);
    }
    /**
     * Same toggle as the focal handler, with mode 2 selecting the radial blur.
     */
    private void onRadialClick(View v){
        hideMasks();
        if (optionRadial.getVisibility() == View.INVISIBLE) {
            hideOptions();
            optionRadial.setVisibility(View.VISIBLE);
        }
        else hideOptions();
        blurView.setModeView(2);
        maskRadial.setVisibility(View.VISIBLE);
    }
    /**
     * Same toggle as the focal handler, with mode 1 selecting the motion blur.
     */
    private void onMotionClick(View v){
        hideMasks();
        if (optionMotion.getVisibility() == View.INVISIBLE) {
            hideOptions();
            optionMotion.setVisibility(View.VISIBLE);
        }
        else hideOptions();
        maskMotion.setVisibility(View.VISIBLE);
        blurView.setModeView(1);
    }



    public static BlurEffectFragment newInstance() {
        return new BlurEffectFragment();
    }
    public final void setupBlurView() {
        // The view renders at the source's full pixel size; fitting it to the screen is left to
        // the matrix set below.
        blurView = new BlurEffectView(getContext(), source, source.getWidth(), source.getHeight());
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Reserves 156 dp for the controls. The compound assignment truncates the float result: on
        // a 2000 px screen at density 2.625, 156 dp is 409.5 px, which leaves 1590.
        screenHeight -= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 156, getResources().getDisplayMetrics());
        Matrix matrixSetup = MatrixUtils.getFitMatrix(source, getResources().getDisplayMetrics().widthPixels, screenHeight);
        blurView.setMatrixSetup(matrixSetup);
        layout.addView(blurView);
    }


    public final void hideOptions() {
        optionFocal.setVisibility(View.INVISIBLE);
        optionMotion.setVisibility(View.INVISIBLE);
        optionRadial.setVisibility(View.INVISIBLE);
    }
    public void closeEditor(){
        listener.onClose(true);
    }

    public final void setupListeners() {
        mBtnEraser.setOnClickListener(v -> applyEffect(v));
        mBtnBack.setOnClickListener(v ->onBackClick(v));
        mBtnSave.setOnClickListener(v ->onSaveClick(v));
        imvFocal.setOnClickListener(v ->onFocalClick(v));
        imvRadius.setOnClickListener(v ->onRadialClick(v));
        imvMotion.setOnClickListener(v ->onMotionClick(v));
        // Live updates while dragging are throttled to one every 250 ms
        fadeFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueFade.setText(progress + "");
                // Any call, programmatic or not, refreshes the shared timestamp once the window
                // has passed, so programmatic changes also use up the 250 ms window.
                if(System.currentTimeMillis() - lastUpdate > 250) {
                    lastUpdate = System.currentTimeMillis();
                    // Only drags reach the view here; setProgress calls made in code update just
                    // the label.
                    if (fromUser)
                        blurView.setFadeFocal(scaleProgress( progress, 0.0F, 255.0F));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting a drag resets the timer, so no live update happens during the first 250
                // ms of a touch.
                lastUpdate = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int i = seekBar.getProgress();
                // Applied unconditionally on release, so the position the user stops at always
                // reaches the view even if the last live update was throttled. Progress 70 gives
                // 255 × 70 / 100 = 178.5.
                blurView.setFadeFocal(scaleProgress(i, 0.0F, 255.0F));
                textValueFade.setText(i+"");
            }
        });

        // Drives setFadeFocal with the same 0 to 255 range as the focal fade slider.
        fadeRadial.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValuefadeRadial.setText(progress + "");
                if(System.currentTimeMillis() - lastUpdate > 250) {
                    lastUpdate = System.currentTimeMillis();
                    if (fromUser)
                        blurView.setFadeFocal(scaleProgress(progress, 0.0F, 255.0F));
                }
            }


            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdate = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int i = seekBar.getProgress();
                blurView.setFadeFocal(scaleProgress(i, 0.0F, 255.0F));
                textValuefadeRadial.setText(i+"");
            }
        });

        sizeFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValuesizeFocal.setText(progress + "");
                if (System.currentTimeMillis() - lastUpdate > 250) {
                    lastUpdate = System.currentTimeMillis();

                    // Maps into 1 to 300: progress 25 gives 1 + 299 × 25 / 100 = 75.75, and
                    // progress 0 gives 1, so the size never reaches zero.
                    if(fromUser)blurView.setSizeFocal(scaleProgress(progress, 1.0F, 300.0F));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdate = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int i = seekBar.getProgress();
                blurView.setSizeFocal(scaleProgress(i, 1.0F, 300.0F));
                textValuesizeFocal.setText(i + "");
            }
        });
        hardnessFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValuehardnessFocal.setText(progress + "");
                if (System.currentTimeMillis() - lastUpdate > 250) {
                    lastUpdate = System.currentTimeMillis();
                    // With a 0 to 100 range the hardness equals the progress as a float.
                    if(fromUser)blurView.setHardness(scaleProgress(progress, 0.0F, 100.0F));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdate = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int i = seekBar.getProgress();
                blurView.setHardness(scaleProgress(i, 0.0F, 100.0F));
                textValuehardnessFocal.setText(i + "");
            }
        });

        DistanceFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueDistanceFocal.setText(progress + "");
                if (System.currentTimeMillis() - lastUpdate > 250) {
                    lastUpdate = System.currentTimeMillis();
                    // Maps into 0 to 0.002: progress 25 gives 0.0005 and progress 100 gives 0.002.
                    if(fromUser)blurView.setBlurFocal(scaleProgress(progress, 0.0F, 0.002F));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdate = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int i = seekBar.getProgress();
                blurView.setBlurFocal(scaleProgress(i, 0.0F, 0.002F));
                textValueDistanceFocal.setText(i + "");
            }
        });

        seekBarMotionFade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueseekBarMotionFade.setText(progress + "");
                if (System.currentTimeMillis() - lastUpdate > 250) {
                    lastUpdate = System.currentTimeMillis();
                    // No fromUser check here, so a programmatic setProgress also reaches the view
                    // whenever the throttle window has passed.
                    blurView.setFadeFocal(scaleProgress(progress, 0.0F, 255.0F));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdate = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int i = seekBar.getProgress();
                blurView.setFadeFocal(scaleProgress(i, 0.0F, 255.0F));
            }
        });

        seekBarMotion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                motionValueText.setText(progress + "");
                if (System.currentTimeMillis() - lastUpdate > 250) {
                    lastUpdate = System.currentTimeMillis();
                    // The view receives both the scaled 0 to 1 strength and the raw progress:
                    // progress 25 gives 0.25 and 25.
                    if(fromUser)blurView.setMotionBlur(scaleProgressUnit( progress, 0.0F, 1.0F), progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdate = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int i = seekBar.getProgress();
                blurView.setMotionBlur(scaleProgressUnit(i, 0.0F, 1.0F), i);
                motionValueText.setText(i + "");
            }
        });

        seekBarRadial.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueRadial.setText(progress + "");
                if (System.currentTimeMillis() - lastUpdate > 250) {
                    lastUpdate = System.currentTimeMillis();
                    // Maps into 0 to 0.1: progress 50 gives 0.05.
                    if(fromUser)blurView.setValueBlurRadius(scaleProgress(progress, 0.0F, 0.1F));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdate = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int i = seekBar.getProgress();
                blurView.setValueBlurRadius(scaleProgress(i, 0.0F, 0.1F));
                textValueRadial.setText(i + "");
            }
        });
        setupMotionAngleListener();
    }

    public final void setupMotionAngleListener() {
        seekBarMotionAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueseekBarMotionAngle.setText(progress + "");
                if (System.currentTimeMillis() - lastUpdate > 250) {
                    lastUpdate = System.currentTimeMillis();
                    // The upper bound is half of the view's current motion distance, read on every
                    // change, so one slider position can map to a different angle after the motion
                    // distance changes.
                    if(fromUser)blurView.setAngleMotion(scaleProgress(progress, 0.0F,blurView.getDistanceMotion()/2.0F ));
                }
            }


            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdate = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar){
                int i = seekBar.getProgress();
                blurView.setAngleMotion(scaleProgress(i, 0.0F,  blurView.getDistanceMotion()/2.0F));
                textValueseekBarMotionAngle.setText(i + "");
            }
        });
    }
    public final void setupPreviews() {
        handler.post(new Runnable() {
            public void run() {
                // Thumbnails use a quarter-size copy with integer division, so 1080×1920 becomes
                // 270×480. A source under 4 px in either dimension gives 0, which
                // createScaledBitmap rejects with IllegalArgumentException.
                Bitmap bitmap = Bitmap.createScaledBitmap(source, source.getWidth() / 4, source.getHeight() / 4, false);
                BlurEffectView blurEffectView = new BlurEffectView(BlurEffectFragment.this.getContext(), bitmap, bitmap.getWidth(), bitmap.getHeight());
                // An identity matrix is used because the thumbnail is drawn at its own size rather
                // than fitted to the screen.
                blurEffectView.setMatrixSetup(new Matrix());
                // One preview view is reused for all three modes, and each mode is set to progress
                // 50 and invalidated before its bitmap is read. The mode switch must come before
                // each read, or a thumbnail would show the previous mode.
                blurEffectView.setModeView(0);
                blurEffectView.setBlurFocal(BlurEffectFragment.this.scaleProgress(50,0.0F, 0.002F));
                blurEffectView.invalidate();
                imvFocal.setImageBitmap(blurEffectView.getBitmap());
                blurEffectView.setModeView(1);
                blurEffectView.setMotionBlur(BlurEffectFragment.this.scaleProgressUnit(50,  0.0F, 1.0F),50);
                blurEffectView.invalidate();
                imvMotion.setImageBitmap(blurEffectView.getBitmap());
                blurEffectView.setModeView(2);
                blurEffectView.setValueBlurRadius(BlurEffectFragment.this.scaleProgress(50,  0.0F, 0.1F));
                blurEffectView.invalidate();
                imvRadius.setImageBitmap(blurEffectView.getBitmap());
            }
        });
        // This runs before the posted runnable, so the focal mask appears at once and marks focal
        // as the initial selection.
        hideMasks();
        maskFocal.setVisibility(View.VISIBLE);
    }

    public final void hideMasks() {
        maskFocal.setVisibility(View.INVISIBLE);
        maskRadial.setVisibility(View.INVISIBLE);
        maskMotion.setVisibility(View.INVISIBLE);
    }

    public void setSourceBitmap(Bitmap bmp){
        // setupBlurView dereferences source, so this must be called before onCreateView.
        source = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), false);
    }

    /**
     * When the value changes, setProgress fires the slider listeners with fromUser false. Because
     * those calls only refresh labels, the values are pushed to blurView explicitly here, which
     * requires setupBlurView to have run.
     */
    public final void applyDefaults() {
        seekBarMotion.setProgress(25);
        blurView.setMotionBlur(scaleProgressUnit(25, 0.0F, 1.0F),25);
        motionValueText.setText("25");

        seekBarMotionFade.setProgress(70);
        textValueseekBarMotionFade.setText("70");

        seekBarMotionAngle.setProgress(0);
        // Progress 0 maps to angle 0 whatever the motion distance is.
        blurView.setAngleMotion(scaleProgress(0, 0.0F,  blurView.getDistanceMotion()/2.0F));
        textValueseekBarMotionAngle.setText("0");

        seekBarRadial.setProgress(50);
        blurView.setValueBlurRadius(scaleProgress(50,  0.0F, 0.1F));
        textValueRadial.setText("50");

        fadeRadial.setProgress(70);
        textValuefadeRadial.setText("70");

        DistanceFocal.setProgress(25);
        blurView.setBlurFocal(scaleProgress(25, 0.0F, 0.002F));
        textValueDistanceFocal.setText("25");

        fadeFocal.setProgress(70);
        blurView.setFadeFocal(scaleProgress(70, 0.0F, 255.0F));
        textValueFade.setText("70");

        sizeFocal.setProgress(25);
        blurView.setSizeFocal(scaleProgress(25, 1.0F, 300.0F));
        textValuesizeFocal.setText("25");

        hardnessFocal.setProgress(25);
        blurView.setHardness(scaleProgress(25, 0.0F, 100.0F));
        textValuehardnessFocal.setText("25");

    }

    /**
     * Linear map from a percentage onto [min, max]. For example, 25 on 1 to 300 gives 75.75.
     * Progress outside 0 to 100 extrapolates beyond the range.
     */
    public float scaleProgress(int progress, float min, float max){
        return min + (max-min)*progress/100;
    }
    /**
     * Same formula as scaleProgress; the callers use it for the motion blur strength.
     */
    public float scaleProgressUnit(int progress, float min, float max){
        return min + (max-min)*progress/100;
    }
    public void setListener(EffectCallback effectFragmentListener) {
        listener = effectFragmentListener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the container's context, so container must be non-null; attachToRoot is
        // false, so the fragment framework adds the view itself.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.effect_fragment, container, false);
        layout = view.findViewById(R.id.layout);
        DistanceFocal = view.findViewById(R.id.DistanceFocal);
        fadeFocal = view.findViewById(R.id.fadeFocal);
        sizeFocal = view.findViewById(R.id.sizeFocal);
        hardnessFocal =view.findViewById(R.id.hardnessFocal);
        seekBarMotion = view.findViewById(R.id.seekBarMotion);
        seekBarMotionFade =view.findViewById(R.id.seekBarMotionFade);
        seekBarMotionAngle =view.findViewById(R.id.seekBarMotionAngle);
        seekBarRadial =view.findViewById(R.id.seekBarRadial);
        fadeRadial =view.findViewById(R.id.fadeRadial);
        imvFocal =view.findViewById(R.id.imvFocal);
        imvMotion =view.findViewById(R.id.imvMotion);
        imvRadius =view.findViewById(R.id.imvRadius);
        maskFocal =view.findViewById(R.id.maskFocal);
        maskMotion =view.findViewById(R.id.maskMotion);
        maskRadial =view.findViewById(R.id.maskRadial);
        optionFocal =view.findViewById(R.id.optionFocal);
        optionMotion =view.findViewById(R.id.optionMotion);
        optionRadial =view.findViewById(R.id.optionRadial);

        textValueDistanceFocal = view.findViewById(R.id.textValueDistanceFocal);
        textValuesizeFocal = view.findViewById(R.id.textValuesizeFocal);
        textValuehardnessFocal = view.findViewById(R.id.textValuehardnessFocal);
        textValueFade = view.findViewById(R.id.textValueFade);
        motionValueText = view.findViewById(R.id.textValueseekBarMotion);
        textValueseekBarMotionAngle = view.findViewById(R.id.textValueseekBarMotionAngle);
        textValueseekBarMotionFade = view.findViewById(R.id.textValueseekBarMotionFade);
        textValueRadial = view.findViewById(R.id.textValueseekBarRadial);
        textValuefadeRadial = view.findViewById(R.id.textValuefadeRadial);
        mBtnBack = view.findViewById(R.id.btnBack);
        mBtnSave = view.findViewById(R.id.btnSave);
        mBtnEraser=view.findViewById(R.id.btnEraser);

        handler= new Handler();
        // setupBlurView must precede applyDefaults, which calls blurView setters. The listeners
        // are installed first, so the setProgress calls in applyDefaults also run through them.
        setupListeners();
        setupBlurView();
        setupPreviews();
        applyDefaults();
        return view;
    }

}
