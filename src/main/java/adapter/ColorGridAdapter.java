/*
 * Feeds a grid of square swatches whose first cell is the caller's default colour and whose
 * remaining cells copy ColorPalette.colors in order. Position 0 always means the default colour,
 * and position i (i ≥ 1) means palette entry i − 1.
 */
package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import colors.ColorPalette;

/**
 * A grid of colour swatches: the given default colour first, then the palette's colours.
 */
public class ColorGridAdapter extends BaseAdapter {
    public Activity activity;
    public int[] colors;

    public ColorGridAdapter(Activity activity, int defaultColor) {
        this.activity = activity;
        // There is one extra slot for the default colour, so a palette of 12 colours gives a grid
        // of 13 cells.
        colors = new int[ColorPalette.colors.length + 1];
        colors[0] = defaultColor;
        System.arraycopy(ColorPalette.colors, 0, colors, 1, ColorPalette.colors.length);
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Integer getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View swatch = convertView != null ? convertView : new View(activity);
        // This converts 40 dp to pixels: at density 2.0 each swatch is 80 px square. Recycled
        // views are sized again on every bind.
        int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
        swatch.setLayoutParams(new AbsListView.LayoutParams(size, size));
        // A transparent swatch shows as grey so it can be seen.
        swatch.setBackgroundColor(Color.alpha(colors[position]) == 0 ? Color.GRAY : colors[position]);
        return swatch;
    }
}
