/*
 * A ToolFragment that frames the source bitmap. Its controls are the palette row and a width bar
 * from 0 to 100 starting at 20. render draws a larger bitmap filled with the chosen colour and
 * puts the photo in the middle, and apply and cancel report to the BitmapListener. The source must
 * be set before the view is built, since building it renders once, and the listener must be set
 * before either button is pressed.
 */
package background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.SeekBar;

import base.ToolFragment;
import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * The border editor: a border of the chosen colour and width round the photo.
 */
public class BackgroundHelper extends ToolFragment {

    public interface BitmapListener {
        void onBitmapSelected(Bitmap bitmap);

        void onDismissed(boolean cancelled);
    }

    public BitmapListener listener;
    public SeekBar widthBar;

    public static BackgroundHelper newInstance() {
        return new BackgroundHelper();
    }

    public void setBitmapListener(BitmapListener listener) {
        this.listener = listener;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.source = bitmap;
    }

    public void close() {
        listener.onDismissed(true);
    }

    @Override
    public void setupControls() {
        addColorRow();
        widthBar = addSeekBar(R.string.tool_width, 100, 20);
    }

    /**
     * The width bar's 100 is a border a quarter of the photo's shorter side.
     */
    @Override
    public Bitmap render() {
        // A 1200 by 800 photo at width 20 gets 20 * 800 / 400 = 40 pixels on each side, 1280 by
        // 880 in all. Width 0 gives the photo unframed on a new bitmap.
        int border = widthBar.getProgress() * Math.min(source.getWidth(), source.getHeight()) / 400;
        Bitmap framed = Bitmap.createBitmap(source.getWidth() + 2 * border, source.getHeight() + 2 * border, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        canvas.drawColor(color);
        canvas.drawBitmap(source, border, border, null);
        return framed;
    }

    @Override
    public void apply(Bitmap result) {
        listener.onBitmapSelected(result);
    }

    @Override
    public void cancel() {
        close();
    }
}
