/*
 * Runs the motion-blur tool. setupControls adds a distance bar and an angle bar, render turns them
 * into an offset for BlurUtil.smear, and apply or cancel report to the ResultListener. Both
 * setBitmap and setupControls must run before render.
 */
package effect;

import android.graphics.Bitmap;
import android.widget.SeekBar;

import base.ToolFragment;
import blur.BlurUtil;
import blur.EditorHost;
import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * The motion-blur editor: the photo smeared along a direction, as far as the distance says.
 */
public class BlurHelper extends ToolFragment {

    /**
     * What an effect screen hands back: the edited bitmap, or a cancel.
     */
    public interface ResultListener extends EditorHost.EffectCallback {
        void onCancel(boolean cancelled);

        /**
         * A save is reported as a cancel unless an implementation overrides this.
         */
        default void onSave(boolean cancelled) {
            onCancel(cancelled);
        }
    }

    public ResultListener listener;
    public SeekBar distanceBar;
    public SeekBar angleBar;

    public static BlurHelper newInstance() {
        return new BlurHelper();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.source = bitmap;
    }

    public void close() {
        listener.onCancel(true);
    }

    @Override
    public void setupControls() {
        distanceBar = addSeekBar(R.string.tool_distance, 100, 30);
        angleBar = addSeekBar(R.string.tool_angle, 360, 0);
    }

    @Override
    public Bitmap render() {
        // The distance is a share of the longer side: progress 100 on a 2000-pixel-wide photo
        // gives 100 * 2000 / 400 = 500 pixels.
        float distance = distanceBar.getProgress() * Math.max(source.getWidth(), source.getHeight()) / 400f;
        double angle = Math.toRadians(angleBar.getProgress());
        // The angle splits the distance into x and y: at 90 degrees the offset is about (0,
        // distance).
        return BlurUtil.smear(source, (float) (distance * Math.cos(angle)), (float) (distance * Math.sin(angle)), 0, 0);
    }

    @Override
    public void apply(Bitmap result) {
        listener.onApply(result);
    }

    @Override
    public void cancel() {
        close();
    }
}
