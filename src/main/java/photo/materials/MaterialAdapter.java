/*
 * Pager adapter for the shop preview. It builds one inflated page per FrameItem and wires the
 * page's main button and close button to an ItemListener. The button text depends on the item's
 * type and on the locked flag, so callers change the flag with setLocked and then call refresh to
 * recompute the text on every page.
 */
package photo.materials;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import luxury.art.neon.horns.devil.crown.photo.editor.R;
import sticker.FrameItem;

/**
 * The shop preview's pages: the material's thumbnail and name, and its button: Use once it is on
 * the device, the premium text while premium is locked, else download. Pages are tagged
 * "preview" and their position.
 */
public class MaterialAdapter extends PagerAdapter {
    public FragmentActivity activity;
    public List<FrameItem> items;
    /**
     * Must be set before any page is tapped, because the click lambdas call it without a null
     * check.
     */
    public ItemListener itemListener;
    public String premiumText;
    /**
     * Whether premium materials are unlocked.
     */
    public boolean locked;

    public interface ItemListener {
        void onItemClick(View view, FrameItem item, int position);

        void onItemButtonClick(View view);
    }

    public MaterialAdapter(FragmentActivity activity, List<FrameItem> items, String premiumText, boolean isPremiumUnlocked) {
        this.activity = activity;
        this.items = items;
        this.premiumText = premiumText;
        this.locked = isPremiumUnlocked;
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

    public String getButtonText(FrameItem item) {
        // Any type other than 1 shows Use. For type 1, a premium item shows premiumText only while
        // locked is false; a free item, or any item while locked is true, shows the download text.
        // Example: type 1, premium, locked false gives premiumText.
        return item.getType() != 1 ? activity.getString(R.string.use)
                : item.isPremium() && !locked ? premiumText : activity.getString(R.string.download_watch_video);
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
    public int getItemPosition(Object object) {
        // Marks every page as stale, so notifyDataSetChanged in refresh destroys and
        // re-instantiates the pages instead of keeping the old views.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameItem item = items.get(position);
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_preview_page, container, false);
        // The tag lets a page be found with findViewWithTag, e.g. "preview3" for position 3.
        page.setTag("preview" + position);
        ((ImageView) page.findViewById(R.id.imv_preview_item)).setImageBitmap(item.loadBitmap());
        ((TextView) page.findViewById(R.id.txt_preview_label)).setText(item.getLabel());
        TextView button = page.findViewById(R.id.txt_preview_download);
        button.setText(getButtonText(item));
        // item and position are captured when the page is built; because refresh rebuilds the
        // pages, they stay in step with items.
        button.setOnClickListener(v -> itemListener.onItemClick(v, item, position));
        page.findViewById(R.id.txt_preview_close).setOnClickListener(v -> itemListener.onItemButtonClick(v));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
