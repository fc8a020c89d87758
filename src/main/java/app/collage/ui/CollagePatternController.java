/*
 * Drives the collage background picker. A top-level pattern list selects which secondary list the
 * RecyclerView shows: color swatches first, then downloaded pattern groups, then built-in pattern
 * groups. Picks are reported to a PatternListener. setupPatternView builds the top-level adapter
 * and then calls setupPatternLists, which reads patternAdapter.items, so that order is required.
 * Gallery results go through onActivityResult, which stores the image orientation and decodes a
 * downsampled bitmap. The previously decoded bitmap is kept in lastBitmap and recycled on the next
 * load.
 */
package app.collage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import adapters.BackgroundAdapter;
import adapter.ColorSwatchAdapter;
import adapters.PatternAdapter;

import art.luxury.util.AppUtils;

import imaging.ImageUtils;

import items.PatternItem;

import listing.RefreshableAdapter;

import tools.PatternProvider;

import java.util.ArrayList;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

public class CollagePatternController {

    public Activity activity;
    /**
     * Orientation of the last picked gallery image; loadBitmap passes it to the decoder, so it
     * must be set before decoding.
     */
    public int rotation;

    public LinearLayout placeholderView;
    public LinearLayout patternContainer;
    public RecyclerView recyclerView;

    public PatternAdapter patternAdapter;
    /**
     * Secondary lists in display order: index 0 is the color swatch adapter, then one adapter per
     * downloaded group, then one per built-in group; top-level position p maps to index p - 1.
     */
    public ArrayList<RefreshableAdapter> adapters = new ArrayList<>();
    public PatternListener listener;

    /**
     * Last bitmap returned by loadBitmap; it is recycled on the next load, so receivers of an
     * earlier bitmap must stop drawing it once a new one is loaded.
     */
    public Bitmap lastBitmap;

    /**
     * Only stores the listener and views; no adapter exists until setupPatternView runs.
     */
    public CollagePatternController(FragmentActivity fragmentActivity, PatternListener listener, LinearLayout placeholderView, LinearLayout patternContainer,
                                    RecyclerView recyclerView,
                                    int screenWidth, int screenHeight) {
        this.listener = listener;
        this.patternContainer = patternContainer;
        this.placeholderView = placeholderView;

        this.recyclerView = recyclerView;

        activity = fragmentActivity;
    }

    /**
     * Reports the feature as off for every activity, whatever is passed.
     */
    public static boolean isEnabledFor(FragmentActivity activity) {
        return false;
    }

