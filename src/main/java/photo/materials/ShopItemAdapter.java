/*
 * Holds two lists: items, the full catalogue with ad rows spliced in, and shown, the filtered list
 * that every row reads. filter, resetFilter and addAds all rebuild shown through show, which
 * resets paging to PAGE_SIZE, redraws, and tells the LoadStateListener whether the result is
 * empty. Paging is only a cap, because getItemCount is min(visibleCount, shown size). To page, a
 * caller checks hasMore, calls showLoadingMore, then calls setVisibleCount with a larger count,
 * which hides the progress bar and redraws.
 */
package photo.materials;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import luxury.art.neon.horns.devil.crown.photo.editor.R;
import sticker.FrameItem;

/**
 * The shop's material list, a page at a time: a thumbnail, the name and a premium or downloaded
 * badge for each material, and ad rows (types 4 and 32) where ads were placed. A topic filter
 * keeps the materials with one of its keywords.
 */
public class ShopItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Enough rows to fill the list on a phone screen, so that the list scrolls to its end.
     */
    public static final int PAGE_SIZE = 10;

    public interface ItemClickListener {
        void onItemClick(FrameItem item, List<FrameItem> items, int index);
    }

    public interface LoadStateListener {
        void onDataLoaded();

        void onDataEmpty();
    }

    public interface BindListener {
        void onBind(View view);
    }

    public ProgressBar progressBar;
    public Context context;
    /**
     * The materials with the ads among them, and what the filter lets through of them.
     */
    public List<FrameItem> items;
    public List<FrameItem> shown;
    public int visibleCount = PAGE_SIZE;
    public int adCount;
    public ItemClickListener listener;
    public LoadStateListener loadStateListener;
    public BindListener bindListener;

    /**
     * shown starts as a copy of items and visibleCount starts at PAGE_SIZE; progressBar must not
     * be null, since showLoadingMore and setVisibleCount use it.
     */
    public ShopItemAdapter(ProgressBar progressBar, LinearLayoutManager layoutManager, Object header, FragmentActivity activity,
                           List<FrameItem> items, List<FrameItem> materials, Context context, ItemClickListener listener) {
        this.progressBar = progressBar;
        this.items = items;
        this.shown = new ArrayList<>(items);
        this.context = context;
        this.listener = listener;
    }

    public void show(List<FrameItem> list) {
        // shown takes the caller's list itself rather than a copy, and every later bind and click
        // reads from it.
        shown = list;
        visibleCount = PAGE_SIZE;
        notifyDataSetChanged();
        if (loadStateListener != null) {
            if (list.isEmpty()) loadStateListener.onDataEmpty();
            else loadStateListener.onDataLoaded();
        }
    }

    public void resetFilter() {
        show(new ArrayList<>(items));
    }

    public void filter(ArrayList<String> keywords) {
        List<FrameItem> kept = new ArrayList<>();
        for (FrameItem item : items) {
            // Keeps an item that shares at least one topic with keywords. An empty keyword list
            // keeps nothing, and rows with no topics drop out. Example: topics [love, neon] with
            // keywords [neon] is kept.
            if (!Collections.disjoint(item.topics, keywords)) {
                kept.add(item);
            }
        }
        show(kept);
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void addAds(List<FrameItem> ads, List<Integer> positions) {
        for (int i = 0; i < ads.size(); i++) {
            // Each ad goes in at its requested index, clamped to the end of the list. Inserts run
            // in order, so later positions count the ads already added. Example: with 8 items and
            // ads at 3 and 20, the ads land at 3 and 9. positions must be at least as long as ads.
            items.add(Math.min(positions.get(i), items.size()), ads.get(i));
        }
        // Rebuilding shown from items drops any active topic filter.
        resetFilter();
    }

    public void setLoadStateListener(LoadStateListener listener) {
        this.loadStateListener = listener;
        // Re-runs show so the new listener hears the current state at once; this also resets
        // paging to PAGE_SIZE.
        show(shown);
    }

    public void setBindListener(BindListener listener) {
        this.bindListener = listener;
    }

    public boolean hasMore() {
        return visibleCount < shown.size();
    }

    public void showLoadingMore() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
        progressBar.setVisibility(View.GONE);
        notifyDataSetChanged();
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_material, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameItem item = shown.get(position);
        // Ad rows skip the material fields and the click handler, and the BindListener fills the
        // row instead.
        if (item.getType() == 4 || item.getType() == 32) {
            if (bindListener != null) bindListener.onBind(holder.itemView);
            return;
        }
        ((ImageView) holder.itemView.findViewById(R.id.shop_item_image)).setImageBitmap(item.loadBitmap());
        ((TextView) holder.itemView.findViewById(R.id.shop_item_label)).setText(item.getLabel());
        ((TextView) holder.itemView.findViewById(R.id.shop_item_badge)).setText(item.getType() == 2 ? R.string.downloaded_badge
                : item.isPremium() ? R.string.premium_badge : R.string.empty);
        // Reads the adapter position at click time rather than the bound position, so any move
        // since binding is reflected.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, shown, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // Example: with 25 items shown and visibleCount 10 there are 10 rows; after
        // setVisibleCount(20) there are 20; hasMore turns false once visibleCount reaches 25.
        return Math.min(visibleCount, shown.size());
    }
}
