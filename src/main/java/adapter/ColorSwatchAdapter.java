/*
 * Shows one square view per colour in a strip held by the given RecyclerView and remembers the
 * last tapped position. selectedPosition is only stored; the bound views don't draw it. A tap
 * first records the position, which redraws the whole list, and then calls the listener's two
 * default hooks. onColorSelected is declared, but this adapter doesn't call it, so a listener that
 * implements only that method hears nothing from taps.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import listing.RefreshableAdapter;

/**
 * A strip of colour swatches; a tap reports the swatch's position and colour.
 */
public class ColorSwatchAdapter extends RefreshableAdapter {
    public Context context;
    public RecyclerView recyclerView;
    public int[] colors;
    public ColorSelectListener listener;
    /**
     * -1 means nothing is selected yet.
     */
    public int selectedPosition = -1;

    /**
     * A tap reports both the swatch and the palette size; each listener takes the one it needs.
     */
    public interface ColorSelectListener {
        void onColorSelected(int color);

        default void onSwatchClicked(int position, int selectedColor) {
        }

        default void onColorSelectedAt(int position, int size) {
        }
    }

    /**
     * The same callbacks under the name the skin colour editor uses.
     */
    public interface OnColorSelectListener extends ColorSelectListener {
    }

    public ColorSwatchAdapter(Context context, RecyclerView recyclerView, int[] colors) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.colors = colors;
    }

    public void setOnColorSelectListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every swatch, not just the old and new selections.
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        setSelectedPosition(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(context);
        // The swatch side follows the strip's height once the strip is laid out. Before that it
        // falls back to a fraction of the screen width: on a 1080 px wide screen, 1080 / 8 = 135
        // px. Views created before layout keep the fallback size.
        int size = recyclerView.getHeight() > 0 ? recyclerView.getHeight() : parent.getResources().getDisplayMetrics().widthPixels / 8;
        swatch.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(swatch) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(colors[position]);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens rather than when the row was bound, so
            // inserts or moves since binding don't report an old index.
            int clicked = holder.getAdapterPosition();
            setSelectedPosition(clicked);
            if (listener != null) {
                listener.onSwatchClicked(clicked, colors[clicked]);
                listener.onColorSelectedAt(clicked, colors.length);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
