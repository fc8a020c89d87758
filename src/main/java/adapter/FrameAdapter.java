/*
 * Binds FrameItems into PipAdapter.ViewHolder rows inflated from the caller's layout. That layout
 * must contain the item_image, item_selection and item_label views the holder looks up. Each row
 * shows the image from ImageAdapter.loadBitmap, the selection mark only at selectedPosition, and,
 * when labels is set, the label at the same index. Taps go only to the item listener. The
 * selection changes only through setSelectedPosition, which also tells the selection listener the
 * old and new positions.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import sticker.FrameItem;

import java.util.List;

/**
 * A strip of frame, category or pattern thumbnails, with labels when given. A tap reports the
 * item; the selected one shows its selection mark.
 */
public class FrameAdapter extends RecyclerView.Adapter<PipAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(FrameItem item, int position);
    }

    public interface OnSelectionChangeListener {
        void onSelectionChange(int previous, int current);
    }

    public List<FrameItem> items;
    public FragmentActivity activity;
    public boolean enableAnim;
    public int layoutRes;
    public List<String> labels;
    public OnItemClickListener itemClickListener;
    public OnSelectionChangeListener selectionChangeListener;
    /**
     * -1 means none, so the first setSelectedPosition call reports previous as -1.
     */
    public int selectedPosition = -1;

    public FrameAdapter(List<FrameItem> items, FragmentActivity activity, boolean enableAnim, int layoutRes) {
        this.items = items;
        this.activity = activity;
        this.enableAnim = enableAnim;
        this.layoutRes = layoutRes;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.selectionChangeListener = listener;
    }

    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        // The whole list is asked to redraw before the selection listener hears of the change.
        notifyDataSetChanged();
        if (selectionChangeListener != null) {
            selectionChangeListener.onSelectionChange(previous, position);
        }
    }

    @Override
    public PipAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PipAdapter.ViewHolder(LayoutInflater.from(activity).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(PipAdapter.ViewHolder holder, int position) {
        FrameItem item = items.get(position);
        // A null bitmap leaves the image view empty.
        holder.imageView.setImageBitmap(ImageAdapter.loadBitmap(activity, item));
        holder.selectionView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        // Labels are matched by index and may be fewer than the items. With 3 labels and 5 items,
        // rows 3 and 4 set their label view to GONE, so it takes no space.
        boolean hasLabel = labels != null && position < labels.size();
        holder.labelView.setVisibility(hasLabel ? View.VISIBLE : View.GONE);
        // The text is cleared on unlabelled rows so a recycled view doesn't keep a previous label.
        holder.labelView.setText(hasLabel ? labels.get(position) : null);
        holder.itemView.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(items.get(clicked), clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
