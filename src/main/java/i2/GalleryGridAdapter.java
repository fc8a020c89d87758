/*
 * Adapter for a GridView of gallery items. Each cell starts a BitmapWorkerTask for its thumbnail
 * only when cancelPotentialWork allows it. A cell shows a selection badge and the choose marker
 * once its item has been picked at least once. The name and size label is shown only for folder
 * items.
 */
package i2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.collage.ui.BitmapWorkerTask;
import art.luxury.model.GridViewItem;
import i3.ThumbnailLoader;

import java.util.List;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * The photo grid: each cell loads its thumbnail in the background and shows how often it is
 * picked; album cells also show the album's name and size.
 */
public class GalleryGridAdapter extends BaseAdapter {
    public Context context;
    public List<GridViewItem> items;
    public GridView gridView;

    public GalleryGridAdapter(Context context, List<GridViewItem> items, GridView gridView) {
        this.context = context;
        this.items = items;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The image id doubles as the row id.
        return items.get(position).getImageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled, so every piece of view state below is set on each call, not only
        // when the cell is inflated.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_gallery_grid, parent, false);
        GridViewItem item = items.get(position);
        ImageView imageView = view.findViewById(R.id.gallery_cell_image);
        // When a new load starts, the cell shows an empty AsyncDrawable that is given the new task
        // until the bitmap arrives.
        if (BitmapWorkerTask.cancelPotentialWork(item.getImageId(), imageView)) {
            BitmapWorkerTask task = new BitmapWorkerTask(context, imageView, item, true, ThumbnailLoader.THUMBNAIL_SIZE);
            imageView.setImageDrawable(new BitmapWorkerTask.AsyncDrawable(context.getResources(), (Bitmap) null, task));
            task.execute(item.getImageId());
        }
        TextView name = view.findViewById(R.id.gallery_cell_name);
        name.setVisibility(item.isFolder ? View.VISIBLE : View.GONE);
        // The label text is set even when the label is hidden.
        name.setText(item.name + " (" + item.count + ")");
        int selected = item.getSelectedItemCount();
        TextView count = view.findViewById(R.id.textViewSelectedItemCount);
        count.setText(selected + "");
        // INVISIBLE keeps the badge's space so the cell layout does not shift; the choose marker
        // uses GONE instead.
        count.setVisibility(selected > 0 ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.choose).setVisibility(selected > 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
