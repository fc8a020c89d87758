/*
 * Keeps the source photo in baseBitmap and the last output in resultBitmap. Rendering applies the
 * current Parameter to the source and then, when colorEnabled, paints the colour at opacity over a
 * mutable copy. applyColor reports through onBitmapChanged, setOpacity and applyFilter report
 * through onBitmapUpdated, and applyAdjustments and showAdjustment report nothing. Every Parameter
 * passed in is copied, so later changes by the caller don't reach this object. callback must be
 * set before any method that reports.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.photo.frame.collageFunction.helper.Parameter;

import sticker.MaterialSelectListener;

/**
 * Renders the editor's photo with its adjustment values and colour overlay, and reports each
 * result through its callback. The adjust panel (StickerManager) takes the photo and values that
 * showAdjustment leaves here.
 */
public class FrameHelper extends Fragment {

    public interface FrameCallback {
        void onBitmapChanged(Bitmap bitmap);

        void onBitmapUpdated(Bitmap bitmap);
    }

    public interface Listener {
        void onCancel();

        void onApply(int first, int second, int third, int fourth);
    }

    public Bitmap baseBitmap;
    public Bitmap resultBitmap;
    public boolean colorEnabled;
    public int color;
    /**
     * The overlay colour's opacity, 0..255.
     */
    public int opacity = 128;
    public boolean autoApply;
    public boolean editing;
    public MaterialSelectListener selectListener;
    public FrameCallback callback;
    public Listener listener;
    public Parameter parameter = new Parameter();

    public static FrameHelper newInstance() {
        return new FrameHelper();
    }

    public void setBitmap(Bitmap bitmap) {
        baseBitmap = bitmap;
        // Until the next render, the result is the untouched photo, the same object as baseBitmap.
        resultBitmap = bitmap;
    }

    public void setAutoApply(boolean autoApply) {
        this.autoApply = autoApply;
    }

    public void setSelectListener(MaterialSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setCallback(FrameCallback callback) {
        this.callback = callback;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * Lays the colour over the photo at the current opacity, or takes it off.
     */
    public void applyColor(boolean enabled, int color) {
        this.colorEnabled = enabled;
        this.color = color;
        render();
        callback.onBitmapChanged(resultBitmap);
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        refresh();
    }

    /**
     * Renders again and hands the result on.
     */
    public void refresh() {
        render();
        callback.onBitmapUpdated(resultBitmap);
    }

    public void render() {
        // A null photo, or a null result from applyTo, makes the result null and skips the colour.
        Bitmap adjusted = baseBitmap == null ? null : parameter.applyTo(baseBitmap);
        if (adjusted == null || !colorEnabled) {
            resultBitmap = adjusted;
            return;
        }
        // The colour is drawn on a mutable ARGB_8888 copy so the adjusted bitmap itself is never
        // painted over. drawColor blends over every pixel, so at the default opacity of 128 each
        // pixel keeps about half its own colour.
        resultBitmap = adjusted.copy(Bitmap.Config.ARGB_8888, true);
        // Only the colour's red, green and blue are used; its own alpha is replaced by opacity, so
        // a half-transparent colour at opacity 255 paints fully opaque.
        new Canvas(resultBitmap).drawColor(Color.argb(opacity, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public void applyAdjustments(Parameter parameter) {
        this.parameter = new Parameter(parameter);
        // Renders but reports to no one; the caller reads the output through getResultBitmap.
        render();
    }

    /**
     * Renders the new photo again with the values, keeping the chosen colour and its opacity.
     */
    public void applyFilter(int index, Parameter parameter) {
        this.parameter = new Parameter(parameter);
        refresh();
    }

    public void applyOverlay(Bitmap bitmap, int id) {
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    /**
     * Takes the photo and values the adjust panel opens on.
     */
    public void showAdjustment(Bitmap bitmap, Parameter parameter) {
        baseBitmap = bitmap;
        this.parameter = new Parameter(parameter);
        // Only stores the photo and values. Nothing is rendered until a later refresh or render,
        // so resultBitmap still holds the previous output.
        editing = true;
    }

    public void myClickHandler(View view) {
    }
}
