/*
 * An ArrayAdapter over album items that uses the platform spinner layouts; each row's text is the
 * item's toString.
 */
package i2;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ArrayAdapter;

import art.luxury.model.GridViewItem;

import java.util.List;

/**
 * The album names, one per album item.
 */
public class AlbumSpinnerAdapter extends ArrayAdapter<GridViewItem> {

    public AlbumSpinnerAdapter(Context context, List<GridViewItem> albums, Bitmap placeholder) {
        super(context, android.R.layout.simple_spinner_item, albums);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
