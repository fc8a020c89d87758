/*
 * Tests the skin and hair colour tool in SlimBodyActivity, opened with the same intent the home
 * screen's cards send. open() builds the activity, waits for the SkinColorEditor's canvas and lays
 * the image out at 600x800. That fixed size puts touch coordinates on a known area. stroke() sends
 * a horizontal swipe through the image view, and painted() reads the overlay's alpha at a point to
 * tell painted from clear. Together they cover painting, undo and redo, erasing, compare,
 * strength, saving, cancel and the colour swatches.
 */
package art.luxury.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import colors.ColorPalette;
import luxury.art.neon.horns.devil.crown.photo.editor.R;
import skincolor.SkinColorEditor;

import static art.luxury.activity.FrameEditorTest.await;
import static art.luxury.activity.FrameEditorTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinColorTest {

    SlimBodyActivity tool;
    SkinColorEditor editor;

    /**
     * From the home's card, as the app starts the tool.
     */
    void open(int button) throws Exception {
        tool = Robolectric.buildActivity(SlimBodyActivity.class, FrameEditorTest.startFromHome(button)).setup().get();
        // Every home button passed to open() must lead to a SkinColorEditor, or this cast throws
        // ClassCastException.
        editor = (SkinColorEditor) tool.editor;
        // drawCanvas is set some time after setup() returns, so the await blocks until painting
        // can work.
        await(() -> editor.drawCanvas != null);
        View image = tool.imageView;
        // Measuring and laying out by hand gives the image a real size, which the touch
        // coordinates in the tests rely on.
        image.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 600, 800);
    }

    void stroke(float fromX, float toX, float y) {
        long time = SystemClock.uptimeMillis();
        // Six events, 10 ms apart: DOWN at i=0, UP at i=5 and MOVE between. x advances a fifth of
        // the distance each step, so 100 to 200 gives 100, 120, 140, 160, 180, 200.
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + i * 10, action, fromX + (toX - fromX) * i / 5, y, 0);
            tool.imageView.dispatchTouchEvent(event);
            // Each obtained event is recycled after dispatch, which returns it to the MotionEvent
            // pool.
            event.recycle();
        }
        idle();
    }

    int painted(int x, int y) {
        // Returns only the overlay alpha: 0 where nothing is painted and 255 where the colour is
        // full.
        return Color.alpha(editor.overlayBitmap.getPixel(x, y));
    }

    @Test
    public void skinPaintsUndoesRedoesAndDoneSavesThePhoto() throws Exception {
        open(R.id.btnHomeSkin);
        assertFalse(tool.isHairMode);
        stroke(100, 200, 400);
        // x=150 lies on the stroke's path at y=400, while y=100 lies well away from it.
        assertEquals(255, painted(150, 400));
        assertEquals(0, painted(150, 100));
        assertTrue(tool.undoButton.isEnabled());
        // Each stroke is kept as a file, written off the main thread.
        File step = new File(tool.getFilesDir(), "tool_1.jpg");
        await(() -> step.length() > 0);
        Thread.sleep(200);

        tool.undoButton.performClick();
        // Undo clears the stroke at once, so this is checked without waiting.
        assertEquals(0, painted(150, 400));
        tool.redoButton.performClick();
        // Redo's pixel is awaited, and accepted above 200 rather than at exactly 255.
        await(() -> painted(150, 400) > 200);

        // The eraser takes the colour off where it goes.
        tool.findViewById(R.id.btn_editor_skin_erase).performClick();
        stroke(100, 200, 400);
        assertEquals(0, painted(150, 400));
        tool.findViewById(R.id.btn_editor_skin_draw).performClick();
        stroke(100, 200, 400);

        // Compare shows the photo alone while held; the slider sets the colour's strength.
        tool.compareButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Layer 1 holds the colour; pressing compare makes it fully transparent, and release
        // restores 255.
        assertEquals(0, editor.layers[1].getAlpha());
        tool.compareButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(255, editor.layers[1].getAlpha());
        editor.seekBar.setProgress(50);
        // If the slider runs from 0 to 100, progress 50 gives 255 * 50 / 100 = 127.5, which rounds
        // to 128.
        assertEquals(128, editor.layers[1].getAlpha());

        tool.findViewById(R.id.mDoneButton).performClick();
        // Done writes the result to the file at savedUri and closes the tool.
        assertTrue(new File(tool.savedUri.getPath()).isFile());
        assertTrue(tool.isFinishing());
    }

    @Test
    public void cancelLeavesThePhotoAndSavesNothing() throws Exception {
        open(R.id.btnHomeHair);
        assertTrue(tool.isHairMode);
        // Hair mode shows the options panel as soon as the tool opens.
        assertEquals(View.VISIBLE, tool.optionsPanel.getVisibility());
        // A separate copy is taken, so the comparison after cancel is not against the same
        // changing bitmap.
        Bitmap before = tool.photo.copy(Bitmap.Config.ARGB_8888, false);
        stroke(100, 200, 400);
        tool.onBackPressed();
        assertTrue(tool.isFinishing());
        assertNull(tool.savedUri);
        // A stroke followed by back leaves the photo pixel for pixel as it was and sets no saved
        // URI.
        assertTrue(before.sameAs(tool.photo));
    }

    @Test
    public void theSwatchesStartOnTheDefaultColourAndAPickTakesItsOwn() throws Exception {
        open(R.id.btnHomeSkin);
        assertEquals(0, editor.skinAdapter.getSelectedPosition());
        // The swatch bitmap is read once, before any pick.
        Bitmap swatch = ((BitmapDrawable) ((ImageView) editor.colorItemView.findViewById(R.id.colorPlace)).getDrawable()).getBitmap();
        assertEquals(ColorPalette.skinColors[0], swatch.getPixel(24, 24));
        // Tapping the selected colour opens the list of colours.
        tool.findViewById(R.id.selectedColor).performClick();
        RecyclerView list = tool.findViewById(R.id.rcv_editor_skin_color);
        // The list must be laid out before the row at position 3 exists to be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The bitmap read before the pick now shows colour 3, so the pick redraws the same bitmap
        // in place.
        assertEquals(ColorPalette.skinColors[3], swatch.getPixel(24, 24));
        // Waits until the tool is no longer busy before closing it.
        await(() -> !tool.isBusy);
        // Closed, the swatch leaves the screen with the tool.
        tool.onBackPressed();
        assertNull(editor.colorItemView.getParent());
    }
}
