/*
 * Binds a list of FrameItem to rows. Each row shows the bitmap ImageAdapter.loadBitmap gives for
 * its item, and the row at selectedPosition is tinted with the accent colour. A click reports the
 * row's position to the listener, which decides what becomes selected by calling
 * setSelectedPosition. Both setters redraw every row.
 */
package app.gallery.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ImageAdapter;
import app.gallery.listener.StickerSelectionListener;
import sticker.FrameItem;

import java.util.List;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * The strip of sticker packs, one thumbnail each; the selected pack is highlighted.
 */
public class StickerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<FrameItem> items;
    public FragmentActivity activity;
    public StickerSelectionListener listener;
    /**
     * Defaults to 0, so the first row is highlighted until a selection is set.
     */
    public int selectedPosition;

    public StickerListAdapter(List<FrameItem> items, FragmentActivity activity, StickerSelectionListener listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
    }

    public void setItems(List<FrameItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_material_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView.findViewById(R.id.material_image)).setImageBitmap(ImageAdapter.loadBitmap(activity, items.get(position)));
        holder.itemView.setBackgroundColor(position == selectedPosition ? ContextCompat.getColor(activity, R.color.colorAccent) : Color.TRANSPARENT);
        // The position is read at click time, so it stays right after changes to the list. It is
        // -1 (NO_POSITION) while the row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onStickerSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }
}
