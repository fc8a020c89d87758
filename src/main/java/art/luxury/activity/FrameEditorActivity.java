/*
 * Hosts the photo editor screen. It loads one base image from the intent, or from the cut screen's
 * output file, draws it in the inner BlurEraserView, and stacks sticker, text and watermark views
 * above it. Tool buttons call myClickHandler, which either swaps panels in the ViewFlipper through
 * showPanel or adds an editing fragment that is found or created by tag. Each fragment gets
 * backupBitmap or originalBitmap and returns its result through a listener that calls
 * canvasView.setBlurEraserBitmap and then refreshAfterEdit to rebuild the watermark. The activity
 * and the canvas share the bitmap fields (originalBitmap, backupBitmap, processedBitmap,
 * editedBitmap, maskBitmap) and activeLayerIndex, which decides whether a mask and a frame layer
 * are drawn. onCreate runs its setup steps in a fixed order, because the canvas constructor reads
 * originalBitmap and the measured container sizes, and saving renders everything offscreen in
 * SaveTask.
 */
package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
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
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import adapter.ColorSwatchAdapter;
import adapter.FrameAdapter;
import adapter.PipAdapter;
import adapters.OverlayAdapter;
import app.collage.ui.ActivityUtils;
import app.collage.ui.DialogUtils;
import app.collage.ui.PrefsHelper;
import app.gallery.BlurEffectFragment;
import app.gallery.FrameHelper;
import app.gallery.FrameImageFragment;
import app.gallery.PipFragment;
import app.gallery.StickerFrameFragment;
import app.gallery.StickerManager;
import art.luxury.feature.erasersticker.StickerData;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.util.AppUtils;
import art.luxury.util.BlurUtils;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textsticker.TextData;
import art.luxury.widgets.textsticker.TextSticker;
import art.luxury.widgets.textsticker.TextStickerManager;
import art.luxury.widgets.textsticker.TextStickerRenderer;
import art.luxury.widgets.textsticker.TextStickerView;
import art.luxury.widgets.textview.TextViewMainFont;
import background.BackgroundHelper;
import blur.BlurParams;
import blur.BlurUtil;
import blur.EditorHost;
import brush.ColorPanel;
import colors.ColorPalette;
import com.google.android.gms.ads.AdSize;
import com.photo.frame.ads.AdLoader;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;
import common.LoadingCallback;
import common.NetworkUtils;
import common.PathUtils;
import common.PremiumChecker;
import common.ScreenUtils;
import crop.EraserHelper;
import editing.EditSession;
import effect.BlurHelper;
import effect.EffectItem;
import effects.EffectContract.EffectCallback;
import filters.GPUFilter;
import filters.HairFilter;
import fragments.FrameOverlayFragment;
import gesture.TouchMatrixHelper;
import glitch.GlitchFragment;
import helper.ExitHelper;
import imaging.BitmapUtils;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import loader.BitmapLoader;
import luxury.art.neon.horns.devil.crown.photo.editor.R;
import overlay.OverlayFragment;
import panel.EditorPanel;
import panel.ItemPanel;
import panel.ToolPanel;
import param.EffectParam;
import picker.ImagePicker;
import repository.OverlayRepository;
import shop.ShopController;
import state.EditorState;
import sticker.ColorPicker;
import sticker.EraserView;
import sticker.FilterHolder;
import sticker.FrameItem;
import sticker.FrameOverlayHelper;
import sticker.MaterialSelectListener;
import sticker.StickerConfig;
import sticker.StickerInfo;
import sticker.StickerPanel;
import sticker.StickerRedrawView;
import sticker.StickerSelectedListener;
import sticker.StickerView;
import storage.ImageSaver;
import task.BaseTask;
import text.TextLayerModel;
import tools.ToolState;
import utils.MatrixUtils;
import utils.ViewUtils;
import watermark.WatermarkAdapter;
import watermark.WatermarkLoader;

