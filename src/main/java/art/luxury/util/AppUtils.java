package art.luxury.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;

import common.UiUtils;

public class AppUtils {

    /**
     * value in the given TypedValue unit (1 is dp), in pixels of this screen.
     */
    public static int getScaledSize(Activity activity, int unit, float value) {
        return (int) TypedValue.applyDimension(unit, value, activity.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Activity activity, int dp) {
        return getScaledSize(activity, TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static void hideKeyboard(Activity activity) {
        UiUtils.hideKeyboard(activity);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static void openLink(String url, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
