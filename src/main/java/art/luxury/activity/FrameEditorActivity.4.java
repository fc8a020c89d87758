package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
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
import androidx.recyclerview.widget.RecyclerView;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.util.AppUtils;

import adapter.FrameAdapter;
import adapter.PipAdapter;

import background.BackgroundHelper;

import blur.EditorHost;

import color.ColorPanel;

import common.PathUtils;
import common.Preferences;

import effect.BlurHelper;

import imaging.BitmapUtils;
import imaging.ImagePicker;

import loader.BitmapLoader;

import panel.EditorPanel;
import panel.ItemPanel;
import panel.ToolPanel;

import state.EditorState;

import sticker.EraserView;
import sticker.FilterHolder;
import sticker.FrameItem;
import sticker.MaterialSelectListener;
import sticker.StickerRedrawView;
import sticker.StickerView;

import text.TextLayerModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends androidx.fragment.app.c_2 implements MaterialSelectListener {
    public Bitmap originalBitmap;
    public LinearLayout eraser;
    public FrameLayout eraserStickerContainer;
    public LinearLayout blur;
    public LinearLayout toolContainer;
    public Bitmap backupBitmap;
    public LinearLayout effectPannel;
    public RelativeLayout eraserPannel;
    public LinearLayout alphaPanelLayout;
    public LinearLayout bottomBar;
    public int orientation;
    public Matrix imageMatrix;
    public Bundle savedState;
    public SeekBar alphaSeekBar;
    public EraserView eraserView;
    public StickerView stickerView;
    public RecyclerView rvEffect;
    public LinearLayout blurContainer;
    public PipPreviewView pip;
    public boolean fromSamples;
    public boolean frameHidden;
    public SeekBar blurSeekBar2;
    public Animation flipAnimation;
    public Button[] tabButtons;
    public ImagePicker imgPicker;
    public FrameLayout stickerContainer2;
    public Bitmap effectBitmap;
    public jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
    public EditorState editorState;
    public boolean editingFlag;
    public String[] frameNames;
    public ImageView categoryBackButton;
    public StickerView addedSticker;
    public StickerRedrawView redrawView;
    public jp.co.cyberagent.android.gpuimage.a_2 filterGpuImage;
    public int activeButtonId;
    public HorizontalScrollView toolScrollView;
    public ToolPanel toolPanel;
    public PipAdapter frameAdapter;
    public TextLayerModel textLayerModel;
    public String path;
    public ItemPanel itemPanel;
    public WaterMarkView waterMarkView;
    public EditorPanel editorPanel;
    public BackgroundHelper backgroundHelper;
    public boolean hasWaterMark;
    public ColorPanel colorPanel;
    public BlurHelper blurHelper;
    public EditorHost effectFragment;
    public Bitmap _bitmapSticker;
    public int selectedFrameIndex;
    public Bitmap _drawableZoom;
    public SeekBar blurSeekBarPanel;
    public SeekBar eraserHardnessBar;
    public int _currentSelectedCutImageName;
    public TextView seekBlur;
    public FrameAdapter frameAdapter3;
    public Bitmap bitmapOriginal;
    public Bitmap resultBitmap;
    public ImageButton saveButton;
    public LinearLayout toolPip;
    public String TAG = "Editor";
    public Context context = this;
    /**
     * Values 0 and 2 let effects start from backupBitmap, and any other value uses originalBitmap.
     */
    public int bitmapSourceMode = 2;
    public Matrix baseMatrix = new Matrix();
    public Matrix offsetMatrix = new Matrix();
    public int currentTab = 0;
    /**
     * -1 means no mask is held, and setResultBitmaps keeps it in step with resultBitmap.
     */
    public int maskIndex = -1;
    public List<String> categoryFolders = new ArrayList<>();
    public boolean stickerAdded = false;
    public boolean undo = false;
    public boolean colorEnabled = false;
    public boolean isFrameMode = false;
    public boolean alphaPanelShown = false;
    public boolean blurPanelShown = false;
    public boolean editorActive = true;
    public boolean singleCategory = false;
    public ArrayList<View> savedStickerViews = new ArrayList<>();
    public int selectedIndex = -1;
    public float effectIntensity = 0.4F;
    public boolean eraserActive = false;

    public final void hideWaterMark() {
        if (hasWaterMark) {
            WaterMarkView waterMarkView = this.waterMarkView;
            if (waterMarkView != null) {
                waterMarkView.showWatermark(false);
            }
        }
    }

    /**
     * isFrameMode tracks whether bottomBar is showing, and showOptionPanel sets both back.
     */
    public final void hideOptionPanel() {
        isFrameMode = false;
        toolContainer.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Only StickerView children are deselected, and other children are left as they are.
     */
    public final void deselectAllStickers() {
        FrameLayout layout = stickerContainer2;
        if (layout != null && layout.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer2.getChildCount(); i++) {
                View childAt = stickerContainer2.getChildAt(i);
                if (childAt != null && childAt instanceof StickerView) {
                    ((StickerView) childAt).setViewSelected(false);
                }
            }
        }
    }

    /**
     * Ends an eraser session. apply=true copies the erased bitmap back into the sticker, false
     * drops the edits. The call does nothing if no session is open.
     */
    public final void finishPip(boolean apply) {
        EraserView eraserView = this.eraserView;
        if (eraserView == null) {
            return;
        }
        if (apply) {
            this.stickerView.setBitmapSticker(eraserView.getSourceBitmap());
            this.stickerView.applyTransform(0.0F, 0.0F, 0, 0, 0);
        }
        this.eraserView.release();
        refreshStickerViews();
        // The alpha is read from eraserView after release() and before the view is detached.
        // Moving this below the null assignment would throw.
        this.stickerView.setBitmapAlpha(this.eraserView.getBitmapAlpha());
        this.eraserStickerContainer.removeView(this.eraserView);
        this.eraserView = null;
        this.eraserPannel.setVisibility(View.GONE);
        this.toolContainer.setVisibility(View.VISIBLE);
        // Undoes the watermark toggle that startEraserMode performs when editorActive is false.
        if (!editorActive) {
            hideWaterMark();
        }
    }

    public final void setSourceBitmaps(Bitmap bitmap) {
        this.originalBitmap = Bitmap.createBitmap(bitmap);
        this.backupBitmap = Bitmap.createBitmap(bitmap);
    }

    /**
     * Ends a redraw session, with apply choosing whether the redrawn bitmap replaces the sticker
     * source. The alpha is reset to 255, not to the value held before startTextMode.
     */
    public final void finishSticker(boolean apply) {
        StickerRedrawView redrawView = this.redrawView;
        if (redrawView == null) {
            return;
        }
        if (apply) {
            this.stickerView.setStickerSource(redrawView.getSourceBitmap());
            this.stickerView.applyTransform(0.0F, 0.0F, 0, 0, 0);
        }
        this.stickerView.setBitmapAlpha(255);
        this.eraserStickerContainer.removeView(this.redrawView);
        this.redrawView = null;
        this.effectPannel.setVisibility(View.GONE);
        this.toolContainer.setVisibility(View.VISIBLE);
        // Clears the flag that startTextMode sets.
        this.undo = false;
    }

    /**
     * Takes ownership of both bitmaps. The previously held resultBitmap and bitmapOriginal are
     * recycled before being replaced, so nothing else may keep drawing them. A negative index is
     * clamped to 0, so -3 becomes mask 0.
     */
    public final void setResultBitmaps(int index, Bitmap bitmap1, Bitmap bitmap2) {
        if (index < 0) {
            index = 0;
        }
        // If either bitmap is missing, both fields are cleared without recycling, maskIndex goes
        // back to -1 (no mask), the pip is laid out again, and onMaskChanged is not called.
        if (bitmap1 == null || bitmap2 == null) {
            this.resultBitmap = null;
            this.bitmapOriginal = null;
            this.maskIndex = -1;
            PipPreviewView pipPreviewView = this.pip;
            if (pipPreviewView != null) {
                pipPreviewView.layoutBitmap();
                this.pip.invalidate();
            }
            return;
        }
        // The index is only stored on this path, so maskIndex stays -1 whenever no result pair is
        // held.
        this.maskIndex = index;
        Bitmap bitmap3 = this.resultBitmap;
        if (bitmap3 != null) {
            bitmap3.recycle();
        }
        this.resultBitmap = bitmap1;
        Bitmap bitmap4 = this.bitmapOriginal;
        if (bitmap4 != null) {
            bitmap4.recycle();
        }
        this.bitmapOriginal = bitmap2;
        PipPreviewView pipPreviewView2 = this.pip;
        if (pipPreviewView2 != null) {
            pipPreviewView2.layoutBitmap();
            this.pip.invalidate();
        }
        AppUtils.onMaskChanged(this.context);
    }

    public final void hideAlphaPanel() {
        alphaPanelShown = false;
        toolContainer.setVisibility(View.VISIBLE);
        alphaPanelLayout.setVisibility(View.GONE);
    }

    public final void showBlurPanel() {
        blurPanelShown = true;
        toolContainer.setVisibility(View.GONE);
        blurContainer.setVisibility(View.VISIBLE);
        // As in showAlphaPanel, the slider is set from the sticker's current blur and
        // seekBarListener is notified.
        blurSeekBar2.setProgress(AppUtils.blurToProgress(this.stickerView.getBlurSticker()));
    }

    public final void showOptionPanel() {
        this.isFrameMode = true;
        toolContainer.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Opens an eraser session over stickerView, copying its alpha and pairing it with the pip
     * matrix and view. finishPip closes it.
     */
    public final void startEraserMode() {
        colorEnabled = true;
        this.eraserView = null;
        this.eraserView = new EraserView(this, this.stickerView);
        this.eraserView.setBitmapAlpha(this.stickerView.getBitmapAlpha());
        this.eraserView.setUndoRedoStageChangeListener(this.eraserHistoryListener);
        this.eraserView.setPipMatrix(this.imageMatrix);
        this.eraserView.setPipView(this.pip);
        // Posted to run 50 ms later on the UI thread, so it cannot run before this method has
        // added the view below.
        this.eraserView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initEraserControls();
            }
        }, 50L);
        this.eraserStickerContainer.addView(this.eraserView);
        refreshStickers();
        eraserPannel.setVisibility(View.VISIBLE);
        eraserPannel.bringToFront();
        // INVISIBLE rather than GONE keeps the tool bar's space, so the layout under the eraser
        // panel does not shift.
        toolContainer.setVisibility(View.INVISIBLE);
        if (!editorActive) {
            toggleWatermark();
        }
    }

    @Override
    public void onMaterialSelected(FrameItem frameItem, int frameIndex) {
        // The delete and zoom handle icons are decoded once and shared by every sticker.
        if (_bitmapSticker == null) {
            _bitmapSticker = BitmapFactory.decodeResource(getResources(),
                    luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.ic_delete);
        }
        if (_drawableZoom == null) {
            _drawableZoom = BitmapFactory.decodeResource(getResources(),
                    luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.ic_zoom);
        }

        if (frameItem.getType() == 0) {
            Bitmap bitmap = BitmapUtils.decodeAsset(this, frameItem.sourcePath, -1);
            if (bitmap != null) {
                addedSticker = new StickerView(this, bitmap, null, _bitmapSticker, _drawableZoom, frameItem.label, null);
                this.addedSticker.setTextAndStickerSelectedListner(FilterHolder.createListener(this.stickerContainer2));
                this.addedSticker.setStickerViewEditModeListener(this.stickerEventListener);
                selectSticker(addedSticker);
                this.stickerContainer2.addView(this.addedSticker);
                fitStickerToScreen(addedSticker);
            } else {
                Toast.makeText(this,
                        getString(luxury.art.neon.horns.devil.crown.photo.editor.R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            }
        } else if (frameItem.getType() == 2) {
            final Bitmap decodeFile = BitmapUtils.decodeFile(frameItem.filePath, -1);
            if (decodeFile != null) {
                addedSticker = new StickerView(this, decodeFile, null, _bitmapSticker, _drawableZoom, frameItem.label, frameItem.filePath);
                addedSticker
                        .setTextAndStickerSelectedListner(FilterHolder.createListener(stickerContainer2));
                addedSticker.setStickerViewEditModeListener(stickerEventListener);
                // File stickers are auto-selected unless _currentSelectedCutImageName is -1 or -2.
                if (_currentSelectedCutImageName != -1 && _currentSelectedCutImageName != -2) {
                    selectSticker(addedSticker);
                }
                stickerContainer2.addView(addedSticker);
                fitStickerToScreen(addedSticker);
            } else {
                Toast.makeText(this,
                        getString(luxury.art.neon.horns.devil.crown.photo.editor.R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            final Bitmap loaded = frameItem.loadBitmap();
            if (loaded != null) {
                addedSticker = new StickerView(this, loaded, null, _bitmapSticker, _drawableZoom, frameItem.label, null);
                addedSticker
                        .setTextAndStickerSelectedListner(FilterHolder.createListener(stickerContainer2));
                addedSticker.setStickerViewEditModeListener(stickerEventListener);
                // Here selection is skipped only when selectedFrameIndex is -3. Unlike the other
                // branches, the sticker is fitted before it is added to the container.
                if (selectedFrameIndex != -3) {
                    selectSticker(addedSticker);
                }
                fitStickerToScreen(addedSticker);
                stickerContainer2.addView(addedSticker);
            } else {
                Toast.makeText(this,
                        getString(luxury.art.neon.horns.devil.crown.photo.editor.R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            }
        }
        stickerAdded = true;
        applyStickerMode();
    }

    /**
     * Opens a redraw session. The sticker is hidden (alpha 0) under the redraw view while it is
     * active.
     */
    public final void startTextMode() {
        this.undo = true;
        this.redrawView = new StickerRedrawView(this, this.stickerView, this.stickerView.getSavedStickerBitmap());
        this.stickerView.setBitmapAlpha(0);
        this.eraserStickerContainer.addView(this.redrawView);
        this.effectPannel.setVisibility(View.VISIBLE);
        this.toolContainer.setVisibility(View.INVISIBLE);
    }

    public final void showAlphaPanel() {
        alphaPanelShown = true;
        toolContainer.setVisibility(View.GONE);
        alphaPanelLayout.setVisibility(View.VISIBLE);
        // setProgress also notifies seekBarListener, with fromUser false, so the slider and the
        // listener start from the sticker's current alpha.
        alphaSeekBar.setProgress(this.stickerView.getBitmapAlpha());
    }

    // Returns the first file of a cut category, either a file at the top of "cut" or inside its folder
    public final String findCutThumbnail(String category) {
        try {
            String[] names = getAssets().list("cut");
            for (int i = 0; i < names.length; i++) {
                if (AppUtils.hasExtension(names[i]) && names[i].contains(category)) {
                    return names[i];
                }
            }
            String[] folderNames = getAssets().list("cut/" + category);
            if (folderNames.length > 0) {
                return category + "/" + folderNames[0];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the top-level category list: asset folders under "cut" (type 3) first, then
     * downloaded folders under files/bg (type 0).
     */
    public final List<FrameItem> loadCutCategories() {
        categoryBackButton.setVisibility(View.GONE);
        // categoryFolders is rebuilt in step with the returned list, so categoryFolders.get(i)
        // names the category of item i.
        categoryFolders.clear();
        List<FrameItem> list = new ArrayList<>();
        try {
            String[] names = getAssets().list("cut");
            if (names != null && names.length > 0) {
                for (int i = 0; i < names.length; i++) {
                    // Names without an extension are treated as category folders.
                    if (!AppUtils.hasExtension(names[i])) {
                        try {
                            if (getAssets().list("cut/" + names[i]) != null) {
                                String thumbnail = findCutThumbnail(names[i]);
                                FrameItem frameItem = new FrameItem(-1, "cut/" + thumbnail);
                                frameItem.setType(3);
                                list.add(frameItem);
                                categoryFolders.add(names[i]);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // missing asset folders leave the list without asset categories
        }
        File file = new File("/data/data/luxury.art.neon.horns.devil.crown.photo.editor/files/bg/");
        String[] names = file.list();
        if (names != null && names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                // Only subdirectories are listed, since File.list() returns null for plain files.
                // Their thumbnail path is the folder name plus ".dat".
                if (new File(file, names[i]).list() != null) {
                    FrameItem frameItem = new FrameItem(-1, file.getAbsolutePath() + "/" + names[i] + ".dat");
                    frameItem.setType(0);
                    list.add(frameItem);
                    categoryFolders.add(names[i]);
                }
            }
        }
        return list;
    }

    /**
     * Returns null when the asset cannot be opened or decoded.
     */
    public final Bitmap getBitmapFromAssets(String assetPath) {
        AssetManager assets = context.getAssets();
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(assets.open(assetPath));
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * The highlight changes on the calling thread. Loading runs on a new thread per call, so quick
     * repeated picks can load in parallel and finish in any order.
     */
    public final void selectFrame(final FrameItem frameItem, final int frameIndex) {
        frameAdapter3.setSelectedPosition(frameIndex);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadFrameBitmap(frameItem, frameIndex);
            }
        }).start();
    }

    /**
     * If the rotation cannot be read it falls back to 0. The decode is limited to 1000.
     */
    public final Bitmap loadBitmapFromIntent(Intent intent) {
        String filePath = PathUtils.getPath(this, intent.getData());
        int rotation;
        try {
            rotation = AppUtils.getRotation(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            rotation = 0;
        }
        return AppUtils.rotate(BitmapUtils.decodeFile(filePath, 1000), filePath, rotation);
    }

    public final void setupToolClickListeners() {
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackClicked(view);
            }
        });
        this.eraser.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onEraserCutClicked(view);
            }
        });
        this.blur.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onRedrawCutClicked(view);
            }
        });
        this.toolPip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onZoomCutClicked(view);
            }
        });
    }

    /**
     * fromFile chooses whether path is a file path or a URI string. Both decodes are limited to
     * 1500.
     */
    public final Bitmap loadScaledBitmap(String path, int cameraRotationExtra, boolean fromFile) {
        if (fromFile) {
            return BitmapLoader.decodeFile(path, cameraRotationExtra, 1500);
        }
        return BitmapLoader.decodeUri(this, Uri.parse(path), cameraRotationExtra, 1500);
    }

    public final void applyFrameSticker(FrameItem frameItem, int frameIndex) {
        this.frameAdapter.setSelectedPosition(frameIndex);
        applyBitmapToFrame(getBitmapFromAssets(frameItem.getAssetPath()), frameIndex);
    }

    /**
     * selectedFrameIndex -3 and -6 load the image from the internal file "tmp191119" instead of
     * from path. Any other value decodes path (at most 1500) and upscales images narrower than 500
     * px.
     */
    public final void initEditorImage() {
        this.fromSamples = hasCutAssets();
        // Requires intent extras and savedState. When "shop" is true, savedState must also contain
        // "typeItem".
        boolean fromFile = getIntent().getExtras().getBoolean("fromFile");
        boolean shopBackground = this.savedState.getBoolean("shop", false) && this.savedState.getString("typeItem").equals("background");
        int frameIndex = this.selectedFrameIndex;
        if (frameIndex != -3 && frameIndex != -6) {
            try {
                if ((this.originalBitmap = loadScaledBitmap(path, orientation, fromFile)).getWidth() < 500) {
                    this.originalBitmap = AppUtils.upscale(this.originalBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (this.fromSamples) {
                setSourceBitmaps(shopBackground ? Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888) : createBlankBitmap());
                this.editorActive = false;
                findViewById(luxury.art.neon.horns.devil.crown.photo.editor.R.id.button_pip).setVisibility(View.VISIBLE);
            } else {
                findViewById(luxury.art.neon.horns.devil.crown.photo.editor.R.id.button_pip).setVisibility(View.GONE);
            }
            this.frameHidden = true;
            try {
                final Bitmap decodeStream = BitmapFactory.decodeStream(openFileInput("tmp191119"));
                // For -6, the stored image becomes the original directly and eraser mode is
                // flagged. For -3 it goes through applyBitmap instead.
                if (this.selectedFrameIndex == -6) {
                    this.originalBitmap = decodeStream;
                    this.eraserActive = true;
                } else {
                    // A Handler bound to the current looper defers applyBitmap until this method
                    // and the current message have finished.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            applyBitmap(decodeStream);
                        }
                    });
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        checkImageLoaded();
    }

    /**
     * The size and hardness bars act only while an eraser session is open. Their values are saved
     * under "sizeEraserSticker" and "hardnessEraser".
     */
    public final void setupSeekBarListeners() {
        blurSeekBarPanel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    EraserView eraserView = FrameEditorActivity.getEraserView(FrameEditorActivity.this);
                    // Progress maps onto 0 to a fifth of the sticker bitmap width, using integer
                    // division. An 800 px wide bitmap gives a maximum of 160.
                    eraserView.setSizeEraser((int) lerpProgress(progress, 0.0F,
                            FrameEditorActivity.getActiveStickerView(FrameEditorActivity.this).stickerBitmap.getWidth() / 5));
                    FrameEditorActivity.getStatusText(FrameEditorActivity.this).setText(progress + "");
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setSize(progress);
                    Preferences.putInt(FrameEditorActivity.this, "sizeEraserSticker", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setShow(true);
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this)
                            .setHardness(FrameEditorActivity.getEraserView(FrameEditorActivity.this).getHardness());
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this)
                            .setSize(FrameEditorActivity.getEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The size preview is hidden on release even when no eraser session is open.
                FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setShow(false);
            }
        });
        eraserHardnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getEraserView(FrameEditorActivity.this).setHardnessEraser(progress);
                    FrameEditorActivity.getHardnessCountTextView(FrameEditorActivity.this).setText(progress + "");
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setHardness(progress);
                    Preferences.putInt(FrameEditorActivity.this, "hardnessEraser", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setShow(true);
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this)
                            .setHardness(FrameEditorActivity.getEraserView(FrameEditorActivity.this).getHardness());
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this)
                            .setSize(FrameEditorActivity.getEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setShow(false);
            }
        });
        alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);
        blurSeekBar2.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Returns the shared baseMatrix itself, and the next call overwrites it, so callers must copy
     * it if they keep it. offsetMatrix is reset to identity just before the postConcat, so the
     * result always equals imageMatrix.
     */
    public Matrix getPipMatrix() {
        this.baseMatrix.reset();
        this.offsetMatrix.reset();
        this.baseMatrix.set(this.imageMatrix);
        this.baseMatrix.postConcat(this.offsetMatrix);
        return this.baseMatrix;
    }

    /**
     * Unlike applyFrameSticker, this tolerates a null frameAdapter.
     */
    public final void applyFrameResource(int frameIndex, int resId) {
        PipAdapter frameAdapter = this.frameAdapter;
        if (frameAdapter != null) {
            frameAdapter.setSelectedPosition(frameIndex);
        }
        applyBitmapToFrame(BitmapFactory.decodeResource(getResources(), resId), frameIndex);
    }

    // type 3 lists an asset folder under "cut", type 0 a downloaded folder under files/bg
    public final List<FrameItem> loadCategoryItems(String category, int type) {
        boolean singleCategory = this.singleCategory;
        int i = 0;
        if (!singleCategory) {
            categoryBackButton.setVisibility(View.VISIBLE);
        }
        List<FrameItem> list = new ArrayList<>();
        if (type == 3) {
            try {
                String[] names = getAssets().list("cut/" + category);
                int length = names.length;
                for (; i < length; i++) {
                    String name = names[i];
                    FrameItem frameItem = new FrameItem(-1, "cut/" + category + "/" + name);
                    frameItem.setType(3);
                    list.add(frameItem);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (type == 0) {
            // The category folder must exist: File.list() returns null for a missing directory,
            // and the loop would throw.
            for (String name : new File("/data/data/luxury.art.neon.horns.devil.crown.photo.editor/files/bg/" + category).list()) {
                // Entries whose name contains ".io" are skipped.
                if (!name.contains(".io")) {
                    FrameItem frameItem = new FrameItem(-1,
                            "/data/data/luxury.art.neon.horns.devil.crown.photo.editor/files/bg/" + category + "/" + name);
                    frameItem.setType(0);
                    list.add(frameItem);
                }
            }
        }
        return list;
    }

    /**
     * Uses backupBitmap only if it exists, is not recycled and bitmapSourceMode is 0 or 2 (the
     * default is 2). Otherwise it uses originalBitmap.
     */
    public final void applyBlurEffect() {
        showPanel(10);
        if (this.backupBitmap != null && !this.backupBitmap.isRecycled() && (this.bitmapSourceMode == 0 || this.bitmapSourceMode == 2)) {
            showEffectFragment("blur", this.backupBitmap, null);
        } else {
            showEffectFragment("blur", this.originalBitmap, null);
        }
        this.activeButtonId = -1;
    }

    /**
     * Each saved view must have no parent when this runs, because addView throws for a child that
     * already has one.
     */
    public final void restoreStickerViews() {
        for (int i = 0; i < savedStickerViews.size(); i++) {
            stickerContainer2.addView(savedStickerViews.get(i));
        }
    }

    public final List<FrameItem> loadFrameItems(String category) {
        List<FrameItem> list = new ArrayList<>();
        try {
            for (String name : getAssets().list("frames/" + category)) {
                FrameItem frameItem = new FrameItem(-1, "frames/" + category + "/" + name);
                frameItem.setType(3);
                list.add(frameItem);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    public final void applyColorSplash() {
        if (this.backupBitmap != null && !this.backupBitmap.isRecycled() && (this.bitmapSourceMode == 0 || this.bitmapSourceMode == 2)) {
            showEffectFragment("colorSplash", this.backupBitmap, null);
        } else {
            showEffectFragment("colorSplash", this.originalBitmap, null);
        }
    }

    /**
     * An existing fragment tagged "blur_fragment" is reused. effectName, overlayBitmap and the
     * bitmap argument only take effect when the fragment is first created.
     */
    public void showEffectFragment(String effectName, Bitmap bitmap, Bitmap overlayBitmap) {
        ((FrameLayout) findViewById(luxury.art.neon.horns.devil.crown.photo.editor.R.id.blur_fragment_container))
                .bringToFront();
        EditorHost fragment = (EditorHost) s().d("blur_fragment");
        effectFragment = fragment;
        if (fragment == null) {
            (effectFragment = EditorHost.newInstance(effectName)).setListener(blurEraserListener);
            if (effectName.equalsIgnoreCase("eraser_sticker")) {
                effectFragment.setStickerView(stickerView);
                // The pip offsets are read once, at creation. A reused fragment keeps the offsets
                // it was given then.
                effectFragment.setOffset(pip.getOffsetX(), pip.getOffsetY());
                effectFragment.setListener(new EditorHost.EditorCallback() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, false);
                        FrameEditorActivity.getCurrentFrameView(FrameEditorActivity.this).setBitmapSticker(bitmap);
                        FrameEditorActivity.getZoomHelper(FrameEditorActivity.this).setBitmap(null);
                        FrameEditorActivity.this.s().a().n(FrameEditorActivity.getZoomHelper(FrameEditorActivity.this)).g();
                    }

                    @Override
                    public void onCancel(boolean cancelled) {
                        FrameEditorActivity.getZoomHelper(FrameEditorActivity.this).setBitmap(null);
                        FrameEditorActivity.this.s().a().n(FrameEditorActivity.getZoomHelper(FrameEditorActivity.this)).g();
                    }
                });
            }
            if (overlayBitmap != null) {
                effectFragment.setMaskBitmap(overlayBitmap);
            }
            effectFragment.setBitmap(bitmap);
            s().a().c(luxury.art.neon.horns.devil.crown.photo.editor.R.id.blur_fragment_container, effectFragment,
                    "blur_fragment").h();
            return;
        }
        // an existing fragment is reused with the current source bitmap
        fragment.setListener(blurEraserListener);
        // When reusing, the source is picked by the same rule as applyBlurEffect and
        // applyColorSplash: backupBitmap only if it exists, is not recycled and bitmapSourceMode
        // is 0 or 2, otherwise originalBitmap.
        if (this.backupBitmap != null && !this.backupBitmap.isRecycled() && (this.bitmapSourceMode == 0 || this.bitmapSourceMode == 2)) {
            effectFragment.setBitmap(this.backupBitmap);
            return;
        }
        effectFragment.setBitmap(this.originalBitmap);
    }
}
