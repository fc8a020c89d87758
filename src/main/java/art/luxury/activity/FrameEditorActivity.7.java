package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.util.AppUtils;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.TextStickerManager;

import com.photo.frame.collageFunction.helper.Parameter;

import adapter.ColorSwatchAdapter;
import adapter.PipAdapter;
import app.collage.ui.DialogUtils;
import editing.EditSession;
import effectparams.EffectParam;
import effects.EffectItem;
import filters.GPUFilter;
import filters.HairFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import luxury.art.neon.horns.devil.crown.photo.editor.R;
import shop.ShopController;
import app.gallery.StickerFrameFragment;
import sticker.FilterHolder;
import sticker.FrameItem;
import sticker.MaterialSelectListener;
import sticker.StickerConfig;
import sticker.StickerView;
import task.BaseTask;
import tools.ToolState;
import utils.ColorPalette;
import utils.MatrixUtils;
import utils.ScreenUtils;
import utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements MaterialSelectListener {

    public Bitmap originalBitmap;
    public ImageButton btnUndo;
    public ImageButton btnRedo;
    public RelativeLayout rootLayout;
    public ColorSwatchAdapter hairColorAdapter;
    public StickerConfig stickerConfig;
    public RelativeLayout llMotionBlur;
    public boolean editPending;
    public BlurEraserView canvasView;
    public RelativeLayout blurLayout;
    public boolean adsLoaded;
    public Animation fadeInAnimation;
    public SeekBar blurSeekBar;
    public boolean isSaving;
    public Animation panelExitAnimation;
    public SeekBar motionAngleSeekBar;
    public boolean frameHidden;
    public Animation fadeInAnimation2;
    public SeekBar effectSeekBar;
    public View backgroundAddView;
    public Animation panelExitAnimation2;
    public SeekBar focalHorizontalSeekBar;
    public FilterHolder overlayEditor;
    public SeekBar angleSeekBar;
    public Button[] tabButtons;
    public FrameLayout stickerContainer2;
    public Bitmap cachedBitmap;
    public FrameLayout watermarkContainer;
    public GPUImage overlayGpuImage;
    public TextStickerManager textStickerManager;
    public String[] cutAssetNames;
    public ImageView backFrameView;
    public ViewFlipper panelFlipper;
    public ImageView backFrameView1;
    public StickerView currentSticker;
    public StickerFrameFragment pipStickerFragment;
    public GPUImage gpuImageFilter;
    public HorizontalScrollView toolbarScroll;
    public ShopController shopController;
    public PipAdapter frameAdapter;
    public String selectedAssetName;
    public WaterMarkView waterMarkView;
    public EditSession editSession;
    public ToolState toolState;
    public Parameter parameter;
    public SeekBar brushSizeSeekBar;
    public LinearLayout effectPanel;
    public SeekBar brushOpacitySeekBar;
    public TextView statusText;
    public TextView brushSizeText;
    public TextView brushOpacityText;
    public CircleSizePaint circleSizePaint;
    public RecyclerView effectRecyclerView2;
    public ImageButton eraserButton;
    public String screenName = "Editor";
    /**
     * Besides naming a tab, this value is the save-and-finish action code checked in SaveTask.
     */
    public int defaultTab = 4;
    /**
     * Also the Instagram share action code checked in SaveTask.
     */
    public int blurLimit = 5;
    /**
     * Also the general share action code checked in SaveTask.
     */
    public int defaultAlpha = 3;
    public FragmentActivity hostActivity = this;
    public Context appContext = this;
    /**
     * -1 means no layer is selected; applyCurrentFrame relies on it.
     */
    public int activeLayerIndex = -1;
    public int pipContainerId = R.id.pip_text_view_fragment_container;
    public boolean autoSave = true;
    public List<String> frameNames = new ArrayList<>();
    public boolean isLoaded = false;
    public List<FrameItem> frameList = new ArrayList<>();
    public List<FrameItem> frameListB = new ArrayList<>();
    public List<FrameItem> stickerList = new ArrayList<>();
    public List<FrameItem> effectFrameList = new ArrayList<>();
    public boolean isFramePending = false;
    public float defaultOpacity = 0.4F;

    // Saves the edited image, then finishes, shares to Instagram or shares generally depending on the action
    public class SaveTask extends BaseTask<Object, Object, Object> {
        public long startTime;

        public int saveAction = 0;
        public Uri savedUri = null;

        /**
         * This can run from the delayed callback after the activity has already called finish(),
         * as the save-and-finish action does. The isFinishing check skips the view updates then,
         * and any lookup failure is swallowed.
         */
        private void showSaveButton() {
            if (isFinishing()) {
                return;
            }
            try {
                findViewById(R.id.pgb_frame_save).setVisibility(View.GONE);
                findViewById(R.id.button_save_pip_image).setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }

        @Override
        public void onPreExecute() {
            findViewById(R.id.pgb_frame_save).setVisibility(View.VISIBLE);
            findViewById(R.id.button_save_pip_image).setVisibility(View.GONE);
            startTime = System.currentTimeMillis();
        }

        @Override
        public Object doInBackground(Object... objects) {
            // The first argument picks what happens after saving. 4 (defaultTab) finishes, 5
            // (blurLimit) shares to Instagram and 3 (defaultAlpha) shares generally. Any other
            // value only restores the save button.
            if (objects != null) {
                saveAction = (int) objects[0];
            }
            savedUri = BlurEraserView.exportImage(canvasView);
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            // A save that finishes within 1000 ms keeps the progress bar up for another second, so
            // it never flashes and vanishes. A slower save swaps the button back at once.
            if (System.currentTimeMillis() - startTime < 1000) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    showSaveButton();
                }, 1000);
            } else {
                findViewById(R.id.pgb_frame_save).setVisibility(View.GONE);
                findViewById(R.id.button_save_pip_image).setVisibility(View.VISIBLE);
            }

            if (saveAction == defaultTab) {
                super.onPostExecute(o);

                // Show message
                Toast toast = Toast.makeText(appContext,
                        String.format(getString(R.string.save_image_message), getString(R.string.directory)),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();

                // Finish
                finish();
                return;
            }

            if (saveAction == blurLimit) {
                try {
                    // Build Intent
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    // From Android N on, the receiving app needs an explicit read grant to open
                    // the content URI of the saved image.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, savedUri);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.hashtag_twitter) + " ");

                    // Pinning the package limits the share to Instagram. If it is not installed,
                    // startActivity throws, and the catch shows a notice and falls back to the
                    // general share.
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(appContext, getString(R.string.no_instagram_app_install), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();

                    showAdThenShare(savedUri);
                }

                return;
            }

            if (saveAction == defaultAlpha) {
                showAdThenShare(savedUri);
            }
        }
    }

    public final void initBackgroundViews() {
        ViewUtils.init();

        backgroundAddView = findViewById(R.id.btnAddBackground);
        backgroundAddView.setOnClickListener(this::launchPicker);

        backFrameView = findViewById(R.id.back_frame);
        backFrameView.setOnClickListener(this::onFrameListClicked);

        frameList = loadCutStickerItems();
        // With exactly one category, the category list is skipped. Its items are shown directly
        // and the back control is hidden. Otherwise the categories themselves are listed.
        if (frameList.size() == 1) {
            isFramePending = true;
            backFrameView.setVisibility(View.GONE);
            frameListB = listStickerAssets(frameNames.get(0), frameList.get(0).getItemId());
            initPatternList(frameListB, false);
        } else {
            initPatternList(frameList, true);
        }
    }

    public void initShopFragment() {
        // The fragment is looked up by tag before a new one is created. A recreated activity gets
        // back the one the FragmentManager kept instead of adding a duplicate.
        if (pipStickerFragment == null) {
            pipStickerFragment = (StickerFrameFragment) getSupportFragmentManager()
                    .findFragmentByTag("ShopFragmentTab");
            if (pipStickerFragment == null) {
                pipStickerFragment = StickerFrameFragment.newInstance(getIntent().getExtras(), false);
                getSupportFragmentManager()
                        .beginTransaction()
                        .c(R.id.fml_sticker_shop_container, pipStickerFragment, "ShopFragmentTab")
                        .h();
            }
        }
    }

    public final void setupColorRecycler() {
        gpuImageFilter = new GPUImage(this);
        overlayGpuImage = new GPUImage(this);
        // The overlay image is set on a worker thread. autoSave is cleared only once
        // originalBitmap was non-null, so a later call retries while the bitmap is still missing.
        if (autoSave) {
            new Thread() {
                @Override
                public void run() {
                    if (originalBitmap != null) {
                        getOverlayGpuFilter(FrameEditorActivity.this).setImage(originalBitmap);
                        autoSave = false;
                    }
                }
            }.start();
        }

        RecyclerView colorRecycler = findViewById(R.id.rcv_frame_hair_color);
        hairColorAdapter = new ColorSwatchAdapter(FrameEditorActivity.this, colorRecycler, ColorPalette.colors);
        hairColorAdapter.setOnColorSelectListener(new ColorSwatchAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                getActiveStickerView(FrameEditorActivity.this)
                        .setColorBitmap(tintBitmap(getActiveStickerView(FrameEditorActivity.this).baseBitmap, color));
            }

            @Override
            public void onColorSelectedAt(int position, int size) {
                getActiveStickerView(FrameEditorActivity.this).setColorStickerIndex(position);
                // Adapter positions are offset by one from the palette, so position 1 picks
                // ColorPalette.colors[0].
                int color = ColorPalette.colors[position - 1];
                getActiveStickerView(FrameEditorActivity.this)
                        .setColorBitmap(tintBitmap(getActiveStickerView(FrameEditorActivity.this).baseBitmap, color));
            }
        });

        colorRecycler.setClipToPadding(false);
        colorRecycler.setClipChildren(false);
        colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setAdapter(hairColorAdapter);
    }

    // Renders the eraser view off the main thread and hands the result back as its blur bitmap
    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The loading indicator is shown for the whole render and hidden again in
            // onPostExecute.
            getFrameListAdapter(FrameEditorActivity.this).showLoading();
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            return canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            getFrameListAdapter(FrameEditorActivity.this).hideLoading();

            // Existing sticker views are cleared and the current frame reset before the new blur
            // bitmap is installed.
            stickerContainer2.removeAllViews();
            if (!getTabViews(FrameEditorActivity.this).isEmpty()) {
                refreshMenu(FrameEditorActivity.this);
            }
            setCurrentFrameView(FrameEditorActivity.this, null);
            canvasView.setBlurEraserBitmap(bitmap);
        }
    }

    public final void removeAllStickerViews() {
        int viewCount = stickerContainer2.getChildCount();
        // Sticker views are collected first and removed in a second pass. Removing children inside
        // the index loop would shift the later children down, and every other sticker would be
        // skipped.
        List<View> stickerViews = new ArrayList<>();
        for (int i = 0; i < viewCount; i++) {
            View child = stickerContainer2.getChildAt(i);
            if (child instanceof StickerView) {
                stickerViews.add(child);
            }
        }

        for (int i = 0; i < stickerViews.size(); i++) {
            View child = stickerViews.get(i);
            stickerContainer2.removeView(child);
        }
    }

    public final void addBitmapSticker(Bitmap bitmap, boolean applyEffects) {
        FrameItem item = new FrameItem();
        item.setBitmap(bitmap);
        item.setType(3);

        addSticker(item, 0);
        // The sticker is always added. Refreshing and edit preparation happen only when
        // applyEffects is set.
        if (applyEffects) {
            currentSticker.refreshState();
            prepareForEdit();
        }

        if (adsLoaded) {
            deselectAllStickers();
        }
    }

    public final void setFlipperAnimations(Animation inAnim, Animation outAnim) {
        panelFlipper.setInAnimation(inAnim);
        panelFlipper.setOutAnimation(outAnim);
    }

    public final void initAnimations() {
        // canvasView is created here, and setWaterMarkBitmap and SaveTask dereference it. Call
        // this before either of them.
        canvasView = new BlurEraserView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // -1 is RelativeLayout.TRUE, which switches the centring rule on.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        rootLayout.addView(canvasView, lp);

        panelFlipper = findViewById(R.id.pip_view_flipper);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_start);
        panelExitAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_exit);
        fadeInAnimation2 = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_start);
        panelExitAnimation2 = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_exit);
    }

    public final void applyCurrentFrame() {
        // -1 means no layer is selected and the watermark uses the original bitmap. A layer item
        // whose resourceId is -1 leaves the watermark unchanged.
        if (activeLayerIndex == -1) {
            setWaterMarkBitmap(originalBitmap);
        } else {
            if (frameAdapter != null && activeLayerIndex >= 0) {
                FrameItem item = frameAdapter.getItem(activeLayerIndex);
                if (item.resourceId != -1) {
                    Bitmap resBitmap = BitmapFactory.decodeResource(getResources(), item.resourceId);
                    setWaterMarkBitmap(resBitmap);
                }
            }
        }
    }

    // Recolours the bitmap: the filter blends it with a layer filled with the given colour, then an effect is applied
    public Bitmap tintBitmap(Bitmap bitmap, int size) {
        gpuImageFilter.setImage(bitmap);

        // Each call allocates a new bitmap of the input's size and replaces cachedBitmap. The
        // colour fill is drawn after the bitmap is handed to the filter and before the filtered
        // result is read.
        cachedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cachedBitmap);

        GPUFilter filter = new HairFilter();
        filter.setOutputBitmap(cachedBitmap);

        gpuImageFilter.setFilter(filter);
        canvas.drawColor(size);

        Bitmap result = gpuImageFilter.getBitmapWithFilterApplied()
                .copy(Bitmap.Config.ARGB_8888, true)
                .copy(Bitmap.Config.ARGB_8888, true);

        EffectItem effectItem = new EffectItem();
        effectItem.addParam(new EffectParam(50));
        result = effectItem.applyEffect(result.copy(Bitmap.Config.ARGB_8888, true));
        return result;
    }

    public final void loadFrameOverlays() {
        backFrameView1 = findViewById(R.id.back_frame1);

        Button applyButton = findViewById(R.id.button_frame_overlay);
        // When frameHidden is set, the overlay button is hidden and nothing is loaded.
        if (frameHidden) {
            applyButton.setVisibility(View.GONE);
            return;
        }

        stickerList = loadFrameAssets();
        boolean hasExternalFrames = false;
        File externalDir = AppUtils.getStorageFile(this, "/" + "f" + "/", "");
        File[] externalFiles;
        if (externalDir != null && (externalFiles = externalDir.listFiles()) != null && externalFiles.length > 0) {
            hasExternalFrames = true;
        }

        // isSaving is true here when overlays exist, either bundled or as files in the external
        // "/f/" folder. With no bundled ones but external files present, the else branch lists the
        // empty bundled list.
        isSaving =
                stickerList.size() > 0 ||
                        hasExternalFrames;
        if (isSaving) {
            applyButton.setVisibility(View.VISIBLE);

            backFrameView1.setOnClickListener(this::onEffectListClicked);

            if (stickerList.size() == 1) {
                backFrameView1.setVisibility(View.GONE);
                effectFrameList = listFrameAssets(cutAssetNames[0]);
                initOverlayList(effectFrameList, false);
            } else {
                initOverlayList(stickerList, true);
            }
        }
    }

    public final void setWaterMarkBitmap(Bitmap wm) {
        // The watermark view is rebuilt rather than updated. Its shown state is read first so the
        // new view keeps it. Offsets and scale come from canvasView, so its layout values must
        // already be set.
        boolean waterMarkShown = waterMarkView == null ? false : waterMarkView.isWatermarkShown();
        watermarkContainer.removeView(waterMarkView);
        waterMarkView = null;

        waterMarkView = new WaterMarkView(hostActivity, wm, canvasView.offsetX, canvasView.offsetY, BlurEraserView.getScaleFactor(canvasView), waterMarkShown, () -> {
            toggleWatermarkView();
        });

        watermarkContainer.addView(waterMarkView);
        waterMarkView.invalidate();
    }

    public final void removeFrameAt(int position) {
        if (frameAdapter != null) {
            // Adapter indices are one ahead of position. The item is read before removal because
            // its resourceId is still needed afterwards. Position 4 gives index 5, which is past
            // 4, so the list scrolls to it.
            FrameItem item = frameAdapter.getItem(position + 1);
            frameAdapter.removeItem(position + 1);
            applyResourceBackground(position + 1, item.resourceId);
            if (position + 1 > 4) {
                effectRecyclerView2.getLayoutManager().scrollToPosition(position + 1);
            }
        }

    }

    public final void initSeekBars() {
        llMotionBlur = findViewById(R.id.ll_sticker_edit_motion_blur);
        blurLayout = findViewById(R.id.ll_sticker_edit_focal_zoom);

        blurSeekBar = findViewById(R.id.seekbar_sticker_motion_blur_distance);
        // All four motion and focal bars report to the same seekBarListener.
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);

        motionAngleSeekBar = findViewById(R.id.seekbar_sticker_motion_blur_angle);
        motionAngleSeekBar.setOnSeekBarChangeListener(seekBarListener);

        focalHorizontalSeekBar = findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        focalHorizontalSeekBar.setOnSeekBarChangeListener(seekBarListener);

        angleSeekBar = findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        angleSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    public final void fitStickerToScreen(StickerView stickerView) {
        // defaultOpacity (0.4) is used as a scale factor here, not as an alpha.
        scaleSticker(stickerView, defaultOpacity);
    }

    public void confirmDiscard() {
        DialogUtils.showAlertDialog(FrameEditorActivity.this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, (dialogInterface, i) -> {
            showExitAd(dialogInterface, i);
        });
    }

    public final void initViews(Bundle bundle) {
        FrameLayout shopContainer = findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams params = shopContainer.getLayoutParams();
        // The shop container is sized to the full screen height.
        params.height = ScreenUtils.getScreenHeight();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        shopContainer.setLayoutParams(params);
        // panelFlipper is assigned in initAnimations, so that has to run before this method.
        panelFlipper.bringToFront();

        findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        toolbarScroll = findViewById(R.id.pip_footer);
        // The listener removes itself on the first layout pass, so the footer height is read once,
        // after it has been measured. removeOnGlobalLayoutListener exists only from Jelly Bean,
        // hence the older call below it.
        toolbarScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getToolScrollView(FrameEditorActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    FrameEditorActivity.getToolScrollView(FrameEditorActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                setCurrentSlot(FrameEditorActivity.this, FrameEditorActivity.getToolScrollView(FrameEditorActivity.this).getHeight());
            }
        });
        toolbarScroll.bringToFront();
        findViewById(R.id.pip_header).bringToFront();
        findViewById(R.id.rlt_collage_decoration).bringToFront();
        findViewById(pipContainerId).bringToFront();


        textStickerManager = new TextStickerManager();
        overlayEditor = new FilterHolder();

        // Restore
        if (bundle != null) {
            if (textStickerManager != null) {
                textStickerManager.restore(hostActivity, stickerContainer2, pipContainerId);
            }
            if (overlayEditor != null) {
                overlayEditor.restore(hostActivity, stickerContainer2);
            }
        }

        effectPanel = findViewById(R.id.ll_frame_transparent_photo);
        statusText = findViewById(R.id.txt_frame_transparent_frame);
        SeekBar foregroundSeekBar = findViewById(R.id.skb_pip_foreground);
        foregroundSeekBar.setOnSeekBarChangeListener(seekBarListener);
        AppUtils.applySeekBarStyle(this, foregroundSeekBar);

        SeekBar backgroundSeekBar = findViewById(R.id.skb_pip_background);
        backgroundSeekBar.setOnSeekBarChangeListener(seekBarListener);
        AppUtils.applySeekBarStyle(this, backgroundSeekBar);

        SeekBar blurSeekBar = findViewById(R.id.pip_blur_seek_bar);
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
        AppUtils.applySeekBarStyle(this, blurSeekBar);
        TextView blurTextView = findViewById(R.id.pip_blur_text_view);
        parameter = new Parameter();


        // refreshEditorState runs on its own thread, concurrently with the setup that follows.
        new Thread(() -> {
            refreshEditorState();
        }).start();

        setupColorRecycler();

        updateStickerButtonVisibility();
    }

    public final void scaleSticker(final StickerView stickerView, final float fitScale) {
        Matrix matrix = MatrixUtils.createFitMatrix(stickerView.getSavedStickerBitmap(),
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

        // The bitmap centre is mapped through the fit matrix to find its on-screen centre. Scaling
        // around that point keeps the sticker centred. With fitScale 0.4, a fitted sticker ends up
        // at 40% of that size.
        final float[] matrixValues = new float[2];
        matrixValues[0] = stickerView.getSavedStickerBitmap().getWidth() / 2.0F;
        matrixValues[1] = stickerView.getSavedStickerBitmap().getHeight() / 2.0F;
        matrix.mapPoints(matrixValues);
        matrix.postScale(fitScale, fitScale, matrixValues[0], matrixValues[1]);
        stickerView.setMatix(matrix);
    }

    public final void refreshPanels() {}

    public final void prepareForEdit() {}

    // Maps a 0..100 progress value linearly onto the range [min, max]
    public float mapProgress(int progress, float min, float max) {
        return (max - min) * progress / 100.0F + min;
    }


    public class BlurEraserView extends View {
        public float touchX;
        public float touchY;
        public float previousTouchX;
        public float previousTouchY;
        public float maxWidth;
        public float maxHeight;
        public float offsetX;
        public float offsetY;
        public float availableWidth;
        public float availableHeight;
        public float scaleFactor;
        public int maxBitmapSize = 1280;
        public RectF imageBounds = new RectF();
        public RectF baseBounds = new RectF();
        public int activePointerId = -1;
        public RectF bitmapBounds = new RectF();
        public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        public Paint blurPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        public float[] maskCenterPoints = new float[2];
        public RectF clipRect = new RectF();
        public boolean eraseMode = true;
        public Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

}
