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

    public interface ColorSelectListener {
        void onColorSelected(int color);

        void onSwatchClicked(int position, int selectedColor);
    }

    public ColorSwatchAdapter(Context context, RecyclerView recyclerView, int[] colors) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.colors = colors;
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(context);
        int size = recyclerView.getHeight() > 0 ? recyclerView.getHeight() : parent.getResources().getDisplayMetrics().widthPixels / 8;
        swatch.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(swatch) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(colors[position]);
        holder.itemView.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            if (listener != null) {
                listener.onSwatchClicked(clicked, colors[clicked]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
