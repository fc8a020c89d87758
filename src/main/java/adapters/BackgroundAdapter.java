/*
 * Shows one square cell per entry of the static colors table, each a sixth of the screen width. A
 * tap passes only the tapped position to the listener's onSelected, and that position indexes
 * colors.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The first background list: a strip of plain colour cells; a tap reports the cell's position.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The background colours, shared with the colour swatch list.
     */
    public static int[] colors = {
            0xFFFFFFFF, 0xFF000000, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548
    };

    public PatternAdapter.OnPatternClickListener listener;
    public int cellSize;

    public BackgroundAdapter(PatternAdapter.OnPatternClickListener listener, int screenWidth, int screenHeight) {
        this.listener = listener;
        // On a 1080 px wide screen each cell is 180 px square; integer division drops any
        // remainder.
        this.cellSize = screenWidth / 6;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = new View(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(colors[position]);
        // The listener is called without a null check, so the constructor must be given one.
        holder.itemView.setOnClickListener(v -> listener.onSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
