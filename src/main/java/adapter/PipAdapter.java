/*
 * Binds a list of FrameItems into rows inflated from the caller's layout, choosing the image
 * source per item. It tracks one selectedPosition, which drives the check mark and, when enabled,
 * an accent background. Taps go through onItemClicked, which first tells the listener and then
 * updates the selection under the singleSelect and selectionEnabled flags. FrameAdapter reuses
 * this ViewHolder, so a layout given to either adapter must provide item_image and item_selection.
 * Only this adapter tolerates a layout without item_label.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import sticker.FrameItem;

import java.util.List;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * A strip of item thumbnails (a drawable, an asset or file image, or a plain colour). A tap
 * reports the item; with selection on, it also becomes the selected one.
 */
public class PipAdapter extends RecyclerView.Adapter<PipAdapter.ViewHolder> {

    public interface PipItemClickListener {
        void onItemClick(FrameItem item, int position);
    }

    /**
     * Looks the three views up once per inflated row. labelView is null when the layout has no
     * item_label, and onBindViewHolder checks for that.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View selectionView;
        public TextView labelView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item_image);
            selectionView = view.findViewById(R.id.item_selection);
            labelView = view.findViewById(R.id.item_label);
        }
    }

    public List<FrameItem> items;
    public Context context;
    public int layoutRes;
    public PipItemClickListener listener;
    public int selectedPosition = -1;
    /**
     * Tapping the selected item again keeps it selected; otherwise that tap clears the selection.
     */
    public boolean singleSelect = true;
    /**
     * When false, taps still reach the listener, but the selection never moves.
     */
    public boolean selectionEnabled = true;
    public boolean showCheck = true;
    public boolean highlightEnabled;
    public boolean showLabel;

    public PipAdapter(List<FrameItem> items, Context context, int layoutRes) {
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    /**
     * Selectable maps straight to singleSelect. So setSelectable(false) makes a second tap on the
     * selected item deselect it; it does not turn selection off, which selectionEnabled controls.
     */
    public void setSelectable(boolean selectable) {
        setSingleSelect(selectable);
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public void setOnItemClickListener(PipItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public FrameItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Only the removed row is animated out. selectedPosition keeps its number, so after removing
     * row 2, a selection at 4 marks the item that was at 5.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FrameItem item = items.get(position);
        // The image source is chosen in order: a non-zero colour first, then a positive drawable
        // resource id, then the file or asset through ImageAdapter.loadBitmap. A colour value of 0
        // can't be shown as a colour here and falls through to the other sources.
        if (item.colorId != 0) {
            holder.imageView.setImageDrawable(new ColorDrawable(item.colorId));
        } else if (item.resourceId > 0) {
            holder.imageView.setImageResource(item.resourceId);
        } else {
            holder.imageView.setImageBitmap(ImageAdapter.loadBitmap(context, item));
        }
        boolean selected = position == selectedPosition;
        // INVISIBLE rather than GONE keeps every row the same size whether or not it is marked.
        holder.selectionView.setVisibility(selected && showCheck ? View.VISIBLE : View.INVISIBLE);
        // Transparent is set explicitly so a recycled row that was highlighted loses its accent.
        holder.itemView.setBackgroundColor(selected && highlightEnabled ? ContextCompat.getColor(context, R.color.colorAccent) : Color.TRANSPARENT);
        if (holder.labelView != null) {
            holder.labelView.setVisibility(showLabel && item.label != null ? View.VISIBLE : View.GONE);
            holder.labelView.setText(item.label);
        }
        // The position is read when the tap happens, so it matches the row even after removeItem
        // shifts rows without rebinding them.
        holder.itemView.setOnClickListener(v -> onItemClicked(holder.getAdapterPosition()));
    }

    /**
     * The listener sees the selection as it was before the tap.
     */
    public void onItemClicked(int position) {
        int previous = selectedPosition;
        if (listener != null) {
            listener.onItemClick(items.get(position), position);
        }
        if (selectionEnabled) {
            // With singleSelect false and 3 selected, tapping 3 gives -1 and tapping 5 gives 5.
            // With singleSelect true, tapping 3 again keeps 3 and still redraws the list.
            setSelectedPosition(position == previous && !singleSelect ? -1 : position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
