package photo.materials;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sticker.FrameItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's material list; it stands in this smallest form until the shop's issue.
 */
public class ShopItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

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

    public List<FrameItem> items;
    public int visibleCount;

    public ShopItemAdapter(ProgressBar progressBar, LinearLayoutManager layoutManager, Object header, FragmentActivity activity,
                           List<FrameItem> items, List<FrameItem> materials, Context context, ItemClickListener listener) {
        this.items = items;
    }

    public void resetFilter() {
    }

    public void filter(ArrayList<String> keywords) {
    }

    public void setAdCount(int adCount) {
    }

    public void addAds(List<FrameItem> ads, List<Integer> positions) {
    }

    public void setLoadStateListener(LoadStateListener listener) {
    }

    public void setBindListener(BindListener listener) {
    }

    public boolean hasMore() {
        return false;
    }

    public void showLoadingMore() {
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public int getPageSize() {
        return 0;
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
