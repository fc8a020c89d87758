/*
 * Builds the top list of background pattern groups and the list of patterns inside a downloaded
 * group. In the top list each built-in group is shown by its first drawable, and each downloaded
 * group by its folder's path and name. getDownloadedPatterns both fills a group and decides
 * whether that group is listed at all.
 */
package tools;

import android.content.Context;

import app.collage.ui.ResourceConstants;
import items.PatternItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * The background patterns: built-in groups of drawables, and downloaded groups, each a folder under
 * the app's files/patterns.
 */
public class PatternProvider {

    /**
     * The built-in groups: the textures and the overlays, without their transparent first entry.
     */
    public static int[][] patternGroups = {
            Arrays.copyOfRange(ResourceConstants.textureIds, 1, ResourceConstants.textureIds.length),
            Arrays.copyOfRange(ResourceConstants.overlayIds, 1, ResourceConstants.overlayIds.length)
    };

    /**
     * The image files of a downloaded group's folder; null when the folder is missing.
     */
    public static ArrayList<PatternItem> getDownloadedPatterns(String path, String category) {
        // listFiles gives null when the path is missing or is not a folder; an empty folder gives
        // an empty list instead.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return null;
        }
        // Sorting by path gives the same order on every call, since listFiles promises none.
        Arrays.sort(files);
        ArrayList<PatternItem> patterns = new ArrayList<>();
        for (File file : files) {
            // Subfolders are skipped; every plain file is taken as a pattern, whatever its type.
            if (file.isFile()) {
                patterns.add(new PatternItem(file.getAbsolutePath(), category));
            }
        }
        return patterns;
    }

    /**
     * The top list: no background, the colours, each downloaded group with patterns, then each
     * built-in group.
     */
    public static ArrayList<PatternItem> getPatternItems(Context context) {
        // Example: with folder b holding two images and folder a holding none, the list is no
        // background, colours, b, then the texture and overlay groups, five items in all.
        ArrayList<PatternItem> items = new ArrayList<>();
        items.add(new PatternItem(R.drawable.transparency500));
        items.add(new PatternItem(R.drawable.background_colors));
        // Only subfolders of files/patterns are groups; loose files there are ignored.
        File[] folders = new File(context.getFilesDir(), "patterns").listFiles(File::isDirectory);
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                // A group whose folder holds no patterns gets no list, so it is not offered.
                ArrayList<PatternItem> patterns = getDownloadedPatterns(folder.getAbsolutePath(), folder.getName());
                if (patterns != null && !patterns.isEmpty()) {
                    items.add(new PatternItem(folder.getAbsolutePath(), folder.getName()));
                }
            }
        }
        for (int[] group : patternGroups) {
            // Each built-in group is shown by its first drawable, so a group must not be empty.
            items.add(new PatternItem(group[0]));
        }
        return items;
    }
}
