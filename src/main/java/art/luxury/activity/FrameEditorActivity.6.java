package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.collage.ui.ActivityUtils;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.util.AppUtils;
import art.luxury.widgets.textsticker.TextStickerManager;
import background.BackgroundHelper;
import blur.EditorHost;
import com.photo.frame.collageFunction.helper.Parameter;
import common.UriUtils;
import crop.EraserHelper;
import app.gallery.BlurEffectFragment;
import app.gallery.FrameHelper;
import app.gallery.FrameImageFragment;
import overlay.OverlayFragment;
import app.gallery.PipFragment;
import app.gallery.StickerFrameFragment;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import luxury.art.neon.horns.devil.crown.photo.editor.R;
import motion.BlurHelper;
import overlay.BlurOverlayFragment;
import paint.ColorPanel;
import palette.ColorSwatchAdapter;
import sticker.EraserView;
import sticker.FilterHolder;
import sticker.FrameItem;
import sticker.MaterialSelectListener;
import sticker.SkewView;
import sticker.StickerView;
import tasks.BaseTask;
import text.TextLayerModel;

/**
 * Editor activity for frames and stickers. It is also the material select listener handed to the
 * adjust fragment.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class FrameEditorActivity extends androidx.fragment.app.c_2
        implements MaterialSelectListener {

    public static final int[] PRESET_SIZES;
    public Bitmap originalBitmap;
    public LinearLayout effectToolbar;
    public LinearLayout filterPanel;
    public LinearLayout eraserLayout;
    public Bitmap backupBitmap;
    public RelativeLayout blurPanel2;
    public ImageButton backButton;
    public ColorSwatchAdapter hairColorAdapter;
    public LinearLayoutManager stickerLayoutManager;
    public EraserView eraserView;
    public StickerView stickerView;
    public RelativeLayout llMotionBlur;
    public BlurEraserView canvasView;
    public RelativeLayout blurLayout;
    public SeekBar blurSeekBar;
    public SeekBar motionAngleSeekBar;
    public View backgroundAddView;
    public Animation animation;
    public SeekBar focalHorizontalSeekBar;
    public FilterHolder filterHolder;
    public SeekBar angleSeekBar;
    public FrameLayout stickerContainer2;
    public Bitmap cachedBitmap;
    public FrameLayout watermarkContainer;
    public BlurOverlayFragment blurOverlayFragment;
    public boolean isOverlayEnabled;
    public TextStickerManager textStickerManager;
    public ImageView previewImage;
    public ViewFlipper panelFlipper;
    public StickerFrameFragment pipStickerFragment;
    public SkewView skewView;
    public OverlayFragment effectFragment;
    public jp.co.cyberagent.android.gpuimage.a_2 gpuImageFilter;
    public FrameHelper adjustFragment;
    public int activeButtonId;
    public HorizontalScrollView toolbarScroll;
    public FrameImageFragment frameImageFragment;
    public TextLayerModel frameAdapter2;
    public BlurEffectFragment blurFragment;
    public WaterMarkView waterMarkView;
    public PipFragment pipFragment;
    public BaseTask exportHelper;
    public BackgroundHelper backgroundHelperRef;
    public boolean hasWaterMark;
    public ColorPanel brushFragment;
    public BlurHelper blurHelperRef;
    public EraserHelper cropFragment;
    public EditorHost blurEffectFragment;
    public int currentLayer;
    public Parameter parameter;
    public Bitmap maskBitmap;
    public Bitmap editedBitmap;
    public ImageButton saveButton;
    public String editorTag = "Editor";
    public int defaultTab = 4;
    public androidx.fragment.app.c_2 hostActivity = this;
    public int bitmapSourceMode = 2;
    public int pipContainerId = R.id.pip_text_view_fragment_container;
    public boolean isFrameMode = false;
    public boolean hasChanges = false;
    public boolean colorEnabled = false;
    public boolean isFilterMode = false;
    public boolean alphaPanelShown = false;
    public boolean blurPanelShown = false;
    public boolean editorActive = true;
    public List<FrameItem> stickerList = new ArrayList<>();
    public List<FrameItem> effectFrameList = new ArrayList<>();
    public boolean isFramePending = false;
    public int selectedStickerIndex = -1;
    public boolean cropOpened = false;
    public ArrayList<View> pendingViews = new ArrayList<>();
    public int effectIndex = -1;
    public float defaultOpacity = 0.4F;
    public boolean eraserActive = false;

    // Renders the canvas off the UI thread and hands the result to the blur eraser.
    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            getLoadingDialog(FrameEditorActivity.this).show();
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            return canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            getLoadingDialog(FrameEditorActivity.this).dismiss();

            // Sticker views are cleared and the current frame view dropped before the new bitmap
            // is set on the canvas.
            stickerContainer2.removeAllViews();

            // The menu is refreshed only when there are tab views to refresh.
            if (!getTabViews(FrameEditorActivity.this).isEmpty()) {
                refreshMenu(FrameEditorActivity.this);
            }
            setCurrentFrameView(FrameEditorActivity.this, null);
            canvasView.setBlurEraserBitmap(result);
        }
    }

    @Override
    public void onBackPressed() {
        // With editorActive false, the first raised flag closes just that panel and consumes the
        // press. isFrameMode is cleared first, so if no flag is set the press falls through to the
        // fragment checks.
        if (!editorActive) {
            isFrameMode = false;

            if (hasChanges) {
                if (skewView != null) {
                    finishSticker(false);
                }
                return;
            }
            if (colorEnabled) {
                colorEnabled = false;
                if (eraserView != null) {
                    finishPip(false);
                }
                return;
            }
            if (isFilterMode) {
                isFilterMode = false;
                hideOptionPanel();
                return;
            }
            if (alphaPanelShown) {
                alphaPanelShown = false;
                hideAlphaPanel();
                return;
            }
            if (blurPanelShown) {
                blurPanelShown = false;
                showFramePanel();
                return;
            }
        }
        // Reached only while editorActive is true. The same panel flags are checked in a different
        // order, and with none set the editor returns to its default mode.
        if (isFrameMode) {
            canvasView.exitEditMode();
            if (colorEnabled) {
                colorEnabled = false;
                finishPip(false);
            } else if (hasChanges) {
                finishSticker(false);
            } else if (isFilterMode) {
                isFilterMode = false;
                hideOptionPanel();
            } else if (alphaPanelShown) {
                alphaPanelShown = false;
                hideAlphaPanel();
            } else if (blurPanelShown) {
                blurPanelShown = false;
                showFramePanel();
            } else {
                resetToDefaultMode();
            }
            return;
        }

        if (filterHolder == null) {
            filterHolder = new FilterHolder();
        }
        if (textStickerManager == null) {
            textStickerManager = new TextStickerManager();
        }

        // Each open fragment, tested with k0(), closes itself and consumes the press. The first
        // match in this order wins, so a fragment listed earlier closes before any listed later.
        if (cropFragment != null && cropFragment.k0()) {
            cropFragment.close();
            return;
        }
        if (blurHelperRef != null && blurHelperRef.k0()) {
            blurHelperRef.close();
            return;
        }
        if (pipFragment != null && pipFragment.k0()) {
            pipFragment.close();
            return;
        }
        if (frameAdapter2 != null && frameAdapter2.k0()) {
            frameAdapter2.close();
            return;
        }
        if (frameImageFragment != null && frameImageFragment.k0()) {
            frameImageFragment.close();
            return;
        }
        if (blurEffectFragment != null && blurEffectFragment.k0()) {
            blurEffectFragment.close();
            return;
        }
        if (textStickerManager != null && textStickerManager.dismissEditor(hostActivity)) {
            return;
        }
        if (blurFragment != null && blurFragment.k0()) {
            blurFragment.close();
            return;
        }
        if (backgroundHelperRef != null && backgroundHelperRef.k0()) {
            backgroundHelperRef.close();
            return;
        }
        if (brushFragment != null && brushFragment.k0()) {
            brushFragment.close();
            return;
        }
        if (blurOverlayFragment != null && blurOverlayFragment.k0()) {
            blurOverlayFragment.close();
            return;
        }
        // The effect fragment takes two presses: the first closes its inner panel if one is open,
        // the next hides the whole effect container.
        if (effectFragment != null && effectFragment.k0()) {
            if (!effectFragment.hasOpenPanel()) {
                setPipEffectVisible(false);
                return;
            }
            if (effectFragment != null && effectFragment.k0()) {
                effectFragment.closePanel();
            }
            return;
        }
        // Any panel other than child 10 is left first. The press returns to panel 10 and clears
        // the active toolbar button before dialogs or selection are handled.
        if (panelFlipper.getDisplayedChild() != 10) {
            showPanel(10);
            activeButtonId = -1;
            return;
        }
        if (textStickerManager != null && textStickerManager.dismissDialogs(hostActivity)) {
            return;
        }
        if (filterHolder != null && filterHolder.consumeBack()) {
            return;
        }
        if (textStickerManager != null) {
            if (stickerContainer2 != null) {
                FrameLayout localStickerContainer = stickerContainer2;
                // A press that only clears a text sticker selection also hides the filter panel
                // and does not count as leaving.
                if (TextStickerManager.clearSelection(localStickerContainer)) {
                    if (filterPanel.getVisibility() == View.VISIBLE) {
                        filterPanel.setVisibility(View.GONE);
                    }
                    return;
                }
            }
        }
        // Reached only when no panel, fragment, dialog or selection consumed the press.
        confirmDiscard();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this call stays ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frame);

        // The init steps run in order. initAdjustFragment hands the fragment whatever
        // originalBitmap holds at that moment, and applyIntentState runs after all views and
        // fragments exist.
        setupLayout();
        bindEraserViews();
        readIntentExtras();
        initSeekBars();
        initBackgroundViews();
        initEditorImage();
        initAnimations();
        initAdjustFragment();
        initContainers();
        initOverlayButton();
        loadFrameOverlays();
        initWatermarkViews();
        resetEditState();
        initViews(savedInstanceState);

        applyIntentState();
    }

    @Override
    public void onDestroy() {
        // Each bitmap is recycled before super.onDestroy(); a recycled bitmap can no longer be
        // drawn.
        if (maskBitmap != null) {
            maskBitmap.recycle();
        }
        maskBitmap = null;

        if (editedBitmap != null) {
            editedBitmap.recycle();
        }
        editedBitmap = null;

        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        originalBitmap = null;

        if (cachedBitmap != null) {
            cachedBitmap.recycle();
        }
        super.onDestroy();
    }

    public void onEditStickerBtnClick(View view) {
        switch (view.getId()) {
            case R.id.apply_skew: {
                finishSticker(true);
                break;
            }
            case R.id.resetSkew: {
                skewView.reset();
                break;
            }
            case R.id.btn_sticker_skew: {
                startTextMode();
                break;
            }
            case R.id.btn_sticker_transparent: {
                showAlphaPanel();
                break;
            }
            case R.id.btn_sticker_eraser: {
                startEraserMode();
                break;
            }
            case R.id.btn_sticker_blur: {
                showBlurPanel();
                break;
            }
            case R.id.btn_sticker_focal_zoom: {
                // The focal zoom and motion blur panels replace the filter panel; their done
                // buttons below swap it back.
                filterPanel.setVisibility(View.GONE);
                blurLayout.setVisibility(View.VISIBLE);
                focalHorizontalSeekBar.setProgress(stickerView.getFocalZoomHorizontal());
                angleSeekBar.setProgress(stickerView.getFocalZoomVertical());
                break;
            }
            case R.id.btn_sticker_motion_blur: {
                filterPanel.setVisibility(View.GONE);
                llMotionBlur.setVisibility(View.VISIBLE);
                // The float values are cut to whole seek bar steps, and both bars run from 0 to
                // 100.
                int distanceProgress = (int) (stickerView.getMotionBlurDistance() * 1.0F);
                blurSeekBar.setProgress(distanceProgress);
                blurSeekBar.setMax(100);

                int angleProgress = (int) (stickerView.getMotionBlurAngle() * 1.0F);
                motionAngleSeekBar.setProgress(angleProgress);
                motionAngleSeekBar.setMax(100);
                break;
            }
            case R.id.btn_blur_sticker_done: {
                showFramePanel();
                break;
            }
            case R.id.btn_transparent_sticker_done: {
                hideAlphaPanel();
                break;
            }
            case R.id.btn_focal_zoom_sticker_done: {
                filterPanel.setVisibility(View.VISIBLE);
                blurLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.btn_motion_blur_sticker_done: {
                filterPanel.setVisibility(View.VISIBLE);
                llMotionBlur.setVisibility(View.GONE);
                break;
            }
            case R.id.btn_eraser_undo: {
                eraserView.undo();
                break;
            }
            case R.id.btn_eraser_redo: {
                eraserView.redo();
                break;
            }
            case R.id.btn_eraser_sticker_done: {
                finishPip(true);
                break;
            }
            case R.id.btn_frame_hair_color: {
                showOptionPanel();
                break;
            }
            case R.id.btn_frame_hair_color_back: {
                hideOptionPanel();
                break;
            }
            case R.id.btn_frame_hair_color_none: {
                StickerView stickerView = this.stickerView;
                // "None" restores the sticker's originalColorBitmap.
                stickerView.setColorBitmap(stickerView.originalColorBitmap);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Managers and containers may not exist yet when state is restored, so they are created or
        // looked up here. bringToFront keeps each container drawn above its siblings.
        if (textStickerManager == null) {
            textStickerManager = new TextStickerManager();
        }
        if (filterHolder == null) {
            filterHolder = new FilterHolder();
        }
        if (stickerContainer2 == null) {
            stickerContainer2 = (FrameLayout) findViewById(R.id.sticker_view_container);
            stickerContainer2.bringToFront();
        }
        if (watermarkContainer == null) {
            watermarkContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
            watermarkContainer.bringToFront();
        }
        if (textStickerManager != null) {
            TextStickerManager localStickerView = textStickerManager;
            // Needs stickerContainer2, which the lookup above guarantees.
            localStickerView.restoreState(hostActivity, savedInstanceState, stickerContainer2, pipContainerId, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Text sticker state goes into outState before the superclass saves its own state.
        if (textStickerManager != null) {
            TextStickerManager localStickerView = textStickerManager;
            localStickerView.saveState(outState, stickerContainer2, null);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) allows the running export thread to be interrupted, so no export continues
        // once the activity is no longer visible.
        if (exportHelper != null) {
            exportHelper.cancel(true);
        }
    }

    public void openCropFragment() {
        ((FrameLayout) findViewById(R.id.crop_fragment_container)).bringToFront();
        // Looks the fragment up by tag before creating one, so a fragment the manager already
        // holds is reused instead of added twice.
        cropFragment = (EraserHelper) s().d("crop_fragment");
        if (cropFragment == null) {
            cropFragment = new EraserHelper();
            cropFragment.setCropListener(frameListener);
            // backupBitmap replaces the original only if it exists, is not recycled and
            // bitmapSourceMode is 0 or 2. With the default mode of 2 an edited bitmap is used
            // whenever one is present.
            if (backupBitmap != null && !backupBitmap.isRecycled() && (bitmapSourceMode == 0 || bitmapSourceMode == 2)) {
                cropFragment.setBitmap(backupBitmap);
            } else {
                cropFragment.setBitmap(originalBitmap);
            }
            cropFragment.z1(getIntent().getExtras());
            s().a().c(R.id.crop_fragment_container, cropFragment, "crop_fragment").h();
        } else {
            // A reused fragment gets its listener and bitmap set again so it works with this
            // activity's current state.
            cropFragment.setCropListener(frameListener);
            if (backupBitmap != null && !backupBitmap.isRecycled() && (bitmapSourceMode == 0 || bitmapSourceMode == 2)) {
                cropFragment.setBitmap(backupBitmap);
            } else {
                cropFragment.setBitmap(originalBitmap);
            }
        }
    }

    /**
     * Returns 0 for a null uri or when reading the EXIF data throws, so callers always get a
     * usable angle.
     */
    public final int getImageRotation(Uri uri) {
        int rotation = 0;
        if (uri != null) {
            String path = UriUtils.getPath(this, uri);
            try {
                rotation = AppUtils.getExifRotation(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rotation;
    }

    /**
     * requestCode comes back with the picked image in onActivityResult. Without a gallery app a
     * toast is shown instead of failing.
     */
    public void pickImage(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*"); //allows any image file type
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(FrameEditorActivity.this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    public final void showEffectFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        // Same reuse-by-tag and bitmap choice as the crop fragment. This one shares the motion
        // fragment container under its own tag.
        blurFragment = (BlurEffectFragment) s().d("effect_fragment");
        if (blurFragment == null) {
            blurFragment = BlurEffectFragment.newInstance();
            blurFragment.setListener(blurListener);
            if (backupBitmap != null && !backupBitmap.isRecycled() && (bitmapSourceMode == 0 || bitmapSourceMode == 2)) {
                blurFragment.setBitmap(backupBitmap);
            } else {
                blurFragment.setBitmap(originalBitmap);
            }
            blurFragment.z1(getIntent().getExtras());
            s().a().c(R.id.motion_fragment_container, blurFragment, "effect_fragment").h();
        } else {
            blurFragment.setListener(blurListener);
            if (backupBitmap != null && !backupBitmap.isRecycled() && (bitmapSourceMode == 0 || bitmapSourceMode == 2)) {
                blurFragment.setBitmap(backupBitmap);
            } else {
                blurFragment.setBitmap(originalBitmap);
            }
        }
    }

    /**
     * Only direct children of the sticker container are checked.
     */
    public final boolean hasStickerView() {
        for (int i = 0; i < stickerContainer2.getChildCount(); i++) {
            View child = stickerContainer2.getChildAt(i);
            if (child instanceof StickerView) {
                return true;
            }
        }
        return false;
    }

    public final void showOverlayFragment() {
        ((FrameLayout) findViewById(R.id.blur_fragment_container)).bringToFront();
        blurOverlayFragment = (BlurOverlayFragment) s().d("overlayFragment");
        // Bitmap, overlay flag and callback are set only when the fragment is first created; a
        // reused fragment keeps the ones it already has.
        if (blurOverlayFragment == null) {
            blurOverlayFragment = new BlurOverlayFragment();
            blurOverlayFragment.setBitmap(originalBitmap);
            blurOverlayFragment.setOverlayEnabled(isOverlayEnabled);
            blurOverlayFragment.setCallback(new EditorHost.EditorCallback() {
                // Both outcomes run the same transaction on the frame renderer; only a result
                // applies its bitmap to the preview first.
                @Override
                public void onResult(Bitmap resultBitmap) {
                    applyPreviewBitmap(FrameEditorActivity.this, resultBitmap);
                    FrameEditorActivity.this.s().a().n(getFrameRenderer(FrameEditorActivity.this)).g();
                }

                @Override
                public void onCancel(boolean b) {
                    FrameEditorActivity.this.s().a().n(getFrameRenderer(FrameEditorActivity.this)).g();
                }
            });
        }
        s().a().p(R.id.blur_fragment_container, blurOverlayFragment, "overlayFragment").g();
    }

    public final void initAdjustFragment() {
        // Created only once; later calls keep the existing fragment and its first bitmap.
        if (adjustFragment == null) {
            adjustFragment = FrameHelper.newInstance();
            adjustFragment.setBitmap(originalBitmap);
            adjustFragment.setAutoApply(true);
            adjustFragment.setSelectListener(this);
            adjustFragment.setCallback(new FrameHelper.FrameCallback() {
                @Override
                public void onBitmapChanged(Bitmap bitmap) {
                    // Both callbacks store the result in backupBitmap, which the fragment openers
                    // then prefer over originalBitmap. postInvalidate lets the redraw be requested
                    // from any thread.
                    backupBitmap = bitmap;
                    canvasView.postInvalidate();
                }

                @Override
                public void onBitmapUpdated(Bitmap bitmap) {
                    backupBitmap = bitmap;
                    canvasView.postInvalidate();
                }
            });
        }
    }

    public final void refreshStickers() {
        for (int i = 0; i < stickerContainer2.getChildCount(); i++) {
            View child = stickerContainer2.getChildAt(i);
            if (child instanceof StickerView) {
                StickerView stickerView = (StickerView) child;
                stickerView.refresh();
            }
        }
    }

    public void openShop(int position) {
        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("request", position);
        startActivityForResult(intent, position);
    }

    public void showFullFragment() {
        // Runs only while the field is null, so a second call after setup does nothing. A fragment
        // found by tag is refreshed with originalBitmap and parameter instead of being rebuilt.
        if (effectFragment == null) {
            effectFragment = (OverlayFragment) s().d("FULL_FRAGMENT");
            if (effectFragment == null) {
                effectFragment = new OverlayFragment();
                effectFragment.z1(getIntent().getExtras());
                effectFragment.setSourceBitmap(originalBitmap);
                try {
                    s().a().c(R.id.pip_effect_fragment_container, effectFragment, "FULL_FRAGMENT").h();
                } catch (Exception ignored) {

                }

            } else {
                effectFragment.updateBitmap(originalBitmap, parameter);
            }
            try {
                s().a().m(effectFragment).h();
            } catch (Exception ignored) {

            }
            effectFragment.setResultCallback(new OverlayFragment.ResultCallback() {
                @Override
                public void onResult(Bitmap bitmap, Parameter mParam) {

                    // The accepted result becomes backupBitmap, so later tools start from it. The
                    // frame fragment leaves edit mode before the canvas takes the new parameters.
                    backupBitmap = bitmap;

                    if (getFrameFragment(FrameEditorActivity.this) != null) {
                        getFrameFragment(FrameEditorActivity.this).setEditing(false);
                    }
                    canvasView.applyParameter(mParam);
                    canvasView.postInvalidate();

                    FrameEditorActivity.this.s().a().m(getStickerManager(FrameEditorActivity.this)).h();
                }

                @Override
                public void onCancel() {
                    setPipEffectVisible(false);
                    canvasView.postInvalidate();
                }

                @Override
                public void onProgress(int progress) {
                    setSelectedIndex(FrameEditorActivity.this, progress);
                }
            });
            // Queued on the UI thread so the container is raised after this call returns.
            runOnUiThread(() -> bringEffectContainerToFront());
        }
    }

    /**
     * This never shows the watermark again. hasWaterMark records whether it was showing before the
     * call, and it is hidden only if it was.
     */
    public final void toggleWatermark() {
        if (waterMarkView != null) {
            hasWaterMark = !waterMarkView.isHidden();
            if (hasWaterMark) {
                waterMarkView.hide();
            }
        }
    }

    /**
     * An empty category leaves the sticker list as it is, but the sticker panel still opens and
     * the event is logged.
     */
    public final void applyStickerSelection(String categoryName) {
        if (pipStickerFragment != null && !AppUtils.isEmpty(categoryName)) {
            int pos = pipStickerFragment.loadStickers(categoryName);
            pipStickerFragment.refreshAdapters();
            pipStickerFragment.selectItem(pos);
        }
        showPanel(3);
        activeButtonId = R.id.button_pip_sticker;
        ActivityUtils.logEvent(this, "Frame-Sticker");
    }


    public final void showMotionFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        // Same reuse-by-tag and bitmap choice as the crop fragment.
        blurHelperRef = (BlurHelper) s().d("motion_fragment");
        if (blurHelperRef == null) {
            blurHelperRef = BlurHelper.newInstance();
            blurHelperRef.setListener(eraserListener);
            if (backupBitmap != null && !backupBitmap.isRecycled() && (bitmapSourceMode == 0 || bitmapSourceMode == 2)) {
                blurHelperRef.setBitmap(backupBitmap);
            } else {
                blurHelperRef.setBitmap(originalBitmap);
            }
            blurHelperRef.z1(getIntent().getExtras());
            s().a().c(R.id.motion_fragment_container, blurHelperRef, "motion_fragment").h();
        } else {
            blurHelperRef.setListener(eraserListener);
            if (backupBitmap != null && !backupBitmap.isRecycled() && (bitmapSourceMode == 0 || bitmapSourceMode == 2)) {
                blurHelperRef.setBitmap(backupBitmap);
            } else {
                blurHelperRef.setBitmap(originalBitmap);
            }
        }
    }

    /**
     * Both bars slide down by the toolbar's height so they move together. Before layout that
     * height is 0 and nothing moves.
     */
    public final void hideBottomPanels() {
        toolbarScroll.animate().translationY(toolbarScroll.getHeight()).setDuration(200L).start();
        panelFlipper.animate().translationY(toolbarScroll.getHeight()).setDuration(200L).start();
    }

    /**
     * The header is restored right away; it does not wait for the background render to finish.
     */
    public final void processBitmapAsync(boolean apply) {
        animateBottomPanels();
        if (apply) {
            new BlurBitmapTask().execute();
        }
        restoreDefaultHeader();
    }

}
