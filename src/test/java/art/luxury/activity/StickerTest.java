/*
 * Tests sticker and text editing in FrameEditorActivity, opened straight from an intent that
 * carries the test photo. The controller is kept so one test can recreate the activity.
 * addStickers picks stickers through the sticker panel. touch and drag build motion events with
 * explicit times, so taps, double taps and moves are told apart. pixel renders a view to read what
 * is shown. getCorners returns x,y pairs in which [0],[1] and [4],[5] are opposite corners, so
 * their mean is the sticker's centre.
 */
package art.luxury.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import art.luxury.widgets.textsticker.TextSticker;
import colors.ColorPalette;
import luxury.art.neon.horns.devil.crown.photo.editor.R;
import sticker.StickerView;

import static art.luxury.activity.EffectsTest.layOut;
import static art.luxury.activity.FrameEditorTest.await;
import static art.luxury.activity.FrameEditorTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    /**
     * Kept beyond setup so a test can call recreate() and then read the new activity from it.
     */
    ActivityController<FrameEditorActivity> controller;
    FrameEditorActivity editor;

    @Before
    public void open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent carries the photo path, an orientation of 0 and fromFile set to false.
        Intent intent = new Intent(context, FrameEditorActivity.class)
                .putExtra("selectedImagePath", FrameEditorTest.photo().toString())
                .putExtra("orientationImage", 0)
                .putExtra("fromFile", false);
        controller = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup();
        editor = controller.get();
        idle();
    }

    void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    /**
     * Only StickerView children are collected, in container order, so index 0 is the earliest one
     * added.
     */
    List<StickerView> stickers() {
        List<StickerView> found = new ArrayList<>();
        for (int i = 0; i < editor.stickerViewContainer.getChildCount(); i++) {
            if (editor.stickerViewContainer.getChildAt(i) instanceof StickerView) {
                found.add((StickerView) editor.stickerViewContainer.getChildAt(i));
            }
        }
        return found;
    }

    /**
     * Opens the sticker panel and taps stickers of its first pack.
     */
    void addStickers(int... positions) {
        click(R.id.button_pip_sticker);
        View pager = editor.findViewById(R.id.vpg_fragment_sticker_frame);
        for (int position : positions) {
            RecyclerView grid = pager.findViewById(R.id.rcv_data);
            layOut(grid);
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
            idle();
            if (position != positions[positions.length - 1]) {
                click(R.id.button_pip_sticker);
            }
        }
    }

    static void touch(View view, int action, float x, float y, long time) {
        // Every event shares a down time of 0, and the caller's time sets eventTime. The view
        // idles after each event, so its reaction runs before the next one is sent.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /**
     * One DOWN, five MOVEs at fifths of the way and an UP at time+60, all 10 ms apart. From (0,0)
     * to (50,30) the moves pass through (10,6), (20,12) and on to (50,30).
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY, time);
        for (int i = 1; i <= 5; i++) {
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, time + i * 10);
        }
        touch(view, MotionEvent.ACTION_UP, toX, toY, time + 60);
    }

    /**
     * The view is drawn onto a new 1000x1000 bitmap, so x and y must fall inside it or getPixel
     * throws IllegalArgumentException.
     */
    static int pixel(View view, float x, float y) {
        Bitmap shown = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown.getPixel((int) x, (int) y);
    }

    @Test
    public void twoStickersFromAPackShowOnTheCanvas() {
        addStickers(0, 1);
        List<StickerView> added = stickers();
        assertEquals(2, added.size());
        // The first pack's first sticker is a yellow disc; the second, selected, shows its edit bar.
        float[] corners = added.get(0).getCorners();
        // The centre pixel of the first sticker has to match the first pack's first image.
        assertEquals(Color.rgb(255, 193, 7), pixel(added.get(0), (corners[0] + corners[4]) / 2, (corners[1] + corners[5]) / 2));
        // The most recently added sticker becomes the selected one.
        assertEquals(added.get(1), editor.stickerView);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_sticker_edit_option).getVisibility());
    }

    @Test
    public void aStickerMovesAndScalesByTouch() {
        addStickers(0);
        StickerView sticker = stickers().get(0);
        float[] before = sticker.getCorners();
        float cx = (before[0] + before[4]) / 2, cy = (before[1] + before[5]) / 2;
        drag(sticker, cx, cy, cx + 50, cy + 30);
        float[] moved = sticker.getCorners();
        // A 50 by 30 drag from the centre moves the top-left corner by the same amount, within
        // half a pixel.
        assertEquals(before[0] + 50, moved[0], 0.5);
        assertEquals(before[1] + 30, moved[1], 0.5);

        // The corner handle, dragged twice as far from the centre, doubles the size.
        float mx = (moved[0] + moved[4]) / 2, my = (moved[1] + moved[5]) / 2;
        // The target is the centre plus twice the corner's offset from it. With the centre at 100
        // and the corner at 150, the drag ends at 200, so the distance grows from 50 to 100.
        drag(sticker, moved[4], moved[5], mx + (moved[4] - mx) * 2, my + (moved[5] - my) * 2);
        float[] scaled = sticker.getCorners();
        // The top edge's width, [2] minus [0], must double, within one pixel.
        assertEquals((moved[2] - moved[0]) * 2, scaled[2] - scaled[0], 1);
    }

    @Test
    public void aStickerIsDuplicatedByADoubleTapAndDeletedByItsIcon() {
        addStickers(0);
        StickerView sticker = stickers().get(0);
        float[] c = sticker.getCorners();
        long time = SystemClock.uptimeMillis();
        // Down, up, then a second down 100 ms after the first make a double tap. The duplicate
        // appears on that second DOWN, with no UP needed.
        touch(sticker, MotionEvent.ACTION_DOWN, (c[0] + c[4]) / 2, (c[1] + c[5]) / 2, time);
        touch(sticker, MotionEvent.ACTION_UP, (c[0] + c[4]) / 2, (c[1] + c[5]) / 2, time + 20);
        touch(sticker, MotionEvent.ACTION_DOWN, (c[0] + c[4]) / 2, (c[1] + c[5]) / 2, time + 100);
        assertEquals(2, stickers().size());
        StickerView copy = stickers().get(1);
        assertEquals(editor.stickerView, copy);

        float[] copyCorners = copy.getCorners();
        // A DOWN on the copy's top-left corner, where its delete icon sits, removes it and leaves
        // no sticker selected.
        touch(copy, MotionEvent.ACTION_DOWN, copyCorners[0], copyCorners[1], time + 1000);
        assertEquals(1, stickers().size());
        assertEquals(null, editor.stickerView);
    }

    @Test
    public void aTapOffTheStickersEndsTheEditAndBringsBackSave() {
        addStickers(0);
        // The header is hidden while a sticker is being edited.
        assertEquals(View.GONE, editor.findViewById(R.id.pip_header).getVisibility());
        View window = editor.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        // (20,80) on the window lies off both sticker and bar, so the tap ends the edit.
        touch(window, MotionEvent.ACTION_DOWN, 20, 80, time);
        touch(window, MotionEvent.ACTION_UP, 20, 80, time + 20);
        assertEquals(null, editor.stickerView);
        assertTrue(editor.findViewById(R.id.button_save_pip_image).isShown());
        assertTrue(editor.findViewById(R.id.button_pip_sticker).isShown());
    }

    @Test
    public void theStickerToolsChangeTheSticker() {
        // A triangle, then a disc in its place, on top and selected.
        addStickers(1, 0);
        StickerView other = stickers().get(0), sticker = stickers().get(1);
        click(R.id.btn_sticker_transparent);
        ((android.widget.SeekBar) editor.findViewById(R.id.seekbar_sticker_opacity)).setProgress(100);
        assertEquals(100, sticker.getBitmapAlpha());
        click(R.id.btn_transparent_sticker_done);

        // Blur spreads the disc's edge.
        Bitmap sharp = sticker.getSavedStickerBitmap();
        sticker.setBlurSticker(8);
        assertNotEquals(sharp.getPixel(12, 60), sticker.getSavedStickerBitmap().getPixel(12, 60));

        // The eraser clears where the finger goes, on the selected sticker only, and undo brings
        // it back.
        sticker.setBlurSticker(0);
        View window = editor.getWindow().getDecorView();
        click(R.id.btn_sticker_eraser);
        // The eraser takes its size and hardness a moment after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float[] c = sticker.getCorners();
        float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
        // A 10-pixel drag across the centre reaches the eraser bitmap's point (60,60).
        drag(window, cx - 5, cy, cx + 5, cy);
        // Below 16 rather than exactly 0, which allows for the brush's soft edge.
        assertTrue(Color.alpha(editor.eraserView.getSourceBitmap().getPixel(60, 60)) < 16);
        click(R.id.btn_eraser_undo);
        assertEquals(255, Color.alpha(editor.eraserView.getSourceBitmap().getPixel(60, 60)));
        drag(window, cx - 5, cy, cx + 5, cy);
        click(R.id.btn_eraser_sticker_done);
        // After done only the selected sticker is erased; the other keeps full alpha, and neither
        // one moves.
        assertTrue(Color.alpha(sticker.stickerBitmap.getPixel(60, 60)) < 16);
        assertEquals(255, Color.alpha(other.stickerBitmap.getPixel(60, 60)));
        assertEquals(c[0], sticker.getCorners()[0], 0);
        assertEquals(c[0], other.getCorners()[0], 0);

        // Back in the eraser drops its strokes and shows the sticker as it was.
        Bitmap erased = sticker.stickerBitmap;
        click(R.id.btn_sticker_eraser);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(window, cx - 30, cy + 20, cx + 30, cy + 20);
        click(R.id.btnBackEraser);
        assertEquals(null, editor.eraserView);
        // The same Bitmap object remains, so leaving with back discards the strokes instead of
        // applying them.
        assertEquals(erased, sticker.stickerBitmap);
        assertEquals(255, Color.alpha(erased.getPixel(60, 80)));
        assertEquals(100, sticker.getBitmapAlpha());

        // A colour from the list tints the sticker; None takes it back.
        click(R.id.btn_frame_hair_color);
        // Opening the colour list puts the editor in filter mode.
        assertTrue(editor.isFilterMode);
        RecyclerView colours = editor.findViewById(R.id.rcv_frame_hair_color);
        layOut(colours);
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Picking a colour gives the sticker a tinted bitmap; "none" then takes the tint back.
        assertTrue(sticker.colorBitmap != null);
        click(R.id.btn_frame_hair_color_none);
        click(R.id.btn_frame_hair_color_back);

        // Skew: the top-left corner dragged in leaves that corner empty.
        assertEquals(255, Color.alpha(sticker.stickerBitmap.getPixel(30, 40)));
        click(R.id.btn_sticker_skew);
        // Opening skew already marks the editor as changed.
        assertTrue(editor.hasChanges);
        // Drags the top-left corner 40 right and 20 down, which leaves (30,40) of the bitmap empty
        // after apply.
        drag(window, c[0], c[1], c[0] + 40, c[1] + 20);
        click(R.id.apply_skew);
        // Skew replaces the sticker's bitmap in place, so the count stays at two.
        assertEquals(2, stickers().size());
        assertEquals(0, Color.alpha(sticker.stickerBitmap.getPixel(30, 40)));
        assertEquals(255, Color.alpha(sticker.stickerBitmap.getPixel(60, 90)));
    }

    void writeText(String text) {
        click(R.id.button_pip_text);
        ((EditText) editor.findViewById(R.id.text_lib_edittext)).setText(text);
        GridView colors = editor.findViewById(R.id.gridViewColor);
        // Picks the item at position 1 of the colour grid before confirming.
        colors.performItemClick(null, 1, 1);
        click(R.id.text_lib_ok);
    }

    @Test
    public void anEmptyTextIsRefused() {
        writeText("");
        assertEquals(editor.getString(R.string.canvas_text_enter_text), ShadowToast.getTextOfLatestToast());
        // An empty text shows a toast and adds nothing to the container.
        assertEquals(0, editor.stickerViewContainer.getChildCount());
        // Back closes the open editor first.
        editor.onBackPressed();
        idle();
        assertEquals(null, editor.findViewById(R.id.text_lib_edittext));
    }

    @Test
    public void stickersAndTextsAreSavedInTheImageAndTextsSurviveARestart() throws Exception {
        addStickers(0);
        writeText("HELLO");
        // The text goes in after the sticker, so it sits at index 1.
        TextSticker text = (TextSticker) editor.stickerViewContainer.getChildAt(1);
        assertEquals("HELLO", text.getTextData().text);
        assertEquals(null, editor.findViewById(R.id.text_lib_edittext));

        editor.saveFrame(3);
        // The save runs off the main thread; the test waits until the editor starts the next
        // activity, which carries the saved file's URI in KEY_CHOOSE.
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Bitmap image = BitmapFactory.decodeFile(Uri.parse(shadowOf(editor).getNextStartedActivity().getStringExtra("KEY_CHOOSE")).getPath());
        int textColour = ColorPalette.colors[0], found = 0, yellow = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int c = image.getPixel(x, y);
                found += c == textColour ? 1 : 0;
                // Counts exact text-colour pixels, and near-yellow ones with red above 230, green
                // between 171 and 214 and blue below 40, a range that holds rgb(255,193,7).
                yellow += Color.red(c) > 230 && Color.green(c) > 170 && Color.green(c) < 215 && Color.blue(c) < 40 ? 1 : 0;
            }
        }
        assertTrue(found > 20);
        assertTrue(yellow > 1000);

        // After recreation only the text is rebuilt, so the container holds one child and it still
        // reads HELLO.
        controller.recreate();
        editor = controller.get();
        idle();
        assertEquals(1, editor.stickerViewContainer.getChildCount());
        assertEquals("HELLO", ((TextSticker) editor.stickerViewContainer.getChildAt(0)).getTextData().text);
    }

    @Test
    public void aTracedCutOutComesBackAsASticker() throws Exception {
        Activity cut = openCut();
        // The tracing view is the first child of the cut activity's content frame.
        View trace = ((FrameLayout) cut.findViewById(android.R.id.content)).getChildAt(0);
        long time = SystemClock.uptimeMillis();
        // Traces a 300-pixel square: down at (100,100), moves to (400,100) and (400,400), up at
        // (100,400).
        touch(trace, MotionEvent.ACTION_DOWN, 100, 100, time);
        touch(trace, MotionEvent.ACTION_MOVE, 400, 100, time + 10);
        touch(trace, MotionEvent.ACTION_MOVE, 400, 400, time + 20);
        touch(trace, MotionEvent.ACTION_UP, 100, 400, time + 30);
        cut.findViewById(R.id.btn_cut_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        // The cut result carries no data; the editor is given RESULT_OK with null and still adds
        // one sticker.
        shadowOf(editor).receiveResult(cutIntent, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, stickers().size());

        cut = openCut();
        cut.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cut).getResultCode());
        // A cancelled cut passes RESULT_CANCELED, and the sticker count stays at one.
        shadowOf(editor).receiveResult(cutIntent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, stickers().size());
    }

    /**
     * Set by openCut, so it always refers to the latest cut request, which receiveResult must
     * name.
     */
    Intent cutIntent;

    Activity openCut() throws Exception {
        // The cut button first starts a picker for a result; the test answers it with the test
        // photo.
        click(R.id.button_pip_cut);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(FrameEditorTest.photo()));
        idle();
        // Once the pick returns, the editor starts CutActivity for a result, and this intent is
        // what the cut activity is built from.
        cutIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(CutActivity.class.getName(), cutIntent.getComponent().getClassName());
        Activity cut = Robolectric.buildActivity(CutActivity.class, cutIntent).setup().get();
        // Laying out the tracing view gives it a real size, so the traced points land inside it.
        layOut(((FrameLayout) cut.findViewById(android.R.id.content)).getChildAt(0));
        return cut;
    }
}
