package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.TextStickerHelper;

import fragments.AdjustmentFragment;
import app.gallery.BlurEffectFragment;
import app.gallery.FrameImageFragment;
import fragments.FrameOverlayFragment;
import app.gallery.PipFragment;
import app.gallery.StickerFrameFragment;

import app.collage.ui.ActivityUtils;
import app.collage.ui.PrefsHelper;
import com.photo.frame.collageFunction.helper.Parameter;

import adapters.FrameAdapter;
import adapters.OverlayAdapter;
import blur.BlurHelper;
import border.BackgroundHelper;
import brush.ColorPanel;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import luxury.art.neon.horns.devil.crown.photo.editor.R;
import overlay.OverlayFragment;
import picker.ImagePicker;
import repository.OverlayRepository;
import sticker.FrameItem;
import sticker.MaterialSelectListener;
import sticker.StickerView;
import textlayer.TextLayerModel;

/**
 * Editor screen for frames, stickers, overlays, blur, brush and crop. readIntentExtras must run
 * before applyIntentState, because it fills savedState, which applyIntentState reads without a
 * null check.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements MaterialSelectListener {
    /**
     * Request codes for startActivityForResult. They must stay distinct from each other and from
     * the literal codes 1, 9, 10, 216 and 2311 that onActivityResult also dispatches on.
     */
    private final static int REQUEST_CODE_LOAD_FRAME = 2312;

    private final static int GET_EFFECT_FOR_PIP = 2313;
    private final static int GET_EFFECT_FOR_REPLACE = 8181;
    private final static int GET_EFFECT_FOR_BLUR = 8228;

    public static final int[] PRESET_SIZES;
    public Bitmap originalBitmap;
    public LinearLayout eraserLayout;
    public Bitmap backupBitmap;
    public ImageButton btnUndo;
    public int imageOrientation;
    public Bundle savedState;
    public LinearLayoutManager stickerLayoutManager;
    public LinearLayoutManager effectLayoutManager;
    public StickerView activeSticker;
    public BlurEraserView canvasView;
    public boolean isSaving;
    public SeekBar motionAngleSeekBar;
    public boolean frameHidden;
    public Animation animation;
    public ImagePicker imagePicker;
    public FrameLayout stickerContainer;
    public OverlayFragment blurOverlayFragment;
    public boolean isOverlayEnabled;
    public TextStickerHelper textStickerManager;
    public String[] frameFolders;
    public ImageView loadingView;
    public StickerView currentSticker;
    public StickerFrameFragment pipStickerFragment;
    public AdjustmentFragment adjustFragment;
    public FrameOverlayFragment frameOverlayFragment;
    public int activeButtonId;
    public OverlayAdapter overlayAdapter;
    public HorizontalScrollView toolbarScroll;
    public FrameImageFragment frameImageFragment;
    public TextLayerModel textLayerModel;
    public String imagePath;
    public PipFragment pipFragment;
    public BlurEffectFragment blurFragment;
    public BackgroundHelper backgroundHelperRef;
    public ColorPanel brushFragment;
    public BlurHelper blurHelperRef;
    public int currentLayer;
    public Parameter parameter;
    public SeekBar blurSeekBarPanel;
    public int frameSourceType;
    public FrameAdapter frameAdapter;
    public CircleSizePaint circleSizePaint;
    public ImageButton saveButton;
    public String editorTag = "Editor";
    public int defaultTab = 4;
    public int defaultAlpha = 3;
    public FragmentActivity hostActivity = this;
    /**
     * Only 0 and 2 make the border and brush editors start from backupBitmap. Any other value
     * makes them use originalBitmap.
     */
    public int bitmapSourceMode = 2;
    public int pipContainerId = R.id.pip_text_view_fragment_container;  // main sticker Container
    public boolean autoSave = true;
    public List<String> stickerPackNames = new ArrayList<>();
    public boolean isFrameMode = false;
    public boolean eraserActive = false;
    public boolean editorActive = true;
    public List<FrameItem> frameList = new ArrayList<>();  //frame1
    public List<FrameItem> frameListB = new ArrayList<>();  //frame2
    public List<FrameItem> frameList3 = new ArrayList<>();  //frame3
    public List<FrameItem> listEffect = new ArrayList<>();
    public boolean isBusy = false;
    public boolean cropOpened = false;
    public float defaultOpacity = 0.4f;
    public boolean eraserFlag = false;

    // First image of the first folder under assets/cut
    public final Bitmap loadCutAssetBitmap() {
        try {
            String[] cutFolders = getAssets().list("cut");
            String[] cutFiles = getAssets().list("cut/" + cutFolders[0]);
            return BitmapFactory.decodeStream(getAssets().open("cut/" + cutFolders[0] + "/" + cutFiles[0]));
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null on IOException, so callers must handle a missing bitmap.
            return null;
        }
    }

    public final void applyIntentState() {
        boolean fromShop = savedState.getBoolean("shop", false);
        int tabIndex = 0;
        if (fromShop) {
            String type = savedState.getString("typeItem");
            if (type.equals("background")) {
                // A zero delay still defers loadPackageFrame until after this method returns.
                new Handler().postDelayed(() -> FrameEditorActivity.this.loadPackageFrame(), 0);
            } else if (type.equals("frame")) {
                // tabIndex 1 stops the cropOpened check below from opening the sticker panel on
                // top of the frame fragment.
                tabIndex = 1;
                frameImageFragment = (FrameImageFragment) getSupportFragmentManager().d("frameImageFragment");
                if (frameImageFragment == null || !frameImageFragment.k0())
                    hideEditOptions();
                new Handler().postDelayed(() -> FrameEditorActivity.this.loadFrameImageFragment(), 100);
            } else if (type.equals("sticker")) {
                isBusy = true;
                // isBusy is set before the delayed call, so the isSaving branch further down skips
                // its panel reset while this package frame is pending.
                new Handler().postDelayed(() -> FrameEditorActivity.this.applyPackageFrame(), 50);
            }
        }

        // currentLayer comes from the "fromFrame" extra, and -3 opens PIP mode after 100 ms.
        if (currentLayer == -3)
            new Handler().postDelayed(() -> FrameEditorActivity.this.showPipMode(), 100);

        if (cropOpened && tabIndex == 0)
            showStickerPanel();

        boolean openMotion = savedState.getBoolean("openMotion", false);
        boolean openPip = savedState.getBoolean("openPIP", false);
        boolean openGlitch = savedState.getBoolean("openGlitch", false);
        boolean openSplash = savedState.getBoolean("openSplash", false);
        boolean openBrush = savedState.getBoolean("openBrush", false);
        boolean openCrop = savedState.getBoolean("openCrop", false);
        boolean openBlur = savedState.getBoolean("openBlur", false);
        // Unlike the other open flags, this one is kept in a field for later use.
        isOverlayEnabled = savedState.getBoolean("openOverlay", false);
        String selectedSticker = savedState.getString("selectedSticker", null);

        // Only the first true flag in this chain acts, in this priority order: motion, PIP,
        // glitch, splash, brush, crop, blur, saving, overlay, sticker, then frame type.
        if (openMotion) {
            showMotionFragment();
        } else if (openPip) {
            findViewById(R.id.button_pip_pip).setVisibility(View.VISIBLE);
            showPipFragment();
        } else if (openGlitch) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.VISIBLE);
            showGlitchFragment();
        } else if (openSplash) {
            findViewById(R.id.button_pip_color).setVisibility(View.VISIBLE);
            applyColorSplash();
        } else if (openBrush) {
            findViewById(R.id.button_pip_brush).setVisibility(View.VISIBLE);
            openBrushEditor();
        } else if (openCrop) {
            openCropFragment();
            showStickerPanel();
        } else if (openBlur) {
            applyBlurEffect();
        } else if (isSaving) {
            if (!this.isBusy) {
                showPanel(0);
                removeFrameAt(0);
                showFrameOverlayOptions();
            }
        } else if (isOverlayEnabled) {
            showOverlayFragment();
        } else if (selectedSticker != null && !selectedSticker.equals("")) {
            if (selectedSticker.equals("_default_overlay")) {
                if (overlayAdapter != null) {
                    showPanel(8);
                    int selectedStickerPos = savedState.getInt("selectedStickerPos", -1);
                    // The restored index comes from extras, so it is used only when it falls
                    // inside the current overlay list. Otherwise the overlay panel opens with
                    // nothing selected.
                    if (selectedStickerPos >= 0 && OverlayRepository.overlayItems != null
                            && OverlayRepository.overlayItems.size() > selectedStickerPos) {
                        FrameItem selectedItem = OverlayRepository.overlayItems.get(selectedStickerPos);
                        frameOverlayFragment.selectOverlay(true, selectedItem.source);
                        frameOverlayFragment.refreshOverlay();
                        overlayAdapter.setSelectedPosition(selectedStickerPos);
                        if (stickerLayoutManager != null)
                            stickerLayoutManager.u1(selectedStickerPos);
                    }
                }
            } else
                showStickerPanel();
        } else {
            // The default of -1 matches no branch, so nothing extra opens when no frame type was
            // passed.
            int selectedFrameType = savedState.getInt("selectedFrameType", -1);
            savedState.getString("selectedPackFrame", null);
            // For type 0, "selectedFrameRes" defaults to 0 and frameSourceType ends as -2.
            if (selectedFrameType == 0) {
                int selectedFrameRes = savedState.getInt("selectedFrameRes", 0);
                removeFrameAt(selectedFrameRes);
                showFrameOverlayOptions();

                if (selectedFrameType == 1) {
                    frameSourceType = -1;
                } else if (selectedFrameType == 0) {
                    frameSourceType = -2;
                }
            } else if (selectedFrameType == 2) {
                showFrameOverlayOptions();
            } else if (selectedFrameType == -2) {
                showPanel(10);
            }
        }

        // The hide flags are applied after the open branches, so they win. For example, openGlitch
        // makes button_pip_glitch visible and hideGlitch then hides it again.
        boolean hideEffect = savedState.getBoolean("hideEffect", false);
        boolean hideBlur = savedState.getBoolean("hideBlur", false);
        boolean hideGlitch = savedState.getBoolean("hideGlitch", false);
        if (hideEffect)
            findViewById(R.id.button_pip_blur_effect).setVisibility(View.GONE);
        if (hideBlur)
            findViewById(R.id.button_pip_blur).setVisibility(View.GONE);
        if (hideGlitch)
            findViewById(R.id.button_pip_glitch).setVisibility(View.GONE);

        if (editorActive)
            setPanelMargins(0, 0, 0, 0);

        if (PrefsHelper.shouldShowToolbarHint(this))
        {
            final LinearLayout mainToolbar = (LinearLayout) findViewById(R.id.square_footer_inner_container);
            // Both delays count from now, so the scroll back to the start runs one second after
            // the scroll to the toolbar.
            toolbarScroll.postDelayed(() -> FrameEditorActivity.this.scrollToChild(mainToolbar), 500);
            toolbarScroll.postDelayed(() -> FrameEditorActivity.this.scrollToStart(), 1500);
        }
    }

    /**
     * Shared click handler for the toolbar. Any PIP state is finished and the active sticker
     * deselected before dispatching on the id.
     */
    public void myClickHandler(View view) {
        finishPip(false);
        if (activeSticker != null) {
            activeSticker.setViewSelected(false);
        }
        int id = view.getId();
        // This check comes before any id match, so tapping the active button again closes the
        // panel with showPanel(10) and clears the selection. Buttons that open one-shot tools set
        // activeButtonId to -1, so their next tap is not taken as a toggle.
        if (activeButtonId == id) {
            showPanel(10);
            activeButtonId = -1;
        } else if (id == R.id.button_frame_overlay) {
            showPanel(0);
            activeButtonId = id;
        } else if (id == R.id.button_overlay) {
            showPanel(8);
            activeButtonId = id;
        } else if (id == R.id.button_pip_sticker) {
            if (this.editorActive)
                setResultBitmaps(0, null, null);
            showPanel(3);
            activeButtonId = id;
            ActivityUtils.logEvent(this, "Frame-Sticker");
            canvasView.saveMatrix();
        } else if (id == R.id.button_pip_text) {
            showPanel(10);
            if (textStickerManager != null) {
                textStickerManager.showTextEditor(this.hostActivity, stickerContainer, pipContainerId);
            }
            activeButtonId = -1;
            ActivityUtils.logEvent(this, "Frame-Text");
        } else if (id == R.id.button_pip_adj) {
            showPanel(10);
            applyAdjustment();
            activeButtonId = -1;
            ActivityUtils.logEvent(this, "Frame-Adjustment");
        } else if (id == R.id.button_pip) {
            showPanel(1);
            activeButtonId = id;
            ActivityUtils.logEvent(this, "Frame-FrameBtn");
        } else if (id == R.id.button_save_pip_image) {
            // With the editor inactive, frame mode is forced off, so save always goes through
            // saveFrame.
            if (!this.editorActive)
                this.isFrameMode = false;
            // In frame mode, saving resets the canvas image and drops text stickers before the
            // async processing, so neither ends up in the result.
            if (this.isFrameMode)
            {
                canvasView.resetImage();
                isFrameMode = false;
                removeTextStickers();
                processBitmapAsync(true);
            } else
                saveFrame(Integer.valueOf(defaultAlpha));
        } else if (id == R.id.button_cancel_pip_image) {
            if (!this.editorActive)
                this.isFrameMode = false;
            if (this.isFrameMode) {
                canvasView.resetImage();
                resetToDefaultMode();
            } else {
                confirmDiscard();
            }
        } else if (id == R.id.button_pip_layout) {
            showPanel(2);
            activeButtonId = id;
            ActivityUtils.logEvent(this, "Frame-Tool");
        } else if (id == R.id.button_straighten_rotate_left) {
            canvasView.setScaleMatrix(3);
        } else if (id == R.id.button_straighten_rotate_right) {
            canvasView.setScaleMatrix(2);
        } else if (id == R.id.button_straighten_flip_horizontal) {
            canvasView.setScaleMatrix(5);
        } else if (id == R.id.button_straighten_flip_vertical) {
            canvasView.setScaleMatrix(4);
        } else if (id == R.id.button_pip_crop) {
            showPanel(10);
            openCropFragment();
            activeButtonId = -1;
            ActivityUtils.logEvent(this, "Frame-Crop");
        } else if (id == R.id.button_pip_blur) {
            applyBlurEffect();
        } else if (id == R.id.button_pip_brush) {
            openBrushEditor();
        } else if (id == R.id.btnFrameEditorBorderBitmap) {
            showBorderBitmapEditor();
        } else if (id == R.id.button_pip_blender) {
            showPanel(4);
            activeButtonId = id;
        }
        else if (id == R.id.btn_sticker_shop) {
            // 2311 matches the shop branch at the top of onActivityResult.
            openShop(2311);
        } else if (id == R.id.button_pip_cut) {
            showPanel(10);
            activeButtonId = -1;
            // 9 matches the picker branch in onActivityResult, which then starts CutActivity with
            // request 10.
            pickImage(9);  //get image button
        } else if (id == R.id.button_pip_dispersion) {
            showPanel(10);
            activeButtonId = -1;
        } else if (id == R.id.button_pip_motion) {
            showMotionFragment();
        } else if (id == R.id.button_pip_watermark) {
            showPanel(6);
            activeButtonId = id;
        } else if (id == R.id.button_pip_pip) {
            showPipFragment();
        } else if (id == R.id.button_pip_glitch) {
            showGlitchFragment();
        } else if (id == R.id.button_pip_color) {
            applyColorSplash();
        } else if (id == R.id.button_pip_blur_effect) {
            showEffectFragment();
        } else if (id == R.id.btn_sticker_echo) {
            showPanel(9);
            activeButtonId = id;
        } else {
            // Ids not matched above are forwarded to adjustFragment, but only when it is non-null
            // and its k0() check passes.
            Fragment fragment = this.adjustFragment;
            if (fragment != null && fragment.k0()) {
                this.adjustFragment.myClickHandler(view);
            }
        }
    }


    /**
     * Reuses the fragment found under "borderBitmapFragment" or creates one. The listener is
     * replaced on every call, so callbacks always act on this activity's canvasView.
     */
    public final void showBorderBitmapEditor() {
        FrameLayout shortcutBar = (FrameLayout) findViewById(R.id.motion_fragment_container);
        // Brings the shared container to the front so the fragment draws above its siblings.
        shortcutBar.bringToFront();
        this.backgroundHelperRef = (BackgroundHelper) getSupportFragmentManager().d("borderBitmapFragment");
        if (this.backgroundHelperRef == null) {
            this.backgroundHelperRef = BackgroundHelper.newInstance();
        }
        this.backgroundHelperRef.setBitmapListener(new BackgroundHelper.BitmapListener() {
            @Override
            public void onBitmapSelected(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().a().n(FrameEditorActivity.this.backgroundHelperRef).g();
                FrameEditorActivity.refreshWatermarks(FrameEditorActivity.this);
            }

            @Override
            public void onDismissed(boolean z) {
                FrameEditorActivity.this.getSupportFragmentManager().a().n(FrameEditorActivity.this.backgroundHelperRef).g();
            }
        });
        // backupBitmap is used only when it exists, is not recycled and the mode is 0 or 2. Every
        // other case falls back to originalBitmap.
        if (backupBitmap != null && !backupBitmap.isRecycled()) {
            if (bitmapSourceMode == 0 || bitmapSourceMode == 2) {
                this.backgroundHelperRef.setSourceBitmap(backupBitmap);
            } else {
                this.backgroundHelperRef.setSourceBitmap(originalBitmap);
            }
        } else {
            this.backgroundHelperRef.setSourceBitmap(originalBitmap);
        }
        this.backgroundHelperRef.z1(getIntent().getExtras());
        // Added under the same tag as the lookup above, so a later call finds this instance.
        getSupportFragmentManager().a().c(R.id.motion_fragment_container, this.backgroundHelperRef, "borderBitmapFragment").h();
    }

    /**
     * Builds one item per folder under assets/frames, with id -1, type 3 and the folder's first
     * file as its path. A folder that throws IOException is skipped. Any other exception returns
     * the items collected so far, so the result is never null but may be empty.
     */
    public final List<FrameItem> loadFrameAssets() {
        loadingView.setVisibility(View.GONE);
        List<FrameItem> frameAssets = new ArrayList<>();
        try {
            // Also keeps the folder names in frameFolders as a side effect.
            frameFolders = getAssets().list("frames");
            if (frameFolders != null && frameFolders.length > 0) {
                for (int i = 0; i < frameFolders.length; i++) {
                    try {
                        String[] frameThumbs = getAssets().list("frames/" + frameFolders[i]);
                        FrameItem frameItem = new FrameItem(-1, "frames/" + frameFolders[i] + "/" + frameThumbs[0]);
                        frameItem.setType(3);
                        frameAssets.add(frameItem);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e2) {
        }
        return frameAssets;
    }

    /**
     * Matches the first pack whose name contains stickerName as a substring, so "love" matches
     * "lovely_pack". frameList must be index-aligned with stickerPackNames. If nothing matches,
     * frameListB is left unchanged.
     */
    public final void selectStickerByName(String stickerName) {
        int position = -1;
        for (int i = 0; i < stickerPackNames.size(); i++) {
            if (stickerPackNames.get(i).contains(stickerName)) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            frameListB = listStickerAssets(stickerPackNames.get(position), frameList.get(position).getType());
            initPatternList(frameListB, false);
        }
    }

    /**
     * Same reuse-or-create flow as showBorderBitmapEditor, using ColorPanel.
     */
    public final void openBrushEditor() {
        FrameLayout shortcutBar = (FrameLayout) findViewById(R.id.motion_fragment_container);
        shortcutBar.bringToFront();
        this.brushFragment = (ColorPanel) getSupportFragmentManager().d("brushFragment");
        if (this.brushFragment == null) {
            this.brushFragment = ColorPanel.newInstance();
        }
        this.brushFragment.setListener(new ColorPanel.Listener() {
            @Override
            public void onBitmapSelected(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().a().n(FrameEditorActivity.this.brushFragment).g();
                FrameEditorActivity.refreshWatermarks(FrameEditorActivity.this);
            }

            @Override
            public void onDismissed() {
                FrameEditorActivity.this.getSupportFragmentManager().a().n(FrameEditorActivity.this.brushFragment).g();
            }
        });
        if (backupBitmap != null && !backupBitmap.isRecycled()) {
            if (bitmapSourceMode == 0 || bitmapSourceMode == 2) {
                this.brushFragment.setSourceBitmap(backupBitmap);
            } else {
                this.brushFragment.setSourceBitmap(originalBitmap);
            }
        } else {
            this.brushFragment.setSourceBitmap(originalBitmap);
        }
        this.brushFragment.z1(getIntent().getExtras());
        getSupportFragmentManager().a().c(R.id.motion_fragment_container, this.brushFragment, "brushFragmemt").h();
    }

    /**
     * Copies the intent extras into savedState and the fields applyIntentState depends on.
     * currentLayer defaults to 0 when "fromFrame" is absent.
     */
    public final void readIntentExtras() {
        savedState = getIntent().getExtras();
        currentLayer = savedState.getInt("fromFrame", 0);
        imagePath = savedState.getString("selectedImagePath");
        savedState.getInt("MAX_SIZE");
        imageOrientation = savedState.getInt("orientationImage");
        frameHidden = savedState.getBoolean("hideFrame", false);

        // Forced to true regardless of the extras.
        editorActive = true;
    }

    /**
     * Requires adjustFragment to be set and originalBitmap loaded.
     */
    public void applyAdjustment() {
        adjustFragment.showAdjustment(originalBitmap, parameter);
        setPipEffectVisible(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is RESULT_OK. This is the shop result for request 2311.
        if (requestCode == 2311 && resultCode == -1) {
            if (data != null) {
                String usename = data.getStringExtra("is_use_sticker");
                boolean isReload = data.getBooleanExtra("is_download_completed", false);

                if (isReload) {
                    if (pipStickerFragment != null) {
                        int position = pipStickerFragment.findStickerPosition(usename);
                        pipStickerFragment.reloadStickers();
                        pipStickerFragment.selectStickerTab(position);
                    }
                } else {
                    // A null or empty sticker name is ignored.
                    if (usename != null && !usename.equals("")) {
                        if (pipStickerFragment != null) pipStickerFragment.useSticker(usename);
                    }
                }
            }
        }
        else if (requestCode == 9 && resultCode == -1) {
            // The rotation is read from the picked URI before the picker runs, and captured as
            // final for the callback.
            final int orientationImage = getImageRotation(data.getData());
            final ImagePicker picker = new ImagePicker(this);
            picker.setCallback(new ImagePicker.ImagePickerCallback() {
                @Override
                public void onImageReady() {
                    Intent intent = new Intent(FrameEditorActivity.this.getApplicationContext(), CutActivity.class);
                    intent.putExtra("path", picker.filePath);
                    intent.putExtra("orientationImage", orientationImage);
                    // Request 10 routes the CutActivity result to the branch below.
                    intent.putExtra("from", -2);
                    FrameEditorActivity.this.startActivityForResult(intent, 10);
                }

                @Override
                public void onPickFailed() {
                    FrameEditorActivity.getFrameListAdapter(FrameEditorActivity.this).notifyFailed();
                }

                @Override
                public void onPickCancelled() {
                    FrameEditorActivity.getFrameListAdapter(FrameEditorActivity.this).notifyCancelled();
                }
            });
            picker.handleResult(data, 9);
        } else if (requestCode == 10 && resultCode == -1) {
            try {
                // CutActivity's output is read from an app-private file. If the file is missing,
                // the error is only logged and no sticker is added.
                addBitmapSticker(BitmapFactory.decodeStream(openFileInput("tmp191119")), true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == -1) {
            if (this.imagePicker != null) {
                this.imagePicker.handleResult(data, 1);
            }
        } else if (requestCode != 1 || resultCode != 0) {
            // The loaded bitmap becomes the new source. The frame selection is cleared to -1 and
            // the canvas is laid out again for the new size.
            if (requestCode == 216 && resultCode == -1) {
                Bitmap bp_GetBitmap = loadBitmapFromIntent(data);
                setSourceBitmaps(bp_GetBitmap);
                if (this.currentSticker != null) {
                    fitStickerToScreen(this.currentSticker);
                }
                if (this.frameAdapter != null) {
                    this.frameAdapter.setSelectedPosition(-1);
                }
                if (canvasView != null) {
                    canvasView.layoutBitmap();
                    canvasView.invalidate();
                }
                updateTransparentLabel(true);
                setWaterMarkBitmap(bp_GetBitmap);
            } else if (requestCode == REQUEST_CODE_LOAD_FRAME && resultCode == -1) {

                if (data != null) {
                    frameImageFragment = (FrameImageFragment) getSupportFragmentManager().d("frameImageFragment");
                    // Results are applied only when the frame fragment is found by its tag and
                    // passes its k0() check. Otherwise they are dropped.
                    if (frameImageFragment != null && frameImageFragment.k0()) {
                        boolean isReload = data.getBooleanExtra("is_download_completed", false);
                        if (isReload) frameImageFragment.reloadFrames();

                        String usename = data.getStringExtra("is_use_sticker");
                        if (usename != null && !usename.equals("")) {
                            frameImageFragment.useFrame(usename);
                        }
                    }
                }
            } else if (requestCode == GET_EFFECT_FOR_PIP && resultCode == -1) {

                if (data != null) {
                    boolean isReload = data.getBooleanExtra("is_download_completed", false);
                    // frameList is rebuilt before selectStickerByName, so the name lookup indexes
                    // the refreshed list.
                    if (isReload) frameList = loadCutStickerItems();
                    String usename = data.getStringExtra("is_use_sticker");
                    if (usename != null && !usename.equals("")) {
                        selectStickerByName(usename);
                    }
                }
            } else if (requestCode == GET_EFFECT_FOR_REPLACE && resultCode == -1) {
                // Replaces the overlay's bitmap, while the blur result below adds it as a new
                // sticker instead. Both are skipped when blurOverlayFragment is null.
                if (blurOverlayFragment != null) blurOverlayFragment.showBitmap(loadBitmapFromIntent(data));
            } else if (requestCode == GET_EFFECT_FOR_BLUR && resultCode == -1) {
                if (blurOverlayFragment != null) blurOverlayFragment.addSticker(loadBitmapFromIntent(data), null);
            }
        }
    }
}
