/*
 * Shows each font name as a text row from the given layout. Each row is drawn in the typeface that
 * FontLoader loads from the assets path "font_text/" plus that name. When the typeface comes back
 * null, the row keeps whatever typeface it already had.
 */
package adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import font.FontLoader;

/**
 * The text editor's font grid: each font's name, written in that font from assets font_text/.
 */
public class FontListAdapter extends ArrayAdapter<String> {
    public List<String> items;

    public FontListAdapter(Activity activity, int layoutRes, String[] fontNames) {
        // The array is copied into an ArrayList so the adapter's add and remove work; a list from
        // Arrays.asList alone has a fixed size.
        this(activity, layoutRes, new ArrayList<>(Arrays.asList(fontNames)));
    }

    public FontListAdapter(Activity activity, int layoutRes, List<String> items) {
        super(activity, layoutRes, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates layoutRes and fills its TextView with the name, so the layout's
        // root must be a TextView for this cast to work.
        TextView view = (TextView) super.getView(position, convertView, parent);
        Typeface typeface = FontLoader.getTypeface(getContext(), "font_text/" + getItem(position));
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        return view;
    }
}
