package art.luxury.activity;

import adapter.FrameAdapter;
import adapter.PipAdapter;
import app.collage.ui.ActivityUtils;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.util.AppUtils;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textsticker.TextSticker;
import background.BackgroundHelper;
import blur.EditorHost;
import callback.LoadingCallback;
import com.photo.frame.ads.AdLoader;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import effect.BlurHelper;
import fragments.BlurFragment;
import fragments.EffectFragment;
import app.gallery.FrameImageFragment;
import overlay.OverlayFragment;
import app.gallery.PipFragment;
import helper.EraserHelper;
import java.util.ArrayList;
import java.util.List;
import luxury.art.neon.horns.devil.crown.photo.editor.R;
import app.gallery.StickerManager;
import repository.OverlayRepository;
import sticker.EraserView;
import sticker.FrameItem;
import sticker.MaterialSelectListener;
import sticker.StickerInfo;
import sticker.StickerView;
import task.BaseTask;
import text.TextLayerModel;
import watermark.WatermarkAdapter;
import watermark.WatermarkLoader;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements MaterialSelectListener {

    public static final int[] PRESET_SIZES;
    public FrameLayout stickerContainer;
    public LinearLayout eraserLayout;
    public FrameLayout eraserStickerContainer;
    public LinearLayout blurPanel;
    public LinearLayout filterPanel;
    public LinearLayout effectToolbar;
    public LinearLayout framePanel;
    public ImageButton btnUndo; // 橡皮
    public RelativeLayout blurPanel2;
    public ImageButton btnRedo; // 重绘
    public LinearLayout alphaPanelLayout;
    public ImageButton backButton; // 放大
    public LinearLayout bottomBar;
    public int imageOrientation;
    public Bundle savedState;
    public SeekBar alphaSeekBar;
    public LinearLayoutManager stickerLayoutManager;
    public EraserView eraserView;
    public LinearLayoutManager effectLayoutManager;
    public StickerView stickerView;
    public RecyclerView effectRecyclerView;
    public RelativeLayout llMotionBlur;
    public View overlayView;
    public LinearLayout blurPanelLayout;
    public boolean hasOverlays;
    public RelativeLayout filterPanelLayout2;
    public SeekBar motionAngleSeekBar;
    public boolean hasWaterMark;
    public SeekBar blurSeekBar2;
    public View backgroundAddView;
    public Animation animation;
    public SeekBar angleSeekBar;
    public SeekBar focalHorizontalSeekBar;
    public FrameLayout stickerContainer2;
    public FrameLayout watermarkContainer;
    public jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
    public EditorHost blurEffectFragment;
    public String[] cutAssetNames;
    public ImageView previewImage;
    public ViewFlipper panelFlipper;
    public ImageView frameToggleBtn;
    public StickerView currentSticker;
    public StickerInfo stickerInfo;
    public PipFragment pipFragment;
    public View addTextWatermarkView;
    public OverlayFragment overlayFragment;
    public View shadowView;
    public int activeButtonId;
    public PipAdapter frameBuilder;
    public HorizontalScrollView toolbarScroll;
    public FrameImageFragment frameImageFragment;
    public PipAdapter frameAdapter;
    public EraserHelper cropFragment;
    public List<FrameItem> frameItems;
    public String imagePath;
    public BlurFragment blurFragment;
    public WaterMarkView waterMarkView;
    public EffectFragment effectFragment;
    public BaseTask exportHelper;
    public TextLayerModel frameAdapter2;
    public boolean hasChanges;
    public BackgroundHelper backgroundHelperRef;
    public LoadingCallback bannerHelper;
    public StickerManager stickerManager;
    public BlurHelper blurHelperRef;
    public float currentScale;
    public int selectedPosition;
    public Bitmap foregroundBitmap;
    public Bitmap backgroundBitmap;
    public Parameter parameter;
    public SeekBar blurSeekBarPanel;
    public LinearLayout effectPanel;
    public SeekBar eraserHardnessBar;
    public TextView statusText;
    public TextView mTextSeekbarSize;
    public FrameAdapter frameAdapter3;
    public TextView mTextSeekbarHardness;
    public RecyclerView frameRecyclerView;
    public CircleSizePaint circleSizePaint;
    public RecyclerView effectRecyclerView2;
    public ImageButton saveButton;
    public String editorTag = "Editor";
    public int defaultTab = 4;
    public int defaultAlpha = 3;
    public FragmentActivity hostActivity = this;
    public Context appContext = this;
    public boolean editorActive = true;
    /**
     * Opacity upper bound, the top of the 0–255 alpha range.
     */
    public int maxOpacity = 255;
    public List<String> frameNames = new ArrayList<>();
    public boolean isFrameMode = false;
    public boolean isFilterMode = false;
    public boolean alphaPanelShown = false;
    public boolean colorEnabled = false;
    public boolean frameHidden = false;
    public boolean autoSave = true;
    /**
     * -1 means no sticker is selected.
     */
    public int selectedStickerIndex = -1;
    public ArrayList<View> pendingViews = new ArrayList<>();

    /**
     * 为新加入的 DecorateView 设置抬起时的矩阵
     **/
    public class ChildViewHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only DecorateView children get the touch-up hook; other views added to the container
            // are left alone. The pip matrix is read at each touch-up, not when the child is
            // added, so it follows later pip changes.
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData data) {
                        data.setMatrix(getPipMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    public final void resetToDefaultMode() {
        removeAllStickerViews();

        processBitmapAsync(false);

        isFrameMode = false;
        // The panel switch and the reset of activeButtonId happen only when child 10 is not
        // already shown. If it is, activeButtonId keeps its value.
        if (panelFlipper.getDisplayedChild() != 10) {
            showPanel(10);
            activeButtonId = -1;
        }

        // Deselects the sticker only while the sticker edit options are on screen and a sticker
        // exists.
        if (filterPanel.isShown() && stickerView != null) {
            stickerView.setViewSelected(false);
        }
    }

    public void selectSticker(StickerView stickerView) {
        // Clears the selection on every StickerView child, then selects the argument, so one
        // sticker at most stays selected. The argument must not be null, and it hides the field of
        // the same name.
        if (stickerContainer2 != null && stickerContainer2.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer2.getChildCount(); i++) {
                View child = stickerContainer2.getChildAt(i);
                if (child != null && child instanceof StickerView) {
                    ((StickerView) child).setViewSelected(false);
                }
            }
        }
        stickerView.setViewSelected(true);
    }

    public final void initWatermarkViews() {
        addTextWatermarkView = findViewById(R.id.addTextWaterMarkView);
        effectLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        overlayView = findViewById(R.id.imvNone);

        shadowView = findViewById(R.id.watermarkView);
        effectRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_Watermark);

        effectRecyclerView.setLayoutManager(effectLayoutManager);
        // The watermark list must be loaded before initEffectList, which builds its adapter from
        // frameItems.
        frameItems = WatermarkLoader.load(hostActivity);

        initEffectList();
    }

    private void toggleWatermarkView() {

        // Does nothing while the text watermark editor is visible, so the two views never toggle
        // against each other.
        if (addTextWatermarkView != null && addTextWatermarkView.getVisibility() == View.VISIBLE) {
            return;
        }

        // INVISIBLE rather than GONE keeps the watermark view's layout space, so the layout does
        // not reflow on toggle.
        if (shadowView.getVisibility() == View.VISIBLE) {
            shadowView.setVisibility(View.INVISIBLE);
            showPanel(10);
            activeButtonId = -1;
        } else {
            shadowView.setVisibility(View.VISIBLE);
            showPanel(6);
            activeButtonId = R.id.button_pip_watermark;
        }
    }

    public final void initOverlayButton() {
        List<FrameItem> overlays = OverlayRepository.overlays;
        // A null or empty overlay list counts as no overlays. The overlay button and list are then
        // left as the layout declares them, and scrollToChild skips the first toolbar child.
        hasOverlays = overlays != null && overlays.size() > 0;
        if (!hasOverlays) return;

        Button overlayBtn = (Button) findViewById(R.id.button_overlay);
        overlayBtn.setVisibility(View.VISIBLE);
        LinearLayout transparencyPanel = (LinearLayout) findViewById(R.id.ll_editor_overlay_transparent);
        frameBuilder = new PipAdapter(OverlayRepository.overlays, this, R.layout.item_overlay_pattern);
        frameBuilder.setSingleSelect(false);
        frameBuilder.setShowCheck(false);
        frameBuilder.setSelectionEnabled(true);
        frameBuilder.setOnItemClickListener((item, index) -> updateToolSelection(transparencyPanel, item, index));

        stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView overlayRecyclerView = (RecyclerView) findViewById(R.id.rcv_overlay_list);
        overlayRecyclerView.setLayoutManager(stickerLayoutManager);
        overlayRecyclerView.setAdapter(frameBuilder);
        SeekBar transparencySeekBar = (SeekBar) findViewById(R.id.skb_overlay_transparent);
        AppUtils.styleSeekBar(this, transparencySeekBar);
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Opacity is applied once, when the thumb is released, not on every progress step. The
            // raw progress is passed to setOpacity unchanged.
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                overlayFragment.setOpacity(progress);
            }
        });
    }

    public final void hideEditOptions() {
        // Unlike resetToDefaultMode, this always switches to panel 10 and clears activeButtonId.
        showPanel(10);
        activeButtonId = -1;
        showMotionFragment();
    }

    /**
     * The save task starts before logging. An id equal to defaultAlpha (3) logs a normal save,
     * defaultTab (4) logs save-and-quit, and any other id is saved without a log event.
     */
    public void saveFrame(int id) {
        new SaveTask(null).execute(id);
        if (id == defaultAlpha) {
            ActivityUtils.logEvent(this, "Frame-SaveNormal");
        } else if (id == defaultTab) {
            ActivityUtils.logEvent(this, "Frame-SaveQuit");
        }

    }

    // 保存完成后打开分享界面
    private void openShareScreen(Uri uri) {
        // A null uri opens nothing.
        if (uri != null) {
            Intent intent = new Intent(appContext, SaveAndShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CHOOSE", uri.toString());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public void showAdThenShare(Uri uri) {
        // The share screen opens from the interstitial callback, after the ad has run.
        AdLoader.showInterstitial(this, () -> openShareScreen(uri));
    }

    public final void initContainers() {
        stickerContainer2 = (FrameLayout) findViewById(R.id.sticker_view_container);
        stickerContainer2.bringToFront();
        // Registered before any sticker is added, so every DecorateView placed in this container
        // gets the touch-up hook.
        stickerContainer2.setOnHierarchyChangeListener(new ChildViewHierarchyListener());
        // The watermark container is brought to the front after the sticker container, so it ends
        // up above it.
        watermarkContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
        watermarkContainer.bringToFront();
    }

    public final void removeTextStickers() {
        // Text stickers are gathered first and removed in a second pass. Removing them inside the
        // first loop would shift the child indices and skip the sticker just after each one
        // removed.
        pendingViews.clear();
        for (int i = 0; i < stickerContainer2.getChildCount(); i++) {
            View childView = this.stickerContainer2.getChildAt(i);
            if (childView instanceof TextSticker) {
                pendingViews.add(childView);
            }
        }
        for (int i = 0; i < pendingViews.size(); i++) {
            View view = pendingViews.get(i);
            // Removes the view only if it is still a child of the container; views that are no
            // longer there are passed over.
            for (int j = 0; j < stickerContainer2.getChildCount(); j++) {
                if (view == stickerContainer2.getChildAt(j)) {
                    stickerContainer2.removeView(view);
                }
            }
        }
    }

    public final void initPatternList(List<FrameItem> data, boolean enableAnim) {
        LinearLayout container = (LinearLayout) findViewById(R.id.pattern_container);
        // The animated list uses item_frame_03 and the plain one item_frame_02. Labels from
        // frameNames are attached only in the animated case.
        int layoutResId = enableAnim ? R.layout.item_frame_03 : R.layout.item_frame_02;
        frameAdapter3 = new FrameAdapter(data, hostActivity, enableAnim, layoutResId);
        if (enableAnim) {
            frameAdapter3.setLabels(frameNames);
        }
        frameAdapter3.setOnItemClickListener((item, index) -> onFrameItemSelected(enableAnim, item, index));

        frameAdapter3.setOnSelectionChangeListener((previous, current) -> updateSelectionIndicator(previous, current));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.appContext);
        layoutManager.x2(LinearLayoutManager.HORIZONTAL);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);

        // The animated case hides backgroundAddView, so that field must already be bound. The
        // plain case hides btnAddBackground instead.
        if (enableAnim) {
            backgroundAddView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnAddBackground).setVisibility(View.GONE);
        }
        frameRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        frameRecyclerView.setLayoutManager(layoutManager);
        frameRecyclerView.setLayoutAnimation(controller);
        frameRecyclerView.setAdapter(frameAdapter3);
        frameRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    public final void applyBitmapToFrame(Bitmap bitmap, int index) {
        // A null bitmap clears both result bitmaps and reapplies the current frame. A real bitmap
        // also derives the background bitmap from it and updates the watermark.
        if (bitmap == null) {
            setResultBitmaps(index, null, null);
            updateTransparentLabel(true);
            applyCurrentFrame();
        } else {
            setResultBitmaps(index, bitmap, createBackgroundBitmap(bitmap));
            updateTransparentLabel(false);
            setWaterMarkBitmap(bitmap);
        }
    }

    public final void initOverlayList(List<FrameItem> itemList, boolean animate) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pattern_container);
        frameAdapter = new PipAdapter(itemList, this, R.layout.item_overlay_pattern);
        frameAdapter.setHighlightEnabled(true);
        frameAdapter.setSingleSelect(false);
        frameAdapter.setSelectionEnabled(true);
        frameAdapter.setShowCheck(false);
        frameAdapter.setOnItemClickListener((item, index) -> onFrameOverlayItemSelected(animate, item, index));

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        effectRecyclerView2 = (RecyclerView) findViewById(R.id.rcv_frame_overlay_list);
        frameRecyclerView.setLayoutAnimation(controller);
        effectRecyclerView2.setLayoutManager(stickerLayoutManager);
        effectRecyclerView2.setAdapter(frameAdapter);
    }

    private void scrollToChild(LinearLayout container) {
        // Scrolls by the measured width of the first child, or of the second when there are no
        // overlays. If that child is 120 px wide, the toolbar scrolls to x = 120. Before layout
        // the width is 0 and nothing moves.
        int startIndex = !hasOverlays ? 1 : 0;
        toolbarScroll.scrollTo(container.getChildAt(startIndex).getMeasuredWidth(), 0);
    }

    private void scrollToStart() {
        toolbarScroll.fullScroll(View.FOCUS_LEFT);
    }

    public final void bindEraserViews() {
        stickerContainer = findViewById(R.id.fl_sticker_edit);
        eraserStickerContainer = findViewById(R.id.fl_eraser_sticker);

        filterPanel = findViewById(R.id.ll_sticker_edit_option);

        blurPanel2 = findViewById(R.id.ll_sticker_edit_eraser);
        alphaPanelLayout = findViewById(R.id.ll_sticker_edit_transparent);
        framePanel = findViewById(R.id.ll_sticker_skew);
        blurPanelLayout = findViewById(R.id.ll_sticker_edit_blur);
        bottomBar = findViewById(R.id.ll_sticker_hair_color);
        mTextSeekbarSize = findViewById(R.id.tvSizeCount);
        mTextSeekbarHardness = findViewById(R.id.tvHardnessCount);
        blurSeekBarPanel = findViewById(R.id.seekbar_size_cut);
        eraserHardnessBar = findViewById(R.id.seekbar_hardness_cut);
        // Size starts at 25 and hardness at 75. Both are set before setupSeekBarListeners runs, so
        // these starting values never reach the listeners.
        blurSeekBarPanel.setProgress(25); // 默认
        eraserHardnessBar.setProgress(75); // 默认

        alphaSeekBar = findViewById(R.id.seekbar_sticker_opacity);
        blurSeekBar2 = findViewById(R.id.seekbar_sticker_blur);
        circleSizePaint = findViewById(R.id.circleSize);
        circleSizePaint.setShow(false);
        saveButton = findViewById(R.id.btnBackEraser);
        eraserLayout = (LinearLayout) findViewById(R.id.layout_eraser);
        blurPanel = findViewById(R.id.layout_redraw);
        effectToolbar = (LinearLayout) findViewById(R.id.layout_zoom);         // 编辑区  实现橡皮，重绘，放大
        backButton = findViewById(R.id.btn_zoom_cut);
        btnUndo = findViewById(R.id.btn_eraser_cut); // 橡皮
        // Matches eraser mode 2, the starting tool.
        btnUndo.setSelected(true);  // 默认橡皮
        btnRedo = findViewById(R.id.btn_redraw_cut); // 重绘

        setupSeekBarListeners();
        setupToolClickListeners();
        AppUtils.styleSeekBar(this, alphaSeekBar);

    }

    // 模式 2：橡皮
    private void onEraserCutClicked(View v) {
        // Mode 2 is the eraser, 3 redraw and 4 zoom. The buttons update even when eraserView is
        // null, so exactly one of the three always shows as selected.
        if (eraserView != null) eraserView.setMode(2);
        btnUndo.setSelected(true);
        btnRedo.setSelected(false);
        backButton.setSelected(false);
    }

    // 模式 3：重绘
    private void onRedrawCutClicked(View v) {
        if (eraserView != null) eraserView.setMode(3);
        btnUndo.setSelected(false);
        backButton.setSelected(false);
        btnRedo.setSelected(true);
    }

    // 模式 4：放大
    private void onZoomCutClicked(View v) {
        btnUndo.setSelected(false);
        backButton.setSelected(true);
        btnRedo.setSelected(false);
        if (eraserView != null) eraserView.setMode(4);
    }

    private void showPipMode() {
        showPanel(1);
        activeButtonId = R.id.button_pip;
    }

    public final void showFrameOverlayOptions() {
        activeButtonId = R.id.button_frame_overlay;
        showPanel(0);
    }

    private void loadFrameImageFragment() {
        // savedState must be non-null. A missing "package" key passes null on.
        String packageName = savedState.getString("package");
        frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        // Returns without setting the package when the fragment is not attached or its view is not
        // ready yet.
        if (frameImageFragment == null || !frameImageFragment.isViewReady()) {
            return;
        }
        frameImageFragment.setPackageName(packageName);
        frameImageFragment.selectPage(0);
    }

    private void loadPackageFrame() {
        selectStickerByName(savedState.getString("package"));
        selectStickerPage(0);
    }

    private void applySavedPackage() {
        applyPackage(savedState.getString("package"));
    }

    public final void initEffectList() {
        WatermarkAdapter adapter = new WatermarkAdapter(frameItems, this, R.layout.item_watermark);
        adapter.setSingleSelect(true);
        adapter.setShowLabel(false);
        adapter.setShowCheck(false);
        // Single-select list with the first watermark preselected.
        adapter.setSelectedIndex(0);
        adapter.setOnItemClickListener(new PipAdapter.PipItemClickListener() {
            @Override
            public void onItemClick(FrameItem mask, int index) {
                adapter.setSelectedIndex(index);
                // Choosing any watermark hides the watermark view; waterMarkView must be bound by
                // then.
                waterMarkView.setWatermarkVisible(false);
            }
        });
        effectRecyclerView.setAdapter(adapter);
        effectRecyclerView.setItemAnimator(new DefaultItemAnimator());
        applyCurrentFrame();
        overlayView.setOnClickListener(v -> onWatermarkNoneClicked(adapter, v));
    }
}
