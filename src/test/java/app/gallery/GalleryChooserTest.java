/*
 * Drives the gallery chooser fragment through the home activity, against a fake media store
 * holding thirty grey photos and four coloured ones. Setup opens the album screen from the home
 * and then taps the Camera album, so every test starts on that album's photo grid. Helpers tap
 * grid cells, read the footer of picked thumbnails and drain the main looper, because the chooser
 * posts its UI work there. The tests cover picking, removing, limits, handing picks to the collage
 * screen, thumbnail loading in the background, cursor closing and the selection badges of a
 * scrolled grid.
 */
package app.gallery;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import app.collage.ui.BitmapWorkerTask;
import app.collage.ui.FragmentUtils;
import art.luxury.activity.CollageArtActivity;
import art.luxury.mainHome.StartHomeActivity;
import luxury.art.neon.horns.devil.crown.photo.editor.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryChooserTest {

    ActivityController<StartHomeActivity> controller;
    StartHomeActivity activity;
    GalleryChooserFragment chooser;
    FakeMediaStore store;
    /**
     * Ids the fake store returned for red, green and blue (Camera) and yellow (Screenshots), in
     * insertion order; the submit test compares the chooser's output against them.
     */
    long[] ids = new long[4];

    @Before
    public void openAlbum() throws Exception {
        // The store is filled before the activity is built, so the chooser's first album queries
        // already see every photo.
        store = FakeMediaStore.install();
        // Older photos below the coloured ones, enough for the album to scroll.
        for (int i = 0; i < 30; i++) {
            store.add("Camera", Color.GRAY);
        }
        ids[0] = store.add("Camera", Color.RED);
        ids[1] = store.add("Camera", Color.GREEN);
        ids[2] = store.add("Camera", Color.BLUE);
        ids[3] = store.add("Screenshots", Color.YELLOW);
        // Both storage permissions are granted before setup, so the album button goes straight to
        // the chooser instead of stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(StartHomeActivity.class).setup();
        activity = controller.get();
        // The click adds the chooser; idle runs the posted fragment work and album load before the
        // fragment is looked up.
        activity.findViewById(R.id.ll_home1_album).performClick();
        idle();
        chooser = FragmentUtils.findGalleryFragment(activity);
        // The album list comes first: the newest album, Screenshots, then Camera.
        RecyclerView albums = chooser.getView().findViewById(R.id.recyclerGroupAlbum);
        assertEquals(2, albums.getAdapter().getItemCount());
        // Child 1 is Camera because Screenshots holds the newest photo (yellow, added last) and
        // sorts first; idle then runs the grid load.
        albums.getChildAt(1).performClick();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh cell view from the adapter instead of using an on-screen child, so any
     * position can be picked whether or not it is laid out.
     */
    void pick(int position) {
        GridView grid = chooser.gridView;
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    LinearLayout footer() {
        return chooser.getView().findViewById(R.id.selected_image_linear);
    }

    @Test
    public void picksRemoveAndSubmitReachTheCollage() {
        assertEquals(View.VISIBLE, chooser.gridView.getVisibility());
        pick(0);
        pick(1);
        pick(2);
        assertEquals(3, footer().getChildCount());
        assertEquals("3", chooser.footerCountButton.getText().toString());
        // Cell 0 holds blue, the newest photo, and carries a selection count of 1.
        assertEquals(1, chooser.gridAdapter.items.get(0).getSelectedItemCount());

        // The footer X of the second pick removes that pick only.
        footer().getChildAt(1).findViewById(R.id.imageView_delete).performClick();
        assertEquals(2, footer().getChildCount());
        assertEquals(0, chooser.gridAdapter.items.get(1).getSelectedItemCount());

        // Picks were cells 0 (blue, ids[2]), 1 (green) and 2 (red, ids[0]); with green removed the
        // ids go out in pick order.
        chooser.getView().findViewById(R.id.gallery_next).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CollageArtActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(404, started.requestCode);
        // Newest first: blue (id 3) is the grid's first cell, red (id 1) its third.
        assertArrayEquals(new long[]{ids[2], ids[0]}, started.intent.getLongArrayExtra("photo_id_list"));
        assertArrayEquals(new int[]{0, 0}, started.intent.getIntArrayExtra("photo_orientation_list"));
        assertFalse(started.intent.getBooleanExtra("is_square_collage", true));
        // The hide is posted, so the chooser only reports hidden after idle; it stays added.
        idle();
        assertTrue(chooser.isHidden());
    }

    @Test
    public void gridCellsLoadTheirPhotosInTheBackground() throws Exception {
        GridView grid = chooser.gridView;
        ImageView image = grid.getAdapter().getView(0, null, grid).findViewById(R.id.gallery_cell_image);
        // Polls up to 100 times at 20 ms, about 2 s, while the cell still shows the placeholder
        // AsyncDrawable, draining the looper so the worker's result can land; pixel (5, 5) must
        // then be blue.
        for (int i = 0; i < 100 && image.getDrawable() instanceof BitmapWorkerTask.AsyncDrawable; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(Color.BLUE, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5));
    }

    @Test
    public void pickPastTheMaximumIsRefused() {
        // With a limit of 2, the third pick is refused: two thumbnails stay in the footer and the
        // toast states the limit.
        chooser.setMaxSelection(2);
        pick(0);
        pick(1);
        pick(2);
        assertEquals(2, footer().getChildCount());
        assertEquals("You can pick at most 2 photos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextWithTooFewPicksAsksForMore() {
        // With no picks, next only shows the minimum in a toast; no activity is started for a
        // result.
        chooser.getView().findViewById(R.id.gallery_next).performClick();
        assertEquals("Pick at least 1 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void removeAllClearsAndBackClosesTheChooser() {
        pick(0);
        pick(1);
        // Both buttons are clicked in this order; afterwards the footer and the selected id set
        // must be empty.
        chooser.getView().findViewById(R.id.gallery_delete_all).performClick();
        chooser.getView().findViewById(R.id.gallery_remove_all).performClick();
        assertEquals(0, footer().getChildCount());
        assertTrue(chooser.selectedIds.isEmpty());

        activity.onBackPressed();
        idle();
        assertTrue(chooser.isHidden());
    }

    @Test
    public void theAlbumQueriesOfEachResumeAreClosed() {
        // Pausing and resuming runs the album query again, so at least two cursors are recorded,
        // and every one must be closed.
        controller.pause().resume();
        idle();
        assertTrue(store.cursors.size() >= 2);
        for (android.database.Cursor cursor : store.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    TextView badge(int position) {
        GridView grid = chooser.gridView;
        // Turns an adapter position into a laid-out child by subtracting the first visible
        // position, so the position must be on screen.
        return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.textViewSelectedItemCount);
    }

    void tapCell(int position) {
        GridView grid = chooser.gridView;
        // Unlike pick, passes the grid's own on-screen child, so the badge of that same view can
        // be checked afterwards.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, 0);
    }

    @Test
    public void theBadgesOfAScrolledAlbumFollowRemoveAndReset() {
        GridView grid = chooser.gridView;
        // Scrolls well past the first rows; idleFor lets the grid lay them out, and the position
        // just under the first visible one is asserted above 3 so it is not one of the first
        // cells.
        grid.setSelection(18);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        int position = grid.getFirstVisiblePosition() + 1;
        assertTrue(position > 3);
        tapCell(position);
        assertEquals(View.VISIBLE, badge(position).getVisibility());
        // The footer X takes the pick and its badge away.
        footer().getChildAt(0).findViewById(R.id.imageView_delete).performClick();
        assertEquals(View.INVISIBLE, badge(position).getVisibility());

        // So does a reset.
        tapCell(position);
        chooser.resetSelection(true);
        // After resetSelection(true) the badge may be INVISIBLE or GONE, just not VISIBLE.
        assertNotEquals(View.VISIBLE, badge(position).getVisibility());
    }
}