    /**
     * Acts only on RESULT_OK with a non-null data URI; any other result is ignored without
     * notifying the listener.
     */
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Orientation is read before the path and the load so that loadBitmap decodes with the
            // rotation of this image, not the previous one.
            rotation = ImageUtils.getOrientation(activity, data.getData());
            String filePath = ImageUtils.getPath(data);
            loadAndSendBitmap(filePath);
        }
    }

    public final void loadAndSendBitmap(String filePath) {
        // Target size is scaled from 800 through AppUtils when an activity exists, else 800 is
        // used; loadBitmap then halves it, e.g. 800 becomes a 400 decode target.
        int size = activity != null ? AppUtils.getScaledSize(activity, 1, 800.0F) : 800;
        Bitmap bitmap = loadBitmap(filePath, size);
        // A failed decode sends nothing to the listener.
        if (bitmap != null) {
            listener.onBitmapLoaded(bitmap);
        }
    }

    public final void setupPatternLists(final Activity activity, final int screenWidth, final int screenHeight) {
        int n = PatternProvider.patternGroups.length;
        // Cleared first so repeated calls rebuild the list instead of appending duplicates, which
        // would break the position-to-index mapping.
        adapters.clear();
        // Clipping is turned off on both children and padding so items may draw beyond their
        // bounds and into the padding.
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        ColorSwatchAdapter colorSwatchAdapter = new ColorSwatchAdapter(this.activity, recyclerView, BackgroundAdapter.colors);
        colorSwatchAdapter.setOnColorSelectListener(new ColorSwatchAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                if (listener != null) {
                    listener.onPatternIndexSelected(color);
                }
            }

            @Override
            public void onSwatchClicked(int position, int selectedColor) {
                // The color is looked up from BackgroundAdapter.colors by position rather than
                // taken from selectedColor.
                int color = BackgroundAdapter.colors[position];
                if (listener != null) {
                    listener.onPatternIndexSelected(color);
                }
            }
        });

        adapters.add(colorSwatchAdapter);

        // Needs patternAdapter to be built already, which setupPatternView does before calling
        // here.
        int count = patternAdapter.items.size();
        for (int i = 0; i < count; i++) {
            // Only file-based top-level items add downloaded groups; a null or empty group adds no
            // adapter, which shifts later indexes; the size check at the end detects that.
            if (patternAdapter.items.get(i).fromFile) {
                ArrayList<PatternItem> downloadedPatterns = PatternProvider.getDownloadedPatterns(patternAdapter.items.get(i).path, patternAdapter.items.get(i).getCategory());
                if (downloadedPatterns != null && !downloadedPatterns.isEmpty()) {

                    adapters.add(new PatternAdapter(activity, downloadedPatterns, new PatternAdapter.OnPatternClickListener() {
                        @Override
                        public void onSelected(int i) {
                            // No need to handle
                        }

                        @Override
                        public void onPatternClick(PatternItem item, int i) {
                            if (listener != null) {

                                Bitmap bitmap;
                                // File-based patterns are decoded from their path, built-in ones
                                // from their resource id.
                                if (item.fromFile) {
                                    bitmap = BitmapFactory.decodeFile(item.path);
                                } else {
                                    bitmap = BitmapFactory.decodeResource(activity.getResources(), item.resId);
                                }
                                // Downloaded patterns are always reported with position 0 together
                                // with the decoded bitmap.
                                listener.onPatternChosen(0, bitmap);
                            }
                        }
                    }, screenWidth, screenHeight, true, true, R.layout.item_collage_pattern));

                }
            }
        }

        // One adapter per built-in group, each built from the resource ids listed in
        // PatternProvider.patternGroups.
        for (int i = 0; i < n; i++) {

            ArrayList<PatternItem> patterns = new ArrayList<>();
            for (int j : PatternProvider.patternGroups[i]) {
                patterns.add(new PatternItem(j));
            }
            adapters.add(new PatternAdapter(activity, patterns, new PatternAdapter.OnPatternClickListener() {
                @Override
                public void onSelected(int i) {

                }

                @Override
                public void onPatternClick(PatternItem item, int i) {
                    Bitmap bitmap;
                    if (item.fromFile) {
                        bitmap = BitmapFactory.decodeFile(item.path);
                    } else {
                        bitmap = BitmapFactory.decodeResource(activity.getResources(), item.resId);
                    }
                    listener.onPatternChosen(0, bitmap);
                }
            }, screenWidth, screenHeight, true, true, R.layout.item_collage_pattern));

        }

        // The top-level list has one entry more than adapters, the leading no-background entry at
        // position 0; e.g. 1 swatch + 2 downloaded + 5 built-in adapters expect 9 items. On a
        // mismatch the items are reloaded from PatternProvider.
        if (patternAdapter.items.size() != adapters.size() + 1) {
            patternAdapter.setItems(PatternProvider.getPatternItems(activity));
        }
    }

    public void setupPatternView(final FragmentActivity fragmentActivity, final int screenWidth, final int screenHeight) {
        ArrayList<PatternItem> patterns = PatternProvider.getPatternItems(fragmentActivity);
        // Selecting a top-level entry goes to onPatternSelected, which swaps the RecyclerView's
        // adapter.
        patternAdapter = new PatternAdapter(fragmentActivity, patterns, new PatternAdapter.OnPatternClickListener() {
            @Override
            public void onSelected(int i) {
                CollagePatternController.this.onPatternSelected(i);
            }

            @Override
            public void onPatternClick(PatternItem item, int i) {

            }
        }, screenWidth, screenHeight, false, false, R.layout.item_collage_pattern);
        patternAdapter.refresh();

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // BackgroundAdapter is the first content of the RecyclerView, and each selection maps its
        // position to a color from BackgroundAdapter.colors.
        BackgroundAdapter backgroundAdapter = new BackgroundAdapter(new PatternAdapter.OnPatternClickListener() {
            @Override
            public void onSelected(int position) {
                if (listener != null) {
                    listener.onPatternIndexSelected(BackgroundAdapter.colors[position]);
                }
            }

            @Override
            public void onPatternClick(PatternItem item, int i) {

            }
        }, screenWidth, screenHeight);

        recyclerView.setAdapter(backgroundAdapter);

        // Runs last because it reads the patternAdapter built above.
        setupPatternLists(fragmentActivity, screenWidth, screenHeight);
    }

    /**
     * The old bitmap is recycled before decoding, even when the new decode then returns null.
     */
    public final Bitmap loadBitmap(String filePath, int size) {
        // recycle the previous bitmap, then load the new one at half the given size

        if (lastBitmap != null) {
            lastBitmap.recycle();
        }
        // The path is parsed as a URI for the decoder.
        Uri uri = Uri.parse(filePath);

        // Decodes toward half the requested size, e.g. 800 becomes 400.
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(activity, uri, rotation, size / 2);
        if (bitmap == null) {
            return null;
        }
        lastBitmap = bitmap;
        return bitmap;
    }

    /**
     * onBack is sent for every selection. Position 0 means no background and is reported as (-1,
     * null). Any other position p shows adapters[p - 1]. For example, position 1 shows the color
     * swatches and position 3 shows adapters[2].
     */
    public void onPatternSelected(int position) {
        if (listener != null) {
            listener.onBack();
            // No background
            if (position == 0) {
                listener.onPatternChosen(-1, null);
            }
            // Exists background pattern
            else {
                if (position != 0) {
                    if (adapters != null && !adapters.isEmpty()) {
                        int n = position - 1;
                        // The adapter is swapped only when it differs from the current one;
                        // reselecting the current list just refreshes and notifies it.
                        if (adapters.get(n) != recyclerView.getAdapter()) {
                            recyclerView.setAdapter(adapters.get(n));
                            // Only the color swatch list at index 0 gets vertical padding from the
                            // dimension resource; every other list resets padding to zero.
                            if (n == 0) {
                                int padding = (int) activity.getResources().getDimension(R.dimen.padding_collage_background_color);
                                recyclerView.setPadding(0, padding, 0, padding);
                            } else {
                                recyclerView.setPadding(0, 0, 0, 0);
                            }
                            adapters.get(n).refresh();
                        } else {
                            adapters.get(n).refresh();
                            adapters.get(n).notifyDataSetChanged();
                        }
                        // Reveals the pattern container and hides the placeholder once a list is
                        // showing.
                        if (patternContainer != null) {
                            patternContainer.setVisibility(View.VISIBLE);
                        }
                        if (placeholderView != null) {
                            placeholderView.setVisibility(View.GONE);
                        }
                    }
                }

            }
        }
    }

    /**
     * Both color paths and BackgroundAdapter pass a color int to onPatternIndexSelected;
     * onPatternChosen gets (-1, null) for no background and (0, bitmap) for a chosen pattern.
     */
    public interface PatternListener {
        void onPatternIndexSelected(int position);

        void onBack();

        void onBitmapLoaded(Bitmap bitmap);

        void onPatternChosen(int position, Bitmap bitmap);
    }
}
