/*
 * A fragment for a materials shop: a grid of materials already on the device, a vertical shop list
 * that topic tabs filter, and native ads placed at fixed slots in that list. The setup in
 * onCreateView reads the catalog filtered by materialType, builds the topic tabs, and calls
 * createShopAdapter, which requests ads and wires paging, empty-state and ad-binding listeners. Ad
 * callbacks share loadedCount, expectedCount, positions and shopMode, and insert all ads at once
 * when the last request reports. setMaterialTypeByCode must run before onCreateView, since the
 * catalog queries and the button visibility read materialType there.
 */
package photo.materials;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.ui.FragmentUtils;
import app.collage.ui.LimitConstants;
import app.collage.ui.ShopCatalog;
import app.gallery.PreviewFragment;

import art.luxury.util.AppUtils;
import art.luxury.widgets.pager.NestedScrollViewClickFixed;
import art.luxury.widgets.textview.TextViewProximaRegular;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.photo.frame.ads.AdLoader;
import com.squareup.picasso.Picasso;

import nativead.NativeAdData;
import nativead.NativeAdItem;

import callback.AdLoadCallback;

import topics.TopicTabAdapter;

import common.AppLogger;
import common.ColorPalette;
import common.LoadingCallback;
import common.NetworkUtils;
import common.ScreenUtils;
import common.UiUtils;

import decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import sticker.FrameItem;
import sticker.MaterialSelectListener;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

public class MaterialsShopFragment extends Fragment {
    public FragmentActivity activity;
    public NestedScrollViewClickFixed scrollView;
    public ProgressBar progressBar;
    public LinearLayout noConnectionView;
    public LinearLayout noneDataView;
    public RecyclerView topicList;
    public RecyclerView downloadedList;
    public EditText searchEdit;
    public RecyclerView shopList;
    /**
     * Static, so it is shared by every instance; onCreate sets it back to true and
     * highlightSearchResult clears it, which makes later ad loads skip insertion.
     */
    public static boolean isLoadingAllowed = true;
    public MaterialSelectListener materialCallbacks;
    public ShopItemAdapter shopAdapter;
    /**
     * Counts ads that loaded with a non-null object; it is passed to the shop adapter once every
     * ad request has reported.
     */
    public int adLoadCount;
    public boolean adShown = false;
    public View adView;
    public NativeAdData adData;
    public TopicTabAdapter topicAdapter;
    /**
     * Holds the distinct topic names collected from the shop materials, in first-seen order; the
     * topic tabs show this list and the highlight pass loops over its size.
     */
    public ArrayList<String> materialUrls;
    /**
     * Counts ad callbacks of either kind, success or failure; reaching expectedCount triggers the
     * single batch insertion into the adapter.
     */
    public int loadedCount = 0;

    public View downloadButton;

    public int expectedCount = 0;

    /**
     * Slot indexes requested, in request order; a loaded ad takes the slot at index loadedCount -
     * 1, so slots are filled in callback order.
     */
    public List<Integer> positions;
    /**
     * Starts at 1 and rises by one per loaded ad, so only the second loaded ad gets type 32 and
     * the others get type 4.
     */
    public int shopMode;
    /**
     * An empty value means no type filter; a non-empty value also hides the download button and
     * highlights the matching topic tab.
     */
    public String materialType = "";


    /**
     * Maps the given code to a type string; any code other than the four listed leaves the
     * previous value in place.
     */
    public void setMaterialTypeByCode(int type) {

        if (type == 0) {
            this.materialType = "";
        } else if (type == 2311) {
            this.materialType = "sticker";
        } else if (type == 2312) {
            this.materialType = "frame";
        } else if (type == 2313) {
            this.materialType = "background";
        }
    }

    public interface ShopCloseListener {
        void onClose();
    }

    public ShopCloseListener closeListener;

