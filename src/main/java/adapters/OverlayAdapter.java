/*
 * Holds only a selection index and reports no rows. Because of that, onCreateViewHolder and
 * onBindViewHolder are never reached, and setSelectedPosition just stores the value and asks an
 * empty list to redraw.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The overlay list of the editor's "_default_overlay" start, held in a field that nothing fills;
 * the editor reaches it only when it is set.
 */
public class OverlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * -1 means none.
     */
    public int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
