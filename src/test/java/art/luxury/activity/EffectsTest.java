/*
 * Exercises the frame editor's effect screens (blur, colour splash, picture-in-picture and the
 * home's overlay mode) on the red and blue test photo from FrameEditorTest. Each test opens an
 * effect from its toolbar button, acts on it and then leaves or applies it, checking
 * editor.originalBitmap: the same instance means the canvas was untouched, a new one means the
 * effect was written. Helpers lay a view out at 1000 x 1000, send a straight five-step drag and
 * test whether a pixel is grey. idle, await and tap come from FrameEditorTest, since effect work
 * finishes on other threads and reports back through the main looper.
 */
package art.luxury.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

import static art.luxury.activity.FrameEditorTest.await;
import static art.luxury.activity.FrameEditorTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

    FrameEditorActivity editor;

    @Before
    public void open() throws Exception {
        editor = FrameEditorTest.openEditor(new Intent());
    }

    void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    /**
     * A view that is never laid out has no size, so touches can't be mapped; a fixed 1000 x 1000
     * makes the photo-to-view mapping known in advance.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
    }

    /**
     * Sends DOWN, four MOVEs and UP 10 ms apart, each a fifth further along: from (200, 500) to
     * (300, 500) that is x = 200, 220, 240, 260, 280, 300.
     */
    static void stroke(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + i * 10, action, fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /**
     * Grey here means red is within 8 of green and green within 8 of blue; alpha is not checked.
     */
    static boolean isGrey(int colour) {
        return Math.abs(Color.red(colour) - Color.green(colour)) < 8 && Math.abs(Color.green(colour) - Color.blue(colour)) < 8;
    }

    @Test
    public void theBlurEffectBlursTheCanvasOnSaveAndLeavesItOnBack() {
        Bitmap before = editor.originalBitmap;
        click(R.id.button_pip_blur_effect);
        click(R.id.btnBack);
        // Back leaves the very same Bitmap instance, so nothing was written to the canvas.
        assertSame(before, editor.originalBitmap);

        click(R.id.button_pip_blur_effect);
        // The photo's area keeps at least the height the photo is fitted to.
        assertTrue(editor.findViewById(R.id.layout).getHeight() >= 470 - 156);
        // Motion blur smears the red and blue halves into each other at their border.
        click(R.id.imvMotion);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.optionMotion).getVisibility());
        // (300, 400) is on the red/blue border, where the blur must mix both channels above 20;
        // the old bitmap still reads pure red 60 px left of the border.
        click(R.id.btnSave);
        int border = editor.originalBitmap.getPixel(300, 400);
        assertTrue(Color.red(border) > 20 && Color.blue(border) > 20);
        assertEquals(Color.RED, before.getPixel(300 - 60, 400));
    }

    @Test
    public void theBlurEffectsEraserAppliesAndClosesTheBlurScreen() {
        Bitmap before = editor.originalBitmap;
        click(R.id.button_pip_blur_effect);
        click(R.id.btnEraser);
        // Apply replaces originalBitmap and removes the blur fragment along with its views, so
        // btnEraser is no longer found.
        click(R.id.editor_host_apply);
        assertNotSame(before, editor.originalBitmap);
        assertFalse(editor.blurFragment.isAdded());
        assertEquals(null, editor.findViewById(R.id.btnEraser));
    }

    @Test
    public void aColourSplashStrokeKeepsColourOnlyWhereItGoes() {
        Bitmap before = editor.originalBitmap;
        click(R.id.button_pip_color);
        View brush = ((android.view.ViewGroup) editor.findViewById(R.id.editor_host_canvas)).getChildAt(0);
        layOut(brush);
        // The 600 x 800 photo fits the 1000 x 1000 view at 1.25 from x 125: the stroke runs from
        // (60, 400) to (140, 400) on the photo.
        stroke(brush, 200, 500, 300, 500);
        // Undo then redo must put the stroke back before apply writes it.
        click(R.id.editor_host_undo);
        click(R.id.editor_host_redo);
        click(R.id.editor_host_apply);
        assertNotEquals(before, editor.originalBitmap);
        // (100, 400) lies on the stroke and keeps the photo's red; (450, 100), in the blue half
        // far from it, turns grey.
        assertEquals(Color.RED, editor.originalBitmap.getPixel(100, 400));
        assertTrue(isGrey(editor.originalBitmap.getPixel(450, 100)));

        // Cancel leaves the canvas.
        Bitmap applied = editor.originalBitmap;
        click(R.id.button_pip_blur);
        click(R.id.editor_host_cancel);
        assertSame(applied, editor.originalBitmap);
    }

    @Test
    public void pipBlendsThePhotoIntoAContainerWithAnEffect() throws Exception {
        Bitmap before = editor.originalBitmap;
        click(R.id.button_pip_pip);
        // The overlay and its cover rectangle arrive asynchronously, so the back button is only
        // used once both exist.
        await(() -> editor.pipFragment.overlay != null && editor.pipFragment.overlay.coverRect != null);
        click(R.id.btnBack_pip);
        assertSame(before, editor.originalBitmap);

        click(R.id.button_pip_pip);
        await(() -> editor.pipFragment.overlay != null && editor.pipFragment.overlay.coverRect != null);
        com.google.android.material.tabs.TabLayout tabs = editor.findViewById(R.id.tablayout_pip);
        // Tab 1 holds the foreground effects; idleFor gives its list a second to load and lay out
        // before the tap.
        tabs.getTabAt(1).select();
        idle();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        androidx.recyclerview.widget.RecyclerView effects = editor.findViewById(R.id.rcyPip_foreground);
        // The first effect after None is Grey.
        FrameEditorTest.tap(editor, effects.findViewHolderForAdapterPosition(1).itemView);
        await(() -> isGrey(editor.pipFragment.overlay.getBitmap().getPixel(100, 100)));
        click(R.id.btnSave_pip);
        // The container's size, its band in its colour, and the photo in its window, grey.
        assertEquals(300, editor.originalBitmap.getWidth());
        assertEquals(Color.rgb(255, 235, 59), editor.originalBitmap.getPixel(30, 30));
        assertTrue(isGrey(editor.originalBitmap.getPixel(100, 100)));
    }

    /**
     * Counts BlendView children of layoutContent, to show the overlay is replaced and never
     * doubled.
     */
    int blendViews() {
        ViewGroup content = editor.findViewById(R.id.layoutContent);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            count += content.getChildAt(i) instanceof blend.BlendView ? 1 : 0;
        }
        return count;
    }

    @Test
    public void pipTakesANewPhotoIntoItsOneOverlayAndItsEffects() throws Exception {
        click(R.id.button_pip_pip);
        await(() -> editor.pipFragment.overlay != null && editor.pipFragment.overlay.coverRect != null);
        // A 50 x 50 green photo picked for the module.
        Bitmap green = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File file = new File(editor.getCacheDir(), "green.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The module button starts a pick for a result; answering it with the green file's Uri
        // loads that photo into the overlay.
        click(R.id.imvChose_module);
        ShadowActivity shadow = shadowOf(editor);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        idle();
        // An effect on the foreground works on the new photo.
        TabLayout tabs = editor.findViewById(R.id.tablayout_pip);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView effects = editor.findViewById(R.id.rcyPip_foreground);
        FrameEditorTest.tap(editor, effects.findViewHolderForAdapterPosition(1).itemView);
        await(() -> isGrey(editor.pipFragment.overlay.getForegroundBitmap().getPixel(0, 0)));
        // The foreground keeps the new photo's width of 50, so the effect ran on it and not on the
        // earlier photo.
        assertEquals(50, editor.pipFragment.overlay.getForegroundBitmap().getWidth());

        // A cut-out handed back in the app's file replaces the overlay.
        try (FileOutputStream out = editor.openFileOutput("tmp191119", 0)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(1, blendViews());
        // Result code 999 comes with an empty intent once the PNG is in the app's file; the
        // overlay count stays 1 and its background becomes the 50 px green photo.
        editor.pipFragment.onActivityResult(999, Activity.RESULT_OK, new Intent());
        assertEquals(1, blendViews());
        assertEquals(50, editor.pipFragment.overlay.getBackgroundBitmap().getWidth());
    }

    @Test
    public void theHomesOverlayButtonLaysThePhotoAsAStickerOverTheOverlayArt() throws Exception {
        // The intent is what the home starts after its overlay button's pick is answered with the
        // test photo.
        ActivityController<FrameEditorActivity> controller = Robolectric.buildActivity(FrameEditorActivity.class,
                FrameEditorTest.startFromHome(R.id.btnHomeOverlay)).setup();
        editor = controller.get();
        idle();
        // In overlay mode the photo is already the selected sticker as soon as the editor opens.
        assertNotNull(editor.blurOverlayFragment.selectedSticker);
        // The overlay screen outlasts a trip to the background.
        controller.pause().stop().resume();
        // Half opacity, no blur.
        click(R.id.llAdjust);
        ((android.widget.SeekBar) editor.findViewById(R.id.sbBlur)).setProgress(0);
        ((android.widget.SeekBar) editor.findViewById(R.id.sbOpacity)).setProgress(50);
        click(R.id.btnSave);
        // The overlay art's size; over its dark ground the red photo shows at half strength, and
        // nowhere at full.
        assertEquals(300, editor.originalBitmap.getWidth());
        // Over the top 400 rows and 300 columns, counts pixels whose red is within 12 of 144 with
        // green and blue under 30 (half-strength red over the dark ground) and pixels of pure red;
        // more than 500 of the first and none of the second must be found.
        int half = 0, full = 0;
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 300; x++) {
                int c = editor.originalBitmap.getPixel(x, y);
                half += Math.abs(Color.red(c) - 144) < 12 && Color.green(c) < 30 && Color.blue(c) < 30 ? 1 : 0;
                full += c == Color.RED ? 1 : 0;
            }
        }
        assertTrue(half > 500);
        assertEquals(0, full);
    }
}
