package art.luxury.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;

import common.UiUtils;

import java.io.File;
import java.util.Locale;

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

    /**
     * The app's own folder for downloaded material (for example "/s/" for sticker packs).
     */
    public static File getAppDir(Context context, String folder, String name) {
        File dir = new File(context.getFilesDir(), folder + name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Hidden folders are not material packs.
     */
    public static boolean isValidFolderName(String name) {
        return !name.startsWith(".");
    }

    /**
     * A pack is intact when none of its files was left empty by an interrupted download.
     */
    public static boolean isFolderIntact(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.isFile() && file.length() == 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean isImageFileName(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp");
    }

    public static boolean isImageFile(String name) {
        return isImageFileName(name);
    }

    public static boolean deleteFolder(String path) {
        File folder = new File(path);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFolder(file.getAbsolutePath());
            }
        }
        return folder.delete();
    }
}
