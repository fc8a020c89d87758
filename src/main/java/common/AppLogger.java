/*
 * Writes a debug-level message to the Android log under the given tag.
 */
package common;

import android.util.Log;

public class AppLogger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
