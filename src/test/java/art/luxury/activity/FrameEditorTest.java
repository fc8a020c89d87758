/*
 * Drives FrameEditorActivity with native graphics on a 600 x 800 photo that is red on its left
 * half and blue on its right, so any transform can be checked by sampling one pixel. Static
 * helpers also serve EffectsTest: photo writes the picture to the cache, openEditor launches the
 * editor on it, startFromHome and openFromHome go through a home button and its photo pick, and
 * idle, await and tap move the main looper and deliver touches. Tests open panels with toolbar
 * clicks, read which panel the flipper shows, and inspect the original, edited and backup bitmaps,
 * the image, frame and mask matrices, or a snapshot of the canvas view.
 */
package art.luxury.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.collage.ui.InterstitialAdManager;
import art.luxury.mainHome.StartHomeActivity;
import luxury.art.neon.horns.devil.crown.photo.editor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorTest {

    FrameEditorActivity editor;

    /**
     * A 600 x 800 photo, red on its left half and blue on its right.
     */
    static Uri photo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        new Canvas(bitmap).clipRect(300, 0, 600, 800);
        Canvas right = new Canvas(bitmap);
        right.clipRect(300, 0, 600, 800);
        right.drawColor(Color.BLUE);
        // PNG is lossless, so the pixels read back exactly as drawn and exact colour checks hold.
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Opens the editor on the photo, as the home does, with the intent's other extras.
     */
    static FrameEditorActivity openEditor(Intent intent) throws Exception {
        // setClass works on the caller's own intent, so extras already put in stay next to the
        // path, orientation 0 and fromFile false.
        intent.setClass(RuntimeEnvironment.getApplication(), FrameEditorActivity.class)
                .putExtra("selectedImagePath", photo().toString())
                .putExtra("orientationImage", 0)
                .putExtra("fromFile", false);
        // setup runs create, start and resume; idle then runs what the editor posted during them.
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    @Before
    public void open() throws Exception {
        editor = openEditor(new Intent());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Work the editor hands to other threads reports back through the main looper.
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about 5 s, draining the looper each round; the final
        // assert fails the test if the condition never holds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    void clickItem(int listId, int position) {
        RecyclerView list = editor.findViewById(listId);
        // RecyclerView makes no item views until it is measured and laid out; 1000 x 200 creates
        // holders for the first positions so findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    int displayedPanel() {
        // The panel index the flipper shows; the tests read 10 once a panel is closed.
        return editor.panelFlipper.getDisplayedChild();
    }

    Bitmap canvas() {
        // Draws the canvas view into a bitmap of its own size, so checks see the on-screen result
        // with every matrix and layer applied.
        Bitmap shown = Bitmap.createBitmap(editor.canvasView.getWidth(), editor.canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.canvasView.draw(new Canvas(shown));
        return shown;
    }

    @Test
    public void opensWithThePhotoOnTheCanvas() {
        assertEquals(600, editor.originalBitmap.getWidth());
        assertEquals(800, editor.originalBitmap.getHeight());
        float[] leftHalf = {150, 400};
        // imageMatrix maps photo coordinates into the view, so (150, 400), inside the red half,
        // must land on a red canvas pixel.
        editor.imageMatrix.mapPoints(leftHalf);
        assertEquals(Color.RED, canvas().getPixel((int) leftHalf[0], (int) leftHalf[1]));
    }

    /**
     * What the home's button starts on the photo picked for it.
     */
    static Intent startFromHome(int button) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        home.findViewById(button).performClick();
        // The home's button first asks for a photo; answering with the test photo makes the home
        // start the editor, and that intent is returned unstarted for the caller to build.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(photo()));
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Opens the editor as the home's button does, on the photo picked for it.
     */
    static FrameEditorActivity openFromHome(int button) throws Exception {
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, startFromHome(button)).setup().get();
        idle();
        return editor;
    }

    /**
     * A finger's tap on the view's centre, through the activity's window.
     */
    static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The point is the view's centre in window coordinates, so the decor view routes the
            // DOWN and UP to it through the whole hierarchy as a finger would; both events use
            // time 0.
            MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    @Test
    public void theHomeFeatureCardOpensTheStickerPanel() throws Exception {
        editor = openFromHome(R.id.rltHome1Feature);
        // Opened from the feature card, the editor shows panel 3.
        assertEquals(3, displayedPanel());
    }

    @Test
    public void aFrameFromTheListFramesThePhoto() {
        // With frames bundled the editor opens on their panel, listing their categories.
        assertEquals(0, displayedPanel());
        // The first click opens the first category and shows its back button; the second picks
        // that category's first frame.
        clickItem(R.id.rcv_frame_overlay_list, 0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.back_frame1).getVisibility());
        clickItem(R.id.rcv_frame_overlay_list, 0);

        assertNotNull(editor.editedBitmap);
        assertEquals(0, editor.activeLayerIndex);
        assertEquals(editor.getString(R.string.transparent_frame),
                ((TextView) editor.findViewById(R.id.txt_frame_transparent_frame)).getText().toString());
        // The frame's border is drawn over the photo, which fills the frame's window.
        Bitmap shown = canvas();
        // Points are in frame coordinates: (2, 150), near the left edge, must show the border
        // within the checked colour ranges, and (60, 150), inside the window, the photo's red.
        float[] border = {2, 150};
        editor.frameMatrix.mapPoints(border);
        int ring = shown.getPixel((int) border[0], (int) border[1]);
        assertTrue(Color.red(ring) > 200 && Color.green(ring) < 60 && Color.blue(ring) > 80 && Color.blue(ring) < 160);
        float[] window = {60, 150};
        editor.frameMatrix.mapPoints(window);
        assertEquals(Color.RED, shown.getPixel((int) window[0], (int) window[1]));
        // The photo is centred on the frame's mask, at the mask's screen scale.
        float[] photoCentre = {300, 400};
        editor.imageMatrix.mapPoints(photoCentre);
        // The mask's centre mapped into the view must be within 1 px of the photo's mapped centre.
        float[] maskCentre = {editor.maskBitmap.getWidth() / 2f, editor.maskBitmap.getHeight() / 2f};
        editor.maskMatrix.mapPoints(maskCentre);
        assertEquals(maskCentre[0], photoCentre[0], 1);
        assertEquals(maskCentre[1], photoCentre[1], 1);
    }

    @Test
    public void aBackgroundFromTheListReplacesThePhoto() throws Exception {
        click(R.id.button_pip);
        assertEquals(1, displayedPanel());
        clickItem(R.id.recyclerView_pattern, 0);
        clickItem(R.id.recyclerView_pattern, 1);
        // The second pattern replaces the photo with a flat colour made off the main thread, so
        // the test waits until pixel (10, 10) is rgb(69, 90, 100).
        await(() -> editor.originalBitmap.getPixel(10, 10) == Color.rgb(69, 90, 100));
        assertEquals(editor.getString(R.string.transparent_photo),
                ((TextView) editor.findViewById(R.id.txt_frame_transparent_frame)).getText().toString());
    }

    @Test
    public void layoutRotatesAndFlipsThePhoto() {
        click(R.id.button_pip_layout);
        assertEquals(2, displayedPanel());
        click(R.id.button_straighten_rotate_right);
        // A right turn makes the photo 800 x 600 with the red half on top, so (400, 100) is red; a
        // vertical flip then puts blue there.
        assertEquals(800, editor.originalBitmap.getWidth());
        // Turned clockwise, the red left half is on top.
        assertEquals(Color.RED, editor.originalBitmap.getPixel(400, 100));
        click(R.id.button_straighten_flip_vertical);
        assertEquals(Color.BLUE, editor.originalBitmap.getPixel(400, 100));
        click(R.id.button_straighten_rotate_left);
        click(R.id.button_straighten_flip_horizontal);
        // Each turn and flip undone by the next, the photo is as it came.
        assertEquals(600, editor.originalBitmap.getWidth());
        assertEquals(Color.RED, editor.originalBitmap.getPixel(100, 400));
    }

    @Test
    public void aColourOverlayTintsThePhotoUntilNoneIsChosen() {
        click(R.id.button_overlay);
        assertEquals(8, displayedPanel());
        // Half-opaque white over red leaves red at 255 and lifts green to about 255 / 2 ≈ 128,
        // hence the 100 to 160 range.
        clickItem(R.id.rcv_overlay_list, 1);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_editor_overlay_transparent).getVisibility());
        // Half-opaque white over red.
        int tinted = editor.backupBitmap.getPixel(10, 10);
        assertEquals(255, Color.red(tinted));
        assertTrue(Color.green(tinted) > 100 && Color.green(tinted) < 160);

        // A turn keeps the overlay on the turned photo.
        click(R.id.button_straighten_rotate_right);
        assertEquals(800, editor.backupBitmap.getWidth());
        // The backup is 800 px wide after the turn and shows the same tint at (10, 10).
        assertEquals(tinted, editor.backupBitmap.getPixel(10, 10));

        clickItem(R.id.rcv_overlay_list, 0);
        // Item 0 drops the overlay: backupBitmap becomes null and its transparency control is
        // hidden.
        assertEquals(null, editor.backupBitmap);
        assertEquals(View.GONE, editor.findViewById(R.id.ll_editor_overlay_transparent).getVisibility());
    }

    @Test
    public void saveWritesTheImageAndOpensTheShareScreen() throws Exception {
        // Cleared first, so the later non-null check shows the save path made the manager itself.
        InterstitialAdManager.instance = null;
        click(R.id.button_save_pip_image);
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        // The interstitial was asked for on the way to the share screen.
        assertNotNull(InterstitialAdManager.instance);
        // A reconnect loads the next interstitial.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        Uri saved = Uri.parse(share.getStringExtra("KEY_CHOOSE"));
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // The saved file keeps red a quarter of the way across and blue at three quarters, both at
        // mid height.
        assertTrue(Color.red(image.getPixel(image.getWidth() / 4, image.getHeight() / 2)) > 200);
        assertTrue(Color.blue(image.getPixel(image.getWidth() * 3 / 4, image.getHeight() / 2)) > 200);

        // The share screen is built from the same intent; its share button starts a chooser
        // wrapping ACTION_SEND with the saved Uri as the stream.
        SaveAndShareActivity screen = Robolectric.buildActivity(SaveAndShareActivity.class, share).setup().get();
        screen.findViewById(R.id.btn_share_saved_image).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveAndCloseOrShareToInstagram() throws Exception {
        // With checkActivities on, starting an intent that resolves to no activity throws, so the
        // target app counts as not installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // saveFrame(5) ends on the share screen after the toast, saveFrame(4) finishes the editor
        // with the saved-image toast.
        editor.saveFrame(5);
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        // Without Instagram the editor says so and goes to its own share screen.
        assertEquals(editor.getString(R.string.no_instagram_app_install), ShadowToast.getTextOfLatestToast());
        assertEquals(SaveAndShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        editor.saveFrame(4);
        await(() -> editor.isFinishing());
        assertEquals(editor.getString(R.string.save_image_message, editor.getString(R.string.directory)), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWatermarkIsSavedUntilRemoved() {
        assertFalse(editor.waterMarkView.isRemoved());
        // The first tap on the watermark opens its panel.
        editor.waterMarkView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                editor.waterMarkView.getWaterMarkPositionX() + 1, editor.waterMarkView.getWaterMarkPositionY() - 1, 0));
        idle();
        assertEquals(6, displayedPanel());
        click(R.id.imvNone);
        assertTrue(editor.waterMarkView.isRemoved());
    }

    @Test
    public void tappingTheActiveToolAgainClosesItsPanel() {
        click(R.id.button_pip);
        assertEquals(1, displayedPanel());
        click(R.id.button_pip);
        // Clicking the tool whose panel is open shows panel 10, the same one back shows.
        assertEquals(10, displayedPanel());
    }

    @Test
    public void backClosesTheOpenPanelBeforeAskingToDiscard() {
        assertEquals(0, displayedPanel());
        // The first back only closes the open panel, from 0 to 10, with no dialog; the second
        // shows the discard dialog, and its positive button finishes the editor.
        editor.onBackPressed();
        idle();
        assertEquals(10, displayedPanel());
        assertEquals(null, ShadowDialog.getLatestDialog());

        editor.onBackPressed();
        idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }
}
