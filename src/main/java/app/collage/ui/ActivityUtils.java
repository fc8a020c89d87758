/*
 * Static event-logging hook whose empty body gives calls no effect.
 */
package app.collage.ui;

import android.app.Activity;

public class ActivityUtils {
    public static void logEvent(Activity activity, String str) {
    }
}
