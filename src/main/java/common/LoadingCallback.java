package common;

import android.app.Activity;

/**
 * A loading indicator; it stands in this smallest form until the shop's issue.
 */
public class LoadingCallback {
    public LoadingCallback(Activity activity) {
    }
}
