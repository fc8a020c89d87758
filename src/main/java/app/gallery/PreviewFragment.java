/*
 * Shows a pager of material previews with left and right arrows and one action button per page,
 * and decides what a click on that button does. An item of type 1 is downloaded straight away when
 * the device flag is set; otherwise a premium item opens the buy dialog and any other item goes
 * through a rewarded ad first. Items of any other type go to the host activity's listener. Pages
 * are found by the tag "preview" plus their position, and `setItems` must be called before
 * `onCreateView` builds the adapter from `items`. The ad path shares `currentItem`,
 * `currentPosition` and `adAttempts` across its callbacks.
 */
package app.gallery;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import art.luxury.widgets.pager.PreviewViewPager;

import app.collage.ui.FragmentUtils;
import app.collage.ui.ItemLoader;
import app.collage.ui.PrefsHelper;
import app.collage.ui.ShopCatalog;

import com.photo.frame.ads.AdLoader;

import f6.AdCallback;

import common.ColorPalette;
import fragments.BuyPremiumDialogFragment;

import java.util.List;

import luxury.art.neon.horns.devil.crown.photo.editor.R;
import photo.materials.MaterialAdapter;
import sticker.FrameItem;
import sticker.MaterialSelectListener;

public class PreviewFragment extends Fragment {
    public FragmentActivity activity;
    public MaterialAdapter adapter;
    public PreviewViewPager viewPager;

    public ItemLoader loader;
    public Handler handler;
    /**
     * Stays null when the host activity does not implement the interface, and then clicks on items
     * of any type other than 1 do nothing.
     */
    public MaterialSelectListener listener;
    /**
     * Passed to the adapter in onCreateView, so it must be set through setItems before the view is
     * created.
     */
    public List<FrameItem> items;
    /**
     * Counts ad results for every item in this fragment, and nothing shown here resets it.
     */
    public int adAttempts = 0;

    // State for ad callbacks
    public FrameItem currentItem;
    /**
     * Set together with currentItem when a rewarded ad starts, and read by onWatchVideoResult.
     */
    public int currentPosition;

    /**
     * The loader reports progress through the callback, and each step rewrites the button on that
     * item's page, so a page scrolled out of the pager simply misses the update.
     */
    public final void downloadItem(FrameItem item, int position, boolean useWatermark) {
        ItemLoader.LoadCallback callback = new ItemLoader.LoadCallback() {
            @Override
            public void onStart() {
                setButtonText(position, activity.getString(R.string.downloading));
            }

            @Override
            public void onSuccess() {
                // On the device now, the material is used rather than downloaded.
                item.setType(2);
                setButtonText(position, activity.getString(R.string.use));
            }

            @Override
            public void onFailure(List<String> errors) {
                Toast.makeText(activity, activity.getString(R.string.download_failed, TextUtils.join(", ", errors)), Toast.LENGTH_LONG).show();
                // Puts back the adapter's own label for the item, undoing the "downloading" text.
                setButtonText(position, adapter.getButtonText(item));
            }
        };

        // The item id is passed for two separate arguments of the loader.
        loader.load(activity, item.getFilePath(), item.getLabel(), item.getId(), item.getId(), callback, item.getPriority());
    }

    public void setButtonText(int position, String text) {
        // Only pages the pager currently holds can be found, and a missing page makes this a
        // no-op.
        View page = viewPager.findViewWithTag("preview" + position);
        if (page != null) {
            ((TextView) page.findViewById(R.id.txt_preview_download)).setText(text);
        }
    }

