/*
 * Base list adapter whose refresh redraws every row through notifyDataSetChanged; subclasses
 * supply the data.
 */
package listing;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter that can reload what it shows.
 */
public abstract class RefreshableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public void refresh() {
        notifyDataSetChanged();
    }
}
