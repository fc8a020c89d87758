package photo.materials;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import sticker.FrameItem;

import java.util.List;

/**
 * The shop preview's pages; it stands in this smallest form until the shop's issue.
 */
public class MaterialAdapter extends PagerAdapter {
    public List<FrameItem> items;
    public ItemListener itemListener;
    public boolean locked;

    public interface ItemListener {
        void onItemClick(View view, FrameItem item, int position);

        void onItemButtonClick(View view);
    }

    public MaterialAdapter(FragmentActivity activity, List<FrameItem> items, String premiumText, boolean isPremiumUnlocked) {
        this.items = items;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = new View(container.getContext());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