    public void setCloseListener(ShopCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * If the host activity does not implement MaterialSelectListener, the cast failure is
     * swallowed and materialCallbacks stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            materialCallbacks = (MaterialSelectListener) context;
        } catch (ClassCastException ignored) {
        }
    }

    /**
     * Lists the materials already on the device, to use at once, in rows as wide as the limits'
     * span.
     */
    public void prepareMaterials() {
        LimitConstants limits = ColorPalette.limits;
        downloadedList.setLayoutManager(new GridLayoutManager(activity, limits.getSpanCount()));
        // The downloaded grid gets no layout manager of its own from the adapter, and a tap
        // forwards the item and its index straight to the host callback.
        downloadedList.setAdapter(new ShopItemAdapter(progressBar, null, null, activity, getDownloadedMaterials(),
                null, activity, (item, items, index) -> materialCallbacks.onMaterialSelected(item, index)));
    }

    /**
     * Asks the catalog for the materials of the current type with the flag set to true;
     * getShopMaterials makes the same call with false.
     */
    public final List<FrameItem> getDownloadedMaterials() {

        List<FrameItem> materialList = new ArrayList<>();

        ShopCatalog catalog = ColorPalette.catalog;
        materialList.addAll(catalog.getMaterials(activity, materialType, true));
        return materialList;
    }

    public final List<FrameItem> getShopMaterials() {

        List<FrameItem> materialList = new ArrayList<>();

        ShopCatalog catalog = ColorPalette.catalog;
        materialList.addAll(catalog.getMaterials(activity, materialType, false));
        return materialList;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Resets the shared static flag, because an earlier instance may have cleared it through
        // highlightSearchResult.
        isLoadingAllowed = true;
        new LoadingCallback(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(luxury.art.neon.horns.devil.crown.photo.editor.R.layout.fragment_shop, container, false);
        noConnectionView = root.findViewById(luxury.art.neon.horns.devil.crown.photo.editor.R.id.viewNoConnected);
        scrollView = root.findViewById(luxury.art.neon.horns.devil.crown.photo.editor.R.id.nestedScrollView);
        progressBar = root.findViewById(luxury.art.neon.horns.devil.crown.photo.editor.R.id.progressLoading);


        noneDataView = root.findViewById(luxury.art.neon.horns.devil.crown.photo.editor.R.id.viewNoneData);
        int screenHeight = ScreenUtils.screenHeight;
        int appBarHeight = AppUtils.dpToPx(activity, 156);
        // The empty-state views are sized to fill the screen below a 156 dp header, e.g. a 1920 px
        // screen at density 3 gives 1920 - 468 = 1452 px.
        int height = screenHeight - appBarHeight - 0;


        noneDataView.getLayoutParams().width = ScreenUtils.screenWidth;
        noneDataView.getLayoutParams().height = height;
        noneDataView.requestLayout();
        noConnectionView.getLayoutParams().width = ScreenUtils.screenWidth;
        noConnectionView.getLayoutParams().height = height;
        noConnectionView.requestLayout();
        searchEdit = root.findViewById(R.id.edt_sticker_shop_search);

        topicList = root.findViewById(R.id.rcvTopicMaterial);
        downloadedList = root.findViewById(R.id.rcv_shop_downloaded_list);
        shopList = root.findViewById(R.id.rcvShopMaterial);

        ((TextView) root.findViewById(luxury.art.neon.horns.devil.crown.photo.editor.R.id.tv_title)).setText("Materials Shop");


        // Turns off nested scrolling on the inner lists so that the outer NestedScrollView does
        // all the scrolling.
        ViewCompat.setNestedScrollingEnabled(root.findViewById(R.id.rcvTopicMaterial), false);
        ViewCompat.setNestedScrollingEnabled(shopList, false);
        ViewCompat.setNestedScrollingEnabled(root.findViewById(R.id.rcv_shop_premium_list), false);
        ViewCompat.setNestedScrollingEnabled(root.findViewById(R.id.rcv_shop_downloaded_list), false);

        downloadButton = root.findViewById(R.id.buttonDownload);

        if (!materialType.equals("")) {
            downloadButton.setVisibility(View.INVISIBLE);
        }
        downloadButton.setOnClickListener(this::openMaterialsShop);

        // A LinkedHashSet drops topics shared by several materials while keeping the order in
        // which they first appear.
        LinkedHashSet<String> topics = new LinkedHashSet<>();
        ShopCatalog catalog = ColorPalette.catalog;
        for (FrameItem material : catalog.getMaterials(activity, materialType, false)) {
            topics.addAll(material.topics);
        }
        materialUrls = new ArrayList<>(topics);
        topicAdapter = new TopicTabAdapter(activity, materialUrls, new TopicTabAdapter.TopicSelectListener() {
            @Override
            public void onReset() {
                // Clearing adShown on reset lets bindAdView fill the ad view again the next time
                // it is bound.
                if (shopAdapter != null) {
                    adShown = false;
                    shopAdapter.resetFilter();
                }
            }

            @Override
            public void onTopicSelected(ArrayList<String> keywords, int position) {
                if (shopAdapter != null) {
                    shopAdapter.filter(keywords);
                }
            }
        });
        topicList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        topicList.addItemDecoration(new SpaceItemDecoration(UiUtils.dpToPx(activity, 8.0F), 1));

        // With no network, no adapters are set and shopAdapter stays null, so the topic listener
        // and the back button are the only active controls.
        if (NetworkUtils.isNetworkAvailable()) {
            topicList.setAdapter(topicAdapter);
            shopAdapter = createShopAdapter(shopList, activity, getShopMaterials());
            shopList.setAdapter(shopAdapter);
            prepareMaterials();
            highlightSearchResult(materialType);

            noConnectionView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.INVISIBLE);

        } else {
            noConnectionView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);

        }


        // The keyboard is hidden and the close callback runs only when a close listener has been
        // set.
        root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    UiUtils.hideKeyboard(activity);
                    closeListener.onClose();
                }
            }
        });

        // Hides the downloaded grid when the device has none of the current type; this check also
        // runs when offline.
        if (getDownloadedMaterials().size() <= 0) {
            downloadedList.setVisibility((View.GONE));
        }

        return root;
    }


    /**
     * An empty keyword returns early and leaves ad loading allowed; any other keyword stops later
     * ad insertion by clearing the static flag.
     */
    public final void highlightSearchResult(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        } else {
            isLoadingAllowed = false;
        }

        if (topicAdapter != null) {
            final int position = topicAdapter.getPositionOf(keyword);
            // Waits for the first layout pass so that the tab view holders exist, then removes
            // itself so the highlight runs once.
            topicList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        topicList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        topicList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    if (materialUrls == null) return;

                    // The matching tab is made non-clickable and every other tab shows its
                    // overlay; tabs without a bound holder, such as those off screen, are left
                    // unchanged.
                    for (int i = 0; i < materialUrls.size(); i++) {
                        if (i == position) {
                            TopicTabAdapter.TopicViewHolder holder =
                                    (TopicTabAdapter.TopicViewHolder) topicList.findViewHolderForAdapterPosition(i);
                            if (holder != null)
                                holder.itemView.setClickable(false);

                        } else {
                            TopicTabAdapter.TopicViewHolder holder =
                                    (TopicTabAdapter.TopicViewHolder) topicList.findViewHolderForAdapterPosition(i);
                            if (holder != null) holder.overlay.setVisibility(View.VISIBLE);


                        }
                    }

                }
            });
        }
    }

    /**
     * Builds the shop adapter and wires it to the fragment; it also assigns shopAdapter itself,
     * which the ad callbacks read once they complete.
     */
    public final ShopItemAdapter createShopAdapter(final RecyclerView adapterView, Context context, final List<FrameItem> materialData) {
        // This layout manager refuses vertical scrolling, so the list grows to full height inside
        // the scroll view and paging is driven by the scroll view.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        adapterView.setLayoutManager(layoutManager);


        final List<FrameItem> mergedList = new ArrayList<>();
        mergedList.addAll(materialData);

        // Resets the ad bookkeeping so that callbacks from this batch count against this batch's
        // expectedCount.
        loadedCount = 0;
        expectedCount = 0;
        positions = new ArrayList<>();
        shopMode = 1;
        final List<Integer> insertions = new ArrayList<>();
        final List<FrameItem> adItems = new ArrayList<>();

        int currentPosition = materialData.size();

        // Caps the range that ad slots may start in at three ad intervals; e.g. 50 items, interval
        // 10 and first position 3 give a cap of 30 and slots 3, 13 and 23.
        if (currentPosition > LimitConstants.getAdInterval() * 3) {
            currentPosition = LimitConstants.getAdInterval() * 3;
        }

        // Request a native ad for each ad slot, at most three slots
        for (int pos = LimitConstants.getFirstAdPosition(); pos < currentPosition; pos += LimitConstants.getAdInterval()) {
            positions.add(pos);
            expectedCount++;

            // Each slot issues its own request; the callbacks can arrive in any order and after
            // this method has returned.
            AdLoader.loadNativeAd(activity, new AdLoadCallback() {
                @Override
                public void onLoaded(Object nativeAd) {
                    // When loading is not allowed, the result is only logged and loadedCount is
                    // not advanced.
                    if (isLoadingAllowed) {
                        loadedCount++;
                        if (nativeAd != null) {
                            FrameItem item = new NativeAdItem(nativeAd);
                            if (shopMode == 2) {
                                item.setType(32);
                            } else {
                                item.setType(4);
                            }
                            adItems.add(item);

                            // Uses the count of callbacks so far, not the slot this request was
                            // made for, so the first ad to report gets the first slot.
                            int currentPosition = positions.get(loadedCount - 1);
                            insertions.add(currentPosition);
                            shopMode++;
                            adLoadCount++;
                        }
                        // Only the final callback inserts ads, so every loaded ad is added to the
                        // adapter in a single call.
                        if (loadedCount >= expectedCount) {
                            if (shopAdapter != null) {
                                shopAdapter.setAdCount(adLoadCount);
                                shopAdapter.addAds(adItems, insertions);
                            }
                        }
                    } else {
                        AppLogger.log("ShopFragmentAds", "onLoaded Fail: ");
                    }
                }

                @Override
                public void onAdFail() {
                    loadedCount++;
                    if (loadedCount >= expectedCount) {
                        if (shopAdapter != null) {
                            shopAdapter.setAdCount(adLoadCount);
                            shopAdapter.addAds(adItems, insertions);
                        }
                    }
                }
            });


        }


        ShopItemAdapter.ItemClickListener itemClick = new ShopItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(FrameItem item, List<FrameItem> items, int index) {
                if (activity != null) {
                    AppUtils.hideKeyboard(activity);
                }
                // Items of type 1 open the preview over the whole list at that index; any other
                // type goes to the host callback, if there is one.
                if (item.getType() == 1) {
                    showPreview(items, index, false);
                } else {
                    if (materialCallbacks != null) {
                        materialCallbacks.onMaterialSelected(item, index);
                    }
                }
            }
        };

        // The merged list starts as a copy of the shop data, and materialData is passed separately
        // alongside it.
        shopAdapter = new ShopItemAdapter(progressBar,
                layoutManager, null, getActivity(), mergedList, materialData, getContext(), itemClick);
        // An empty result shows the no-data view and locks the scroll view; data arriving hides
        // the view and unlocks scrolling.
        shopAdapter.setLoadStateListener(new ShopItemAdapter.LoadStateListener() {
            @Override
            public void onDataLoaded() {
                if (noneDataView != null) {
                    noneDataView.setVisibility(View.GONE);
                }
                if (scrollView != null) {
                    scrollView.setScrollingEnabled(true);
                }
            }

            @Override
            public void onDataEmpty() {
                if (noneDataView != null) {
                    noneDataView.setVisibility(View.VISIBLE);
                }
                if (scrollView != null) {
                    scrollView.setScrollingEnabled(false);
                }
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollViewClickFixed.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollViewClickFixed v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height, e.g. 3000 - 1800 = 1200.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    if (shopAdapter != null && shopAdapter.hasMore()) {
                        Log.d("ShopFragment", "onScrollChange: ");
                        shopAdapter.showLoadingMore();
                        Handler handler = new Handler(Looper.getMainLooper());
                        // After a one-second delay, the visible count grows by one page, e.g. from
                        // 20 to 30 with a page size of 10.
                        handler.postDelayed(this::loadMoreItems, 1000);
                    }
                }
            }

            private void loadMoreItems() {
                int pos = shopAdapter.getVisibleCount();
                shopAdapter.setVisibleCount(pos + shopAdapter.getPageSize());
            }

        });
        // Every bound ad row is passed to bindAdView, which fills it only once per reset.
        shopAdapter.setBindListener(new ShopItemAdapter.BindListener() {
            @Override
            public void onBind(View view) {
                bindAdView(view);
            }
        });

        return shopAdapter;
    }

    /**
     * The view is always kept in adView, but it is filled only when ad data exists and has not yet
     * been shown, and then adShown is set.
     */
    public final void bindAdView(View view) {
        adView = view;
        if (adData != null && !adShown) {
            adShown = true;
            UnifiedNativeAdView adView = view.findViewById(R.id.tnaRoot);
            RoundedImageView appIcon = adView.findViewById(R.id.ad_app_icon);
            CardView container = adView.findViewById(R.id.backgroundTransparent);
            TextView sponsor = adView.findViewById(R.id.ad_headline);
            TextView desc = adView.findViewById(R.id.ad_body);
            ImageView cover = adView.findViewById(R.id.imvCover);
            Button downloadButton = adView.findViewById(R.id.ad_call_to_action);

            TextViewProximaRegular advertiser = adView.findViewById(R.id.advertiserView);
            advertiser.setText(adData.getBody());

            appIcon.postInvalidate();
            Picasso.get()
                    .load(adData.getIconUrl())
                    .into(appIcon);
            Picasso.get()
                    .load(adData.getCoverUrl())
                    .into(cover);
            sponsor.setText(adData.getHeadline());
            desc.setText(adData.getBody());
            downloadButton.setText(adData.getCallToAction());

            // The cover is given a 16:9 height from the screen width minus one margin, e.g. (1080
            // - 40) * 9 / 16 = 585 px.
            int percent = 16;
            int marginStart = (int) getResources().getDimension(R.dimen.dimen_5x);
            int left = (int) getResources().getDisplayMetrics().widthPixels;
            int height = (int) ((left - marginStart) * 9 / (float) percent);

            cover.getLayoutParams().height = height;
            cover.requestLayout();

            cover.setOnClickListener(v -> onAdImageClicked(v));

            container.getLayoutParams().height = height;
            container.requestLayout();

            container.setOnClickListener(v -> onAdCardClicked(v));
            downloadButton.setOnClickListener(v -> onAdButtonClicked(v));
        }

    }

    /**
     * With no stored activity, a toast is shown instead of opening the shop, even if getActivity
     * now returns an activity.
     */
    private void openMaterialsShop(View v) {
        if (activity != null) {
            showShopFragment();
        } else {
            activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, getString(luxury.art.neon.horns.devil.crown.photo.editor.R.string.cannot_open_my_materials), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * The callback given to the downloaded fragment removes the shop sheet fragment, if one is
     * found.
     */
    public void showShopFragment() {
        FragmentUtils.showDownloadedFragment(activity, R.id.fml_main_sticker_shop_fragment, ()-> {
            removeShopFragment();
        });
    }

    private void removeShopFragment() {
        ShopSheetFragment fragment = FragmentUtils.findDownloadedFragment(activity);
        if (fragment != null) {
            // Committing with state loss allowed lets the removal go through even after the
            // activity has saved its state.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    // Preview
    public final void showPreview(List<FrameItem> list, int index, boolean isSetup) {
        // The isSetup flag is passed to the thumbnail fragment unchanged; the item click handler
        // passes false.
        FragmentUtils.showThumbnailFragment(this.activity, R.id.fml_preview_thumb_fragment, list, index, isSetup);
    }


    /**
     * The ad image, the ad card and the action button all open the same click URL, and nothing
     * opens when that URL is empty.
     */
    private void onAdImageClicked(View v) {
        if (AppUtils.isEmpty(adData.getClickUrl())) return;
        {
            AppUtils.openLink(adData.getClickUrl(), activity);
        }
    }

    private void onAdCardClicked(View v) {
        if (AppUtils.isEmpty(adData.getClickUrl())) return;
        {
            AppUtils.openLink(adData.getClickUrl(), activity);
        }
    }

    private void onAdButtonClicked(View v) {
        if (AppUtils.isEmpty(adData.getClickUrl())) return;
        {
            AppUtils.openLink(adData.getClickUrl(), activity);
        }
    }


    /**
     * Returns false when a visible preview handles the back press itself; otherwise it removes
     * this fragment and returns true.
     */
    public boolean onBackPressedHandled() {
        AppUtils.hideKeyboard(activity);

        final PreviewFragment thumbnailFragment = FragmentUtils.findThumbnailFragment(getActivity());
        if (thumbnailFragment != null && thumbnailFragment.isVisible()) {
            thumbnailFragment.handleBack();
        } else {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();

            return true;
        }

        return false;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
