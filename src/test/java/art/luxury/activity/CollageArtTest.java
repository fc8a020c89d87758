/*
 * Opens the collage screen on three fake-store photos, with the extras the gallery chooser sends,
 * and checks what each background choice does to the rendered and saved image. Setup installs a
 * media store with red, green and blue photos, grants storage permissions and launches a square
 * collage of the three ids. click taps a list item by adapter position and drains the looper, and
 * near compares colours channel by channel so scaling and compression don't break the checks.
 */
package art.luxury.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import adapters.BackgroundAdapter;
import app.collage.ui.ResourceConstants;
import app.gallery.FakeMediaStore;
import luxury.art.neon.horns.devil.crown.photo.editor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageArtTest {

    CollageArtActivity activity;
    long greenId;

    @Before
    public void open() throws Exception {
        FakeMediaStore store = FakeMediaStore.install();
        long red = store.add("Camera", Color.RED);
        long green = store.add("Camera", Color.GREEN);
        long blue = store.add("Camera", Color.BLUE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageArtActivity.class)
                .putExtra("photo_id_list", new long[]{red, green, blue})
                .putExtra("photo_orientation_list", new int[]{0, 0, 0})
                .putExtra("is_square_collage", true);
        // Kept so the photo-background test can hand back the green photo's Uri as the device
        // pick.
        greenId = green;
        activity = Robolectric.buildActivity(CollageArtActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each of red, green and blue must differ by less than 16; alpha is not compared.
     */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    @Test
    public void photosAndAChosenColourEndInTheSavedImage() {
        // The first list starts on the background colours.
        click(R.id.collage_pattern_list, 4);
        // Saving sets RESULT_OK with the file's Uri and finishes the activity.
        activity.findViewById(R.id.collage_save).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadow.getResultIntent().getData().getPath());
        assertEquals(saved.getWidth(), saved.getHeight());
        // Two columns and two rows: red, green, then blue below red; the margin and the empty
        // fourth cell show the background.
        int cell = saved.getWidth() / 4;
        assertTrue(near(Color.RED, saved.getPixel(cell, cell)));
        assertTrue(near(Color.GREEN, saved.getPixel(3 * cell, cell)));
        assertTrue(near(Color.BLUE, saved.getPixel(cell, 3 * cell)));
        assertTrue(near(BackgroundAdapter.colors[4], saved.getPixel(3 * cell, 3 * cell)));
        // (5, 5) lies in the outer margin, which must show the chosen colour too.
        assertTrue(near(BackgroundAdapter.colors[4], saved.getPixel(5, 5)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPatternGroupOpensItsPatternsAndOneBecomesTheBackground() {
        // The top list: none, colours, then the built-in textures.
        click(R.id.collage_groups, 2);
        // Choosing a group hides the placeholder and fills the pattern list with that group's
        // patterns.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.collage_placeholder).getVisibility());
        click(R.id.collage_pattern_list, 0);
        Bitmap texture = BitmapFactory.decodeResource(activity.getResources(), R.drawable.texture_23);
        // Pattern 0 of this group is texture_23; the empty fourth cell of the 1080 px render, at
        // (810, 810), must match the texture's top-left pixel.
        assertTrue(near(texture.getPixel(0, 0), activity.renderCollage().getPixel(3 * 1080 / 4, 3 * 1080 / 4)));

        // No background brings back plain white.
        click(R.id.collage_groups, 0);
        assertTrue(near(Color.WHITE, activity.renderCollage().getPixel(5, 5)));
    }

    @Test
    public void aDownloadedGroupWithNoPatternsLeavesTheLastGroupSelectable() throws Exception {
        // An empty patterns folder is created and then open() runs again, so a fresh activity
        // lists it as a group with no patterns.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "patterns/empty").mkdirs();
        open();
        RecyclerView groups = activity.findViewById(R.id.collage_groups);
        int last = groups.getAdapter().getItemCount() - 1;
        // The last item must be laid out before findViewHolderForAdapterPosition can return it.
        groups.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.collage_groups, last);
        // The overlays, the last built-in group, are listed.
        RecyclerView patterns = activity.findViewById(R.id.collage_pattern_list);
        // Selecting the last position still lists the built-in overlays, one fewer entry than
        // overlayIds holds.
        assertEquals(ResourceConstants.overlayIds.length - 1, patterns.getAdapter().getItemCount());
    }

    @Test
    public void aPhotoPickedFromTheDeviceBecomesTheBackground() {
        activity.findViewById(R.id.collage_photo_background).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The Uri names the green photo in the fake store, so the margin at (5, 5) turns green.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, greenId)));
        assertTrue(near(Color.GREEN, activity.renderCollage().getPixel(5, 5)));
    }
}