/**
 * Editor screen for frames, overlays, backgrounds, stickers, text, blur and eraser tools. The
 * static accessors below expose fields to the anonymous listeners declared as fields.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements MaterialSelectListener {

    /**
     * Icon for each of the ten tool buttons in their normal look, indexed the same way as
     * toolButtons in initToolButtons and as the panel numbers passed to highlightToolButton.
     */
    public static final int[] TOOL_ICONS;
    /**
     * Selected-look icons in the same order, so index 3 is the sticker button both here and in
     * TOOL_ICONS.
     */
    public static final int[] TOOL_ICONS_SELECTED;
    public Bitmap sourceBitmap;
    public FrameLayout mainContainer;
    public LinearLayout eraserToolbar;
    public FrameLayout effectContainer;
    public LinearLayout eraserModeBar;
    public LinearLayout backgroundColorPanel;
    public LinearLayout eraserOptions;
    public Bitmap backgroundBitmap;
    public LinearLayout pipPanel;
    public ImageButton eraserButton;
    public RelativeLayout toolbarLayout;
    public ImageButton restoreButton;
    public LinearLayout opacityPanel;
    public ImageButton zoomButton;
    public RelativeLayout rootLayout;
    public LinearLayout blurPanel;
    public int eraserMode;
    /**
     * Built anew by layoutBitmap: it scales editedBitmap by baseScale and moves it to
     * offsetX/offsetY, so the frame layer sits exactly over the mask drawn with maskMatrix.
     */
    public Matrix frameMatrix;
    public PipAdapter frameAdapter;
    public Bundle savedState;
    public Matrix overlayMatrix;
    public SeekBar opacitySeekBar;
    public LinearLayoutManager frameLayoutManager;
    public Matrix backgroundMatrix;
    public EraserView eraserView;
    public LinearLayoutManager overlayLayoutManager;
    public StickerView currentSticker;
    public RecyclerView overlayRecyclerView;
    public RelativeLayout stickerLayout;
    public View selectedToolView;
    public LinearLayout seekBarPanel;
    public boolean isEraserMode;
    /**
     * The live canvas. applyEditedBitmap removes it and puts a new BlurEraserView in its place, so
     * the listeners read this field each time they fire rather than keeping a reference.
     */
    public BlurEraserView canvasView;
    public RelativeLayout pipLayout;
    public Animation slideUpAnimation;
    public SeekBar motionBlurDistanceSeekBar;
    public boolean isSaved;
    public Animation slideDownAnimation;
    public SeekBar blurSeekBar;
    public boolean isZoomMode;
    public Animation fadeInAnimation;
    public SeekBar focalVerticalSeekBar;
    public boolean isStickerLoaded;
    public View dimView;
    public Animation fadeOutAnimation;
    public SeekBar focalHorizontalSeekBar;
    public Bitmap frameBitmap;
    public StickerSelectedListener stickerSelectedListener;
    public SeekBar stickerOpacitySeekBar;
    public Button[] toolButtons;
    public ImagePicker imagePicker;
    public FrameLayout stickerContainer;
    public Bitmap filteredBitmap;
    public FrameLayout textContainer;
    public GPUImage gpuImage;
    public OverlayFragment overlayFragment;
    public boolean isOverlayActive;
    public TextStickerView textStickerView;
    public String[] overlayCategories;
    public float stickerScale;
    public ImageView previewImage;
    public ViewFlipper toolFlipper;
    public ImageView overlayPreview;
    public StickerView activeSticker;
    public StickerFrameFragment stickerFrameFragment;
    public FilterHolder filterHolder;
    public PipFragment pipFragment;
    public View maskView;
    public GPUImage overlayGpuImage;
    public FrameHelper frameHelper;
    public View overlayView;
    public int selectedTool;
    public PipAdapter colorAdapter;
    public HorizontalScrollView toolScrollView;
    public FrameImageFragment frameImageFragment;
    public ColorSwatchAdapter gradientAdapter;
    public TextLayerModel textLayerModel;
    public List<FrameItem> frameItems;
    public String imagePath;
    /**
     * EditorHost kept under the tag "blur_fragment"; getZoomHelper returns it for the
     * sticker-eraser callback in showEffectFragment.
     */
    public EditorHost blurEffectFragment;
    public WaterMarkView waterMarkView;
    public StickerManager stickerManager;
    public BaseTask loadTask;
    public BackgroundHelper backgroundHelper;
    public boolean isLoaded;
    public ColorPanel colorPanel;
    public BlurEffectFragment blurFragment;
    public LoadingCallback loadingCallback;
    public FrameHelper adjustFragment;
    /**
     * Set to the same EditorHost as blurEffectFragment, and only when showEffectFragment opens the
     * "effect" screen.
     */
    public EditorHost eraseFragment;
    public float scaleFactor;
    public int selectedPosition;
    public Bitmap stickerScaleIcon;
    public int itemCount;
    public Bitmap stickerDeleteIcon;
    /**
     * Adjustment values (hue, saturation, spacing, corner) that are reapplied whenever the base
     * bitmap changes. It is created in initViews and replaced by a copy in
     * BlurEraserView.applyParameter.
     */
    public Parameter parameter;
    public SeekBar eraserSizeSeekBar;
    public LinearLayout stickerToolsPanel;
    public SeekBar eraserHardnessSeekBar;
    public int imageWidth;
    public TextView opacityText;
    public TextView eraserSizeText;
    public PipAdapter pipAdapter;
    public TextView hardnessText;
    /**
     * Current base image. The canvas's set*Bitmap methods and cropBitmap refresh anchorX/anchorY
     * from it whenever they replace it.
     */
    public Bitmap originalBitmap;
    public RecyclerView pipRecyclerView;
    public CircleSizePaint circleSizePaint;
    /**
     * Frame layer drawn over the masked photo while activeLayerIndex is not -1. setResultBitmaps
     * owns it and recycles the old one on replacement, and onDestroy recycles the last one.
     */
    public Bitmap editedBitmap;
    public RecyclerView frameRecyclerView;
    public ImageButton saveButton;
    public String tag = "Editor";
    public int modeFrame = 4;
    public int modeOverlay = 5;
    public int modeBackground = 3;
    public FragmentActivity fragmentActivity = this;
    public Context context = this;
    public int modeSticker = 2;
    public Matrix stickerMatrix = new Matrix();
    public Matrix textMatrix = new Matrix();
    public int rotation = 0;
    public int flipCount = 0;
    public int selectedFrameId = -1;
    public int textFragmentContainerId = luxury.art.neon.horns.devil.crown.photo.editor.R.id.pip_text_view_fragment_container;
    public int selectedOverlay = -1;
    public boolean isFirstLaunch = true;
    /**
     * Last value of the foreground seek bar; the same value goes to the canvas bitmapPaint alpha.
     */
    public int foregroundAlpha = 255;
    /**
     * Callback of the adjust screen run by adjustFragment. Cancel only removes the fragment. Apply
     * first turns the four values into a new parameter on the canvas, then removes the fragment
     * and rebuilds the watermark.
     */
    public FrameHelper.Listener adjustListener = new FrameHelper.Listener() {
        @Override
        public void onCancel() {
            FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getAdjustFragment(FrameEditorActivity.this)).commit();
        }

        @Override
        public void onApply(int first, int second, int third, int fourth) {
            // setAdjustment stores hue, saturation, spacing and corner in a fresh Parameter and
            // redraws the canvas.
            FrameEditorActivity.this.canvasView.setAdjustment(first, second, third, fourth);
            FrameEditorActivity.getAdjustFragment(FrameEditorActivity.this).setListener(null);
            FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getAdjustFragment(FrameEditorActivity.this)).commit();
            // The canvas now shows new pixels, so the watermark view is rebuilt over
            // originalBitmap.
            FrameEditorActivity.refreshAfterEdit(FrameEditorActivity.this);
        }
    };
    /**
     * Shared by the sticker opacity, blur, motion-blur and focal-zoom bars and by the pip
     * foreground, background and blur bars; it branches on the bar's id. Opacity, blur and the two
     * pip alphas apply while the user drags. Motion blur and focal zoom wait until the finger
     * lifts.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (bar.getId() == luxury.art.neon.horns.devil.crown.photo.editor.R.id.seekbar_sticker_opacity) {
                // Nothing happens when no sticker is being edited, since onEditEnd clears the
                // selected sticker.
                if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setBitmapAlpha(progress);
                }
            } else if (bar.getId() == luxury.art.neon.horns.devil.crown.photo.editor.R.id.seekbar_sticker_blur) {
                if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                    // The int cast drops the fraction of the radius that toRadius returns, so 4.9
                    // becomes 4.
                    int blurRadius = (int) BlurUtils.toRadius(progress);
                    FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setBlurSticker(blurRadius);
                }
            } else if (bar.getId() == luxury.art.neon.horns.devil.crown.photo.editor.R.id.skb_pip_foreground) {
                // The foreground alpha drives bitmapPaint. That paint draws the photo when no
                // frame layer is active and draws the frame layer when one is. Any value below 255
                // also makes saveImage write a PNG.
                FrameEditorActivity.setForegroundAlpha(FrameEditorActivity.this, progress);
                FrameEditorActivity.this.canvasView.bitmapPaint.setAlpha(progress);
                FrameEditorActivity.this.canvasView.postInvalidate();
            } else if (bar.getId() == luxury.art.neon.horns.devil.crown.photo.editor.R.id.skb_pip_background) {
                // maskPaint draws maskBitmap, and the photo is drawn into it with SRC_IN, so
                // lowering this alpha fades the mask and the photo together. Below 255 it also
                // switches the saved file to PNG.
                FrameEditorActivity.this.canvasView.maskPaint.setAlpha(progress);
                FrameEditorActivity.this.canvasView.postInvalidate();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Stop-tracking work is keyed by id. The pip blur bar does nothing here, either
            // motion-blur bar pushes both current motion values, and either focal-zoom bar pushes
            // both focal values.
            int id = bar.getId();
            if (id != luxury.art.neon.horns.devil.crown.photo.editor.R.id.pip_blur_seek_bar) {
                if (id != luxury.art.neon.horns.devil.crown.photo.editor.R.id.seekbar_sticker_motion_blur_distance
                        && id != luxury.art.neon.horns.devil.crown.photo.editor.R.id.seekbar_sticker_motion_blur_angle) {
                    if ((id == luxury.art.neon.horns.devil.crown.photo.editor.R.id.seekbar_sticker_focal_zoom_vertical
                            || id
                            == luxury.art.neon.horns.devil.crown.photo.editor.R.id.seekbar_sticker_focal_zoom_horizontal)
                            && FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                        // Vertical progress goes first and horizontal second. Both bars are read,
                        // so moving one keeps the other's current value.
                        FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this)
                                .setFocalZoom(FrameEditorActivity.getFocalVerticalSeekBar(FrameEditorActivity.this).getProgress(),
                                FrameEditorActivity.getFocalHorizontalSeekBar(FrameEditorActivity.this).getProgress());
                    }
                } else if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                    // Dividing by 1.0F only turns the progress into a float; a progress of 40
                    // becomes a distance of 40.0.
                    float distance = FrameEditorActivity.getMotionBlurDistanceSeekBar(FrameEditorActivity.this).getProgress() / 1.0F;
                    // progress 0..100 mapped to 0..360 degrees
                    float angle = FrameEditorActivity.getMotionBlurAngleSeekBar(FrameEditorActivity.this).getProgress() * 3.6F;
                    // Distance progress 40 with angle progress 25 gives setMotionBlur(40.0, 90.0).
                    FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setMotionBlur(distance, angle);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {}
    };
    /**
     * One list that setupLayout also binds to frameNames, categoryFolders and stickerPackNames.
     * loadCutStickerItems clears and refills it, so entry i names the folder behind item i of
     * frameList.
     */
    public List<String> frameCategories = new ArrayList<>();
    public boolean isFrameSelected = false;
    public boolean isBackgroundSelected = false;
    public boolean isOverlaySelected = false;
    public boolean isBlurApplied = false;
    public boolean isFilterApplied = false;
    public boolean isWatermarkShown = false;
    public boolean canUndo = true;
    public List<FrameItem> backgroundList = new ArrayList<>();
    public List<FrameItem> frameList = new ArrayList<>();
    public List<FrameItem> stickerList = new ArrayList<>();
    public List<FrameItem> overlayList = new ArrayList<>();
    public boolean isProcessing = false;
    public int selectedFrameIndex = -1;
    public boolean isTextEditing = false;
    public boolean isPipMode = false;
    public ArrayList<View> toolViews = new ArrayList<>();
    public int selectedColorId = -1;
    public float headerOffset = 0.4F;
    public boolean changed = false;
    /**
     * Enables and disables the eraser's undo and redo buttons as the EraserView reports changes in
     * its history.
     */
    public EraserView.UndoRedoListener eraserHistoryListener = new EraserView.UndoRedoListener() {
        @Override
        public void onRedoEnabled() {
            FrameEditorActivity.this.findViewById(luxury.art.neon.horns.devil.crown.photo.editor.R.id.btn_eraser_redo)
                    .setEnabled(true);
        }

        @Override
        public void onRedoDisabled() {
            FrameEditorActivity.this.findViewById(luxury.art.neon.horns.devil.crown.photo.editor.R.id.btn_eraser_redo)
                    .setEnabled(false);
        }

        @Override
        public void onUndoEnabled() {
            FrameEditorActivity.this.findViewById(luxury.art.neon.horns.devil.crown.photo.editor.R.id.btn_eraser_undo)
                    .setEnabled(true);
        }

        @Override
        public void onUndoDisabled() {
            FrameEditorActivity.this.findViewById(luxury.art.neon.horns.devil.crown.photo.editor.R.id.btn_eraser_undo)
                    .setEnabled(false);
        }
    };
    /**
     * Hook given to each StickerView this activity creates. Entering edit mode hides the main bars
     * and shows the sticker edit panel. Leaving edit mode restores the header. Copying adds a
     * duplicate sticker.
     */
    public StickerView.EditListener stickerEventListener = new StickerView.EditListener() {
        @Override
        public void onEditStart(StickerView sticker) {
            // Panel 10 is the empty flipper page. The tool id is cleared so that the next tool
            // click opens its panel instead of toggling it shut.
            FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, true);
            FrameEditorActivity.this.showPanel(10);
            FrameEditorActivity.setCurrentTool(FrameEditorActivity.this, -1);
            // This sticker becomes the one that the seek bars, the eraser session and the sticker
            // edit buttons act on.
            FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, sticker);
            FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            FrameEditorActivity.getStickerEditPanel(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            FrameEditorActivity.getMainToolbar(FrameEditorActivity.this).setVisibility(View.GONE);
            FrameEditorActivity.getMenuLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            FrameEditorActivity.getSubMenuLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).bringToFront();
            FrameEditorActivity.getOptionsLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            FrameEditorActivity.getControlsLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            FrameEditorActivity.getHeaderLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            // When editorActive is true, this switches the header to the done icon and the
            // "Sticker" title and shows the sticker options.
            FrameEditorActivity.onStickerEditStarted(FrameEditorActivity.this);
        }

        @Override
        public void onEditEnd(StickerView sticker) {
            // Clearing the selection first makes later seek-bar moves skip any sticker.
            FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).setVisibility(View.GONE);
            FrameEditorActivity.getStickerEditPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            // While an eraser session is open (eraserView set), the editing flag stays on.
            if (!FrameEditorActivity.isEditingLocked(FrameEditorActivity.this)) {
                FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, false);
                FrameEditorActivity.setStickerToolsVisible(FrameEditorActivity.this, false);
            }
            FrameEditorActivity.onStickerEditFinished(FrameEditorActivity.this);
        }

        @Override
        public void onCopy(Bitmap bitmap, Matrix matrix) {
            FrameEditorActivity activity;
            FrameEditorActivity.setNewSticker(FrameEditorActivity.this,
                    new StickerView(activity = FrameEditorActivity.this, bitmap, null, activity._bitmapSticker, activity._drawableZoom, "", ""));
            FrameEditorActivity.getNewSticker(FrameEditorActivity.this)
                    .setTextAndStickerSelectedListner(StickerSelectedListener.getInstance(FrameEditorActivity.this.stickerViewContainer));
            FrameEditorActivity.getNewSticker(FrameEditorActivity.this)
                    .setStickerViewEditModeListener(FrameEditorActivity.getStickerEditModeListener(FrameEditorActivity.this));
            // place the copy beside the original
            matrix.postTranslate(100.0F, 0.0F);
            // The caller's matrix object is shifted in place and then given to the copy, so the
            // copy starts 100 px to the right of the original.
            FrameEditorActivity.getNewSticker(FrameEditorActivity.this).setMatix(matrix);
            FrameEditorActivity activity1 = FrameEditorActivity.this;
            // The copy is selected before it is added; selectSticker first clears the selection of
            // every sticker already in the container.
            activity1.selectSticker(FrameEditorActivity.getNewSticker(activity1));
            FrameEditorActivity activity2 = FrameEditorActivity.this;
            activity2.stickerViewContainer.addView(FrameEditorActivity.getNewSticker(activity2));
        }
    };
    /**
     * Result route of the BlurEffectFragment opened by showEffectFragment(). The bitmap replaces
     * the canvas image, the listener is cleared, the fragment is removed and the watermark is
     * rebuilt.
     */
    public EffectCallback blurListener = new EffectCallback() {
        @Override
        public void onBitmapReady(Bitmap bitmap) {
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
            FrameEditorActivity.getBlurFragment(FrameEditorActivity.this).setListener(null);
            FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).commit();
            FrameEditorActivity.refreshAfterEdit(FrameEditorActivity.this);
        }

        @Override
        public void onClosed(boolean applied) {
            FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).commit();
        }
    };
    /**
     * Same result route as blurListener, except that the listener stays attached; it removes
     * whichever fragment getBlurEffectFragment returns.
     */
    public EffectCallback blurEffectListener = new EffectCallback() {
        @Override
        public void onBitmapReady(Bitmap bitmap) {
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
            FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurEffectFragment(FrameEditorActivity.this)).commit();
            FrameEditorActivity.refreshAfterEdit(FrameEditorActivity.this);
        }

        @Override
        public void onClosed(boolean applied) {
            FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurEffectFragment(FrameEditorActivity.this)).commit();
        }
    };
    /**
     * Result of the "effect" screen's eraser. The canvas takes the bitmap, and the blur effect
     * fragment is removed as well when one is held.
     */
    public EditorHost.Listener eraseListener = new EditorHost.Listener() {
        @Override
        public void onBitmapReady(Bitmap bitmap) {
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
            FrameEditorActivity.getEraseFragment(FrameEditorActivity.this).setListener(null);
            FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getEraseFragment(FrameEditorActivity.this)).commit();
            if (FrameEditorActivity.getBlurEffectFragment(FrameEditorActivity.this) != null) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurEffectFragment(FrameEditorActivity.this)).commit();
            }
        }

        @Override
        public void onClosed(boolean applied) {
            FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getEraseFragment(FrameEditorActivity.this)).commit();
        }
    };

    // Loads the native filter library and the normal/selected tool icon sets.
    static {
        System.loadLibrary("NativeImageProcessor");
        TOOL_ICONS = new int[]{luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.ic_add_frame,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.background,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.magic_wand,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.like,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.ic_opacity,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.blur_white,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.watermark,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.eraser_nomal,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.ic_overlay,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.ic_echo};
        TOOL_ICONS_SELECTED = new int[]{luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.ic_add_frame_sel,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.background_blue,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.magic_wand_blue,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.like_blue,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.ic_opacity_sel,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.blur_blue,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.watermark_blue,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.eraser_selected,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.ic_overlay_blue,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.ic_echo_select};
        // The second pair of names points at the same two arrays; highlightToolButton reads them
        // under these names.
        normalToolIcons = TOOL_ICONS;
        selectedToolIcons = TOOL_ICONS_SELECTED;
    }

    public static Parameter getParameter(FrameEditorActivity activity) {
        return activity.parameter;
    }

    public static Parameter setParameter(FrameEditorActivity activity, Parameter parameter) {
        activity.parameter = parameter;
        return parameter;
    }

    /**
     * Returns adjustFragment, the FrameHelper that the canvas hands every new base bitmap through
     * setBitmap.
     */
    public static FrameHelper getFrameFragment(FrameEditorActivity activity) {
        return activity.adjustFragment;
    }

    public static int getSelectedFrameIndex(FrameEditorActivity activity) {
        return activity.selectedFrameIndex;
    }

    /**
     * Called from showFullFragment through runOnUiThread to raise the effect container above its
     * siblings.
     */
    private void bringEffectContainerToFront() {
        findViewById(luxury.art.neon.horns.devil.crown.photo.editor.R.id.pip_effect_fragment_container).bringToFront();
    }

    public static int setSelectedFrameIndex(FrameEditorActivity activity, int selectedFrameIndex) {
        activity.selectedFrameIndex = selectedFrameIndex;
        return selectedFrameIndex;
    }

    private void exitEditor() {
        ExitHelper.onExit(this);
        finish();
    }

    public static int getSelectedColorId(FrameEditorActivity activity) {
        return activity.selectedColorId;
    }

    /**
     * Positive button of the discard dialog; the dialog and button arguments are not read.
     */
    private void showExitAd(DialogInterface dialog, int which) {
        FrameEditorActivity activity = this;
        // exitEditor, which runs the exit helper and then finishes the activity, is reached only
        // through the callback given to AdLoader.showInterstitial.
        AdLoader.showInterstitial(this, () -> activity.exitEditor(), false);
    }

    public static WaterMarkView getWaterMarkView(FrameEditorActivity activity) {
        return activity.waterMarkView;
    }

    /**
     * isCategory is the enableAnim flag the list was built with. A click on the category list
     * opens that category's items, and a click on an item list applies the frame. Example: tapping
     * category 2 lists the folder frameCategories.get(2) with the tapped item's type and rebuilds
     * the list without animation.
     */
    private void onFrameItemSelected(boolean isCategory, FrameItem item, int position) {
        if (isCategory) {
            initPatternList(frameList = listStickerAssets(frameCategories.get(position), item.getType()), false);
        } else {
            selectFrame(item, position);
        }
    }

    public static void applyPreviewBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.applyEditedBitmap(bitmap);
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are off screen, so only visible
     * rows get their selection marker changed here.
     */
    private void updateSelectionIndicator(int oldPosition, int newPosition) {
        PipAdapter.ViewHolder oldHolder = (PipAdapter.ViewHolder) frameRecyclerView.findViewHolderForAdapterPosition(oldPosition);
        if (oldHolder != null) {
            oldHolder.selectionView.setVisibility(View.INVISIBLE);
        }
        PipAdapter.ViewHolder newHolder = (PipAdapter.ViewHolder) frameRecyclerView.findViewHolderForAdapterPosition(newPosition);
        if (newHolder != null) {
            newHolder.selectionView.setVisibility(View.VISIBLE);
        }
    }

    public static int getSelectedPosition(FrameEditorActivity activity) {
        return activity.selectedPosition;
    }

    /**
     * Same two-level pattern for the frame-overlay list. A category click shows the back arrow
     * (overlayPreview) and lists that asset folder under "frames". An item click draws the frame.
     */
    private void onFrameOverlayItemSelected(boolean isCategory, FrameItem item, int position) {
        if (isCategory) {
            overlayPreview.setVisibility(View.VISIBLE);
            initOverlayList(overlayList = listFrameAssets(overlayCategories[position]), false);
        } else {
            applyFrameSticker(item, position);
        }
    }

    public static int setSelectedPosition(FrameEditorActivity activity, int selectedPosition) {
        activity.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    /**
     * Overlay list click; a click on the already selected row is ignored. Row 0 calls
     * applyColor(false, ...), drops backupBitmap so drawLayers falls back to originalBitmap, and
     * hides the transparency panel. Any other row applies its colorId, refreshes the helper and
     * shows the panel.
     */
    private void updateToolSelection(LinearLayout layout, FrameItem item, int position) {
        if (colorAdapter.getSelectedPosition() != position) {
            if (position == 0) {
                adjustFragment.applyColor(false, item.colorId);
                backupBitmap = null;
                View view = canvasView;
                if (view != null) {
                    view.postInvalidate();
                }
                layout.setVisibility(View.GONE);
            } else {
                int colorId = selectedColorId = item.colorId;
                adjustFragment.applyColor(true, colorId);
                adjustFragment.refresh();
                layout.setVisibility(View.VISIBLE);
            }
            colorAdapter.setSelectedPosition(position);
        }
    }

    public static float getScaleFactor(FrameEditorActivity activity) {
        return activity.scaleFactor;
    }

    /**
     * The "none" view: no row stays selected and the watermark is cleared.
     */
    private void onWatermarkNoneClicked(WatermarkAdapter adapter, View view) {
        adapter.setSelectedPosition(-1);
        waterMarkView.clearWatermark();
    }

    public static SeekBar getMotionBlurDistanceSeekBar(FrameEditorActivity activity) {
        return activity.motionBlurDistanceSeekBar;
    }

    /**
     * Runs 50 ms after startEraserMode creates the eraser view. It restores the last size and
     * hardness from preferences (50 when unset) and maps size onto 0..width/5 of the sticker
     * bitmap, so a 1000 px wide sticker at progress 50 gets a 100 px eraser.
     */
    private void initEraserControls() {
        eraserButton.setSelected(true);
        zoomButton.setSelected(false);
        restoreButton.setSelected(false);
        int size = PrefsHelper.getInt(this, "sizeEraserSticker", 50);
        int hardness = PrefsHelper.getInt(this, "hardnessEraser", 50);
        eraserSizeSeekBar.setProgress(size);
        eraserHardnessSeekBar.setProgress(hardness);
        // width / 5 is integer division, so a 1003 px sticker still gives a maximum size of 200.
        eraserView.setSizeEraser((int) lerpProgress(size, 0.0F, stickerView.stickerBitmap.getWidth() / 5));
        eraserView.setHardnessEraser(hardness);
    }

    public static boolean isChanged(FrameEditorActivity activity) {
        return activity.changed;
    }

    private void onBitmapLoaded(Bitmap bitmap) {
        setSourceBitmaps(bitmap);
    }

    public static boolean setChanged(FrameEditorActivity activity, boolean changed) {
        activity.changed = changed;
        return changed;
    }

    /**
     * Opens the shop with request 2313 (GET_EFFECT_FOR_PIP). onActivityResult then reloads the
     * category items if needed and opens the pack the shop named.
     */
    private void launchPicker(View view) {
        openShop(2313);
    }

    public static int getItemCount(FrameEditorActivity activity) {
        return activity.itemCount;
    }

    /**
     * The back arrow over the pattern list rebuilds the category level, with animation.
     */
    private void onFrameListClicked(View view) {
        initPatternList(loadCutStickerItems(), true);
    }

    public static LoadingCallback getFrameListAdapter(FrameEditorActivity activity) {
        return activity.loadingCallback;
    }

    /**
     * Back arrow of the frame-overlay list; it rebuilds the category level of that list.
     */
    private void onEffectListClicked(View view) {
        initOverlayList(loadFrameAssets(), true);
    }

    public static ArrayList getTabViews(FrameEditorActivity activity) {
        return activity.toolViews;
    }

    private void onProcessingFinished() {
        dismissProgress();
        refreshUi();
    }

    public static void refreshMenu(FrameEditorActivity activity) {
        activity.refreshPanels();
    }

    /**
     * Runs on the main thread after loadFrameBitmap has decoded frameBitmap. The frame becomes the
     * new base image and the canvas is rebuilt. Then the frame layer is cleared and the label
     * switches to the transparent-photo text.
     */
    private void onFrameBitmapReady(int position) {
        selectedFrameId = -1;
        applyEditedBitmap(frameBitmap);
        setResultBitmaps(position, null, null);
        updateTransparentLabel(true);
    }

    public static HorizontalScrollView getToolScrollView(FrameEditorActivity activity) {
        return activity.toolScrollView;
    }

    /**
     * Runs on the worker thread started by selectFrame. Only the decode happens here; the view
     * work is posted to the main looper.
     */
    private void loadFrameBitmap(FrameItem item, int position) {
        // type 3 frames come from assets, type 0 from a file path
        if (item.getType() == 3) {
            frameBitmap = getBitmapFromAssets(item.getPath());
        } else if (item.getType() == 0) {
            frameBitmap = BitmapFactory.decodeFile(item.getPath());
        }
        FrameEditorActivity activity = this;
        new Handler(Looper.getMainLooper()).post(() -> activity.onFrameBitmapReady(position));
    }

    public static EraserView getEraserView(FrameEditorActivity activity) {
        return activity.eraserView;
    }

    /**
     * Click target of the eraser panel's back button; it is handled exactly like the system back
     * key.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    public static TextView getStatusText(FrameEditorActivity activity) {
        return activity.eraserSizeText;
    }


    public LinearLayout eraserLayout;
    public FrameLayout eraserStickerContainer;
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
    public SeekBar alphaSeekBar;
    public LinearLayoutManager stickerLayoutManager;
    public LinearLayoutManager effectLayoutManager;
    public StickerView stickerView;
    public RecyclerView watermarkRecyclerView;
    public RelativeLayout llMotionBlur;
    public LinearLayout blurPanelLayout;
    /**
     * True when OverlayRepository has items and the overlay button is shown. scrollToChild reads
     * it to choose which toolbar child to measure.
     */
    public boolean hasOverlays;
    public RelativeLayout filterPanelLayout2;
    public SeekBar motionAngleSeekBar;
    public boolean hasWaterMark;
    public SeekBar stickerBlurSeekBar;
    public View backgroundAddView;
    public Animation animation;
    public SeekBar angleSeekBar;
    public FrameLayout stickerViewContainer;
    public FrameLayout watermarkContainer;
    public String[] cutAssetNames;
    public ViewFlipper panelFlipper;
    public ImageView frameToggleBtn;
    public StickerInfo stickerInfo;
    public View addTextWatermarkView;
    public View shadowView;
    /**
     * Id of the tool button whose panel is open, or -1. myClickHandler compares the clicked id
     * with it so that a second tap on the same button closes the panel.
     */
    public int activeButtonId;
    public PipAdapter frameBuilder;
    public HorizontalScrollView toolbarScroll;
    public EraserHelper cropFragment;
    public StickerManager effectFragment;
    public BaseTask exportHelper;
    public TextLayerModel frameAdapter2;
    public boolean hasChanges;
    public BackgroundHelper backgroundHelperRef;
    public LoadingCallback bannerHelper;
    public BlurHelper blurHelperRef;
    public float currentScale;
    public Bitmap foregroundBitmap;
    public SeekBar blurSeekBarPanel;
    public LinearLayout effectPanel;
    public SeekBar eraserHardnessBar;
    public TextView statusText;
    public TextView mTextSeekbarSize;
    public FrameAdapter frameListAdapter;
    public TextView mTextSeekbarHardness;
    public RecyclerView frameOverlayRecyclerView;
    public String editorTag = "Editor";
    /**
     * Save action that saves and quits; SaveTask shows a toast and finishes instead of opening the
     * share screen.
     */
    public int defaultTab = 4;
    /**
     * Save action for a normal save; SaveTask then shows an ad and opens the share screen.
     */
    public int defaultAlpha = 3;
    public FragmentActivity hostActivity = this;
    public Context appContext = this;
    /**
     * False when the screen was opened on the cut samples instead of a photo (see
     * initEditorImage). A false value skips the header changes and clears frame mode on save and
     * cancel.
     */
    public boolean editorActive = true;
    public int maxOpacity = 255;
    public List<String> frameNames = new ArrayList<>();
    public boolean isFrameMode = false;
    public boolean isFilterMode = false;
    public boolean alphaPanelShown = false;
    public boolean colorEnabled = false;
    public boolean frameHidden = false;
    /**
     * One-shot flag: setupColorRecycler loads originalBitmap into overlayGpuImage on a thread and
     * then clears this flag.
     */
    public boolean autoSave = true;
    public int selectedStickerIndex = -1;
    /**
     * Scratch list for removeTextStickers; it is cleared at the start of each call.
     */
    public ArrayList<View> pendingViews = new ArrayList<>();

    /**
     * 为新加入的 DecorateView 设置抬起时的矩阵
     **/
    public class ChildViewHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only DecorateView children get the hook. On each touch-up the data's matrix becomes
            // the current pip matrix, which is imageMatrix with an identity offset.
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

    /**
     * Leaves sticker overlay mode without baking anything in. Sticker views are removed,
     * processBitmapAsync(false) only slides the bars back and restores the header, and the tool
     * panel closes.
     */
    public final void resetToDefaultMode() {
        removeAllStickerViews();

        processBitmapAsync(false);

        isFrameMode = false;
        if (panelFlipper.getDisplayedChild() != 10) {
            showPanel(10);
            activeButtonId = -1;
        }

        // stickerView is the field that holds the sticker last put into edit. isShown() is true
        // only when the panel and all its ancestors are visible.
        if (filterPanel.isShown() && stickerView != null) {
            stickerView.setViewSelected(false);
        }
    }

    /**
     * The given sticker does not need to be in the container yet; onCopy and onMaterialSelected
     * select a sticker before adding it.
     */
    public void selectSticker(StickerView stickerView) {
        if (stickerViewContainer != null && stickerViewContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerViewContainer.getChildCount(); i++) {
                View child = stickerViewContainer.getChildAt(i);
                if (child != null && child instanceof StickerView) {
                    ((StickerView) child).setViewSelected(false);
                }
            }
        }
        stickerView.setViewSelected(true);
    }

    /**
     * Loads the watermark list items before initEffectList runs, since that method needs
     * watermarkRecyclerView, overlayView and frameItems to be set.
     */
    public final void initWatermarkViews() {
        addTextWatermarkView = findViewById(R.id.addTextWaterMarkView);
        effectLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        overlayView = findViewById(R.id.imvNone);

        shadowView = findViewById(R.id.watermarkView);
        watermarkRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_Watermark);

        watermarkRecyclerView.setLayoutManager(effectLayoutManager);
        frameItems = WatermarkLoader.load(hostActivity);

        initEffectList();
    }

    /**
     * Callback for taps on the WaterMarkView. It does nothing while the add-text view is open.
     * Otherwise it flips the watermark shadow view and the watermark panel (6) together.
     */
    private void toggleWatermarkView() {

        if (addTextWatermarkView != null && addTextWatermarkView.getVisibility() == View.VISIBLE) {
            return;
        }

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

    /**
     * The overlay button is shown, and its list built, only when OverlayRepository has items;
     * otherwise nothing here changes.
     */
    public final void initOverlayButton() {
        List<FrameItem> overlays = OverlayRepository.overlayItems;
        hasOverlays = overlays != null && overlays.size() > 0;
        if (!hasOverlays) return;

        Button overlayBtn = (Button) findViewById(R.id.button_overlay);
        overlayBtn.setVisibility(View.VISIBLE);
        LinearLayout transparencyPanel = (LinearLayout) findViewById(R.id.ll_editor_overlay_transparent);
        frameBuilder = new PipAdapter(OverlayRepository.overlayItems, this, R.layout.item_overlay_pattern);
        frameBuilder.setSingleSelect(false);
        frameBuilder.setShowCheck(false);
        frameBuilder.setSelectionEnabled(true);
        // Each click goes through updateToolSelection with the transparency panel, which that
        // method hides or shows.
        frameBuilder.setOnItemClickListener((item, index) -> updateToolSelection(transparencyPanel, item, index));
        // colorAdapter is the same adapter; updateToolSelection reads its selected position to
        // ignore repeat clicks.
        colorAdapter = frameBuilder;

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

            // Opacity is sent once, when the finger lifts, not on every step of the drag.
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                adjustFragment.setOpacity(progress);
            }
        });
    }

    public final void hideEditOptions() {
        showPanel(10);
        activeButtonId = -1;
        showFrameImageFragment();
    }

    /**
     * The id doubles as SaveTask's action: defaultAlpha (3) saves and shares, and defaultTab (4)
     * saves and quits. The task is started before the event is logged.
     */
    public void saveFrame(int id) {
        new SaveTask().execute(id);
        if (id == defaultAlpha) {
            ActivityUtils.logEvent(this, "Frame-SaveNormal");
        } else if (id == defaultTab) {
            ActivityUtils.logEvent(this, "Frame-SaveQuit");
        }

    }

    // 保存完成后打开分享界面
    private void openShareScreen(Uri uri) {
        // The saved image's uri goes to SaveAndShareActivity as a string under "KEY_CHOOSE"; a
        // null uri opens nothing.
        if (uri != null) {
            Intent intent = new Intent(appContext, SaveAndShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CHOOSE", uri.toString());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public void showAdThenShare(Uri uri) {
        AdLoader.showInterstitial(this, () -> openShareScreen(uri));
    }

    /**
     * The hierarchy listener is attached before any sticker is added, so every DecorateView put
     * into the container gets its touch-up hook.
     */
    public final void initContainers() {
        stickerViewContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        stickerViewContainer.bringToFront();
        stickerViewContainer.setOnHierarchyChangeListener(new ChildViewHierarchyListener());
        // A tap that nothing on the screen takes is off every sticker, and ends the sticker's edit.
        findViewById(R.id.layout_pip_main).setOnTouchListener((view, event) -> {
            StickerView selected = stickerView;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && selected != null) {
                selected.setViewSelected(false);
                stickerEventListener.onEditEnd(selected);
            }
            // Returning false lets the layout's own touch handling run as well; the listener only
            // ends the edit.
            return false;
        });
        // Calling bringToFront on each container in this order leaves the watermark container
        // above the sticker container when they share a parent.
        watermarkContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
        watermarkContainer.bringToFront();
    }

    /**
     * Collects the TextSticker children first and removes them afterwards, because removing during
     * the first scan would shift the indices it walks.
     */
    public final void removeTextStickers() {
        pendingViews.clear();
        for (int i = 0; i < stickerViewContainer.getChildCount(); i++) {
            View childView = this.stickerViewContainer.getChildAt(i);
            if (childView instanceof TextSticker) {
                pendingViews.add(childView);
            }
        }
        for (int i = 0; i < pendingViews.size(); i++) {
            View view = pendingViews.get(i);
            for (int j = 0; j < stickerViewContainer.getChildCount(); j++) {
                if (view == stickerViewContainer.getChildAt(j)) {
                    stickerViewContainer.removeView(view);
                }
            }
        }
    }

    /**
     * enableAnim marks the category level, which uses item_frame_03 rows with the folder names as
     * labels; an item level uses item_frame_02 rows without labels. Each call builds a new adapter
     * and new listeners on the same recycler.
     */
    public final void initPatternList(List<FrameItem> data, boolean enableAnim) {
        LinearLayout container = (LinearLayout) findViewById(R.id.pattern_container);
        int layoutResId = enableAnim ? R.layout.item_frame_03 : R.layout.item_frame_02;
        frameListAdapter = new FrameAdapter(data, hostActivity, enableAnim, layoutResId);
        if (enableAnim) {
            frameListAdapter.setLabels(frameNames);
        }
        frameListAdapter.setOnItemClickListener((item, index) -> onFrameItemSelected(enableAnim, item, index));

        // Moves the selection marker between rows whenever the adapter's selection changes.
        frameListAdapter.setOnSelectionChangeListener((previous, current) -> updateSelectionIndicator(previous, current));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.appContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);

        if (enableAnim) {
            backgroundAddView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnAddBackground).setVisibility(View.GONE);
        }
        frameRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        frameRecyclerView.setLayoutManager(layoutManager);
        frameRecyclerView.setLayoutAnimation(controller);
        frameRecyclerView.setAdapter(frameListAdapter);
        frameRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * A null bitmap clears the frame layer and puts the watermark back on its usual source.
     * Otherwise the bitmap becomes the frame layer over a black mask of its own size, and the
     * watermark is rebuilt over the frame.
     */
    public final void applyBitmapToFrame(Bitmap bitmap, int index) {
        if (bitmap == null) {
            setResultBitmaps(index, null, null);
            updateTransparentLabel(true);
            applyCurrentFrame();
        } else {
            // The mask is opaque black everywhere, so the photo drawn into it with SRC_IN covers
            // the whole frame area before the frame is drawn on top.
            setResultBitmaps(index, bitmap, createBackgroundBitmap(bitmap));
            updateTransparentLabel(false);
            setWaterMarkBitmap(bitmap);
        }
    }

    /**
     * Builds a fresh adapter for the frame-overlay recycler; animate tells the click handler
     * whether the rows are categories.
     */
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
        frameOverlayRecyclerView = (RecyclerView) findViewById(R.id.rcv_frame_overlay_list);
        frameOverlayRecyclerView.setLayoutAnimation(controller);
        frameOverlayRecyclerView.setLayoutManager(stickerLayoutManager);
        frameOverlayRecyclerView.setAdapter(frameAdapter);
    }

    /**
     * Scrolls the toolbar right by one child's width to show that it can scroll; child 1 is
     * measured instead of child 0 when hasOverlays is false.
     */
    private void scrollToChild(LinearLayout container) {
        int startIndex = !hasOverlays ? 1 : 0;
        toolbarScroll.scrollTo(container.getChildAt(startIndex).getMeasuredWidth(), 0);
    }

    /**
     * Posted 1.5 s after the screen opens; it returns the toolbar to its left edge.
     */
    private void scrollToStart() {
        toolbarScroll.fullScroll(View.FOCUS_LEFT);
    }

    /**
     * Binds the sticker edit panels and the eraser controls, several of them under two field names
     * each. Listeners are attached only after the default progress values are set, so those
     * defaults trigger no listener.
     */
    public final void bindEraserViews() {
        stickerContainer = findViewById(R.id.fl_sticker_edit);
        eraserStickerContainer = findViewById(R.id.fl_eraser_sticker);

        filterPanel = findViewById(R.id.ll_sticker_edit_option);
        toolContainer = filterPanel;

        blurPanel2 = findViewById(R.id.ll_sticker_edit_eraser);
        eraserPannel = blurPanel2;
        alphaPanelLayout = findViewById(R.id.ll_sticker_edit_transparent);
        framePanel = findViewById(R.id.ll_sticker_skew);
        effectPannel = framePanel;
        blurPanelLayout = findViewById(R.id.ll_sticker_edit_blur);
        blurContainer = blurPanelLayout;
        bottomBar = findViewById(R.id.ll_sticker_hair_color);
        mTextSeekbarSize = findViewById(R.id.tvSizeCount);
        eraserSizeText = mTextSeekbarSize;
        mTextSeekbarHardness = findViewById(R.id.tvHardnessCount);
        blurSeekBarPanel = findViewById(R.id.seekbar_size_cut);
        eraserSizeSeekBar = blurSeekBarPanel;
        eraserHardnessBar = findViewById(R.id.seekbar_hardness_cut);
        eraserHardnessSeekBar = eraserHardnessBar;
        blurSeekBarPanel.setProgress(25); // 默认
        eraserHardnessBar.setProgress(75); // 默认

        alphaSeekBar = findViewById(R.id.seekbar_sticker_opacity);
        stickerBlurSeekBar = findViewById(R.id.seekbar_sticker_blur);
        // The brush preview circle stays hidden until a size or hardness bar is touched.
        circleSizePaint = findViewById(R.id.circleSize);
        circleSizePaint.setShow(false);
        saveButton = findViewById(R.id.btnBackEraser);
        eraserLayout = (LinearLayout) findViewById(R.id.layout_eraser);
        eraser = eraserLayout;
        blurPanel = findViewById(R.id.layout_redraw);
        blur = blurPanel;
        effectToolbar = (LinearLayout) findViewById(R.id.layout_zoom);         // 编辑区  实现橡皮，重绘，放大
        toolPip = effectToolbar;
        backButton = findViewById(R.id.btn_zoom_cut);
        zoomButton = backButton;
        btnUndo = findViewById(R.id.btn_eraser_cut); // 橡皮
        eraserButton = btnUndo;
        btnUndo.setSelected(true);  // 默认橡皮
        btnRedo = findViewById(R.id.btn_redraw_cut); // 重绘
        restoreButton = btnRedo;

        setupSeekBarListeners();
        setupToolClickListeners();
        AppUtils.styleSeekBar(this, alphaSeekBar);

    }

    // 模式 2：橡皮
    private void onEraserCutClicked(View v) {
        // eraserView is null outside an eraser session; the buttons still switch their selected
        // look.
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

    /**
     * Posted 100 ms after hideEditOptions asked to add the frame image fragment. If the fragment
     * is not found yet, or its view is not ready, the package name is dropped.
     */
    private void loadFrameImageFragment() {
        String packageName = savedState.getString("package");
        frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        if (frameImageFragment == null || !frameImageFragment.isViewReady()) {
            return;
        }
        frameImageFragment.setPackageName(packageName);
        frameImageFragment.selectPage(0);
    }

    /**
     * Shop background case: opens the pack whose name contains the package extra, then applies its
     * first frame.
     */
    private void loadPackageFrame() {
        selectStickerByName(savedState.getString("package"));
        selectFrame(0);
    }

    /**
     * Shop sticker case: loads the named pack into the sticker fragment and opens the sticker
     * panel.
     */
    private void applyPackageFrame() {
        applyPackage(savedState.getString("package"));
    }

    /**
     * Watermark list: row 0 starts selected. A row click only moves the selection and hides the
     * watermark, while the separate none view clears it. applyCurrentFrame then lays the watermark
     * over the current image.
     */
    public final void initEffectList() {
        WatermarkAdapter adapter = new WatermarkAdapter(frameItems, this, R.layout.item_watermark);
        adapter.setSingleSelect(true);
        adapter.setShowLabel(false);
        adapter.setShowCheck(false);
        adapter.setSelectedIndex(0);
        adapter.setOnItemClickListener(new PipAdapter.PipItemClickListener() {
            @Override
            public void onItemClick(FrameItem mask, int index) {
                adapter.setSelectedIndex(index);
                waterMarkView.setWatermarkVisible(false);
            }
        });
        watermarkRecyclerView.setAdapter(adapter);
        watermarkRecyclerView.setItemAnimator(new DefaultItemAnimator());
        applyCurrentFrame();
        overlayView.setOnClickListener(v -> onWatermarkNoneClicked(adapter, v));
    }

    /**
     * Same arrays as TOOL_ICONS and TOOL_ICONS_SELECTED, assigned in the static block.
     */
    public static final int[] normalToolIcons;
    public static final int[] selectedToolIcons;
    public LinearLayout mainToolsLayout;
    public Bitmap processedBitmap;
    public LinearLayout frameToolsLayout;
    public LinearLayout extraToolsLayout;
    public LinearLayout bottomToolsLayout;
    public ColorSwatchAdapter colorSwatchAdapter;
    public LinearLayoutManager horizontalLayoutManager;
    public LinearLayoutManager listLayoutManager;
    public StickerView selectedSticker;
    public RecyclerView recyclerView;
    public View lastSelectedView;
    public LinearLayout subToolsLayout;
    public boolean cropOpened;
    public Animation slideInFromLeft;
    public boolean backPickerOpened;
    public Animation slideOutToLeft;
    public boolean watermarkShown;
    public Animation slideInFromRight;
    public Animation slideOutToRight;
    /**
     * Processed version of the base image, such as a blur, filter or adjust result. drawLayers and
     * the editor screens prefer it over originalBitmap when it is set, not recycled, and
     * bitmapSourceMode is 0 or 2.
     */
    public Bitmap backupBitmap;
    /**
     * 140 dp in pixels, set in setupLayout.
     */
    public float panelHeight;
    public StickerPanel stickerPanel;
    public GlitchFragment glitchFragment;
    /**
     * Height of the ad banner, or 0 when offline. getZoomLevel returns it, and layout and save use
     * it to centre the image vertically.
     */
    public float bannerHeight;
    public LinearLayout frameOptionsLayout;
    public TextView transparentToggleText;
    public TextView titleText;
    public ImageButton actionButton;
    /**
     * Decides which bitmap the editors and drawLayers start from: 0 or 2 prefer the processed
     * bitmap while it is alive, and any other value uses originalBitmap.
     */
    public int bitmapSourceMode = 2;
    /**
     * Scratch matrix that getPipMatrix overwrites and returns on each call, so anyone holding the
     * returned object sees it change on the next call.
     */
    public Matrix baseMatrix = new Matrix();
    public int screenHeight = 0;
    public int screenWidth = 0;
    /**
     * Index into toolButtons of the highlighted button, or -1 when none is highlighted.
     */
    public int selectedToolIndex = -1;
    public int maxOpacityValue = 255;
    public boolean subToolsShown = false;
    public List<FrameItem> frameListB = new ArrayList<>();
    /**
     * Filter index that applyEditedBitmap reapplies after it gets a new base bitmap.
     */
    public int pendingFrameIndex = -1;
    public boolean adsLoaded = false;
    public boolean isSaving = false;
    /**
     * Overlay index; when it is above 0, applyEditedBitmap reapplies that overlay on the adjusted
     * result.
     */
    public int effectIndex = -1;

    /**
     * The matrix is saved so that canvasView.resetImage can return to it when sticker mode is
     * cancelled.
     */
    public final void showStickerPanel() {
        canvasView.saveMatrix();
        showPanel(3);
        activeButtonId = R.id.button_pip_sticker;
    }

    /**
     * Sticker-mode look, applied only for a normal photo: no open panel, the done icon, the
     * "Sticker" title and the sticker options shown.
     */
    public final void applyStickerMode() {
        if (editorActive) {
            prepareStickerMode();
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Sticker");
            showStickerControls();
        }
    }

    public final void showFrameImageFragment() {
        // Each call builds a new listener and attaches it to the fragment, whether new or reused.
        // canvasView is read when the callback fires, so results reach the view created by a
        // later replaceSourceBitmap.
        FrameImageFragment.ResultListener listener = new FrameImageFragment.ResultListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(frameImageFragment).commit();
                FrameEditorActivity.refreshAfterEdit(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean cancelled) {
                getSupportFragmentManager().beginTransaction().remove(frameImageFragment).commit();
            }
        };
        ((FrameLayout) findViewById(R.id.frame_image_fragment_container)).bringToFront();
        FrameImageFragment fragment =
                (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        frameImageFragment = fragment;
        if (fragment == null) {
            frameImageFragment = new FrameImageFragment();
            // Source rule shared by every editor screen: processedBitmap when it is alive and
            // bitmapSourceMode is 0 or 2, otherwise originalBitmap.
            Bitmap bitmap = processedBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                int mode = bitmapSourceMode;
                if (mode == 0 || mode == 2) {
                    frameImageFragment.setSourceBitmap(processedBitmap);
                } else {
                    frameImageFragment.setSourceBitmap(originalBitmap);
                }
            } else {
                frameImageFragment.setSourceBitmap(originalBitmap);
            }
            frameImageFragment.setResultListener(listener);
            // The intent extras become the fragment's arguments. commitAllowingStateLoss lets the
            // add go through even after the activity state has been saved.
            frameImageFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_image_fragment_container, frameImageFragment, "frameImageFragment").commitAllowingStateLoss();
            return;
        }
        // A fragment already found by its tag gets the new listener and source but is not added
        // again.
        fragment.setResultListener(listener);
        Bitmap bitmap = processedBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            int mode = bitmapSourceMode;
            if (mode == 0 || mode == 2) {
                frameImageFragment.setSourceBitmap(processedBitmap);
                return;
            }
        }
        frameImageFragment.setSourceBitmap(originalBitmap);
    }

    /**
     * Back to the normal header, only for a normal photo: save icon, editorTag as the title, and
     * the main controls visible.
     */
    public final void restoreDefaultHeader() {
        if (editorActive) {
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText(editorTag);
            restoreMainControls();
        }
    }

    /**
     * Glitch screen, kept under "glitch_fragment" in the motion container, with the same source
     * rule and result route as the frame image screen.
     */
    public final void showGlitchFragment() {
        BlurHelper.ResultListener listener = new BlurHelper.ResultListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(glitchFragment).commit();
                FrameEditorActivity.refreshAfterEdit(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean cancelled) {
                getSupportFragmentManager().beginTransaction().remove(glitchFragment).commit();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        GlitchFragment fragment = (GlitchFragment) getSupportFragmentManager().findFragmentByTag("glitch_fragment");
        glitchFragment = fragment;
        if (fragment == null) {
            glitchFragment = new GlitchFragment();
            Bitmap bitmap = processedBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                int mode = bitmapSourceMode;
                if (mode == 0 || mode == 2) {
                    glitchFragment.setSourceBitmap(processedBitmap);
                } else {
                    glitchFragment.setSourceBitmap(originalBitmap);
                }
            } else {
                glitchFragment.setSourceBitmap(originalBitmap);
            }
            glitchFragment.setResultListener(listener);
            glitchFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.motion_fragment_container, glitchFragment, "glitch_fragment").commitAllowingStateLoss();
            return;
        }
        fragment.setResultListener(listener);
        Bitmap bitmap = processedBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            int mode = bitmapSourceMode;
            if (mode == 0 || mode == 2) {
                glitchFragment.setSourceBitmap(processedBitmap);
                return;
            }
        }
        glitchFragment.setSourceBitmap(originalBitmap);
    }

    /**
     * true means a plain photo: the frame options hide and the toggle shows the transparent_photo
     * text. false means a frame is on: the options show and the toggle shows the transparent_frame
     * text.
     */
    public final void updateTransparentLabel(boolean transparentFrame) {
        if (transparentFrame) {
            frameOptionsLayout.setVisibility(View.GONE);
            transparentToggleText.setText(getString(R.string.transparent_photo));
        } else {
            frameOptionsLayout.setVisibility(View.VISIBLE);
            transparentToggleText.setText(getString(R.string.transparent_frame));
        }
    }

    /**
     * Closes any panel first, then opens the pip screen in the motion container with the usual
     * source rule.
     */
    public final void showPipFragment() {
        showPanel(10);
        activeButtonId = -1;
        BlurHelper.ResultListener listener = new BlurHelper.ResultListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(pipFragment).commit();
                FrameEditorActivity.refreshAfterEdit(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean cancelled) {
                getSupportFragmentManager().beginTransaction().remove(pipFragment).commit();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        PipFragment fragment = (PipFragment) getSupportFragmentManager().findFragmentByTag("pip_fragment");
        this.pipFragment = fragment;
        if (fragment == null) {
            this.pipFragment = new PipFragment();
            Bitmap bitmap = processedBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                int mode = bitmapSourceMode;
                if (mode == 0 || mode == 2) {
                    this.pipFragment.setSourceBitmap(processedBitmap);
                } else {
                    this.pipFragment.setSourceBitmap(originalBitmap);
                }
            } else {
                this.pipFragment.setSourceBitmap(originalBitmap);
            }
            this.pipFragment.setResultListener(listener);
            this.pipFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.motion_fragment_container, this.pipFragment, "pip_fragment").commitAllowingStateLoss();
            return;
        }
        fragment.setResultListener(listener);
        Bitmap bitmap = processedBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            int mode = bitmapSourceMode;
            if (mode == 0 || mode == 2) {
                this.pipFragment.setSourceBitmap(processedBitmap);
                return;
            }
        }
        this.pipFragment.setSourceBitmap(originalBitmap);
    }

    /**
     * Runs at the end of initEditorImage. With no base image the screen shows an error toast and
     * finishes, since the canvas cannot be built without one.
     */
    public final void checkImageLoaded() {
        if (originalBitmap == null) {
            Toast toast = Toast.makeText(appContext,
                    getString(R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            // Halving the default offsets moves the centred toast closer to the middle of the
            // screen.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
        }
    }

    /**
     * Points the colour swatch list at the colour index of the sticker in edit.
     */
    public final void syncColorSwatchSelection() {
        StickerView sticker = selectedSticker;
        if (sticker != null) {
            ColorSwatchAdapter adapter = colorSwatchAdapter;
            if (adapter != null) {
                adapter.setSelectedPosition(sticker.getColorStickerIndex());
            }
        }
    }

    public void applyMatrixToDecorViews(Matrix currentM) {
        if (currentM != null && stickerViewContainer != null) {
            if (stickerViewContainer.getChildCount() > 0) {
                int childCount = stickerViewContainer.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    // Every child of stickerViewContainer must be a DecorateView, or the cast throws.
                    DecorateView dv = (DecorateView) stickerViewContainer.getChildAt(i);

                    BaseData data = dv.getData();
                    MyMatrix m = data.getCurrentMatrix();
                    if (m != null) {
                        // The current matrix is set first and then replaced by the view's base
                        // matrix followed by the pip matrix, so decorations follow every pan, zoom
                        // and rotation of the photo.
                        dv.setMatrix(m);
                        MyMatrix myMatrix2 = new MyMatrix(data.getBaseMatrix());

                        // Callers pass getPipMatrix(), which returns baseMatrix itself, so
                        // concatenating baseMatrix applies the same transform as the argument.
                        myMatrix2.postConcat(baseMatrix);

                        dv.setMatrix(myMatrix2);
                        dv.postInvalidate();
                    }
                }
            }
        }
    }

    public final void selectFrame(int index) {
        // Out-of-range indices fall back to the first frame
        if (index >= frameListB.size()) {
            // With five frames, index 7 becomes 0.
            index = 0;
        }
        selectFrame(frameListB.get(index), index);
    }

    /**
     * Applies the same margins to all five tool rows.
     */
    public final void setPanelMargins(int left, int top, int right, int bottom) {
        setViewMargins(frameToolsLayout, left, top, right, bottom);
        setViewMargins(mainToolsLayout, left, top, right, bottom);
        setViewMargins(extraToolsLayout, left, top, right, bottom);
        setViewMargins(subToolsLayout, left, top, right, bottom);
        setViewMargins(bottomToolsLayout, left, top, right, bottom);
    }

    /**
     * An empty or unreadable cut folder means there are no sample stickers, so fromSamples is
     * false.
     */
    public final boolean hasCutAssets() {
        try {
            return getAssets().list("cut").length > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Layouts whose params carry no margins are left untouched.
     */
    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * The sticker button shows when bundled stickers exist, otherwise when default stickers exist,
     * otherwise when a valid downloaded folder holds more than one file. The checks stop at the
     * first hit.
     */
    public final void updateStickerButtonVisibility() {
        try {
            String[] stickerAssets = getAssets().list("stickers");
            String[] defaultStickerAssets = getAssets().list("stickerDefault");
            // listFiles returns null when the path is not a readable directory; the check below
            // treats that as having no downloads.
            File[] files = AppUtils.getAppDirectory(this, "/s/", "").listFiles();
            if (stickerAssets != null && stickerAssets.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else if (defaultStickerAssets != null && defaultStickerAssets.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else {
                if (files != null && files.length > 0) {
                    // Show the button only if a downloaded sticker folder holds more than one file
                    boolean found = false;
                    for (File file : files) {
                        if (file.isDirectory() && AppUtils.isValidFolderName(file.getName())
                                && file.listFiles().length > 1) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
                        return;
                    }
                    findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
                    return;
                }
                findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void showPanel(int panel) {
        // The sticker packs show with the sticker panel only, over the photo.
        View stickerPacks = findViewById(R.id.fml_sticker_shop_container);
        stickerPacks.setVisibility(panel == 3 ? View.VISIBLE : View.GONE);
        if (panel == 3) {
            initShopFragment();
            stickerPacks.bringToFront();
        }
        // Panels 0-9 are flipper children and match the toolButtons indices, and 10 is the empty
        // child. A panel that is already showing only gets its button highlighted again.
        ViewFlipper flipper = toolFlipper;
        if (flipper != null) {
            int displayedChild = flipper.getDisplayedChild();
            if (panel == 0) {
                highlightToolButton(0);
                if (displayedChild == 0) {
                    return;
                }
                // Panel 0 always uses the slideInFromLeft / slideOutToRight pair.
                setFlipperAnimations(slideInFromLeft, slideOutToRight);
                toolFlipper.setDisplayedChild(0);
            } else if (panel == 1) {
                highlightToolButton(1);
                if (displayedChild == 1) {
                    return;
                }
                // Panel 1 uses the other pair only when coming from panel 0.
                if (displayedChild == 0) {
                    setFlipperAnimations(slideInFromRight, slideOutToLeft);
                } else {
                    setFlipperAnimations(slideInFromLeft, slideOutToRight);
                }
                toolFlipper.setDisplayedChild(1);
            } else if (panel == 2) {
                highlightToolButton(2);
                if (displayedChild == 2) {
                    return;
                }
                // Panels 2 to 7 use the left pair when coming from the empty child and the right
                // pair when coming from any other panel.
                if (displayedChild == 10) {
                    setFlipperAnimations(slideInFromLeft, slideOutToRight);
                } else {
                    setFlipperAnimations(slideInFromRight, slideOutToLeft);
                }
                toolFlipper.setDisplayedChild(2);
            } else if (panel == 3) {
                highlightToolButton(3);
                if (displayedChild == 3) {
                    return;
                }
                if (displayedChild == 10) {
                    setFlipperAnimations(slideInFromLeft, slideOutToRight);
                } else {
                    setFlipperAnimations(slideInFromRight, slideOutToLeft);
                }
                toolFlipper.setDisplayedChild(3);
            } else if (panel == 4) {
                highlightToolButton(4);
                if (displayedChild == 4) {
                    return;
                }
                if (displayedChild == 10) {
                    setFlipperAnimations(slideInFromLeft, slideOutToRight);
                } else {
                    setFlipperAnimations(slideInFromRight, slideOutToLeft);
                }
                toolFlipper.setDisplayedChild(4);
            } else if (panel == 5) {
                highlightToolButton(5);
                if (displayedChild == 5) {
                    return;
                }
                if (displayedChild == 10) {
                    setFlipperAnimations(slideInFromLeft, slideOutToRight);
                } else {
                    setFlipperAnimations(slideInFromRight, slideOutToLeft);
                }
                toolFlipper.setDisplayedChild(5);
            } else if (panel == 6) {
                highlightToolButton(6);
                if (displayedChild == 6) {
                    return;
                }
                if (displayedChild == 10) {
                    setFlipperAnimations(slideInFromLeft, slideOutToRight);
                } else {
                    setFlipperAnimations(slideInFromRight, slideOutToLeft);
                }
                toolFlipper.setDisplayedChild(6);
            } else if (panel == 7) {
                highlightToolButton(7);
                if (displayedChild == 7) {
                    return;
                }
                if (displayedChild == 10) {
                    setFlipperAnimations(slideInFromLeft, slideOutToRight);
                } else {
                    setFlipperAnimations(slideInFromRight, slideOutToLeft);
                }
                toolFlipper.setDisplayedChild(7);
            } else if (panel == 8) {
                highlightToolButton(8);
                if (displayedChild == 8) {
                    return;
                }
                // Panels 8 and 9 always use the left pair.
                setFlipperAnimations(slideInFromLeft, slideOutToRight);
                toolFlipper.setDisplayedChild(8);
            } else if (panel == 9) {
                highlightToolButton(9);
                if (displayedChild == 9) {
                    return;
                }
                setFlipperAnimations(slideInFromLeft, slideOutToRight);
                toolFlipper.setDisplayedChild(9);
            } else if (panel == 10) {
                // No button stays highlighted while the empty child shows.
                highlightToolButton(-1);
                if (displayedChild != 10) {
                    setFlipperAnimations(slideInFromRight, slideOutToLeft);
                    toolFlipper.setDisplayedChild(10);
                }
            }
        }
    }

    /**
     * Opaque black bitmap of the same size, used as the mask under a frame layer.
     */
    public Bitmap createBackgroundBitmap(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawColor(Color.BLACK);
        return result;
    }

    public final void highlightToolButton(int index) {
        // The buttons are looked up on first use.
        if (toolButtons == null) {
            initToolButtons();
        }
        // Reset the previously highlighted button to its normal look
        int previous = selectedToolIndex;
        if (previous >= 0) {
            Button button = toolButtons[previous];
            button.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(this, normalToolIcons[previous]), null, null);
            button.setTextColor(ContextCompat.getColor(this, R.color.main_title_text));
        }
        // An index at or past the icon count leaves every button in its normal look.
        if (index >= 0) {
            int[] icons = selectedToolIcons;
            if (index < icons.length) {
                Button button = toolButtons[index];
                button.setCompoundDrawablesWithIntrinsicBounds(null,
                        ContextCompat.getDrawable(this, icons[index]), null, null);
                button.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            }
        }
        selectedToolIndex = index;
    }

    /**
     * Measures the screen, the 140 dp panel height and the banner height that the canvas layout
     * depends on, so it must run before the canvas is created. It also starts the banner load
     * unless PremiumChecker reports ad-free.
     */
    public final void setupLayout() {
        editorActive = true;
        loadingCallback = new LoadingCallback(this);
        loadingCallback.setLoading(false);
        panelHeight = getResources().getDisplayMetrics().density * 140.0F;
        WindowManager windowManager = getWindowManager();
        // Display.getSize needs API 13; older devices use the deprecated width and height getters.
        if (Build.VERSION.SDK_INT >= 13) {
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        } else {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            screenWidth = defaultDisplay.getWidth();
            screenHeight = defaultDisplay.getHeight();
        }
        rootLayout = (RelativeLayout) findViewById(R.id.layout_pip_main);
        // One list of the frame categories, under each name the pieces read it by.
        frameNames = categoryFolders = stickerPackNames = frameCategories;
        // The canvas fills the screen, which these sizes stand for.
        containerWidth = filterIndex = screenWidth;
        containerHeight = currentTab = screenHeight;
        mainToolsLayout = findViewById(R.id.square_footer_inner_container);
        frameToolsLayout = findViewById(R.id.frame_tools_layout);
        subToolsLayout = findViewById(R.id.sticker_tools_layout);
        extraToolsLayout = findViewById(R.id.effect_tools_layout);
        bottomToolsLayout = findViewById(R.id.layout_tools_layout);
        // When offline, the banner area is collapsed to zero height and no space is reserved for
        // it.
        if (NetworkUtils.isConnected(this)) {
            bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
        } else {
            bannerHeight = 0.0F;
            findViewById(R.id.fml_frame_sponsored).getLayoutParams().height = 0;
        }
        if (PremiumChecker.isAdFree(appContext)) {
            ((FrameLayout) findViewById(R.id.fml_frame_sponsored)).setVisibility(View.GONE);
        } else {
            AdLoader.loadBanner(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored), 1);
        }
        editorTag = "Neon Devil Editor";
        ((TextViewMainFont) findViewById(R.id.textView_header)).setText(editorTag);
    }

    /**
     * Shows or hides the full effect fragment without removing it, so its state is kept.
     * effectFragment must already exist; showFullFragment creates it.
     */
    public void setPipEffectVisible(boolean isVisible) {
        if (isVisible && effectFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(effectFragment).commitAllowingStateLoss();
        }

        if (!isVisible && effectFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(effectFragment).commitAllowingStateLoss();
        }

        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * Makes the given bitmap the new base image and rebuilds the canvas. The FrameHelper gets it
     * first and reapplies spacing and corner, the pending filter and any overlay. The new
     * BlurEraserView is created only after setSourceBitmaps, because its constructor reads
     * originalBitmap.
     */
    public final void applyEditedBitmap(Bitmap bitmap) {
        setSourceBitmaps(bitmap);
        FrameHelper helper = this.adjustFragment;
        if (helper != null) {
            helper.setBitmap(originalBitmap);
            Parameter param = this.parameter;
            if (param.spaceValue != 0 || param.cornerValue != 0) {
                this.adjustFragment.applyAdjustments(param);
            }
            this.adjustFragment.applyFilter(pendingFrameIndex, this.parameter);
            if (effectIndex > 0) {
                FrameHelper effectHelper = this.adjustFragment;
                effectHelper.applyOverlay(effectHelper.getResultBitmap(), effectIndex);
                this.adjustFragment.refresh();
            }
        }
        rootLayout.removeView(canvasView);
        canvasView = new BlurEraserView(hostActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The new view starts fully opaque at maxOpacityValue (255), so an earlier foreground
        // alpha is not carried over.
        canvasView.bitmapPaint.setAlpha(maxOpacityValue);
        // Index 0 keeps the canvas under every other child of the root layout.
        rootLayout.addView(canvasView, 0, params);
        refreshPreview();
    }

    public final void refreshStickerViews() {
        for (int i = 0; i < stickerViewContainer.getChildCount(); i++) {
            View childAt = stickerViewContainer.getChildAt(i);
            if (childAt instanceof StickerView) {
                ((StickerView) childAt).refreshState();
            }
        }
    }

    /**
     * The order matches the icon arrays and the panel numbers. myClickHandler opens panel 0 for
     * button_frame_overlay, 1 for button_pip, 3 for the sticker button, 8 for the overlay button,
     * and so on.
     */
    public final void initToolButtons() {
        toolButtons = new Button[10];
        toolButtons[0] = (Button) findViewById(R.id.button_frame_overlay);
        toolButtons[1] = (Button) findViewById(R.id.button_pip);
        toolButtons[2] = (Button) findViewById(R.id.button_pip_layout);
        toolButtons[3] = (Button) findViewById(R.id.button_pip_sticker);
        toolButtons[4] = (Button) findViewById(R.id.button_pip_blender);
        toolButtons[5] = (Button) findViewById(R.id.button_pip_blur);
        toolButtons[6] = (Button) findViewById(R.id.button_pip_watermark);
        toolButtons[7] = (Button) findViewById(R.id.button_pip_cartoon);
        toolButtons[8] = (Button) findViewById(R.id.button_overlay);
        toolButtons[9] = (Button) findViewById(R.id.btn_sticker_echo);
    }

    /**
     * The toolbar first jumps below its place in 0 ms, then slides back up over 200 ms together
     * with the flipper.
     */
    public final void animateBottomPanels() {
        toolbarScroll.animate().translationY(toolbarScroll.getHeight()).setDuration(0L).start();
        toolbarScroll.animate().translationY(0.0F).setDuration(200L).start();
        toolFlipper.animate().translationY(0.0F).setDuration(200L).start();
    }

    public final void showMainTools() {
        subToolsShown = false;
        mainToolsLayout.setVisibility(View.VISIBLE);
        subToolsLayout.setVisibility(View.GONE);
    }

    /**
     * Click targets of the eraser panel; bindEraserViews sets them as second names of the eraser,
     * redraw and zoom layouts.
     */
    public LinearLayout eraser;
    public LinearLayout blur;
    public LinearLayout toolContainer;
    public LinearLayout effectPannel;
    public RelativeLayout eraserPannel;
    public int orientation;
    public Matrix imageMatrix;
    public RecyclerView rvEffect;
    public LinearLayout blurContainer;
    public boolean fromSamples;
    public Animation flipAnimation;
    public Button[] tabButtons;
    public ImagePicker imgPicker;
    public Bitmap effectBitmap;
    public EditorState editorState;
    public boolean editingFlag;
    public ImageView categoryBackButton;
    public StickerView addedSticker;
    public StickerRedrawView redrawView;
    public GPUImage filterGpuImage;
    public ToolPanel toolPanel;
    public String path;
    public ItemPanel itemPanel;
    public EditorPanel editorPanel;
    public BlurHelper blurHelper;
    /**
     * Delete-handle icon shared by all stickers; onMaterialSelected decodes it once.
     */
    public Bitmap _bitmapSticker;
    /**
     * Zoom-handle icon, decoded once along with the delete icon.
     */
    public Bitmap _drawableZoom;
    /**
     * When it is -1 or -2, a sticker added from a file is not selected; the default of 0 selects
     * it.
     */
    public int _currentSelectedCutImageName;
    public TextView seekBlur;
    public Bitmap bitmapOriginal;
    public Bitmap resultBitmap;
    public LinearLayout toolPip;
    public String TAG = "Editor";
    /**
     * Reset to identity each time getPipMatrix uses it.
     */
    public Matrix offsetMatrix = new Matrix();
    /**
     * Set to the screen height in setupLayout; drawLayers, saveImage and renderBitmap use it as
     * the canvas height.
     */
    public int currentTab = 0;
    public int maskIndex = -1;
    public List<String> categoryFolders = new ArrayList<>();
    public boolean stickerAdded = false;
    public boolean undo = false;
    public boolean blurPanelShown = false;
    public boolean singleCategory = false;
    /**
     * Views that restoreStickerViews adds back.
     */
    public ArrayList<View> savedStickerViews = new ArrayList<>();
    public int selectedIndex = -1;
    public float effectIntensity = 0.4F;
    public boolean eraserActive = false;

    /**
     * Shows the watermark again, but only when toggleWatermark recorded that it was visible before
     * it hid it.
     */
    public final void hideWaterMark() {
        if (hasWaterMark) {
            WaterMarkView waterMarkView = this.waterMarkView;
            if (waterMarkView != null) {
                waterMarkView.showWatermark(true);
            }
        }
    }

    /**
     * Leaves the hair-colour panel and returns to the sticker options.
     */
    public final void hideOptionPanel() {
        isFrameMode = false;
        isFilterMode = false;
        toolContainer.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
    }

    public final void deselectAllStickers() {
        FrameLayout layout = stickerViewContainer;
        if (layout != null && layout.getChildCount() > 0) {
            for (int i = 0; i < stickerViewContainer.getChildCount(); i++) {
                View childAt = stickerViewContainer.getChildAt(i);
                if (childAt != null && childAt instanceof StickerView) {
                    ((StickerView) childAt).setViewSelected(false);
                }
            }
        }
    }

    /**
     * Ends a sticker eraser session. With apply, the erased bitmap becomes the sticker's bitmap.
     * Either way the eraser view is released and removed, the sticker takes the eraser's alpha,
     * and eraserView is cleared, which unlocks onEditEnd. With no session open it does nothing, so
     * myClickHandler can call it on every click.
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
        this.stickerView.setBitmapAlpha(this.eraserView.getBitmapAlpha());
        this.eraserStickerContainer.removeView(this.eraserView);
        this.eraserView = null;
        this.eraserPannel.setVisibility(View.GONE);
        this.toolContainer.setVisibility(View.VISIBLE);
        isFrameMode = false;
        colorEnabled = false;
        // In sample mode startEraserMode hid the watermark; this shows it again.
        if (!editorActive) {
            hideWaterMark();
        }
    }

    /**
     * Both fields get Bitmap.createBitmap(bitmap), so the base and processed images start from the
     * same pixels and any earlier blur or filter result is dropped.
     */
    public final void setSourceBitmaps(Bitmap bitmap) {
        this.originalBitmap = Bitmap.createBitmap(bitmap);
        this.backupBitmap = Bitmap.createBitmap(bitmap);
    }

    /**
     * Ends a skew session. With apply, the redraw view's bitmap is written into the sticker.
     * startTextMode hid the sticker with alpha 0, so its alpha returns to 255 either way, and
     * hasChanges false tells onBackPressed that the session is over.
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
        isFrameMode = false;
        this.hasChanges = false;
    }

    /**
     * Takes ownership of both bitmaps. The previously held editedBitmap and maskBitmap are
     * recycled before being replaced, so nothing else may keep drawing them. A negative index is
     * clamped to 0, so -3 becomes mask 0.
     */
    public final void setResultBitmaps(int index, Bitmap newEditedBitmap, Bitmap newMaskBitmap) {
        if (index < 0) {
            index = 0;
        }
        // If either bitmap is missing, both fields are cleared without recycling, activeLayerIndex
        // goes back to -1 (no mask), the pip is laid out again, and onMaskChanged is not called.
        if (newEditedBitmap == null || newMaskBitmap == null) {
            this.editedBitmap = null;
            this.maskBitmap = null;
            this.activeLayerIndex = -1;
            if (this.canvasView != null) {
                this.canvasView.layoutBitmap();
                this.canvasView.invalidate();
            }
            return;
        }
        // The index is only stored on this path, so activeLayerIndex stays -1 whenever no result
        // pair is held.
        this.activeLayerIndex = index;
        if (this.editedBitmap != null) {
            this.editedBitmap.recycle();
        }
        this.editedBitmap = newEditedBitmap;
        if (this.maskBitmap != null) {
            this.maskBitmap.recycle();
        }
        this.maskBitmap = newMaskBitmap;
        if (this.canvasView != null) {
            this.canvasView.layoutBitmap();
            this.canvasView.invalidate();
        }
        AppUtils.onMaskChanged(this.context);
    }

    public final void hideAlphaPanel() {
        alphaPanelShown = false;
        toolContainer.setVisibility(View.VISIBLE);
        alphaPanelLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the sticker blur panel, with the bar set from the sticker's current blur radius
     * converted back to progress.
     */
    public final void showBlurPanel() {
        blurPanelShown = true;
        toolContainer.setVisibility(View.GONE);
        blurContainer.setVisibility(View.VISIBLE);
        stickerBlurSeekBar.setProgress(AppUtils.blurToProgress(this.stickerView.getBlurSticker()));
    }

    /**
     * Hair-colour panel. Both mode flags are set so that back presses close this panel first.
     */
    public final void showOptionPanel() {
        this.isFrameMode = true;
        this.isFilterMode = true;
        toolContainer.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a sticker eraser session on the selected sticker. The EraserView copies the sticker's
     * alpha, reports its history to the undo and redo buttons, and is given the pip matrix and the
     * canvas.
     */
    public final void startEraserMode() {
        colorEnabled = true;
        isFrameMode = true;
        this.eraserView = null;
        this.eraserView = new EraserView(this, this.stickerView);
        this.eraserView.setBitmapAlpha(this.stickerView.getBitmapAlpha());
        this.eraserView.setUndoRedoStageChangeListener(this.eraserHistoryListener);
        this.eraserView.setPipMatrix(this.imageMatrix);
        this.eraserView.setPipView(this.canvasView);
        this.eraserView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initEraserControls();
            }
        }, 50L);
        this.eraserStickerContainer.addView(this.eraserView);
        refreshStickers();
        eraserPannel.setVisibility(View.VISIBLE);
        // The eraser, above the stickers, takes the strokes; its panel stays above it.
        eraserStickerContainer.bringToFront();
        eraserPannel.bringToFront();
        toolContainer.setVisibility(View.INVISIBLE);
        // In sample mode the watermark is hidden during the session; finishPip brings it back.
        if (!editorActive) {
            toggleWatermark();
        }
    }

    /**
     * Adds a sticker for a picked item. Type 0 decodes an asset path, type 2 a file path, and any
     * other type asks the item for its bitmap. A failed decode shows a toast and adds nothing, but
     * sticker mode is still entered.
     */
    @Override
    public void onMaterialSelected(FrameItem frameItem, int frameIndex) {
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
                this.addedSticker.setTextAndStickerSelectedListner(FilterHolder.createListener(this.stickerViewContainer));
                this.addedSticker.setStickerViewEditModeListener(this.stickerEventListener);
                selectSticker(addedSticker);
                this.stickerViewContainer.addView(this.addedSticker);
                // For asset and file stickers the view is added before it is fitted; for other
                // types it is fitted first.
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
                        .setTextAndStickerSelectedListner(FilterHolder.createListener(stickerViewContainer));
                addedSticker.setStickerViewEditModeListener(stickerEventListener);
                // -1 and -2 mark a file sticker that should arrive unselected.
                if (_currentSelectedCutImageName != -1 && _currentSelectedCutImageName != -2) {
                    selectSticker(addedSticker);
                }
                stickerViewContainer.addView(addedSticker);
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
                        .setTextAndStickerSelectedListner(FilterHolder.createListener(stickerViewContainer));
                addedSticker.setStickerViewEditModeListener(stickerEventListener);
                // -3, the launch from the cut screen, adds the sticker unselected.
                if (selectedFrameIndex != -3) {
                    selectSticker(addedSticker);
                }
                fitStickerToScreen(addedSticker);
                stickerViewContainer.addView(addedSticker);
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
     * Starts the skew session. A StickerRedrawView draws the sticker's saved bitmap while the
     * sticker itself is hidden with alpha 0, and the skew panel takes the place of the sticker
     * options.
     */
    public final void startTextMode() {
        this.hasChanges = true;
        isFrameMode = true;
        this.redrawView = new StickerRedrawView(this, this.stickerView, this.stickerView.getSavedStickerBitmap());
        this.skewView = this.redrawView;
        this.stickerView.setBitmapAlpha(0);
        this.eraserStickerContainer.addView(this.redrawView);
        eraserStickerContainer.bringToFront();
        this.effectPannel.setVisibility(View.VISIBLE);
        effectPannel.bringToFront();
        this.toolContainer.setVisibility(View.INVISIBLE);
    }

    public final void showAlphaPanel() {
        alphaPanelShown = true;
        toolContainer.setVisibility(View.GONE);
        alphaPanelLayout.setVisibility(View.VISIBLE);
        alphaSeekBar.setProgress(this.stickerView.getBitmapAlpha());
    }

    // Returns the first file of a cut category, either a file at the top of "cut" or inside its folder
    public final String findCutThumbnail(String category) {
        try {
            String[] names = getAssets().list("cut");
            // For category "a", a top-level "a1.png" wins. With no such file, the first entry of
            // folder "a" is returned as "a/" plus its name, and null comes back when both lookups
            // fail.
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
     * Category level of the pattern list. It makes one type-3 item per asset folder under "cut",
     * with a thumbnail from findCutThumbnail, and one type-0 item per downloaded folder. Each
     * item's folder name is appended to categoryFolders at the same index.
     */
    public final List<FrameItem> loadCutStickerItems() {
        categoryBackButton.setVisibility(View.GONE);
        // categoryFolders is the same list as frameCategories, so clearing it here also resets the
        // names that onFrameItemSelected reads.
        categoryFolders.clear();
        List<FrameItem> list = new ArrayList<>();
        try {
            String[] names = getAssets().list("cut");
            if (names != null && names.length > 0) {
                for (int i = 0; i < names.length; i++) {
                    // Entries with a file extension are files, not category folders, and are
                    // skipped.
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
                if (new File(file, names[i]).list() != null) {
                    // A downloaded category points at the folder's name plus ".dat" inside the
                    // files/bg directory, and the folder name is recorded beside it.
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
     * Returns null when the asset cannot be opened or decoded; the stream is closed either way.
     */
    public final Bitmap getBitmapFromAssets(String assetPath) {
        AssetManager assets = context.getAssets();
        Bitmap bitmap = null;
        try (InputStream in = assets.open(assetPath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Marks the row right away and decodes on a new thread, so the UI does not wait for the frame
     * to load.
     */
    public final void selectFrame(final FrameItem frameItem, final int frameIndex) {
        frameListAdapter.setSelectedPosition(frameIndex);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadFrameBitmap(frameItem, frameIndex);
            }
        }).start();
    }

    /**
     * Decodes the picked image with a size argument of 1000 and rotates it by its EXIF angle; an
     * unreadable angle counts as 0.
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
     * Loads the base image with a limit of 1500, from a file path or from a content uri string,
     * passing the orientation extra.
     */
    public final Bitmap loadScaledBitmap(String path, int cameraRotationExtra, boolean fromFile) {
        if (fromFile) {
            return BitmapLoader.decodeFile(path, cameraRotationExtra, 1500);
        }
        return BitmapLoader.decodeUri(this, Uri.parse(path), cameraRotationExtra, 1500);
    }

    /**
     * Overlay item click: marks the row and uses the asset as the frame layer. An asset that fails
     * to load clears the layer instead.
     */
    public final void applyFrameSticker(FrameItem frameItem, int frameIndex) {
        this.frameAdapter.setSelectedPosition(frameIndex);
        applyBitmapToFrame(getBitmapFromAssets(frameItem.getAssetPath()), frameIndex);
    }

    /**
     * Loads the base image. fromFrame values -3 and -6 mean the screen was opened from the cut
     * screen: the base comes from the samples or a blank bitmap, and the cut result is read from
     * its file. Any other value loads the photo path and upscales it when it is under 500 px wide.
     */
    public final void initEditorImage() {
        this.fromSamples = hasCutAssets();
        boolean fromFile = getIntent().getExtras().getBoolean("fromFile");
        boolean shopBackground = this.savedState.getBoolean("shop", false) && this.savedState.getString("typeItem").equals("background");
        int frameIndex = this.selectedFrameIndex;
        if (frameIndex != -3 && frameIndex != -6) {
            try {
                // A failed load leaves originalBitmap null, which checkImageLoaded below turns
                // into an error toast and finish.
                if ((this.originalBitmap = loadScaledBitmap(path, orientation, fromFile)).getWidth() < 500) {
                    this.originalBitmap = AppUtils.upscale(this.originalBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (this.fromSamples) {
                // A shop background gets an empty 500x500 ARGB bitmap; otherwise the first sample
                // image is used.
                setSourceBitmaps(shopBackground ? Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888) : createBlankBitmap());
                this.editorActive = false;
                findViewById(luxury.art.neon.horns.devil.crown.photo.editor.R.id.button_pip).setVisibility(View.VISIBLE);
            } else {
                findViewById(luxury.art.neon.horns.devil.crown.photo.editor.R.id.button_pip).setVisibility(View.GONE);
            }
            this.frameHidden = true;
            // The cut result is read from the same internal file that onActivityResult reads after
            // CutActivity returns request 10.
            try (InputStream in = openFileInput("tmp191119")) {
                final Bitmap decodeStream = BitmapFactory.decodeStream(in);
                // -6 uses the cut result as the base image and sets eraserActive, which saveImage
                // passes to ImageSaver. -3 adds the result as a sticker in a message posted after
                // onCreate.
                if (this.selectedFrameIndex == -6) {
                    this.originalBitmap = decodeStream;
                    this.eraserActive = true;
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            addBitmapSticker(decodeStream, true);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        checkImageLoaded();
    }

    /**
     * The eraser size and hardness bars act only while an eraser session is open. Size is mapped
     * to 0..width/5 of the selected sticker's bitmap. Both values are saved to preferences, and
     * the preview circle shows during a drag.
     */
    public final void setupSeekBarListeners() {
        blurSeekBarPanel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    EraserView eraserView = FrameEditorActivity.getEraserView(FrameEditorActivity.this);
                    eraserView.setSizeEraser((int) lerpProgress(progress, 0.0F,
                            FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).stickerBitmap.getWidth() / 5));
                    FrameEditorActivity.getStatusText(FrameEditorActivity.this).setText(progress + "");
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setSize(progress);
                    PrefsHelper.putInt(FrameEditorActivity.this, "sizeEraserSticker", progress);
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
        eraserHardnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getEraserView(FrameEditorActivity.this).setHardnessEraser(progress);
                    FrameEditorActivity.getHardnessCountTextView(FrameEditorActivity.this).setText(progress + "");
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setHardness(progress);
                    PrefsHelper.putInt(FrameEditorActivity.this, "hardnessEraser", progress);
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
        stickerBlurSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Writes imageMatrix followed by an identity offset into the shared baseMatrix and returns it;
     * the caller gets that object, not a copy.
     */
    public Matrix getPipMatrix() {
        this.baseMatrix.reset();
        this.offsetMatrix.reset();
        this.baseMatrix.set(this.imageMatrix);
        this.baseMatrix.postConcat(this.offsetMatrix);
        return this.baseMatrix;
    }

    /**
     * Draws a drawable resource as the frame layer and marks its row.
     */
    public final void applyResourceBackground(int frameIndex, int resId) {
        PipAdapter frameAdapter = this.frameAdapter;
        if (frameAdapter != null) {
            frameAdapter.setSelectedPosition(frameIndex);
        }
        applyBitmapToFrame(BitmapFactory.decodeResource(getResources(), resId), frameIndex);
    }

    // type 3 lists an asset folder under "cut", type 0 a downloaded folder under files/bg
    public final List<FrameItem> listStickerAssets(String category, int type) {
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
            for (String name : new File("/data/data/luxury.art.neon.horns.devil.crown.photo.editor/files/bg/" + category).list()) {
                // Names that contain ".io" are skipped.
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
     * Opens the blur editor on the processed image when the source rule allows it, otherwise on
     * the original.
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
     * Adds back the views stored in savedStickerViews, in their stored order.
     */
    public final void restoreStickerViews() {
        for (int i = 0; i < savedStickerViews.size(); i++) {
            stickerViewContainer.addView(savedStickerViews.get(i));
        }
    }

    /**
     * Items for one frame folder: every file under frames/<category>, each as type 3.
     */
    public final List<FrameItem> listFrameAssets(String category) {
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
     * Opens the shared "blur_fragment" EditorHost. A new host gets the named effect,
     * blurEraserListener, an optional mask and the bitmap. "effect" also wires the erase route,
     * and "eraser_sticker" swaps in a callback that writes the result to frameView.
     */
    public void showEffectFragment(String effectName, Bitmap bitmap, Bitmap overlayBitmap) {
        ((FrameLayout) findViewById(luxury.art.neon.horns.devil.crown.photo.editor.R.id.blur_fragment_container))
                .bringToFront();
        EditorHost fragment = (EditorHost) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        blurEffectFragment = fragment;
        if (fragment == null) {
            (blurEffectFragment = EditorHost.newInstance(effectName)).setListener(blurEraserListener);
            if (effectName.equals("effect")) {
                // The blur effect screen's eraser.
                (eraseFragment = blurEffectFragment).setListener(eraseListener);
            }
            if (effectName.equalsIgnoreCase("eraser_sticker")) {
                blurEffectFragment.setStickerView(stickerView);
                blurEffectFragment.setOffset(canvasView.getOffsetX(), canvasView.getOffsetY());
                blurEffectFragment.setListener(new EditorHost.EditorCallback() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        // The sticker edit flag is cleared, and the fragment's bitmap is set to
                        // null before removal.
                        FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, false);
                        FrameEditorActivity.getCurrentFrameView(FrameEditorActivity.this).setBitmapSticker(bitmap);
                        FrameEditorActivity.getZoomHelper(FrameEditorActivity.this).setBitmap(null);
                        FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getZoomHelper(FrameEditorActivity.this)).commit();
                    }

                    @Override
                    public void onCancel(boolean cancelled) {
                        FrameEditorActivity.getZoomHelper(FrameEditorActivity.this).setBitmap(null);
                        FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getZoomHelper(FrameEditorActivity.this)).commit();
                    }
                });
            }
            if (overlayBitmap != null) {
                blurEffectFragment.setMaskBitmap(overlayBitmap);
            }
            blurEffectFragment.setBitmap(bitmap);
            getSupportFragmentManager().beginTransaction().add(luxury.art.neon.horns.devil.crown.photo.editor.R.id.blur_fragment_container, blurEffectFragment,
                    "blur_fragment").commitAllowingStateLoss();
            return;
        }
        // an existing fragment is reused with the current source bitmap
        fragment.setListener(blurEraserListener);
        // On reuse the bitmap and overlayBitmap arguments are not read; the source follows the
        // backupBitmap rule.
        if (this.backupBitmap != null && !this.backupBitmap.isRecycled() && (this.bitmapSourceMode == 0 || this.bitmapSourceMode == 2)) {
            blurEffectFragment.setBitmap(this.backupBitmap);
            return;
        }
        blurEffectFragment.setBitmap(this.originalBitmap);
    }

    /**
     * Request code of the frame shop, handled in onActivityResult only while the frame image
     * fragment is visible.
     */
    private final static int REQUEST_CODE_LOAD_FRAME = 2312;

    /**
     * Shop request for the pattern list; launchPicker uses this value.
     */
    private final static int GET_EFFECT_FOR_PIP = 2313;
    /**
     * Picker requests whose image goes to the overlay fragment, either as a shown bitmap (8181) or
     * as a new sticker (8228).
     */
    private final static int GET_EFFECT_FOR_REPLACE = 8181;
    private final static int GET_EFFECT_FOR_BLUR = 8228;

    public OverlayFragment blurOverlayFragment;
    public boolean isOverlayEnabled;
    public TextStickerManager textStickerManager;
    public String[] frameFolders;
    public ImageView loadingView;
    public StickerFrameFragment pipStickerFragment;
    public FrameOverlayFragment frameOverlayFragment;
    public OverlayAdapter overlayAdapter;
    public ColorPanel brushFragment;
    /**
     * The fromFrame extra: -3 opens the pip panel, and -6 makes renderBitmap pad and trim its
     * output.
     */
    public int currentLayer;
    public int frameSourceType;
    public int pipContainerId = R.id.pip_text_view_fragment_container;  // main sticker Container
    public List<String> stickerPackNames = new ArrayList<>();
    public List<FrameItem> frameList3 = new ArrayList<>();  //frame3
    public List<FrameItem> listEffect = new ArrayList<>();
    /**
     * Set when the shop asked for a sticker pack, so applyIntentState does not also select a
     * frame.
     */
    public boolean isBusy = false;
    /**
     * Scale applied on top of the screen fit for each new sticker; 0.4 makes it 40% of the fitted
     * size.
     */
    public float defaultOpacity = 0.4f;
    public boolean eraserFlag = false;

    // First image of the first folder under assets/cut
    public final Bitmap createBlankBitmap() {
        // Base image of the sample screen; any IO failure returns null.
        try {
            String[] cutFolders = getAssets().list("cut");
            String[] cutFiles = getAssets().list("cut/" + cutFolders[0]);
            try (InputStream in = getAssets().open("cut/" + cutFolders[0] + "/" + cutFiles[0])) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Applies the intent's shop and open-tool extras after the views exist. Shop results run in
     * delayed posts of 0, 50 or 100 ms, after onCreate has returned.
     */
    public final void applyIntentState() {
        boolean fromShop = savedState.getBoolean("shop", false);
        int tabIndex = 0;
        if (fromShop) {
            String type = savedState.getString("typeItem");
            if (type.equals("background")) {
                new Handler().postDelayed(() -> FrameEditorActivity.this.loadPackageFrame(), 0);
            } else if (type.equals("frame")) {
                tabIndex = 1;
                frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                if (frameImageFragment == null || !frameImageFragment.isVisible())
                    hideEditOptions();
                new Handler().postDelayed(() -> FrameEditorActivity.this.loadFrameImageFragment(), 100);
            } else if (type.equals("sticker")) {
                isBusy = true;
                new Handler().postDelayed(() -> FrameEditorActivity.this.applyPackageFrame(), 50);
            }
        }

        // fromFrame -3 opens the pip panel 100 ms later.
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
        isOverlayEnabled = savedState.getBoolean("openOverlay", false);
        String selectedSticker = savedState.getString("selectedSticker", null);

        // The open* flags are checked in this order, and only the first one that is set acts.
        // After them come frames, the overlay editor, a preselected sticker, and finally the saved
        // frame type.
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
            // The default overlay restores the saved row only when its index is within the
            // repository list.
            if (selectedSticker.equals("_default_overlay")) {
                if (overlayAdapter != null) {
                    showPanel(8);
                    int selectedStickerPos = savedState.getInt("selectedStickerPos", -1);
                    if (selectedStickerPos >= 0 && OverlayRepository.overlayItems != null
                            && OverlayRepository.overlayItems.size() > selectedStickerPos) {
                        FrameItem selectedItem = OverlayRepository.overlayItems.get(selectedStickerPos);
                        frameOverlayFragment.selectOverlay(true, selectedItem.source);
                        frameOverlayFragment.refreshOverlay();
                        overlayAdapter.setSelectedPosition(selectedStickerPos);
                        if (stickerLayoutManager != null)
                            stickerLayoutManager.scrollToPosition(selectedStickerPos);
                    }
                }
            } else
                showStickerPanel();
        } else {
            int selectedFrameType = savedState.getInt("selectedFrameType", -1);
            savedState.getString("selectedPackFrame", null);
            if (selectedFrameType == 0) {
                int selectedFrameRes = savedState.getInt("selectedFrameRes", 0);
                removeFrameAt(selectedFrameRes);
                showFrameOverlayOptions();

                // Inside this branch selectedFrameType is 0, so frameSourceType ends up as -2.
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

        // First-run hint: the toolbar scrolls right after 0.5 s and back after 1.5 s.
        if (PrefsHelper.shouldShowEditorHint(this))
        {
            final LinearLayout mainToolbar = (LinearLayout) findViewById(R.id.square_footer_inner_container);
            toolbarScroll.postDelayed(() -> FrameEditorActivity.this.scrollToChild(mainToolbar), 500);
            toolbarScroll.postDelayed(() -> FrameEditorActivity.this.scrollToStart(), 1500);
        }
    }

    /**
     * Click handler for every tool button. Each click first ends any eraser session without
     * applying it and deselects activeSticker. Clicking the button of the open panel closes that
     * panel.
     */
    public void myClickHandler(View view) {
        finishPip(false);
        if (activeSticker != null) {
            activeSticker.setViewSelected(false);
        }
        int id = view.getId();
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
            // A normal photo drops its frame layer when sticker mode opens.
            if (this.editorActive)
                setResultBitmaps(0, null, null);
            showPanel(3);
            activeButtonId = id;
            ActivityUtils.logEvent(this, "Frame-Sticker");
            // Saved so that cancel can reset the photo's position.
            canvasView.saveMatrix();
        } else if (id == R.id.button_pip_text) {
            showPanel(10);
            if (textStickerManager != null) {
                textStickerManager.showTextEditor(this.hostActivity, stickerViewContainer, pipContainerId);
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
            // In frame mode, save bakes the stickers into the image through
            // processBitmapAsync(true) instead of writing a file. In sample mode save always
            // writes the file.
            if (!this.editorActive)
                this.isFrameMode = false;
            if (this.isFrameMode)
            {
                canvasView.resetImage();
                isFrameMode = false;
                removeTextStickers();
                // Text stickers are removed first, since renderBitmap draws only bitmap stickers.
                processBitmapAsync(true);
            } else
                saveFrame(Integer.valueOf(defaultAlpha));
        } else if (id == R.id.button_cancel_pip_image) {
            // Cancel in frame mode undoes pans and zooms and drops the stickers; otherwise it asks
            // whether to discard.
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
            // 3 turns the image 90° counter-clockwise and 2 clockwise; 4 and 5 flip it
            // horizontally and vertically.
            canvasView.setScaleMatrix(3);
        } else if (id == R.id.button_straighten_rotate_right) {
            canvasView.setScaleMatrix(2);
        } else if (id == R.id.button_straighten_flip_horizontal) {
            canvasView.setScaleMatrix(4);
        } else if (id == R.id.button_straighten_flip_vertical) {
            canvasView.setScaleMatrix(5);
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
            openShop(2311);
        } else if (id == R.id.button_pip_cut) {
            showPanel(10);
            activeButtonId = -1;
            // Request 9 picks an image, which goes to CutActivity and comes back as a sticker
            // under request 10.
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
            // and its isVisible() check passes.
            Fragment fragment = this.adjustFragment;
            if (fragment != null && fragment.isVisible()) {
                this.adjustFragment.myClickHandler(view);
            }
        }
    }


    /**
     * Border editor in the motion container, with the usual source rule; its result replaces the
     * canvas image.
     */
    public final void showBorderBitmapEditor() {
        FrameLayout shortcutBar = (FrameLayout) findViewById(R.id.motion_fragment_container);
        shortcutBar.bringToFront();
        this.backgroundHelperRef = (BackgroundHelper) getSupportFragmentManager().findFragmentByTag("borderBitmapFragment");
        if (this.backgroundHelperRef == null) {
            this.backgroundHelperRef = BackgroundHelper.newInstance();
        }
        this.backgroundHelperRef.setBitmapListener(new BackgroundHelper.BitmapListener() {
            @Override
            public void onBitmapSelected(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.backgroundHelperRef).commit();
                FrameEditorActivity.refreshAfterEdit(FrameEditorActivity.this);
            }

            @Override
            public void onDismissed(boolean z) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.backgroundHelperRef).commit();
            }
        });
        if (backupBitmap != null && !backupBitmap.isRecycled()) {
            if (bitmapSourceMode == 0 || bitmapSourceMode == 2) {
                this.backgroundHelperRef.setSourceBitmap(backupBitmap);
            } else {
                this.backgroundHelperRef.setSourceBitmap(originalBitmap);
            }
        } else {
            this.backgroundHelperRef.setSourceBitmap(originalBitmap);
        }
        this.backgroundHelperRef.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, this.backgroundHelperRef, "borderBitmapFragment").commitAllowingStateLoss();
    }

    /**
     * Category level of the frame-overlay list: one type-3 item per folder under "frames", with
     * the folder's first file as its thumbnail. The folder names go into frameFolders,
     * cutAssetNames and overlayCategories, which are one array, so row i opens folder i.
     */
    public final List<FrameItem> loadFrameAssets() {
        // loadingView is the frame-overlay back arrow (backFrameView1); it hides at the category
        // level.
        loadingView.setVisibility(View.GONE);
        List<FrameItem> frameAssets = new ArrayList<>();
        try {
            frameFolders = getAssets().list("frames");
            cutAssetNames = frameFolders;
            overlayCategories = frameFolders;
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
     * Opens the first pack whose name contains stickerName, so "neon" matches "neon_2"; with no
     * match nothing changes. The type comes from frameList at the same index, since the two lists
     * are parallel.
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

    public final void openBrushEditor() {
        FrameLayout shortcutBar = (FrameLayout) findViewById(R.id.motion_fragment_container);
        shortcutBar.bringToFront();
        this.brushFragment = (ColorPanel) getSupportFragmentManager().findFragmentByTag("brushFragment");
        if (this.brushFragment == null) {
            this.brushFragment = ColorPanel.newInstance();
        }
        this.brushFragment.setListener(new ColorPanel.Listener() {
            @Override
            public void onBitmapSelected(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.brushFragment).commit();
                FrameEditorActivity.refreshAfterEdit(FrameEditorActivity.this);
            }

            @Override
            public void onDismissed() {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.brushFragment).commit();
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
        this.brushFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, this.brushFragment, "brushFragment").commitAllowingStateLoss();
    }

    /**
     * Reads the launch extras. It must run before initEditorImage, which uses path, orientation
     * and selectedFrameIndex. fromFrame defaults to 0, a normal photo.
     */
    public final void readIntentExtras() {
        savedState = getIntent().getExtras();
        currentLayer = savedState.getInt("fromFrame", 0);
        selectedFrameIndex = currentLayer;
        imagePath = savedState.getString("selectedImagePath");
        path = imagePath;
        savedState.getInt("MAX_SIZE");
        imageOrientation = savedState.getInt("orientationImage");
        orientation = imageOrientation;
        frameHidden = savedState.getBoolean("hideFrame", false);

        editorActive = true;
    }

    /**
     * Hands the current base and parameter to the adjust screen and shows the effect fragment.
     */
    public void applyAdjustment() {
        adjustFragment.showAdjustment(originalBitmap, parameter);
        setPipEffectVisible(true);
    }

    /**
     * Routes results by request code: 2311 sticker shop, 9 image picked for cutting, 10 cut
     * result, 1 image picker, 216 new base photo, 2312 frame shop, 2313 pattern shop, and 8181 and
     * 8228 overlay images. Results that are not OK are not acted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2311 && resultCode == RESULT_OK) {
            if (data != null) {
                String usename = data.getStringExtra("is_use_sticker");
                boolean isReload = data.getBooleanExtra("is_download_completed", false);

                // A finished download reloads the pack list and selects the used pack; otherwise
                // the named pack is only selected.
                if (isReload) {
                    if (pipStickerFragment != null) {
                        int position = pipStickerFragment.loadStickers(usename);
                        pipStickerFragment.refreshAdapters();
                        pipStickerFragment.selectItem(position);
                    }
                } else {
                    if (usename != null && !usename.equals("")) {
                        if (pipStickerFragment != null) pipStickerFragment.selectSticker(usename);
                    }
                }
            }
        }
        else if (requestCode == 9 && resultCode == RESULT_OK) {
            final int orientationImage = getImageRotation(data.getData());
            final ImagePicker picker = new ImagePicker(this);
            picker.setCallback(new ImagePicker.ImagePickerCallback() {
                @Override
                public void onImageReady() {
                    // The picked file goes to CutActivity with from set to -2; its result returns
                    // as request 10.
                    Intent intent = new Intent(FrameEditorActivity.this.getApplicationContext(), CutActivity.class);
                    intent.putExtra("path", picker.filePath);
                    intent.putExtra("orientationImage", orientationImage);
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
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            // The result is read from the internal file and added as a sticker.
            try (InputStream in = openFileInput("tmp191119")) {
                addBitmapSticker(BitmapFactory.decodeStream(in), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (this.imagePicker != null) {
                this.imagePicker.handleResult(data, 1);
            }
        } else if (requestCode != 1 || resultCode != 0) {
            if (requestCode == 216 && resultCode == RESULT_OK) {
                // Request 216 replaces the base image: the frame selection is cleared, the canvas
                // is laid out again, and the watermark is rebuilt.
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
            } else if (requestCode == REQUEST_CODE_LOAD_FRAME && resultCode == RESULT_OK) {

                if (data != null) {
                    frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                    // Results are applied only when the frame fragment is found by its tag and
                    // passes its isVisible() check. Otherwise they are dropped.
                    if (frameImageFragment != null && frameImageFragment.isVisible()) {
                        boolean isReload = data.getBooleanExtra("is_download_completed", false);
                        if (isReload) frameImageFragment.reloadFrames();

                        String usename = data.getStringExtra("is_use_sticker");
                        if (usename != null && !usename.equals("")) {
                            frameImageFragment.useFrame(usename);
                        }
                    }
                }
            } else if (requestCode == GET_EFFECT_FOR_PIP && resultCode == RESULT_OK) {

                if (data != null) {
                    boolean isReload = data.getBooleanExtra("is_download_completed", false);
                    // A finished download rebuilds the category items before the pack is opened by
                    // name.
                    if (isReload) frameList = loadCutStickerItems();
                    String usename = data.getStringExtra("is_use_sticker");
                    if (usename != null && !usename.equals("")) {
                        selectStickerByName(usename);
                    }
                }
            } else if (requestCode == GET_EFFECT_FOR_REPLACE && resultCode == RESULT_OK) {
                if (blurOverlayFragment != null) blurOverlayFragment.showBitmap(loadBitmapFromIntent(data));
            } else if (requestCode == GET_EFFECT_FOR_BLUR && resultCode == RESULT_OK) {
                if (blurOverlayFragment != null) blurOverlayFragment.addSticker(loadBitmapFromIntent(data), null);
            }
        }
    }


    public ColorSwatchAdapter hairColorAdapter;
    public RelativeLayout blurLayout;
    public Bitmap cachedBitmap;
    public StickerRedrawView skewView;
    public GPUImage gpuImageFilter;
    public Bitmap maskBitmap;
    public List<FrameItem> effectFrameList = new ArrayList<>();
    public boolean isFramePending = false;

    /**
     * Back closes the innermost open thing first. Sample mode closes a skew, eraser, hair-colour,
     * alpha or blur sub-panel. Frame mode also resets pans and zooms. After that come each open
     * editor fragment, the tool panel, and text dialogs and selections, and only then the discard
     * dialog.
     */
    @Override
    public void onBackPressed() {
        if (!editorActive) {
            isFrameMode = false;

            if (hasChanges) {
                if (skewView != null) {
                    finishSticker(false);
                }
                // In sample mode the press is used up here even when no skew view remains.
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
        // Frame mode: the photo position resets, and each press closes one sub-panel or, last, the
        // whole mode.
        if (isFrameMode) {
            canvasView.resetImage();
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

        // Both helpers are created here if still missing, so the checks below never see null.
        if (filterHolder == null) {
            filterHolder = new FilterHolder();
        }
        if (textStickerManager == null) {
            textStickerManager = new TextStickerManager();
        }

        // Each open fragment, tested with isVisible(), closes itself and consumes the press. The
        // first match in this order wins, so a fragment listed earlier closes before any listed
        // later.
        if (cropFragment != null && cropFragment.isVisible()) {
            cropFragment.close();
            return;
        }
        if (blurHelperRef != null && blurHelperRef.isVisible()) {
            blurHelperRef.close();
            return;
        }
        if (pipFragment != null && pipFragment.isVisible()) {
            pipFragment.notifySave();
            return;
        }
        if (frameAdapter2 != null && frameAdapter2.isVisible()) {
            frameAdapter2.close();
            return;
        }
        if (frameImageFragment != null && frameImageFragment.isVisible()) {
            frameImageFragment.close();
            return;
        }
        if (blurEffectFragment != null && blurEffectFragment.isVisible()) {
            blurEffectFragment.close();
            return;
        }
        if (textStickerManager != null && textStickerManager.dismissEditor(hostActivity)) {
            return;
        }
        if (blurFragment != null && blurFragment.isVisible()) {
            blurFragment.closeEditor();
            return;
        }
        if (backgroundHelperRef != null && backgroundHelperRef.isVisible()) {
            backgroundHelperRef.close();
            return;
        }
        if (brushFragment != null && brushFragment.isVisible()) {
            brushFragment.close();
            return;
        }
        if (blurOverlayFragment != null && blurOverlayFragment.isVisible()) {
            blurOverlayFragment.handleBack();
            return;
        }
        // The effect fragment first closes its inner panel, and only a later press hides it.
        if (effectFragment != null && effectFragment.isVisible()) {
            if (!effectFragment.hasOpenPanel()) {
                setPipEffectVisible(false);
                return;
            }
            if (effectFragment != null && effectFragment.isVisible()) {
                effectFragment.closePanel();
            }
            return;
        }
        // Any open tool panel closes before text and sticker selections are looked at.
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
            if (stickerViewContainer != null) {
                FrameLayout localStickerContainer = stickerViewContainer;
                // Clearing a text selection also hides the sticker options.
                if (TextStickerManager.clearSelection(localStickerContainer)) {
                    if (filterPanel.getVisibility() == View.VISIBLE) {
                        filterPanel.setVisibility(View.GONE);
                    }
                    return;
                }
            }
        }
        confirmDiscard();
    }

    /**
     * Window flags are requested before setContentView, as requestWindowFeature requires. The
     * setup calls are ordered: setupLayout measures the screen, readIntentExtras feeds
     * initEditorImage, initEditorImage loads originalBitmap before initAnimations builds the
     * canvas from it, and applyIntentState runs last on the finished views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frame);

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

    /**
     * Recycles the bitmaps this activity owns before the screen goes away.
     */
    @Override
    public void onDestroy() {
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

    /**
     * Click handler of the sticker edit buttons: skew, transparency, eraser, blur, focal zoom,
     * motion blur and their done buttons, eraser undo and redo, and hair colour.
     */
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
                filterPanel.setVisibility(View.GONE);
                blurLayout.setVisibility(View.VISIBLE);
                // Both focal bars are filled from the sticker; angleSeekBar is the vertical focal
                // bar under another name.
                focalHorizontalSeekBar.setProgress(stickerView.getFocalZoomHorizontal());
                angleSeekBar.setProgress(stickerView.getFocalZoomVertical());
                break;
            }
            case R.id.btn_sticker_motion_blur: {
                filterPanel.setVisibility(View.GONE);
                llMotionBlur.setVisibility(View.VISIBLE);
                // Both motion-blur bars are filled from the sticker's stored values and capped at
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
                // The none swatch puts the sticker's original colour bitmap back.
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
        // Helpers and containers that are still null are created or looked up first.
        if (textStickerManager == null) {
            textStickerManager = new TextStickerManager();
        }
        if (filterHolder == null) {
            filterHolder = new FilterHolder();
        }
        if (stickerViewContainer == null) {
            stickerViewContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            stickerViewContainer.bringToFront();
        }
        if (watermarkContainer == null) {
            watermarkContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
            watermarkContainer.bringToFront();
        }
        if (textStickerManager != null) {
            TextStickerManager localStickerView = textStickerManager;
            // Needs stickerViewContainer, which the lookup above guarantees.
            localStickerView.restoreState(hostActivity, savedInstanceState, stickerViewContainer, pipContainerId, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Text sticker state is written before super saves the rest.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (textStickerManager != null) {
            TextStickerManager localStickerView = textStickerManager;
            localStickerView.saveState(outState, stickerViewContainer, null);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * A running export task is cancelled when the screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (exportHelper != null) {
            exportHelper.cancel(true);
        }
    }

    /**
     * Crop editor in its own container, with the usual source rule; a reused fragment gets the
     * listener and the source again.
     */
    public void openCropFragment() {
        ((FrameLayout) findViewById(R.id.crop_fragment_container)).bringToFront();
        cropFragment = (EraserHelper) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if (cropFragment == null) {
            cropFragment = new EraserHelper();
            cropFragment.setCropListener(frameListener);
            if (backupBitmap != null && !backupBitmap.isRecycled() && (bitmapSourceMode == 0 || bitmapSourceMode == 2)) {
                cropFragment.setBitmap(backupBitmap);
            } else {
                cropFragment.setBitmap(originalBitmap);
            }
            cropFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.crop_fragment_container, cropFragment, "crop_fragment").commitAllowingStateLoss();
        } else {
            cropFragment.setCropListener(frameListener);
            if (backupBitmap != null && !backupBitmap.isRecycled() && (bitmapSourceMode == 0 || bitmapSourceMode == 2)) {
                cropFragment.setBitmap(backupBitmap);
            } else {
                cropFragment.setBitmap(originalBitmap);
            }
        }
    }

    /**
     * EXIF rotation of a picked image; 0 when the uri is null or the file cannot be read.
     */
    public final int getImageRotation(Uri uri) {
        int rotation = 0;
        if (uri != null) {
            String path = PathUtils.getPath(this, uri);
            try {
                rotation = AppUtils.getExifRotation(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rotation;
    }

    /**
     * Any image type, offered through a chooser; when no app can handle it, a short toast shows
     * instead.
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

    /**
     * Blur effect screen kept under "effect_fragment", with results routed back through
     * blurListener.
     */
    public final void showEffectFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        blurFragment = (BlurEffectFragment) getSupportFragmentManager().findFragmentByTag("effect_fragment");
        if (blurFragment == null) {
            blurFragment = BlurEffectFragment.newInstance();
            blurFragment.setListener(blurListener);
            if (backupBitmap != null && !backupBitmap.isRecycled() && (bitmapSourceMode == 0 || bitmapSourceMode == 2)) {
                blurFragment.setSourceBitmap(backupBitmap);
            } else {
                blurFragment.setSourceBitmap(originalBitmap);
            }
            blurFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, blurFragment, "effect_fragment").commitAllowingStateLoss();
        } else {
            blurFragment.setListener(blurListener);
            if (backupBitmap != null && !backupBitmap.isRecycled() && (bitmapSourceMode == 0 || bitmapSourceMode == 2)) {
                blurFragment.setSourceBitmap(backupBitmap);
            } else {
                blurFragment.setSourceBitmap(originalBitmap);
            }
        }
    }

    public final boolean hasStickerView() {
        for (int i = 0; i < stickerViewContainer.getChildCount(); i++) {
            View child = stickerViewContainer.getChildAt(i);
            if (child instanceof StickerView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overlay editor, shown with replace so that it takes the blur container. Its result becomes
     * the new base through applyEditedBitmap, which rebuilds the canvas. A reused fragment keeps
     * its earlier source and callback.
     */
    public final void showOverlayFragment() {
        ((FrameLayout) findViewById(R.id.blur_fragment_container)).bringToFront();
        blurOverlayFragment = (OverlayFragment) getSupportFragmentManager().findFragmentByTag("overlayFragment");
        if (blurOverlayFragment == null) {
            blurOverlayFragment = new OverlayFragment();
            blurOverlayFragment.setSourceBitmap(originalBitmap);
            blurOverlayFragment.setEditorMode(isOverlayEnabled);
            blurOverlayFragment.setEditorHost(new EditorHost.EditorCallback() {
                @Override
                public void onResult(Bitmap resultBitmap) {
                    applyPreviewBitmap(FrameEditorActivity.this, resultBitmap);
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(getFrameRenderer(FrameEditorActivity.this)).commit();
                }

                @Override
                public void onCancel(boolean b) {
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(getFrameRenderer(FrameEditorActivity.this)).commit();
                }
            });
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.blur_fragment_container, blurOverlayFragment, "overlayFragment").commit();
    }

    /**
     * Creates the FrameHelper once with the base bitmap. Its callbacks store each result as both
     * backupBitmap and processedBitmap and redraw the canvas, which shows the result when
     * bitmapSourceMode allows. The full effect fragment is then set up.
     */
    public final void initAdjustFragment() {
        if (adjustFragment == null) {
            adjustFragment = FrameHelper.newInstance();
            adjustFragment.setBitmap(originalBitmap);
            adjustFragment.setAutoApply(true);
            adjustFragment.setSelectListener(this);
            adjustFragment.setCallback(new FrameHelper.FrameCallback() {
                @Override
                public void onBitmapChanged(Bitmap bitmap) {
                    backupBitmap = bitmap;
                    processedBitmap = bitmap;
                    canvasView.postInvalidate();
                }

                @Override
                public void onBitmapUpdated(Bitmap bitmap) {
                    backupBitmap = bitmap;
                    processedBitmap = bitmap;
                    canvasView.postInvalidate();
                }
            });
        }
        showFullFragment();
    }

    public final void refreshStickers() {
        for (int i = 0; i < stickerViewContainer.getChildCount(); i++) {
            View child = stickerViewContainer.getChildAt(i);
            if (child instanceof StickerView) {
                StickerView stickerView = (StickerView) child;
                stickerView.refresh();
            }
        }
    }

    /**
     * The request code also goes out as the "request" extra.
     */
    public void openShop(int position) {
        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("request", position);
        startActivityForResult(intent, position);
    }

    /**
     * Sets up the full effect fragment once: it is found by tag or created and added, then hidden
     * until setPipEffectVisible(true). Its result becomes backupBitmap and a copy of its parameter
     * goes to the canvas. Progress updates set selectedIndex, which cropBitmap reapplies as the
     * filter.
     */
    public void showFullFragment() {
        if (effectFragment == null) {
            effectFragment = (StickerManager) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            if (effectFragment == null) {
                effectFragment = new StickerManager();
                effectFragment.setArguments(getIntent().getExtras());
                effectFragment.setSourceBitmap(originalBitmap);
                try {
                    getSupportFragmentManager().beginTransaction().add(R.id.pip_effect_fragment_container, effectFragment, "FULL_FRAGMENT").commitAllowingStateLoss();
                } catch (Exception ignored) {

                }

            } else {
                effectFragment.updateBitmap(originalBitmap, parameter);
            }
            try {
                getSupportFragmentManager().beginTransaction().hide(effectFragment).commitAllowingStateLoss();
            } catch (Exception ignored) {

            }
            effectFragment.setResultCallback(new StickerManager.ResultCallback() {
                @Override
                public void onResult(Bitmap bitmap, Parameter mParam) {

                    backupBitmap = bitmap;

                    if (getFrameFragment(FrameEditorActivity.this) != null) {
                        getFrameFragment(FrameEditorActivity.this).setEditing(false);
                    }
                    canvasView.applyParameter(mParam);
                    canvasView.postInvalidate();

                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().hide(getStickerManager(FrameEditorActivity.this)).commitAllowingStateLoss();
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
            runOnUiThread(() -> bringEffectContainerToFront());
        }
    }

    /**
     * Hides a visible watermark and records in hasWaterMark that it was visible, for
     * hideWaterMark.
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
     * Loads the named pack into the sticker fragment when both exist, then opens the sticker
     * panel.
     */
    public final void applyPackage(String categoryName) {
        if (pipStickerFragment != null && !AppUtils.isEmpty(categoryName)) {
            int pos = pipStickerFragment.loadStickers(categoryName);
            pipStickerFragment.refreshAdapters();
            pipStickerFragment.selectItem(pos);
        }
        showPanel(3);
        activeButtonId = R.id.button_pip_sticker;
        ActivityUtils.logEvent(this, "Frame-Sticker");
    }


    /**
     * Motion-blur editor kept under "motion_fragment", with results routed back through
     * eraserListener.
     */
    public final void showMotionFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        blurHelperRef = (BlurHelper) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        if (blurHelperRef == null) {
            blurHelperRef = BlurHelper.newInstance();
            blurHelperRef.setListener(eraserListener);
            if (backupBitmap != null && !backupBitmap.isRecycled() && (bitmapSourceMode == 0 || bitmapSourceMode == 2)) {
                blurHelperRef.setBitmap(backupBitmap);
            } else {
                blurHelperRef.setBitmap(originalBitmap);
            }
            blurHelperRef.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, blurHelperRef, "motion_fragment").commitAllowingStateLoss();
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
     * Slides the toolbar and the panel flipper down by the toolbar's height over 200 ms.
     */
    public final void hideBottomPanels() {
        toolbarScroll.animate().translationY(toolbarScroll.getHeight()).setDuration(200L).start();
        panelFlipper.animate().translationY(toolbarScroll.getHeight()).setDuration(200L).start();
    }

    /**
     * true renders the stickers into the image on a background task; either way the bars slide
     * back and the header returns.
     */
    public final void processBitmapAsync(boolean apply) {
        animateBottomPanels();
        if (apply) {
            new BlurBitmapTask().execute();
        }
        restoreDefaultHeader();
    }



    public StickerConfig stickerConfig;
    public boolean editPending;
    public Animation panelExitAnimation;
    public Animation fadeInAnimation2;
    public SeekBar effectSeekBar;
    public Animation panelExitAnimation2;
    public FilterHolder overlayEditor;
    public ImageView backFrameView;
    public ImageView backFrameView1;
    public ShopController shopController;
    public String selectedAssetName;
    public EditSession editSession;
    public ToolState toolState;
    public SeekBar brushSizeSeekBar;
    public SeekBar brushOpacitySeekBar;
    public TextView brushSizeText;
    public TextView brushOpacityText;
    public String screenName = "Editor";
    public int blurLimit = 5;
    public int activeLayerIndex = -1;

    // Saves the edited image, then finishes, shares to Instagram or shares generally depending on the action
    public class SaveTask extends BaseTask<Object, Object, Object> {
        /**
         * Start time, so that a fast save still keeps the spinner up for a moment.
         */
        public long startTime;

        /**
         * Action passed in by saveFrame; 0 when no argument came.
         */
        public int saveAction = 0;
        public Uri savedUri = null;

        /**
         * Restores the save button unless the screen is finishing; failed view lookups are
         * ignored.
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
            // The first argument is the Integer action that saveFrame passed in.
            if (objects != null) {
                saveAction = (int) objects[0];
            }
            // The full render and file write run on the background thread.
            savedUri = canvasView.saveImage();
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            // A save that took under one second keeps the spinner for one more second, so 300 ms
            // of work shows the button again at about 1.3 s.
            if (System.currentTimeMillis() - startTime < 1000) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    showSaveButton();
                }, 1000);
            } else {
                findViewById(R.id.pgb_frame_save).setVisibility(View.GONE);
                findViewById(R.id.button_save_pip_image).setVisibility(View.VISIBLE);
            }

            // Save and quit: a toast names the folder, then the screen finishes without the share
            // screen.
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

            // Share action: an ACTION_SEND limited to one app package. If it cannot start, a toast
            // explains and the usual share screen opens instead.
            if (saveAction == blurLimit) {
                try {
                    // Build Intent
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    // From Android N on, the receiving app needs read permission on the content
                    // uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, savedUri);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.hashtag_twitter) + " ");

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

    /**
     * Builds the pattern list. With one category its items show directly and the back arrow hides;
     * otherwise the categories show.
     */
    public final void initBackgroundViews() {
        ViewUtils.init();

        backgroundAddView = findViewById(R.id.btnAddBackground);
        backgroundAddView.setOnClickListener(this::launchPicker);

        backFrameView = findViewById(R.id.back_frame);
        categoryBackButton = backFrameView;
        backFrameView.setOnClickListener(this::onFrameListClicked);

        frameList = loadCutStickerItems();
        if (frameList.size() == 1) {
            isFramePending = true;
            backFrameView.setVisibility(View.GONE);
            frameListB = listStickerAssets(frameNames.get(0), frameList.get(0).getType());
            initPatternList(frameListB, false);
        } else {
            initPatternList(frameList, true);
        }
    }

    /**
     * Sticker pack fragment, added once under "ShopFragmentTab" into the shop container.
     */
    public void initShopFragment() {
        if (pipStickerFragment == null) {
            pipStickerFragment = (StickerFrameFragment) getSupportFragmentManager()
                    .findFragmentByTag("ShopFragmentTab");
            if (pipStickerFragment == null) {
                pipStickerFragment = StickerFrameFragment.newInstance(getIntent().getExtras(), false);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fml_sticker_shop_container, pipStickerFragment, "ShopFragmentTab")
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Sets up the GPU images and the hair-colour swatches; tapping a swatch recolours the sticker
     * in edit.
     */
    public final void setupColorRecycler() {
        gpuImageFilter = new GPUImage(this);
        overlayGpuImage = new GPUImage(this);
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
                getSelectedSticker(FrameEditorActivity.this)
                        .setColorBitmap(tintBitmap(getSelectedSticker(FrameEditorActivity.this).stickerBitmap, color));
            }

            @Override
            public void onColorSelectedAt(int position, int size) {
                // Row positions run one ahead of the palette, so position 3 picks colors[2].
                getSelectedSticker(FrameEditorActivity.this).setColorStickerIndex(position);
                int color = ColorPalette.colors[position - 1];
                getSelectedSticker(FrameEditorActivity.this)
                        .setColorBitmap(tintBitmap(getSelectedSticker(FrameEditorActivity.this).stickerBitmap, color));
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

            // The stickers are now part of the image, so all sticker and text views are removed.
            stickerViewContainer.removeAllViews();
            if (!getTabViews(FrameEditorActivity.this).isEmpty()) {
                refreshMenu(FrameEditorActivity.this);
            }
            // The frame view reference is cleared because that view is gone.
            setCurrentFrameView(FrameEditorActivity.this, null);
            // The rendered bitmap becomes the new base image.
            canvasView.setBlurEraserBitmap(bitmap);
        }
    }

    /**
     * Removes only StickerView children and leaves text stickers. Collecting first and removing
     * afterwards keeps the scan's indices stable.
     */
    public final void removeAllStickerViews() {
        int viewCount = stickerViewContainer.getChildCount();
        List<View> stickerViews = new ArrayList<>();
        for (int i = 0; i < viewCount; i++) {
            View child = stickerViewContainer.getChildAt(i);
            if (child instanceof StickerView) {
                stickerViews.add(child);
            }
        }

        for (int i = 0; i < stickerViews.size(); i++) {
            View child = stickerViews.get(i);
            stickerViewContainer.removeView(child);
        }
    }

    /**
     * Adds a ready bitmap as a sticker by wrapping it in a type-3 item, which sends it through the
     * loadBitmap branch of onMaterialSelected.
     */
    public final void addBitmapSticker(Bitmap bitmap, boolean applyEffects) {
        FrameItem item = new FrameItem();
        item.setBitmap(bitmap);
        item.setType(3);

        onMaterialSelected(item, 0);
        if (applyEffects) {
            // addedSticker is the view onMaterialSelected has just created.
            addedSticker.refreshState();
            prepareForEdit();
        }

        // When adsLoaded is set, the new sticker is left unselected.
        if (adsLoaded) {
            deselectAllStickers();
        }
    }

    /**
     * panelFlipper and toolFlipper are the same flipper.
     */
    public final void setFlipperAnimations(Animation inAnim, Animation outAnim) {
        panelFlipper.setInAnimation(inAnim);
        panelFlipper.setOutAnimation(outAnim);
    }

    /**
     * Creates the canvas view, which needs originalBitmap and the container sizes, and loads the
     * four panel animations under two names each.
     */
    public final void initAnimations() {
        canvasView = new BlurEraserView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // -1 is RelativeLayout.TRUE.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        rootLayout.addView(canvasView, lp);

        panelFlipper = findViewById(R.id.pip_view_flipper);
        toolFlipper = panelFlipper;
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_start);
        slideInFromLeft = fadeInAnimation;
        panelExitAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_exit);
        slideOutToLeft = panelExitAnimation;
        fadeInAnimation2 = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_start);
        slideInFromRight = fadeInAnimation2;
        panelExitAnimation2 = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_exit);
        slideOutToRight = panelExitAnimation2;
    }

    /**
     * With no frame layer, the watermark goes over the base image. With one, it goes over the
     * drawable of the selected overlay row, when that row has a resource id.
     */
    public final void applyCurrentFrame() {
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

        // cachedBitmap is the filter's colour layer, filled with the colour below; each call
        // replaces it.
        cachedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cachedBitmap);

        GPUFilter filter = new HairFilter();
        filter.setOutputBitmap(cachedBitmap);

        gpuImageFilter.setFilter(filter);
        canvas.drawColor(size);

        // The filtered result is copied into mutable ARGB_8888 bitmaps before the effect with
        // parameter 50 runs on a further copy.
        Bitmap result = gpuImageFilter.getBitmapWithFilterApplied()
                .copy(Bitmap.Config.ARGB_8888, true)
                .copy(Bitmap.Config.ARGB_8888, true);

        EffectItem effectItem = new EffectItem();
        effectItem.addParam(new EffectParam(50));
        result = effectItem.applyEffect(result.copy(Bitmap.Config.ARGB_8888, true));
        return result;
    }

    /**
     * Frame-overlay list setup. hideFrame hides the button and stops. Otherwise the button shows
     * when frame assets or downloaded frames exist, and isSaving records that.
     */
    public final void loadFrameOverlays() {
        backFrameView1 = findViewById(R.id.back_frame1);
        loadingView = backFrameView1;
        overlayPreview = backFrameView1;

        Button applyButton = findViewById(R.id.button_frame_overlay);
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

        isSaving =
                stickerList.size() > 0 ||
                        hasExternalFrames;
        if (isSaving) {
            applyButton.setVisibility(View.VISIBLE);

            backFrameView1.setOnClickListener(this::onEffectListClicked);

            // A single frame category opens its items directly, without a back arrow.
            if (stickerList.size() == 1) {
                backFrameView1.setVisibility(View.GONE);
                effectFrameList = listFrameAssets(cutAssetNames[0]);
                initOverlayList(effectFrameList, false);
            } else {
                initOverlayList(stickerList, true);
            }
        }
    }

    /**
     * Rebuilds the watermark view for a bitmap and keeps whether it was shown. It reads the canvas
     * offset and base scale, so the canvas must be laid out first.
     */
    public final void setWaterMarkBitmap(Bitmap wm) {
        boolean waterMarkShown = waterMarkView == null ? false : waterMarkView.isWatermarkShown();
        watermarkContainer.removeView(waterMarkView);
        waterMarkView = null;

        waterMarkView = new WaterMarkView(hostActivity, wm, canvasView.offsetX, canvasView.offsetY, canvasView.baseScale, waterMarkShown, () -> {
            toggleWatermarkView();
        });

        watermarkContainer.addView(waterMarkView);
        waterMarkView.invalidate();
    }

    /**
     * Reads the overlay row at position + 1, removes it from the list, selects adapter position +
     * 1, and draws the resource of the row it read as the frame. Positions past 4 are scrolled
     * into view.
     */
    public final void removeFrameAt(int position) {
        if (frameAdapter != null) {
            FrameItem item = frameAdapter.getItem(position + 1);
            frameAdapter.removeItem(position + 1);
            applyResourceBackground(position + 1, item.resourceId);
            if (position + 1 > 4) {
                frameOverlayRecyclerView.getLayoutManager().scrollToPosition(position + 1);
            }
        }

    }

    /**
     * The motion-blur and focal-zoom bars all share seekBarListener; blurSeekBar and angleSeekBar
     * are second names for the distance bar and the vertical focal bar.
     */
    public final void initSeekBars() {
        llMotionBlur = findViewById(R.id.ll_sticker_edit_motion_blur);
        blurLayout = findViewById(R.id.ll_sticker_edit_focal_zoom);

        blurSeekBar = findViewById(R.id.seekbar_sticker_motion_blur_distance);
        motionBlurDistanceSeekBar = blurSeekBar;
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);

        motionAngleSeekBar = findViewById(R.id.seekbar_sticker_motion_blur_angle);
        motionAngleSeekBar.setOnSeekBarChangeListener(seekBarListener);

        focalHorizontalSeekBar = findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        focalHorizontalSeekBar.setOnSeekBarChangeListener(seekBarListener);

        angleSeekBar = findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        focalVerticalSeekBar = angleSeekBar;
        angleSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    public final void fitStickerToScreen(StickerView stickerView) {
        scaleSticker(stickerView, defaultOpacity);
    }

    /**
     * Discard dialog; its positive button runs showExitAd.
     */
    public void confirmDiscard() {
        DialogUtils.showAlertDialog(FrameEditorActivity.this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, (dialogInterface, i) -> {
            showExitAd(dialogInterface, i);
        });
    }

    /**
     * Finishes view setup once the canvas exists. It sizes the shop container to the screen,
     * raises the bars, measures the toolbar once, restores text and overlay stickers, wires the
     * pip seek bars and creates the parameter object.
     */
    public final void initViews(Bundle bundle) {
        FrameLayout shopContainer = findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams params = shopContainer.getLayoutParams();
        params.height = ScreenUtils.getScreenHeight();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        shopContainer.setLayoutParams(params);
        panelFlipper.bringToFront();

        findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        toolbarScroll = findViewById(R.id.pip_footer);
        toolScrollView = toolbarScroll;
        toolbarScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getToolScrollView(FrameEditorActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    FrameEditorActivity.getToolScrollView(FrameEditorActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // currentSlot takes the toolbar height on the first layout. layoutBitmap uses it
                // as the top inset and falls back to the header height while it is 0.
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
                textStickerManager.restore(hostActivity, stickerViewContainer, pipContainerId);
            }
            if (overlayEditor != null) {
                overlayEditor.restore(hostActivity, stickerViewContainer);
            }
        }

        effectPanel = findViewById(R.id.ll_frame_transparent_photo);
        frameOptionsLayout = effectPanel;
        statusText = findViewById(R.id.txt_frame_transparent_frame);
        transparentToggleText = statusText;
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
        // Created here; any code that reads its fields needs this step to have run.
        parameter = new Parameter();


        new Thread(() -> {
            refreshEditorState();
        }).start();

        setupColorRecycler();

        updateStickerButtonVisibility();
    }

    /**
     * Fits the sticker's saved bitmap to the screen, then scales that fit by fitScale about the
     * bitmap's mapped centre; with 0.4 the sticker keeps its centre and shrinks to 40%.
     */
    public final void scaleSticker(final StickerView stickerView, final float fitScale) {
        Matrix matrix = MatrixUtils.createFitMatrix(stickerView.getSavedStickerBitmap(),
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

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
    public float lerpProgress(int progress, float min, float max) {
        // Progress 25 between 0 and 200 gives 50.
        return (max - min) * progress / 100.0F + min;
    }




    /**
     * fromFrame value for which renderBitmap pads and trims its output.
     */
    private static final int LAYER_ID = -6;

    /**
     * Built by layoutBitmap: maskBitmap scaled by baseScale and placed at offsetX/offsetY.
     */
    public Matrix maskMatrix;
    public View toolView;
    public LinearLayout optionsLayout;
    public Animation showAnimation;
    public RelativeLayout optionsContainer;
    public SeekBar seekBar;
    public Animation hideAnimation;
    public FrameOverlayHelper effectView;
    public int backgroundRequestCode = 5;
    public int stickerTab = 3;
    public FragmentActivity activity = this;
    public Matrix tempMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    /**
     * Set to the screen width in setupLayout; the canvas uses it as its width.
     */
    public int filterIndex = 0;
    public boolean borderActive = false;
    /**
     * Canvas that draws the base image, optionally through a mask under a frame layer. It also
     * handles pan, pinch and rotate gestures, the rotate and flip buttons, and the export render.
     * Its geometry comes from layoutBitmap.
     */
    public class BlurEraserView extends View {
        /**
         * Height left for the image once the padding, banner, header and toolbar inset are taken
         * off.
         */
        public float availableHeight;
        /**
         * Scale of the photo in plain mode; in frame mode it is baseScale.
         */
        public float fitScale;
        public float fitTranslateY;
        public float fitTranslateX;
        public float lastTouchX;
        public float lastTouchY;
        /**
         * Top-left corner of the frame layer, or of the fitted photo, on screen; set by
         * layoutBitmap.
         */
        public float offsetX;
        public float offsetY;
        /**
         * Size of the area the photo is fitted into: the container, with reservedHeight taken off
         * the height.
         */
        public float maxHeight;
        public float maxWidth;
        /**
         * Scale that fits the frame layer, or the photo when there is none, into the canvas.
         */
        public float baseScale;
        /**
         * Size hint passed to getMaxBitmapSize for the saved output.
         */
        public int maxSize = 1280;
        public RectF imageBounds = new RectF();
        public RectF baseBounds = new RectF();
        /**
         * Pointer tracked while dragging in frame mode; -1 when there is none.
         */
        public int activePointerId = -1;
        /**
         * Screen bounds of the mask, the area where a drag can start.
         */
        public RectF bitmapBounds = new RectF();
        /**
         * Flag 3 is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG.
         */
        public Paint bitmapPaint = new Paint(3);
        /**
         * SRC_IN, set in the constructor, keeps the photo only where the mask has already painted.
         */
        public Paint blurPaint = new Paint(3);
        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] imageCenterPoints = new float[2];
        public RectF baseRegion = new RectF();
        /**
         * Set on each down event; when true, the move events of that gesture do nothing.
         */
        public boolean touchOutsideImage = true;
        public float[] maskCenterPoints = new float[2];
        public Path clipPath = new Path();
        public Path maskPath = new Path();
        public RectF clipRect = new RectF();
        public float maximumScale = 4.0F;
        public Paint guidePaint = new Paint();
        public int blurRadius = 0;
        public int rotationDegrees = 0;
        public float pinchFocusX = 0.0F;
        public float pinchFocusY = 0.0F;
        public Matrix savedImageMatrix = new Matrix();
        public Path verticalGuide = new Path();
        public Path horizontalGuide = new Path();
        public float baseWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        /**
         * anchorX/anchorY hold the size of originalBitmap and are used for centres, guides and
         * crop limits.
         */
        public float anchorX;
        public float anchorY;
        public TouchMatrixHelper matrixHelper;
        public PointF imageCenter = new PointF();
        public Path guidePath = new Path();
        // true while the rotation is close enough to a multiple of 90 degrees to show the guides
        public boolean pointerDown = false;
        public RectF clipBounds = new RectF();
        /**
         * The helper's angle at the last applied rotation; the next event rotates by the
         * difference.
         */
        public float pendingOffset = 0f;
        /**
         * Tolerance in degrees, 4, within which a rotation counts as square for the guides.
         */
        public float defaultStrokeWidth = 4;

        /**
         * Rotates imageMatrix about the image centre by the change in the helper's angle, and
         * turns the guides on when the angle comes within 4° of 0, ±90 or 180.
         */
        public TouchMatrixHelper.TouchMatrixListener rotationListener = new TouchMatrixHelper.TouchMatrixListener() {
            @Override
            public void onRotate(TouchMatrixHelper torsionHelper) {
                float goalAngle = torsionHelper.getAngle();
                PointF centerOfImage;
                float currentAngle = getRotationDegrees(imageMatrix);
                float offAngle = pendingOffset - goalAngle;

                // While the image is square and the twist since the last step is under 4°, nothing
                // rotates and pendingOffset is kept, so the twist builds up. From pendingOffset 0,
                // angles of 1, 2 and 3 do nothing, and 5 rotates the image by -5.
                if (currentAngle == 0 || currentAngle == 90 || currentAngle == 180 || currentAngle == -180 || currentAngle == -90) {
                    float dif = Math.abs(pendingOffset - goalAngle);
                    if (dif < defaultStrokeWidth) {
                        pointerDown = true;
                        return;
                    }
                }

                // The sum currentAngle - pendingOffset + goalAngle is checked against each square
                // angle, and any match within 4° shows the guides.
                pointerDown = false;
                float dif = Math.abs(currentAngle - pendingOffset + goalAngle);
                if (dif < defaultStrokeWidth) {
                    pointerDown = true;
                }
                dif = Math.abs(90 - (currentAngle - pendingOffset + goalAngle));
                if (dif < defaultStrokeWidth) {
                    pointerDown = true;
                }
                dif = Math.abs(180 - (currentAngle - pendingOffset + goalAngle));
                if (dif < defaultStrokeWidth) {
                    pointerDown = true;
                }
                dif = Math.abs(-180 - (currentAngle - pendingOffset + goalAngle));
                if (dif < defaultStrokeWidth) {
                    pointerDown = true;
                }
                dif = Math.abs(-90 - (currentAngle - pendingOffset + goalAngle));
                if (dif < defaultStrokeWidth) {
                    pointerDown = true;
                }

                centerOfImage = getCenterOfImage();
                imageMatrix.postRotate(offAngle, centerOfImage.x, centerOfImage.y);
                pendingOffset = goalAngle;
                invalidate();

            }

        };

        /**
         * A one-finger scroll pans the image by the scroll distance, in every mode.
         */
        public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
            public ScrollGestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                imageMatrix.postTranslate(-distanceX, -distanceY);
                updateImageBounds();
                invalidate();

                return true;
            }

        }

        /**
         * Needs originalBitmap set and filterIndex measured. Dashes are a fortieth of the canvas
         * width and the stroke a sixth of that, so a 1080 px width gives 27 px dashes at a 4.5 px
         * stroke.
         */
        public BlurEraserView(Context context) {
            super(context);

            blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            baseWidth = filterIndex;

            updateSizes();
            layoutBitmap();

            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
            gestureDetector = new GestureDetector(context, new ScrollGestureListener());

            anchorX = originalBitmap.getWidth();
            anchorY = originalBitmap.getHeight();

            matrixHelper = new TouchMatrixHelper(rotationListener);

            clipBounds.set(0, 0, anchorX, anchorY);

            float constDash = filterIndex / 40f;

            if (constDash <= 0) {
                constDash = 5;
            }

            float strokeWidth = constDash / 6;

            if (strokeWidth <= 0) {
                strokeWidth = 5;
            }

            guidePaint.setStrokeWidth(strokeWidth);
            guidePaint.setPathEffect(new DashPathEffect(new float[]{constDash, constDash}, 0));
            guidePaint.setStyle(Paint.Style.STROKE);
            this.guidePaint.setColor(-1);
            this.guidePaint.setAntiAlias(true);

            updateGuides();
        }

        /**
         * Recomputes the image's screen bounds and moves the decorations to match; called after
         * every pan or zoom.
         */
        public final void updateImageBounds() {
            imageBounds.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            imageMatrix.mapRect(imageBounds);

            baseBounds.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());

            applyMatrixToDecorViews(getPipMatrix());
        }

        /**
         * Paints one frame of the canvas or of an export. With a layer, a saved layer gets the
         * mask, the photo is drawn into it with SRC_IN, the layer is merged, and the frame goes on
         * top; without one, the photo is drawn alone. The photo is backupBitmap when alive and
         * bitmapSourceMode is 0 or 2, otherwise originalBitmap.
         */
        public final void drawLayers(Canvas canvas) {
            if (activeLayerIndex != -1) {
                // The saved layer covers the whole canvas, filterIndex by currentTab.
                clipRect.set(0, 0, filterIndex, currentTab);
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    int mAplha = canvas.saveLayer(clipRect, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(maskBitmap, maskMatrix, maskPaint);

                    if (originalBitmap != null && !originalBitmap.isRecycled()) {
                        if (backupBitmap == null || backupBitmap.isRecycled()) {
                            canvas.drawBitmap(originalBitmap, imageMatrix, blurPaint);
                        } else {
                            if (bitmapSourceMode == 0 || bitmapSourceMode == 2) {
                                canvas.drawBitmap(backupBitmap, imageMatrix, blurPaint);
                            } else {
                                canvas.drawBitmap(originalBitmap, imageMatrix, blurPaint);
                            }
                        }
                    }
                    canvas.restoreToCount(mAplha);
                }

                if (editedBitmap != null && !editedBitmap.isRecycled()) {
                    canvas.drawBitmap(editedBitmap, frameMatrix, bitmapPaint);
                }
            } else {
                if (originalBitmap != null && !originalBitmap.isRecycled()) {
                    if (backupBitmap == null || backupBitmap.isRecycled()) {
                        canvas.drawBitmap(originalBitmap, imageMatrix, bitmapPaint);
                    } else {
                        if (bitmapSourceMode == 0 || bitmapSourceMode == 2) {
                            canvas.drawBitmap(backupBitmap, imageMatrix, bitmapPaint);
                        } else {
                            canvas.drawBitmap(originalBitmap, imageMatrix, bitmapPaint);
                        }
                    }
                }

            }

            // The guides are drawn through imageMatrix while pointerDown is set.
            if (pointerDown) {
                clipPath.transform(imageMatrix, verticalGuide);
                horizontalGuide.transform(imageMatrix, guidePath);

                canvas.drawPath(verticalGuide, guidePaint);
                canvas.drawPath(guidePath, guidePaint);
            }
        }

        /**
         * Maps the centre of the base image through imageMatrix to screen coordinates, reusing one
         * PointF.
         */
        public PointF getCenterOfImage() {
            if (imageCenter == null) {
                imageCenter = new PointF();
            }

            if (imageCenterPoints == null) {
                imageCenterPoints = new float[2];
            }

            imageCenterPoints[0] = anchorX / 2.0f;
            imageCenterPoints[1] = anchorY / 2.0f;

            imageMatrix.mapPoints(imageCenterPoints);

            imageCenter.set(imageCenterPoints[0], imageCenterPoints[1]);

            return imageCenter;
        }

        /**
         * Same mapping for the mask, through maskMatrix; maskBitmap must not be null.
         */
        public float[] getCenterOfMask() {
            maskCenterPoints[0] = maskBitmap.getWidth() / 2.0f;
            maskCenterPoints[1] = maskBitmap.getHeight() / 2.0f;

            maskMatrix.mapPoints(maskCenterPoints);

            return maskCenterPoints;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        /**
         * Angle in degrees taken from the matrix's scale and skew entries and rounded; a pure
         * scale gives 0.
         */
        public float getRotationDegrees(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);

            double angle = Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]);
            angle = angle * (180.0f / Math.PI);

            return Math.round(angle);
        }

        /**
         * True when fitting the width leaves the height inside availableHeight. At a width of
         * 1080, a 1000x2000 bitmap would need 2160 px, so with an availableHeight of 1500 it
         * returns false and the height is fitted instead.
         */
        public boolean fitsContainerHeight(Bitmap bitmap) {
            float scale = baseWidth / bitmap.getWidth();

            return availableHeight >= bitmap.getHeight() * scale;
        }

        /**
         * Returns to the matrix stored by saveMatrix.
         */
        public void resetImage() {
            imageMatrix.set(savedImageMatrix);
            updateImageBounds();
            invalidate();
        }

        /**
         * Applies a rotate or flip by building a new bitmap. applyPreviewBitmap makes it the base
         * image, which replaces this view with a fresh canvas.
         */
        public void applyMatrixToImage(Matrix matrix) {
            Bitmap modified = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

            FrameEditorActivity.applyPreviewBitmap(FrameEditorActivity.this, modified);
        }

        /**
         * Renders the export. The photo's (or frame layer's) screen rectangle is scaled so that
         * its longer side equals the size from getMaxBitmapSize. The layers, then each sticker and
         * text item, then the watermark are drawn through the same shift and scale.
         */
        public final Uri saveImage() {
            int maxImageSize = AppUtils.getMaxBitmapSize(appContext, maxSize);
            Bitmap lastBitmap;
            Canvas drawingCanvas;
            Matrix workingMatrix;
            float width, height;
            float scaleFactorD;
            float top, left;
            float scaleX;
            float scaleY;
            if (activeLayerIndex == -1) {
                width = originalBitmap.getWidth();
                height = originalBitmap.getHeight();
                float scaleFactor;
                // Example: with a 1080 px width and a 2000x1000 photo, the width fit gives scale
                // 0.54, a 1080x540 image on screen and left 0. A max size of 1280 then gives a
                // factor of about 1.185 and a 1280x640 file.
                if (fitsContainerHeight(originalBitmap)) {
                    scaleFactor = (baseWidth) / (originalBitmap.getWidth());
                    left = (int) ((filterIndex - maxWidth) / 2f);
                } else {
                    scaleFactor = (availableHeight) / (originalBitmap.getHeight());
                    left = (filterIndex) / 2f - ((scaleFactor * originalBitmap.getWidth()) / 2f);
                }
                // top centres the scaled photo in the canvas height plus the banner, as
                // layoutBitmap does.
                top = (currentTab + FrameEditorActivity.getZoomLevel(FrameEditorActivity.this)) / 2f - ((scaleFactor * originalBitmap.getHeight()) / 2f);

                width = (int) (width * scaleFactor);
                height = (int) (height * scaleFactor);

                scaleFactorD = (maxImageSize * 1.0f) / (Math.max((int) height, (int) width));
                scaleX = (int) (width * scaleFactorD * 1.0f);
                scaleY = (int) (height * scaleFactorD * 1.0f);
                // If the factor rounds a side down to 0, that side falls back to its on-screen
                // size.
                if (scaleX <= 0) {
                    scaleX = width;
                }
                if (scaleY <= 0) {
                    scaleY = height;
                }

                lastBitmap = Bitmap.createBitmap(((int) scaleX), ((int) scaleY), Bitmap.Config.ARGB_8888);
                drawingCanvas = new Canvas(lastBitmap);

                workingMatrix = new Matrix();
                workingMatrix.reset();
                // Shift the photo's top-left to 0,0, then scale up to the output size.
                workingMatrix.postTranslate(-left, -top);
                workingMatrix.postScale(scaleFactorD, scaleFactorD);

                drawingCanvas.setMatrix(workingMatrix);
            } else {
                // In frame mode the frame layer's offset and scale from layoutBitmap define the
                // area.
                left = offsetX;
                top = offsetY;

                width = editedBitmap.getWidth();
                height = editedBitmap.getHeight();

                float scaleFactor;
                if (fitsContainerHeight(editedBitmap)) {
                    // If the frame fits by width, the smaller of the width and height ratios is
                    // used; otherwise baseScale.
                    scaleFactor = Math.min(maxWidth / width, maxHeight / height);
                } else {
                    scaleFactor = baseScale;
                }
                width = (int) (width * scaleFactor);
                height = (int) (height * scaleFactor);

                scaleFactorD = (maxImageSize * 1.0f) / (Math.max((int) height, (int) width));
                scaleX = (int) (width * scaleFactorD * 1.0f);
                scaleY = (int) (height * scaleFactorD * 1.0f);
                if (scaleX <= 0) {
                    scaleX = width;
                }
                if (scaleY <= 0) {
                    scaleY = height;
                }

                lastBitmap = Bitmap.createBitmap(((int) scaleX), ((int) scaleY), Bitmap.Config.ARGB_8888);
                drawingCanvas = new Canvas(lastBitmap);

                workingMatrix = new Matrix();
                workingMatrix.reset();
                workingMatrix.postTranslate(-left, -top);
                workingMatrix.postScale(scaleFactorD, scaleFactorD);

                drawingCanvas.setMatrix(workingMatrix);
            }

            drawLayers(drawingCanvas);

            // The shift and scale are saved so that the watermark, drawn after the restore, uses
            // them too.
            drawingCanvas.save();

            int i = 0;
            while (i < stickerViewContainer.getChildCount()) {
                Matrix stickerMatrix = new Matrix();
                View view = stickerViewContainer.getChildAt(i);
                if (view instanceof StickerView) {
                    StickerView stickerView = (StickerView) view;
                    StickerData stickerData = stickerView.getStickerData();
                    stickerMatrix.set(stickerData.getMatrix());
                    // Each sticker's own matrix gets the same shift and scale, so it lands where
                    // it sat on screen.
                    stickerMatrix.postTranslate(-left, -top);
                    stickerMatrix.postScale(scaleFactorD, scaleFactorD);
                    drawingCanvas.setMatrix(stickerMatrix);
                    Bitmap saveStickerBitmap = stickerView.getSavedStickerBitmap();
                    if (saveStickerBitmap != null && !saveStickerBitmap.isRecycled()) {
                        drawingCanvas.drawBitmap(saveStickerBitmap, stickerData.positionX, stickerData.positionY, stickerView.paint);
                    }
                } else if (view instanceof TextSticker) {
                    TextData textData = (((TextSticker) view).getTextData());


                    // A hidden text keeps an identity matrix, so only the shift and scale apply to
                    // it.
                    if (!textData.isHidden()) {
                        stickerMatrix.set(textData.getMatrix());
                    }

                    stickerMatrix.postTranslate(-left, -top);
                    stickerMatrix.postScale(scaleFactorD, scaleFactorD);
                    drawingCanvas.setMatrix(stickerMatrix);

                    TextStickerRenderer.drawText(drawingCanvas, textData, filterIndex);
                }
                i++;
            }

            drawingCanvas.restore();
            if (FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this) != null
                    && !FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).isRemoved()) {
                drawingCanvas.drawText(FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkText(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionX(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionY(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
            }
            String imageName = String.valueOf(System.currentTimeMillis());

            // Any transparency in the preview forces PNG output
            if (canvasView.bitmapPaint.getAlpha() >= 255 && canvasView.maskPaint.getAlpha() >= 255) {
                imageName += ".jpg";
            } else {
                // The PNG choice is kept in eraserActive and passed to ImageSaver.
                FrameEditorActivity.setEraserActive(FrameEditorActivity.this, true);
                imageName += ".png";
            }
            Uri uri = ImageSaver.saveBitmap(FrameEditorActivity.this, lastBitmap, imageName, "/" + getString(R.string.directory), FrameEditorActivity.isEraserActive(FrameEditorActivity.this));
            // Only the uri goes back to the caller; the bitmap is recycled here.
            lastBitmap.recycle();
            return uri;

        }

        /**
         * Same geometry as saveImage, but only the layers and bitmap stickers are drawn, with no
         * text or watermark, and the bitmap is returned. It runs on BlurBitmapTask's background
         * thread.
         */
        public Bitmap renderBitmap() {
            int maxImageSize = AppUtils.getMaxBitmapSize(appContext, maxSize);
            Bitmap lastBitmap;
            Canvas drawingCanvas;
            Matrix workingMatrix;
            float width, height;
            float scaleFactorD;
            float top, left;
            float scaleX;
            float scaleY;
            if (activeLayerIndex == -1) {
                width = originalBitmap.getWidth();
                height = originalBitmap.getHeight();
                float scaleFactor;
                if (fitsContainerHeight(originalBitmap)) {
                    scaleFactor = (baseWidth) / (originalBitmap.getWidth());
                    left = (int) ((filterIndex - maxWidth) / 2f);
                } else {
                    scaleFactor = (availableHeight) / (originalBitmap.getHeight());
                    left = (filterIndex) / 2f - ((scaleFactor * originalBitmap.getWidth()) / 2f);
                }
                top = (currentTab + FrameEditorActivity.getZoomLevel(FrameEditorActivity.this)) / 2f - ((scaleFactor * originalBitmap.getHeight()) / 2f);

                width = (int) (width * scaleFactor);
                height = (int) (height * scaleFactor);

                scaleFactorD = (maxImageSize * 1.0f) / (Math.max((int) height, (int) width));
                scaleX = (int) (width * scaleFactorD * 1.0f);
                scaleY = (int) (height * scaleFactorD * 1.0f);
                if (scaleX <= 0) {
                    scaleX = width;
                }
                if (scaleY <= 0) {
                    scaleY = height;
                }
                // This layer is drawn onto a canvas padded by 850 px on every side
                if (FrameEditorActivity.getCurrentLayer(FrameEditorActivity.this) == LAYER_ID) {
                    scaleX += 1700;
                    scaleY += 1700;
                    lastBitmap = Bitmap.createBitmap(((int) scaleX), ((int) scaleY), Bitmap.Config.ARGB_8888);
                    // 850 output pixels equal 850 / factor screen pixels, so the area grows by
                    // that much on the left and top; at a factor of 1.185 that is about 717 px.
                    float v = 850 / scaleFactorD;
                    left = -(v - left);
                    top = -(v - top);

                } else {
                    lastBitmap = Bitmap.createBitmap(((int) scaleX), ((int) scaleY), Bitmap.Config.ARGB_8888);
                }
                drawingCanvas = new Canvas(lastBitmap);

                workingMatrix = new Matrix();
                workingMatrix.reset();
                workingMatrix.postTranslate(-left, -top);
                workingMatrix.postScale(scaleFactorD, scaleFactorD);

                drawingCanvas.setMatrix(workingMatrix);
            } else {
                left = offsetX;
                top = offsetY;

                width = editedBitmap.getWidth();
                height = editedBitmap.getHeight();

                float scaleFactor;
                if (fitsContainerHeight(editedBitmap)) {
                    scaleFactor = Math.min(maxWidth / width, maxHeight / height);
                } else {
                    scaleFactor = baseScale;
                }
                width = (int) (width * scaleFactor);
                height = (int) (height * scaleFactor);

                scaleFactorD = (maxImageSize * 1.0f) / (Math.max((int) height, (int) width));
                scaleX = (int) (width * scaleFactorD * 1.0f);
                scaleY = (int) (height * scaleFactorD * 1.0f);
                if (scaleX <= 0) {
                    scaleX = width;
                }
                if (scaleY <= 0) {
                    scaleY = height;
                }
                if (FrameEditorActivity.getCurrentLayer(FrameEditorActivity.this) == LAYER_ID) {
                    scaleX += 1700;
                    scaleY += 1700;
                    lastBitmap = Bitmap.createBitmap(((int) scaleX), ((int) scaleY), Bitmap.Config.ARGB_8888);
                    float v = 850 / scaleFactorD;
                    left = -(v - left);
                    top = -(v - top);

                } else {
                    lastBitmap = Bitmap.createBitmap(((int) scaleX), ((int) scaleY), Bitmap.Config.ARGB_8888);
                }
                drawingCanvas = new Canvas(lastBitmap);

                workingMatrix = new Matrix();
                workingMatrix.reset();
                workingMatrix.postTranslate(-left, -top);
                workingMatrix.postScale(scaleFactorD, scaleFactorD);

                drawingCanvas.setMatrix(workingMatrix);

            }

            drawLayers(drawingCanvas);

            drawingCanvas.save();

            int i = 0;
            while (i < stickerViewContainer.getChildCount()) {
                Matrix stickerMatrix = new Matrix();
                View view = stickerViewContainer.getChildAt(i);
                if (view instanceof StickerView) {
                    StickerView stickerView = (StickerView) view;
                    StickerData stickerData = stickerView.getStickerData();
                    stickerMatrix.set(stickerData.getMatrix());
                    stickerMatrix.postTranslate(-left, -top);
                    stickerMatrix.postScale(scaleFactorD, scaleFactorD);
                    drawingCanvas.setMatrix(stickerMatrix);
                    Bitmap saveStickerBitmap = stickerView.getSavedStickerBitmap();
                    if (saveStickerBitmap != null && !saveStickerBitmap.isRecycled()) {
                        drawingCanvas.drawBitmap(saveStickerBitmap, stickerData.positionX, stickerData.positionY, stickerView.paint);
                    }
                }
                i++;
            }

            drawingCanvas.restore();
            if (FrameEditorActivity.getCurrentLayer(FrameEditorActivity.this) == LAYER_ID) {
                // The padded render is trimmed before it is returned.
                return BitmapUtils.trim(lastBitmap);
            }
            return lastBitmap;
        }


        /**
         * Crops the base image to a box clamped to its size; an empty box changes nothing. The
         * crop becomes both base and processed image and the adjustments are reapplied. The old
         * bitmap is recycled unless createBitmap returned that same object, and the layout is
         * rebuilt.
         */
        public void cropBitmap(int minX, int minY, int maxX, int maxY) {
            Bitmap bitmap = originalBitmap;
            if (maxX > anchorX) {
                maxX = (int) anchorX;
            }
            if (maxY > anchorY) {
                maxY = (int) anchorY;
            }
            int w = maxX - minX;
            if (w > 0) {
                int h = maxY - minY;
                if (h > 0) {
                    originalBitmap = Bitmap.createBitmap(bitmap, minX, minY, w, h);
                    backupBitmap = originalBitmap;
                    blurRadius = 0;
                    if (getFrameFragment(FrameEditorActivity.this) != null) {
                        getFrameFragment(FrameEditorActivity.this).setBitmap(originalBitmap);
                        if (getParameter(FrameEditorActivity.this).hue != 0
                                || getParameter(FrameEditorActivity.this).saturation != 0) {
                            getFrameFragment(FrameEditorActivity.this).applyAdjustments(getParameter(FrameEditorActivity.this));
                        }
                        getFrameFragment(FrameEditorActivity.this).applyFilter(getSelectedIndex(FrameEditorActivity.this), getParameter(FrameEditorActivity.this));
                        if (getSelectedStickerId(FrameEditorActivity.this) > 0) {
                            getFrameFragment(FrameEditorActivity.this).applyOverlay(getFrameFragment(FrameEditorActivity.this).getResultBitmap(), getSelectedStickerId(FrameEditorActivity.this));
                            getFrameFragment(FrameEditorActivity.this).refresh();
                        }
                    }
                    canvasView.bitmapPaint.setAlpha(getStickerOpacity(FrameEditorActivity.this));
                    if (bitmap != originalBitmap) {
                        bitmap.recycle();
                    }
                    anchorY = (float) originalBitmap.getHeight();
                    anchorX = (float) originalBitmap.getWidth();
                    clipRect.set(0.0f, 0.0f, anchorX, anchorY);
                    updateSizes();
                    updateGuides();
                    setScaleMatrix(0);
                }
            }
        }

        /**
         * Computes the canvas geometry from the container, banner, toolbar and bitmaps: baseScale
         * and the offsets for the frame layer or photo, imageMatrix for the photo, and frameMatrix
         * and maskMatrix. Without a base image it does nothing.
         */
        public void layoutBitmap() {
            if (originalBitmap != null) {
                updateSizes();
                rotationDegrees = 0;
                baseWidth = containerWidth;
                float maskWidth;
                int maskHeightInt;
                if (maskBitmap == null) {
                    maskWidth = originalBitmap.getWidth();
                    maskHeightInt = originalBitmap.getHeight();
                } else {
                    maskWidth = maskBitmap.getWidth();
                    maskHeightInt = maskBitmap.getHeight();
                }
                float maskHeight = maskHeightInt;
                float imageWidth = (float) originalBitmap.getWidth();
                float imageHeight = (float) originalBitmap.getHeight();
                // Cover-fit ratio of the photo to the mask: a 2000x1000 photo in a 1000x1000 mask
                // gives max(0.5, 1) = 1.
                float scale = Math.max(maskWidth / imageWidth, maskHeight / imageHeight);
                float topInset = getCurrentSlot(FrameEditorActivity.this) == 0
                        ? getResources()
                        .getDimension(luxury.art.neon.horns.devil.crown.photo.editor.R.dimen.header_height)
                        : getCurrentSlot(FrameEditorActivity.this);
                // Height left for the image: the container height minus the padding, banner and
                // header dimensions and the top inset.
                availableHeight = containerHeight - getResources()
                        .getDimension(luxury.art.neon.horns.devil.crown.photo.editor.R.dimen.frame_editor_padding_bitmap)
                        - getZoomLevel(FrameEditorActivity.this) - getResources()
                        .getDimension(luxury.art.neon.horns.devil.crown.photo.editor.R.dimen.header_height) - topInset;
                Bitmap b = editedBitmap;
                boolean fitsHeight;
                int widthInt;
                int heightInt;
                if (b == null) {
                    fitsHeight = fitsContainerHeight(originalBitmap);
                    widthInt = originalBitmap.getWidth();
                    heightInt = originalBitmap.getHeight();
                } else {
                    fitsHeight = fitsContainerHeight(b);
                    widthInt = editedBitmap.getWidth();
                    heightInt = editedBitmap.getHeight();
                }
                // A width fit centres by the width difference; a height fit centres the scaled
                // width in the container.
                if (fitsHeight) {
                    baseScale = baseWidth / widthInt;
                    offsetX = (int) ((containerWidth - maxWidth) / 2.0F);
                } else {
                    baseScale = availableHeight / heightInt;
                    offsetX = containerWidth / 2.0F - widthInt * baseScale / 2.0F;
                }
                // The vertical centre includes half the banner height.
                offsetY = (containerHeight + getZoomLevel(FrameEditorActivity.this)) / 2.0F - heightInt * baseScale / 2.0F;
                // Plain mode: the photo is fitted and centred the same way.
                if (activeLayerIndex == -1) {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }
                    imageMatrix.reset();
                    if (fitsContainerHeight(originalBitmap)) {
                        fitScale = baseWidth / originalBitmap.getWidth();
                        fitTranslateX = (int) ((containerWidth - maxWidth) / 2.0F);
                    } else {
                        fitScale = availableHeight / originalBitmap.getHeight();
                        fitTranslateX = containerWidth / 2.0F - originalBitmap.getWidth() * fitScale / 2.0F;
                    }
                    fitTranslateY = (containerHeight + getZoomLevel(FrameEditorActivity.this)) / 2.0F
                            - originalBitmap.getHeight() * fitScale / 2.0F;
                    imageMatrix.postScale(fitScale, fitScale);
                    imageMatrix.postTranslate(fitTranslateX, fitTranslateY);
                } else {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }
                    // Frame mode: the photo is cover-scaled to the mask here, then scaled by
                    // baseScale and moved below.
                    fitScale = baseScale;
                    imageMatrix.reset();
                    imageMatrix.postScale(scale, scale);
                }
                // Centring offsets in mask units: for the 2000x1000 photo in a 1000x1000 mask they
                // are -500 and 0, so 500 px hang over each side.
                float imageXOffset = -((imageWidth * scale) - maskWidth) / 2.0f;
                float imageYOffset = -((scale * imageHeight) - maskHeight) / 2.0f;
                frameMatrix = new Matrix();
                frameMatrix.reset();
                frameMatrix.postScale(baseScale, baseScale);
                frameMatrix.postTranslate(this.offsetX, this.offsetY);

                maskMatrix = new Matrix();
                maskMatrix.reset();
                maskMatrix.postScale(baseScale, baseScale);
                if (activeLayerIndex != -1) {
                    imageMatrix.postScale(baseScale, baseScale);
                }
                maskMatrix.postTranslate(this.offsetX, this.offsetY);
                if (activeLayerIndex != -1) {
                    imageMatrix.postTranslate(this.offsetX + imageXOffset * baseScale, this.offsetY + imageYOffset * baseScale);
                    // The mask's screen rectangle is the area where a drag may start.
                    bitmapBounds.set(0.0f, 0.0f, maskBitmap.getWidth(), maskBitmap.getHeight());
                    maskMatrix.mapRect(bitmapBounds);
                }
                applyMatrixToDecorViews(getPipMatrix());
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawLayers(canvas);
        }

        /**
         * Feeds the scale and scroll detectors and the rotation helper. In overlay-editor mode it
         * only records the pinch focus and consumes the event. Without a frame layer it returns
         * false; with one, a single pointer that went down on the mask drags the photo.
         */
        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            scaleDetector.onTouchEvent(motionEvent);
            gestureDetector.onTouchEvent(motionEvent);

            if (isOverlayVisible(FrameEditorActivity.this) && isCanvasEnabled(FrameEditorActivity.this)) {
                if (motionEvent.getPointerCount() == 2) {
                    pinchFocusX = (motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f;
                    pinchFocusY = (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f;
                }
                return true;
            }
            matrixHelper.handleTouch(motionEvent);

            int action = motionEvent.getAction();
            if (activeLayerIndex == -1) {
                return false;
            }
            float moveX;
            float moveY;
            // action & 255 is ACTION_MASK: 0 is down, 1 up, 2 move, 3 cancel and 6 pointer up.
            switch (action & 255) {
                case 0:
                    moveX = motionEvent.getX();
                    moveY = motionEvent.getY();
                    lastTouchX = moveX;
                    lastTouchY = moveY;
                    activePointerId = motionEvent.getPointerId(0);
                    // Dragging only starts when the touch lands on the mask bounds
                    if (moveX >= bitmapBounds.left && moveX <= bitmapBounds.right
                            && moveY >= bitmapBounds.top && moveY <= bitmapBounds.bottom) {
                        touchOutsideImage = false;
                    } else {
                        touchOutsideImage = true;
                    }
                    break;

                case 1:
                case 3:
                    activePointerId = -1;
                    pointerDown = false;
                    break;

                case 2:
                    if (touchOutsideImage) {
                        return false;
                    }
                    int pointerIndex2 = motionEvent.findPointerIndex(activePointerId);
                    moveX = motionEvent.getX(pointerIndex2);
                    moveY = motionEvent.getY(pointerIndex2);
                    imageMatrix.postTranslate(moveX - lastTouchX, moveY - lastTouchY);
                    updateImageBounds();
                    lastTouchX = moveX;
                    lastTouchY = moveY;
                    invalidate();
                    break;

                case 6:
                    pendingOffset = (float) 0;
                    pointerDown = false;
                    // 65280 is ACTION_POINTER_INDEX_MASK; shifting by 8 gives the index of the
                    // pointer that lifted.
                    int pointerIndex = (action & 65280) >> 8;
                    // The active pointer went up: continue tracking with the remaining one
                    if (motionEvent.getPointerId(pointerIndex) == activePointerId) {
                        int newPointerIndex;
                        if (pointerIndex == 0) {
                            newPointerIndex = 1;
                        } else {
                            newPointerIndex = 0;
                        }
                        lastTouchX = motionEvent.getX(newPointerIndex);
                        lastTouchY = motionEvent.getY(newPointerIndex);
                        activePointerId = motionEvent.getPointerId(newPointerIndex);
                    }
                    break;

                default:
                    break;
            }
            // After any handled event, the decorations follow and the view redraws.
            applyMatrixToDecorViews(getPipMatrix());
            postInvalidate();
            return true;
        }

        /**
         * Cover-fits content of size contentWidth x contentHeight into the maxWidth x maxHeight
         * area and centres it at offsetX/offsetY. Example: an area of 1080x1600 and content of
         * 1000x1000 give scale max(1.08, 1.6) = 1.6. That is 1600x1600 drawn at offsetX - 260,
         * offsetY + 0.
         */
        public void fitMatrix(Matrix matrix, float contentWidth, float contentHeight) {
            matrix.reset();
            float max = Math.max(this.maxWidth / contentWidth, this.maxHeight / contentHeight);
            float translateX = this.offsetX + ((this.maxWidth - (contentWidth * max)) / 2.0f);
            float translateY = this.offsetY + ((this.maxHeight - (contentHeight * max)) / 2.0f);
            matrix.postScale(max, max);
            matrix.postTranslate(translateX, translateY);
        }

        /**
         * The guides are lines through the centre that reach a fifth beyond each side. For
         * 1000x500 they run from (500, -100) to (500, 600) and from (-200, 250) to (1200, 250).
         */
        public final void updateGuides() {
            verticalGuide.reset();
            horizontalGuide.reset();
            verticalGuide.moveTo(anchorX / 2.0f, (-anchorY) / 5.0f);
            verticalGuide.lineTo(anchorX / 2.0f, (anchorY * 6.0f) / 5.0f);
            horizontalGuide.moveTo((-anchorX) / 5.0f, anchorY / 2.0f);
            horizontalGuide.lineTo((anchorX * 6.0f) / 5.0f, anchorY / 2.0f);
        }

        public void saveMatrix() {
            savedImageMatrix.set(imageMatrix);
        }

        public void updateSizes() {
            maxWidth = containerWidth;
            maxHeight = containerHeight - reservedHeight;
            updateGuides();
        }

        /**
         * Blurs the base image into backupBitmap. Negative radii become 0, and an unchanged radius
         * does no work. The blur shows only while bitmapSourceMode is 0 or 2.
         */
        public void setBlurBitmap(int i) {
            if (i < 0) {
                i = 0;
            }
            if (blurRadius != i) {
                BlurParams blurParams = new BlurParams();
                int w = originalBitmap.getWidth();
                int h = originalBitmap.getHeight();
                blurParams.width = w;
                blurParams.height = h;
                blurParams.radius = i;
                backupBitmap = BlurUtil.blurBitmap(appContext, originalBitmap, blurParams);
                blurRadius = i;
                postInvalidate();
            }
        }

        /**
         * Entry point for each editor's result. The bitmap becomes both base and processed image,
         * backupBitmap and the blur radius are dropped, the FrameHelper gets the bitmap, and
         * setScaleMatrix(0) lays everything out again. adjustFragment must exist.
         */
        public void setBlurEraserBitmap(Bitmap bitmap) {
            backupBitmap = null;
            blurRadius = 0;
            originalBitmap = bitmap;
            processedBitmap = bitmap;
            getFrameFragment(FrameEditorActivity.this).setBitmap(originalBitmap);
            anchorY = (float) originalBitmap.getHeight();
            anchorX = (float) originalBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Like setBlurEraserBitmap, except that backupBitmap, processedBitmap and blurRadius stay
         * as they are and the FrameHelper is refreshed.
         */
        public void setBrushesBitmap(Bitmap bitmap) {
            originalBitmap = bitmap;
            getFrameFragment(FrameEditorActivity.this).setBitmap(originalBitmap);
            getFrameFragment(FrameEditorActivity.this).refresh();
            anchorY = (float) originalBitmap.getHeight();
            anchorX = (float) originalBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Same steps as setBrushesBitmap.
         */
        public void setDispersionBitmap(Bitmap bitmap) {
            originalBitmap = bitmap;
            getFrameFragment(FrameEditorActivity.this).setBitmap(originalBitmap);
            getFrameFragment(FrameEditorActivity.this).refresh();
            anchorY = (float) originalBitmap.getHeight();
            anchorX = (float) originalBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * 0 lays out from scratch and turns the frame view back by the rotations made, 1
         * cover-fits the photo to the mask, 2 and 3 rotate the bitmap by 90° one way or the other,
         * and 4 and 5 flip it. Rotations and flips go through applyMatrixToImage, which rebuilds
         * the canvas.
         */
        public void setScaleMatrix(int i) {
            getCenterOfImage();
            Matrix matrix = new Matrix();
            if (i == 0) {
                if (getCurrentFrameView(FrameEditorActivity.this) != null) {
                    // rotationDegrees holds the net quarter turns, so -rotationDegrees undoes them
                    // on the frame view before layoutBitmap sets the count back to 0.
                    getCurrentFrameView(FrameEditorActivity.this).rotateBy(-rotationDegrees);
                }
                layoutBitmap();
                getWaterMarkView(FrameEditorActivity.this).updateLayout();
            } else if (i == 1) {
                fitMatrix(imageMatrix, (float) maskBitmap.getWidth(), (float) maskBitmap.getHeight());
            } else if (i == 3) {
                rotationDegrees -= 90;
                matrix.postRotate(-90.0f, ((float) originalBitmap.getWidth()) / 2.0f, ((float) originalBitmap.getHeight()) / 2.0f);
                applyMatrixToImage(matrix);
                if (getCurrentFrameView(FrameEditorActivity.this) != null) {
                    getCurrentFrameView(FrameEditorActivity.this).rotateBy(90.0f);
                }
            } else if (i == 2) {
                rotationDegrees += 90;
                matrix.postRotate(90.0f, ((float) originalBitmap.getWidth()) / 2.0f, ((float) originalBitmap.getHeight()) / 2.0f);
                applyMatrixToImage(matrix);
                if (getCurrentFrameView(FrameEditorActivity.this) != null) {
                    getCurrentFrameView(FrameEditorActivity.this).rotateBy(-90.0f);
                }
            } else if (i == 4) {
                matrix.postScale(-1.0f, 1.0f, ((float) originalBitmap.getWidth()) / 2.0f, ((float) originalBitmap.getHeight()) / 2.0f);
                applyMatrixToImage(matrix);
                if (getCurrentFrameView(FrameEditorActivity.this) != null) {
                    getCurrentFrameView(FrameEditorActivity.this).flip();
                }
            } else if (i == 5) {
                matrix.postScale(1.0f, -1.0f, ((float) originalBitmap.getWidth()) / 2.0f, ((float) originalBitmap.getHeight()) / 2.0f);
                applyMatrixToImage(matrix);
                if (getCurrentFrameView(FrameEditorActivity.this) != null) {
                    getCurrentFrameView(FrameEditorActivity.this).flip();
                }
            }
            applyMatrixToDecorViews(getPipMatrix());
            postInvalidate();
        }

        /**
         * A new Parameter built from the argument is stored, not the argument itself.
         */
        public void applyParameter(Parameter parameter) {
            setParameter(FrameEditorActivity.this, new Parameter(parameter));
        }

        /**
         * The adjust screen's four values become the editor's adjustment parameter.
         */
        public void setAdjustment(int hue, int saturation, int space, int corner) {
            Parameter adjusted = new Parameter();
            adjusted.hue = hue;
            adjusted.saturation = saturation;
            adjusted.spaceValue = space;
            adjusted.cornerValue = corner;
            applyParameter(adjusted);
            postInvalidate();
        }


        /**
         * Pinch zoom. In overlay-editor mode the photo scales about the pinch focus with no limit.
         * Otherwise each step's factor is clamped to 0.1..5 and applied about the mask's centre,
         * so a factor of 6 counts as 5.
         */
        public class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                if (isOverlayVisible(FrameEditorActivity.this) && isCanvasEnabled(FrameEditorActivity.this)) {
                    imageMatrix.postScale(scale, scale, pinchFocusX, pinchFocusY);
                    updateImageBounds();
                    BlurEraserView.this.invalidate();
                    return true;
                }
                if (detector.isInProgress()) {
                    float[] center = getCenterOfMask();
                    float max = Math.max(0.1f, Math.min(scale, 5.0f));
                    imageMatrix.postScale(max, max, center[0], center[1]);
                } else {
                    float[] maskCenter = getCenterOfMask();
                    float max = Math.max(0.1f, Math.min(scale, 5.0f));
                    imageMatrix.postScale(max, max, maskCenter[0], maskCenter[1]);
                }
                updateImageBounds();
                BlurEraserView.this.invalidate();
                return true;
            }

            public ScaleGestureListener() {
            }
        }
    }


    public StickerView frameView;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public ColorPicker colorPicker;
    /**
     * Height taken off the container for the canvas; updateSizes subtracts it from maxHeight.
     */
    public float reservedHeight;
    public int maskSize;
    public TextView blurTextView;
    /**
     * Screen size, set in setupLayout; layoutBitmap fits the image into this area.
     */
    public int containerHeight = 0;
    public int containerWidth = 0;

    // ---- Members the pieces call and none declared: result listeners, accessors, panel steps.

    /**
     * The blur and colour-splash editor's result goes on the canvas.
     */
    public EditorHost.EditorCallback blurEraserListener = new EditorHost.EditorCallback() {
        @Override
        public void onResult(Bitmap bitmap) {
            canvasView.setBlurEraserBitmap(bitmap);
            getSupportFragmentManager().beginTransaction().remove(blurEffectFragment).commit();
            refreshAfterEdit(FrameEditorActivity.this);
        }

        @Override
        public void onCancel(boolean cancelled) {
            getSupportFragmentManager().beginTransaction().remove(blurEffectFragment).commit();
        }
    };

    /**
     * The motion-blur editor's result goes on the canvas.
     */
    public BlurHelper.ResultListener eraserListener = new BlurHelper.ResultListener() {
        @Override
        public void onApply(Bitmap bitmap) {
            canvasView.setBlurEraserBitmap(bitmap);
            getSupportFragmentManager().beginTransaction().remove(blurHelperRef).commit();
            refreshAfterEdit(FrameEditorActivity.this);
        }

        @Override
        public void onCancel(boolean cancelled) {
            getSupportFragmentManager().beginTransaction().remove(blurHelperRef).commit();
        }
    };

    /**
     * The crop editor's result goes on the canvas.
     */
    public EraserHelper.CropListener frameListener = new EraserHelper.CropListener() {
        @Override
        public void onCropped(Bitmap bitmap) {
            canvasView.setBlurEraserBitmap(bitmap);
            getSupportFragmentManager().beginTransaction().remove(cropFragment).commit();
            refreshAfterEdit(FrameEditorActivity.this);
        }

        @Override
        public void onCancel() {
            getSupportFragmentManager().beginTransaction().remove(cropFragment).commit();
        }
    };

    /**
     * Height of the bottom tool bar, measured on its first layout.
     */
    public int currentSlot;

    /**
     * After the canvas takes a new bitmap, the watermark is laid out on it again.
     */
    public static void refreshAfterEdit(FrameEditorActivity activity) {
        activity.setWaterMarkBitmap(activity.originalBitmap);
    }

    public static FrameHelper getAdjustFragment(FrameEditorActivity activity) {
        return activity.adjustFragment;
    }

    public static BlurEffectFragment getBlurFragment(FrameEditorActivity activity) {
        return activity.blurFragment;
    }

    public static BlurEffectFragment getBlurEffectFragment(FrameEditorActivity activity) {
        return activity.blurFragment;
    }

    public static EditorHost getEraseFragment(FrameEditorActivity activity) {
        return activity.eraseFragment;
    }

    /**
     * The shared "blur_fragment" host, used by the sticker-eraser callback.
     */
    public static EditorHost getZoomHelper(FrameEditorActivity activity) {
        return activity.blurEffectFragment;
    }

    public static StickerManager getStickerManager(FrameEditorActivity activity) {
        return activity.effectFragment;
    }

    public static OverlayFragment getFrameRenderer(FrameEditorActivity activity) {
        return activity.blurOverlayFragment;
    }

    /**
     * The sticker currently in edit, set by onEditStart and cleared by onEditEnd.
     */
    public static StickerView getSelectedSticker(FrameEditorActivity activity) {
        return activity.stickerView;
    }

    public static StickerView setSelectedSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.stickerView = sticker;
        return sticker;
    }

    public static StickerView getNewSticker(FrameEditorActivity activity) {
        return activity.addedSticker;
    }

    public static StickerView setNewSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.addedSticker = sticker;
        return sticker;
    }

    /**
     * frameView is rotated and flipped along with the photo in setScaleMatrix, and cleared after a
     * render.
     */
    public static StickerView getCurrentFrameView(FrameEditorActivity activity) {
        return activity.frameView;
    }

    public static StickerView setCurrentFrameView(FrameEditorActivity activity, StickerView view) {
        activity.frameView = view;
        return view;
    }

    public static StickerView.EditListener getStickerEditModeListener(FrameEditorActivity activity) {
        return activity.stickerEventListener;
    }

    public static boolean setStickerEditing(FrameEditorActivity activity, boolean editing) {
        activity.editingFlag = editing;
        return editing;
    }

    public static int setCurrentTool(FrameEditorActivity activity, int buttonId) {
        activity.activeButtonId = buttonId;
        return buttonId;
    }

    /**
     * A sticker eraser session keeps the sticker's tools open.
     */
    public static boolean isEditingLocked(FrameEditorActivity activity) {
        return activity.eraserView != null;
    }

    public static void setStickerToolsVisible(FrameEditorActivity activity, boolean visible) {
        activity.filterPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void onStickerEditStarted(FrameEditorActivity activity) {
        activity.applyStickerMode();
    }

    public static void onStickerEditFinished(FrameEditorActivity activity) {
        activity.restoreDefaultHeader();
    }

    public static View getStickerEditContainer(FrameEditorActivity activity) {
        return activity.stickerContainer;
    }

    public static View getStickerEditPanel(FrameEditorActivity activity) {
        return activity.filterPanel;
    }

    public static View getMainToolbar(FrameEditorActivity activity) {
        return activity.toolbarScroll;
    }

    public static View getMenuLayout(FrameEditorActivity activity) {
        return activity.panelFlipper;
    }

    public static View getSubMenuLayout(FrameEditorActivity activity) {
        return activity.alphaPanelLayout;
    }

    public static View getOptionsLayout(FrameEditorActivity activity) {
        return activity.blurPanelLayout;
    }

    public static View getControlsLayout(FrameEditorActivity activity) {
        return activity.bottomBar;
    }

    public static View getHeaderLayout(FrameEditorActivity activity) {
        return activity.findViewById(R.id.pip_header);
    }

    public static int setForegroundAlpha(FrameEditorActivity activity, int alpha) {
        activity.foregroundAlpha = alpha;
        return alpha;
    }

    public static SeekBar getFocalVerticalSeekBar(FrameEditorActivity activity) {
        return activity.focalVerticalSeekBar;
    }

    public static SeekBar getFocalHorizontalSeekBar(FrameEditorActivity activity) {
        return activity.focalHorizontalSeekBar;
    }

    public static SeekBar getMotionBlurAngleSeekBar(FrameEditorActivity activity) {
        return activity.motionAngleSeekBar;
    }

    public static CircleSizePaint getCircleSizePaint(FrameEditorActivity activity) {
        return activity.circleSizePaint;
    }

    public static TextView getHardnessCountTextView(FrameEditorActivity activity) {
        return activity.mTextSeekbarHardness;
    }

    /**
     * Height the ad banner takes below the header.
     */
    public static float getZoomLevel(FrameEditorActivity activity) {
        return activity.bannerHeight;
    }

    public static int getCurrentLayer(FrameEditorActivity activity) {
        return activity.currentLayer;
    }

    public static int getCurrentSlot(FrameEditorActivity activity) {
        return activity.currentSlot;
    }

    public static int setCurrentSlot(FrameEditorActivity activity, int slot) {
        activity.currentSlot = slot;
        return slot;
    }

    /**
     * True when the launch extras asked for the overlay editor; the canvas then handles pinches
     * itself.
     */
    public static boolean isOverlayVisible(FrameEditorActivity activity) {
        return activity.isOverlayEnabled;
    }

    public static boolean isCanvasEnabled(FrameEditorActivity activity) {
        return activity.editorActive;
    }

    /**
     * True once a save has gone to PNG, or when the screen opened with fromFrame -6.
     */
    public static boolean isEraserActive(FrameEditorActivity activity) {
        return activity.eraserActive;
    }

    public static boolean setEraserActive(FrameEditorActivity activity, boolean active) {
        activity.eraserActive = active;
        return active;
    }

    public static int getSelectedIndex(FrameEditorActivity activity) {
        return activity.selectedIndex;
    }

    public static int setSelectedIndex(FrameEditorActivity activity, int index) {
        activity.selectedIndex = index;
        return index;
    }

    /**
     * effectIndex, the overlay that cropBitmap reapplies when it is above 0.
     */
    public static int getSelectedStickerId(FrameEditorActivity activity) {
        return activity.effectIndex;
    }

    /**
     * maxOpacityValue, the alpha given back to the canvas after a crop.
     */
    public static int getStickerOpacity(FrameEditorActivity activity) {
        return activity.maxOpacityValue;
    }

    public static GPUImage getOverlayGpuFilter(FrameEditorActivity activity) {
        return activity.overlayGpuImage;
    }

    /**
     * Closes the sticker blur panel, the counterpart of showBlurPanel.
     */
    public final void showFramePanel() {
        blurPanelShown = false;
        toolContainer.setVisibility(View.VISIBLE);
        blurContainer.setVisibility(View.GONE);
    }

    /**
     * Sticker mode: no tool panel open over the stickers.
     */
    public final void prepareStickerMode() {
        showPanel(10);
        activeButtonId = -1;
    }

    /**
     * Shows the sticker options above the other views.
     */
    public final void showStickerControls() {
        filterPanel.setVisibility(View.VISIBLE);
        filterPanel.bringToFront();
    }

    /**
     * Shows again the toolbar, panel flipper and header that onEditStart hid, and hides the
     * sticker options.
     */
    public final void restoreMainControls() {
        filterPanel.setVisibility(View.GONE);
        toolbarScroll.setVisibility(View.VISIBLE);
        panelFlipper.setVisibility(View.VISIBLE);
        findViewById(R.id.pip_header).setVisibility(View.VISIBLE);
    }

    /**
     * The new canvas shows the new source, with the watermark laid out on it.
     */
    public final void refreshPreview() {
        canvasView.layoutBitmap();
        setWaterMarkBitmap(originalBitmap);
    }

    /**
     * Runs beside the view setup; the editor keeps no state from an earlier session to restore.
     */
    public final void refreshEditorState() {
    }

    /**
     * The editor opens with no tool selected and no panel open.
     */
    public final void resetEditState() {
        isFrameMode = false;
        activeButtonId = -1;
        showPanel(10);
    }

    public final void dismissProgress() {
        loadingCallback.hideLoading();
    }

    public final void refreshUi() {
        canvasView.invalidate();
    }

    /**
     * The overlay editor asks to be closed.
     */
    public void closeOverlay() {
        getSupportFragmentManager().beginTransaction().remove(blurOverlayFragment).commit();
    }
}