    /**
     * Registered with AdLoader in onCreateView, so it relies on onAdStart having stored the item
     * first.
     */
    private void onWatchVideoResult(boolean completed) {
        if (completed) {
            if (currentItem != null) {
                downloadItem(currentItem, currentPosition, false);
            }
        } else {
            Toast.makeText(activity, getString(R.string.watch_entire_video), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With 5 pages, position 0 hides the left arrow and position 4 hides the right one. With a
     * single page both arrows are hidden. INVISIBLE keeps the layout space so the arrows don't
     * shift.
     */
    public final void updateArrowVisibility(int position, View arrowLeft, View arrowRight) {
        if (position == 0) {
            arrowLeft.setVisibility(View.INVISIBLE);
        } else {
            arrowLeft.setVisibility(View.VISIBLE);
        }

        if (position == adapter.getCount() - 1) {
            arrowRight.setVisibility(View.INVISIBLE);
        } else {
            arrowRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The bounds checks stop the arrows from moving past the first or last page.
     */
    private void onPreviousClicked(View view) {
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    private void onNextClicked(View view) {
        if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Both values are read back from the arguments in onCreateView.
     */
    public static PreviewFragment newInstance(int position, boolean isFrame) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("is_frame", isFrame);
        PreviewFragment fragment = new PreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A visible premium dialog is closed first. Only a second back press removes the fragment
     * itself.
     */
    public void handleBack() {
        BuyPremiumDialogFragment premiumDialog = FragmentUtils.findPremiumDialog(getActivity());
        if (premiumDialog != null && premiumDialog.isShowing()) {
            premiumDialog.dismiss();
        } else {
            activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public void setItems(List<FrameItem> items) {
        this.items = items;
    }

    /**
     * Does nothing before onCreateView has created the adapter. refresh makes the pages redraw
     * with the new state.
     */
    public final void unlockAdapter() {
        if (adapter != null) {
            adapter.setLocked(true);
            adapter.refresh();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host activity that does not implement the interface is tolerated rather than
            // crashing.
            listener = (MaterialSelectListener) context;
        } catch (ClassCastException ignored) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_thumbnail, container, false);
        activity = getActivity();

        // Falls back to the first page when no arguments were supplied.
        int startPosition = getArguments() != null ? getArguments().getInt("position") : 0;

        handler = new Handler(Looper.getMainLooper());
        loader = new ItemLoader(getActivity());
        boolean isFrame = getArguments().getBoolean("is_frame", false);
        // Read once here, so a later unlock reaches the adapter only through unlockAdapter.
        boolean isPremiumUnlocked = PrefsHelper.isDeviceFlagSet(activity);
        adapter = new MaterialAdapter(getActivity(), items, getString(R.string.upgrade_premium), isPremiumUnlocked);
        adapter.setItemListener(new PreviewItemListener());
        AdLoader.loadAd(getActivity(), this::onWatchVideoResult);

        View arrowLeft = view.findViewById(R.id.imv_preview_arrow_left);
        arrowLeft.setOnClickListener(this::onPreviousClicked);
        View arrowRight = view.findViewById(R.id.imv_preview_arrow_right);
        arrowRight.setOnClickListener(this::onNextClicked);

        viewPager = view.findViewById(R.id.vpg_preview_img);
        // Keeps up to three pages on each side alive, so findViewWithTag can reach nearby pages as
        // well as the visible one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startPosition);
        // Called directly because the listener is added after setCurrentItem, so the starting page
        // never triggers onPageSelected.
        updateArrowVisibility(startPosition, arrowLeft, arrowRight);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateArrowVisibility(position, arrowLeft, arrowRight);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return view;
    }

    public class PreviewItemListener implements MaterialAdapter.ItemListener {
        public PreviewItemListener() {
        }

        @Override
        public void onItemClick(View view, FrameItem item, int position) {
            // Type 1 marks an item not yet on the device, since a successful download switches it
            // to type 2.
            if (item.getType() == 1) {
                if (item.isPremium()) {
                    if (PrefsHelper.isDeviceFlagSet(activity)) {
                        downloadItem(item, position, false);
                    } else {
                        FragmentUtils.showPremiumDialog(activity, R.id.fml_preview_buy_premium_dialog, false, new BuyPremiumDialogFragment.PremiumListener() {
                            @Override
                            public void onUnlocked() {
                                // Checks the flag again because the dialog can report back even
                                // when the purchase did not go through.
                                if (PrefsHelper.isDeviceFlagSet(activity)) {
                                    unlockAdapter();
                                }
                            }
                        });
                    }
                } else {
                    // Not called when the device flag is already set. It is the path for
                    // non-premium items only.
                    AdLoader.showRewardedAd(activity, new AdCallback() {
                        @Override
                        public void onAdStart() {
                            // Stored on the fragment so that onWatchVideoResult can start the
                            // download after the video.
                            currentItem = item;
                            currentPosition = position;
                        }

                        @Override
                        public void onAdResult(boolean success) {
                            // After more than three attempts the item is downloaded without an ad
                            if (adAttempts > 3) {
                                downloadItem(item, position, false);
                            } else {
                                // After two seconds the wait message is replaced with the
                                // watch-video label, unless a download has finished by then.
                                handler.postDelayed(() -> updateButtonText(position), 2000);
                                View current = viewPager.findViewWithTag("preview" + position);
                                if (current != null) {
                                    TextView text = current.findViewById(R.id.txt_preview_download);
                                    if (text != null) {
                                        text.setText("PLEASE WAIT FOR LOADING ADS");
                                    }
                                }
                            }
                            // Incremented after the check, so the results seen with counts 0 to 3
                            // show the wait message and the fifth result, seen with 4, downloads
                            // the item.
                            adAttempts++;
                        }

                        private void updateButtonText(int position) {
                            // The delayed call can run after the view or activity is gone, so it
                            // returns early in that case.
                            if (viewPager == null || activity == null) {
                                return;
                            }

                            View current = viewPager.findViewWithTag("preview" + position);
                            if (current != null) {
                                TextView text = current.findViewById(R.id.txt_preview_download);
                                // Leaves the label alone if it already says "use", so a finished
                                // download is not overwritten.
                                if (text != null && !text.getText().equals(activity.getString(R.string.use))) {
                                    text.setText(activity.getString(R.string.download_watch_video));
                                }
                            }
                        }
                    });
                }
            } else if (listener != null) {
                listener.onMaterialSelected(item, position);
            }
        }

        @Override
        public void onItemButtonClick(View view) {
            // The page's extra button acts like back: it closes the premium dialog if it is open,
            // and otherwise removes this fragment.
            handleBack();
        }
    }
}
