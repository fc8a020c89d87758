/*
 * Static helpers that read and write one SharedPreferences file whose name is the static prefsName
 * field. Every helper opens that same file in private mode. The counter and flag helpers build on
 * getInt2, getString2 and putInt.
 */
package app.collage.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import values.ValueResolver;

public class PrefsHelper {
    public static String prefsName;

    public static String getWaId(Context context) {
        return getString2(context, "s_wa_id");
    }

    /**
     * A missing key reads as 0.
     */
    public static int getInt2(Context context, String key) {
        SharedPreferences sharedPrefs = context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPrefs.getInt(key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * A missing key reads as null.
     */
    public static String getString2(Context context, String key) {
        SharedPreferences sharedPrefs = context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPrefs.getString(key, null);
    }

    /**
     * The stored DeviceId text goes through ValueResolver and is then parsed; only a resolved
     * value equal to "true", ignoring case, gives true, and a missing or empty value gives false.
     */
    public static boolean isDeviceFlagSet(Context context) {
        String id = PrefsHelper.getString2(context, "DeviceId");
        if (!TextUtils.isEmpty(id)) {
            final String j;
            final String deviceId;
            j = ValueResolver.getInstance().resolve(context, id);
            deviceId = j;
            try {
                return Boolean.parseBoolean(deviceId);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Counts calls in the "OpenEditor" key: stored values 0 through 4 return true and increase the
     * count, so the first five calls return true and every call from the sixth on returns false.
     */
    public static boolean shouldShowEditorHint(final Context context) {
        final String key = "OpenEditor";
        int value = getInt2(context, key);
        if (value < 5) {
            putInt(context, key, value + 1);
            return true;
        }

        return false;
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(key, value);
        // apply() writes in the background, so the value reads back at once from memory but is not
        // yet on disk.
        editor.apply();
    }

}
