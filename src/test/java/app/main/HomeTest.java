/*
 * Checks the home activity's texts, the targets of its buttons, how it passes a picked photo on to
 * the frame editor, and how its title fades as the page scrolls. Setup grants both storage
 * permissions before building the activity, so clicks lead straight to their intents, and drains
 * the main looper. clickForResult clicks a view, asserts that an activity was started for a result
 * and returns the intent with its request code.
 */
package app.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.mainHome.StartHomeActivity;
import luxury.art.neon.horns.devil.crown.photo.editor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    StartHomeActivity activity;
    ShadowActivity shadow;

    @Before
    public void launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadow = shadowOf(activity);
    }

    ShadowActivity.IntentForResult clickForResult(int id) {
        activity.findViewById(id).performClick();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // Fails here, rather than with a null dereference further on, when the click started
        // nothing for a result.
        assertNotNull(started);
        return started;
    }

    @Test
    public void homeShowsItsTextsAndNoAdView() {
        assertEquals("Funny & Cute Sticker\nEasy editing",
                ((TextView) activity.findViewById(R.id.txtHome1SubFeature)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlt_home1_gradient_editor).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imv_home1_no_network).getVisibility());
    }

    @Test
    public void eachButtonReachesItsTarget() {
        ShadowActivity.IntentForResult edit = clickForResult(R.id.btnEdit);
        assertEquals(Intent.ACTION_PICK, edit.intent.getAction());
        assertEquals(StartHomeActivity.REQUEST_EDIT, edit.requestCode);

        ShadowActivity.IntentForResult camera = clickForResult(R.id.btnCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent must name an output Uri for the photo it takes.
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        ShadowActivity.IntentForResult feature = clickForResult(R.id.rltHome1Feature);
        assertEquals(StartHomeActivity.REQUEST_STICKER, feature.requestCode);

        // More apps uses a plain start, so it is read with getNextStartedActivity; its data points
        // at the store page of this app's own package.
        activity.findViewById(R.id.btnHome1MoreApps).performClick();
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void aPickedPhotoOpensTheEditor() {
        ShadowActivity.IntentForResult feature = clickForResult(R.id.rltHome1Feature);
        Uri photo = Uri.parse("file:///sdcard/photo.jpg");
        // Delivers RESULT_OK with the photo Uri as the answer to the feature card's pick; the home
        // then starts the frame editor with the Uri as a string and the sticker feature name.
        shadow.receiveResult(feature.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.toString(), editor.getStringExtra("selectedImagePath"));
        assertEquals(StartHomeActivity.FEATURE_STICKERS, editor.getStringExtra("selectedSticker"));
    }

    // What the view root does on its next frame after a scroll.
    void scrolled(ScrollView scrollView) {
        // dispatchOnScrollChanged is hidden API, so it is called by reflection; idle then runs
        // whatever the scroll listeners post.
        ReflectionHelpers.callInstanceMethod(scrollView.getViewTreeObserver(), "dispatchOnScrollChanged");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void titleFadesAsThePageScrolls() {
        ScrollView scrollView = activity.findViewById(R.id.llScroll);
        View title = activity.findViewById(R.id.title);
        scrollView.scrollTo(0, 64);
        assertEquals(64, scrollView.getScrollY());
        scrolled(scrollView);
        // 64 px of scroll gives 127/255, which matches 255 − 2 × 64; at 200 px the title is fully
        // transparent.
        assertEquals(127f / 255, title.getAlpha(), 0.001f);

        scrollView.scrollTo(0, 200);
        scrolled(scrollView);
        assertEquals(0f, title.getAlpha(), 0f);
    }
}
