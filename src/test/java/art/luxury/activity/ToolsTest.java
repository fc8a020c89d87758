/*
 * Robolectric tests, drawn with native graphics, of the photo editor's tools. Each test gets a
 * fresh FrameEditorActivity from FrameEditorTest.openEditor, drives it by clicking views found by
 * id, then reads the pixels and sizes of editor.originalBitmap. As the assertions read it, the
 * photo starts 600 by 800 px, red on its left half and blue on its right, with the halves meeting
 * near x = 300. Most tests first run cancelThenOpen, so each tool is also checked to leave the
 * canvas untouched when cancelled. Two tests call EraserHelper and Parameter directly instead of
 * going through the screen.
 */
package art.luxury.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.photo.frame.collageFunction.helper.Parameter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import crop.EraserHelper;
import luxury.art.neon.horns.devil.crown.photo.editor.R;

import static art.luxury.activity.EffectsTest.isGrey;
import static art.luxury.activity.EffectsTest.layOut;
import static art.luxury.activity.EffectsTest.stroke;
import static art.luxury.activity.FrameEditorTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {

    /**
     * Replaced before every test by open(), so no state carries over from one test to the next.
     */
    FrameEditorActivity editor;

    @Before
    public void open() throws Exception {
        editor = FrameEditorTest.openEditor(new Intent());
    }

    /**
     * Every click is followed by FrameEditorTest.idle(), so the assertions after it see what the
     * click started.
     */
    void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    /**
     * Opens the tool, cancels it and checks the canvas is as it was; opens it again.
     */
    Bitmap cancelThenOpen(int button) {
        Bitmap before = editor.originalBitmap;
        click(button);
        click(R.id.tool_cancel);
        // This is assertSame, not equality: cancelling must leave the very same Bitmap object in
        // place, not a copy with the same pixels.
        assertSame(before, editor.originalBitmap);
        click(button);
        return before;
    }

    @Test
    public void glitchSplitsTheColours() {
        // All four tool buttons must be on screen before any of them is used.
        for (int tool : new int[]{R.id.button_pip_pip, R.id.button_pip_glitch, R.id.button_pip_color, R.id.button_pip_brush}) {
            assertEquals(View.VISIBLE, editor.findViewById(tool).getVisibility());
        }
        cancelThenOpen(R.id.button_pip_glitch);
        click(R.id.tool_apply);
        // At the red and blue halves' border the channels now overlap.
        int border = editor.originalBitmap.getPixel(300, 400);
        // Before the effect this pixel is pure red or pure blue, so both channels above 200 can
        // only come from shifted channels.
        assertTrue(Color.red(border) > 200 && Color.blue(border) > 200);
    }

    @Test
    public void motionBlurSmearsAlongItsAngle() {
        cancelThenOpen(R.id.button_pip_motion);
        click(R.id.tool_apply);
        // x = 320 is 20 px into the blue half, so red above 20 there means the red half was
        // dragged across the border.
        int border = editor.originalBitmap.getPixel(320, 400);
        assertTrue(Color.red(border) > 20 && Color.blue(border) > 20);
        // Along the border, nothing changes; the photo's edges keep their colours.
        assertEquals(Color.RED, editor.originalBitmap.getPixel(100, 400));
        assertEquals(Color.RED, editor.originalBitmap.getPixel(0, 400));
        assertEquals(Color.BLUE, editor.originalBitmap.getPixel(599, 400));
    }

    @Test
    public void theBorderGoesRoundThePhotoInTheChosenColour() {
        cancelThenOpen(R.id.btnFrameEditorBorderBitmap);
        // The first child of the first child of tool_controls is the row of colour swatches, and
        // swatch 8 gives the colour checked below.
        LinearLayout row = (LinearLayout) ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.tool_controls)).getChildAt(0)).getChildAt(0);
        row.getChildAt(8).performClick();
        click(R.id.tool_apply);
        // 20 of 100 is a twentieth of the shorter side, 30 px, on each side.
        assertEquals(660, editor.originalBitmap.getWidth());
        // (10, 10) lies in the 30 px band, and (40, 40) is the photo's own (10, 10) shifted 30 px
        // right and down.
        assertEquals(0xFF4CAF50, editor.originalBitmap.getPixel(10, 10));
        assertEquals(Color.RED, editor.originalBitmap.getPixel(40, 40));
    }

    @Test
    public void theBrushPaintsAndUndoes() {
        cancelThenOpen(R.id.button_pip_brush);
        // The drawing view is the first child of tool_canvas; layOut gives it a size so that the
        // stroke's coordinates land inside it.
        View paint = ((ViewGroup) editor.findViewById(R.id.tool_canvas)).getChildAt(0);
        layOut(paint);
        // These coordinates are the view's own, and the photo point checked below is (100, 400),
        // so the test also covers how the editor maps view to photo.
        stroke(paint, 200, 500, 300, 500);
        click(R.id.tool_undo);
        stroke(paint, 200, 500, 300, 500);
        click(R.id.tool_apply);
        // The first colour, white, over the red half where the stroke went.
        assertEquals(Color.WHITE, editor.originalBitmap.getPixel(100, 400));
        // (100, 300) is off the stroke and keeps its red.
        assertEquals(Color.RED, editor.originalBitmap.getPixel(100, 300));
    }

    @Test
    public void cropKeepsWhatIsInsideTheBox() {
        cancelThenOpen(R.id.button_pip_crop);
        click(R.id.tool_apply);
        // The box starts a tenth in from each side.
        assertEquals(480, editor.originalBitmap.getWidth());
        // That is 600 − 2 × 60 and 800 − 2 × 80.
        assertEquals(640, editor.originalBitmap.getHeight());
    }

    @Test
    public void theCropBoxStaysInsideThePhoto() {
        // No activity is needed here: a blank 600 by 800 bitmap is enough for the box, which
        // starts a tenth in, at (60, 80, 540, 720).
        EraserHelper crop = new EraserHelper();
        crop.setBitmap(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888));
        crop.moveBox(-1, -1000, 1000);
        // With -1 the box moves by (−1000, +1000) and keeps its 480 by 640 size, stopping at the
        // left and bottom edges: left 0, right 480, bottom 800, top 800 − 640 = 160.
        assertEquals(new RectF(0, 160, 480, 800), crop.box);
        crop.moveBox(2, 500, 500);
        // With 2 only the right edge moves: 480 + 500 stops at 600, and the bottom, already at
        // 800, stays where it is.
        assertEquals(new RectF(0, 160, 600, 800), crop.box);
        crop.moveBox(0, 1000, 0);
        // With 0 the left edge moves alone; pushed 1000 px right, it stops MIN_SIZE short of the
        // right edge at 600, so the box never collapses.
        assertEquals(600 - EraserHelper.MIN_SIZE, crop.box.left, 0);
    }

    @Test
    public void adjustAppliesItsValuesAndBackClosesItsSliderFirst() {
        click(R.id.button_pip_adj);
        click(R.id.adjust_saturation);
        ((SeekBar) editor.findViewById(R.id.adjust_slider)).setProgress(0);
        // While the slider panel is open, back closes only that panel, and the adjust tool stays
        // open for adjust_apply.
        editor.onBackPressed();
        idle();
        assertEquals(View.GONE, editor.findViewById(R.id.adjust_slider_panel).getVisibility());
        click(R.id.adjust_apply);
        // The result is read from backupBitmap, not originalBitmap; the pixel at (100, 400) was
        // red and is now grey.
        assertTrue(isGrey(editor.backupBitmap.getPixel(100, 400)));
        assertEquals(-100, editor.parameter.saturation);
    }

    @Test
    public void neutralValuesLeaveThePhoto() {
        Bitmap photo = editor.originalBitmap;
        // When every value is neutral, applyTo hands back the very same Bitmap instead of a copy.
        assertSame(photo, new Parameter().applyTo(photo));
        Parameter corner = new Parameter();
        corner.cornerValue = 100;
        Bitmap rounded = corner.applyTo(photo);
        // A cornerValue of 100 rounds the corners, so the corner pixel becomes fully transparent,
        // while (150, 400), far from every corner, keeps its red.
        assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
        assertEquals(Color.RED, rounded.getPixel(150, 400));
    }

    @Test
    public void theHomesFramesButtonOpensTheFramePicker() throws Exception {
        editor = FrameEditorTest.openFromHome(R.id.btnHomeFrames);
        // Lets 200 ms of main-looper time pass, so tasks posted with a delay while opening have
        // run before the frame row is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // Below the shop button, the frames of every pack.
        LinearLayout row = (LinearLayout) ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.tool_controls)).getChildAt(1)).getChildAt(0);
        assertEquals(6, row.getChildCount());
        Bitmap before = editor.originalBitmap;
        // The neon pack's second frame.
        row.getChildAt(4).performClick();
        click(R.id.tool_apply);
        // Applying a frame replaces the bitmap with a new object, 300 px wide instead of the
        // photo's 600.
        assertNotSame(before, editor.originalBitmap);
        assertEquals(300, editor.originalBitmap.getWidth());
    }
}
