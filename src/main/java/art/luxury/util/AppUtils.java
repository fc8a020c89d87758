/*
 * Static helpers that share no state. They convert screen units and tint controls in the accent
 * colour. They also check and delete downloaded material folders under the app's files directory,
 * and read, rotate and size bitmaps. Several methods are second names that forward to another,
 * such as getAppDirectory and getStorageFile to getAppDir, so the same rules hold for both names.
 */
package art.luxury.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;

import common.UiUtils;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class AppUtils {

    /**
     * value in the given TypedValue unit (1 is dp), in pixels of this screen.
     */
    public static int getScaledSize(Activity activity, int unit, float value) {
        // The cast truncates: 3 dp at density 1.5 is 4.5 px and comes back as 4.
        return (int) TypedValue.applyDimension(unit, value, activity.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Activity activity, int dp) {
        return getScaledSize(activity, TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static void hideKeyboard(Activity activity) {
        UiUtils.hideKeyboard(activity);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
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
        // folder and name are joined as plain text, so folder must carry its own slashes: "/s/"
        // and "pack" give files/s/pack.
        File dir = new File(context.getFilesDir(), folder + name);
        // Creates the folder and any missing parents; an existing folder is left as it is.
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
        // null means the path is not a readable folder, which counts as not intact.
        if (files == null) {
            return false;
        }
        // Only direct children are checked, not files in subfolders, and a folder with no files
        // counts as intact.
        for (File file : files) {
            if (file.isFile() && file.length() == 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean isImageFileName(String name) {
        // Locale.ROOT keeps the lowercasing the same on every device locale, so "PHOTO.JPG" always
        // matches.
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp");
    }

    public static boolean isImageFile(String name) {
        return isImageFileName(name);
    }

    /**
     * Deletes depth first, because a folder can only be removed once it is empty. For a plain file
     * listFiles is null and only the file is deleted. The result reports only the top item's
     * delete.
     */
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

    public static File getAppDirectory(Context context, String folder, String name) {
        return getAppDir(context, folder, name);
    }

    public static File getStorageFile(Context context, String folder, String name) {
        return getAppDir(context, folder, name);
    }

    /**
     * Tints the bar and its thumb in the accent colour.
     */
    public static void styleSeekBar(Activity activity, SeekBar seekBar) {
        applySeekBarStyle(activity, seekBar);
    }

    public static void applySeekBarStyle(Context context, SeekBar seekBar) {
        int accent = ContextCompat.getColor(context, R.color.colorAccent);
        seekBar.getProgressDrawable().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
    }

    public static void setupTabLayout(TabLayout tabLayout, FragmentActivity activity) {
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(activity, R.color.colorAccent));
    }

    /**
     * A new frame mask is in place; nothing else keeps state about it.
     */
    public static void onMaskChanged(Context context) {
    }

    /**
     * A sticker blur radius as the blur bar's progress (the inverse of BlurUtils.toRadius).
     */
    public static int blurToProgress(int radius) {
        // Radius 10 gives progress 40, and toRadius(40) gives 10 back.
        return Math.round(radius * 4f);
    }

    /**
     * Whether the name ends in a file extension, as a file does and a folder does not.
     */
    public static boolean hasExtension(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 rejects names such as ".nomedia", and the upper bound rejects a trailing dot:
        // "a.png" passes, "a." does not.
        return dot > 0 && dot < name.length() - 1;
    }

    /**
     * The rotation, in degrees, that the image file's EXIF orientation asks for.
     */
    public static int getRotation(String path) throws IOException {
        // A missing tag reads as normal, and mirrored orientations also fall to 0.
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static int getExifRotation(String path) throws IOException {
        return getRotation(path);
    }

    public static Bitmap rotate(Bitmap bitmap, String path, int degrees) {
        // Nothing to rotate means no copy is made, and the same bitmap comes back.
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales a small image up to 500 px wide.
     */
    public static Bitmap upscale(Bitmap bitmap) {
        // The height keeps the aspect ratio: 250 × 100 becomes 500 × 200. Every width is brought
        // to 500, so wider images shrink.
        float scale = 500f / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, 500, Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * The longest edge an exported image gets: the requested size, or the screen's longer edge
     * where that is larger.
     */
    public static int getMaxBitmapSize(Context context, int size) {
        // On a 1080 × 2340 screen, a request of 1024 gives 2340 and one of 4096 stays 4096.
        return Math.max(size, Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels));
    }
}
