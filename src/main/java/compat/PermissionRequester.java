package compat;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionRequester {

    /**
     * The result comes back to the activity's onRequestPermissionsResult under requestCode.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
