/*
 * Checks how the home holds back a storage action while permissions are missing: the click asks
 * for them, a grant replays the action and a denial drops it. No permissions are granted in setup,
 * so each button click records a permission request and not an activity. answer replies to the
 * latest request with the same result for every permission it asked for.
 */
package app.main;

import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import art.luxury.mainHome.StartHomeActivity;
import luxury.art.neon.horns.devil.crown.photo.editor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoragePermissionsTest {

    StartHomeActivity activity;
    ShadowActivity shadow;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadow = shadowOf(activity);
    }

    void answer(int result) {
        // Discards any start already recorded, so later assertions see only what the answer itself
        // starts.
        shadow.getNextStartedActivityForResult();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void grantRunsTheWaitingAction() {
        activity.findViewById(R.id.btnEdit).performClick();
        assertEquals(10, shadow.getLastRequestedPermission().requestCode);

        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(StartHomeActivity.REQUEST_EDIT, shadow.getNextStartedActivityForResult().requestCode);
        // The static pending action is cleared after it runs, so it cannot be replayed a second
        // time.
        assertNull(StoragePermissions.pendingReadActivity);
    }

    @Test
    public void denialDropsTheAction() {
        activity.findViewById(R.id.btnCamera).performClick();
        answer(PackageManager.PERMISSION_DENIED);
        assertNull(shadow.getNextStartedActivityForResult());
        // A denial clears the pending read-write action as well.
        assertNull(StoragePermissions.pendingReadWriteActivity);

        // A later grant under the same code has nothing left to replay.
        answer(PackageManager.PERMISSION_GRANTED);
        assertNull(shadow.getNextStartedActivityForResult());
    }
}
