package art.luxury.activity;

import adapter.ColorSwatchAdapter;
import adapter.FrameAdapter;
import adapter.PipAdapter;
import adjust.AdjustFragment;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.util.BlurUtils;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.TextStickerView;
import background.BackgroundHelper;
import blur.BlurFragment;
import color.ColorPanel;
import com.photo.frame.ads.AdsManager;
import com.photo.frame.collageFunction.helper.Parameter;
import erase.EraseFragment;
import app.gallery.BlurEffectFragment;
import app.gallery.FrameHelper;
import app.gallery.FrameImageFragment;
import app.gallery.PipFragment;
import app.gallery.StickerFrameFragment;
import app.gallery.StickerManager;
import helper.ExitHelper;
import helper.LoadingCallback;
import helper.PrefsHelper;
import overlay.OverlayFragment;
import picker.ImagePicker;
import sticker.EraserView;
import sticker.FilterHolder;
import sticker.FrameItem;
import sticker.MaterialSelectListener;
import sticker.StickerSelectedListener;
import sticker.StickerView;
import task.BaseTask;
import text.TextLayerModel;
import watermark.WatermarkAdapter;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor screen for frames, overlays, backgrounds, stickers, text, blur and eraser tools. The
 * static accessors below expose fields to the anonymous listeners declared as fields. Visibility
 * ints follow Android's View constants: 0 is VISIBLE, 4 is INVISIBLE, 8 is GONE.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements MaterialSelectListener {
    /**
     * Parallel to TOOL_ICONS_SELECTED: index i in both arrays is the same tool, normal and
     * highlighted. Both hold ten entries, so adding, removing or reordering a tool must change
     * both arrays in the same way.
     */
    public static final int[] TOOL_ICONS;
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
    public Matrix frameMatrix;
    public FrameAdapter frameAdapter;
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
    public jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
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
    public jp.co.cyberagent.android.gpuimage.a_2 overlayGpuImage;
    public FrameHelper frameHelper;
    public View overlayView;
    public int selectedTool;
    public ColorSwatchAdapter colorAdapter;
    public HorizontalScrollView toolScrollView;
    public FrameImageFragment frameImageFragment;
    public ColorSwatchAdapter gradientAdapter;
    public TextLayerModel textLayerModel;
    public List<FrameItem> frameItems;
    public String imagePath;
    public BlurEffectFragment blurEffectFragment;
    public WaterMarkView waterMarkView;
    public StickerManager stickerManager;
    public BaseTask loadTask;
    public BackgroundHelper backgroundHelper;
    public boolean isLoaded;
    public ColorPanel colorPanel;
    public BlurFragment blurFragment;
    public LoadingCallback loadingCallback;
    public AdjustFragment adjustFragment;
    public EraseFragment eraseFragment;
    public float scaleFactor;
    public int selectedPosition;
    public Bitmap stickerScaleIcon;
    public int itemCount;
    public Bitmap stickerDeleteIcon;
    public Parameter parameter;
    public SeekBar eraserSizeSeekBar;
    public LinearLayout stickerToolsPanel;
    public SeekBar eraserHardnessSeekBar;
    public int imageWidth;
    public TextView opacityText;
    public TextView eraserSizeText;
    public PipAdapter pipAdapter;
    public TextView hardnessText;
    public Bitmap originalBitmap;
    public RecyclerView pipRecyclerView;
    public CircleSizePaint circleSizePaint;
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
    /**
     * -1 means no frame is chosen. onFrameBitmapReady resets it to -1 each time a frame bitmap is
     * applied.
     */
    public int selectedFrameId = -1;
    public int textFragmentContainerId = luxury.art.neon.horns.devil.crown.photo.editor.R.id.pip_text_view_fragment_container;
    public int selectedOverlay = -1;
    public boolean isFirstLaunch = true;
    /**
     * Starts fully opaque. The foreground seek bar later writes its raw progress here and into the
     * paint alpha, which Android keeps in the 0..255 range.
     */
    public int foregroundAlpha = 255;
    /**
     * Cancel only removes the adjust fragment. Apply first pushes the four values to canvasView,
     * clears the fragment's listener, removes the fragment, and then refreshes.
     */
    public AdjustFragment.Listener adjustListener = new AdjustFragment.Listener() {
        @Override
        public void onCancel() {
            FrameEditorActivity.this.s().a().n(FrameEditorActivity.getAdjustFragment(FrameEditorActivity.this)).g();
        }

        @Override
        public void onApply(int first, int second, int third, int fourth) {
            FrameEditorActivity.this.canvasView.setAdjustment(first, second, third, fourth);
            FrameEditorActivity.getAdjustFragment(FrameEditorActivity.this).setListener(null);
            FrameEditorActivity.this.s().a().n(FrameEditorActivity.getAdjustFragment(FrameEditorActivity.this)).g();
            FrameEditorActivity.refreshAfterEdit(FrameEditorActivity.this);
        }
    };
    /**
     * Opacity and the pip foreground and background alphas are applied live on every progress
     * change. Blur radius, motion blur and focal zoom are read from the bars when the touch is
     * released.
     */
    public SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Sticker edits are skipped while no sticker is selected, so moving these bars with
            // nothing selected has no effect.
            if (bar.getId() == luxury.art.neon.horns.devil.crown.photo.editor.R.id.seekbar_sticker_opacity) {
                if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setBitmapAlpha(progress);
                }
            } else if (bar.getId() == luxury.art.neon.horns.devil.crown.photo.editor.R.id.seekbar_sticker_blur) {
                if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                    // Progress is not used as a radius directly. It is converted by
                    // BlurUtils.toRadius and truncated to int.
                    int blurRadius = (int) BlurUtils.toRadius(progress);
                    FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setBlurSticker(blurRadius);
                }
            } else if (bar.getId() == luxury.art.neon.horns.devil.crown.photo.editor.R.id.skb_pip_foreground) {
                // The value is kept in foregroundAlpha as well as on the paint. The bar's max
                // should stay at 255 or below to match the paint's alpha range.
                FrameEditorActivity.setForegroundAlpha(FrameEditorActivity.this, progress);
                FrameEditorActivity.this.canvasView.foregroundPaint.setAlpha(progress);
                // postInvalidate asks for a redraw so the new alpha shows without any other
                // change.
                FrameEditorActivity.this.canvasView.postInvalidate();
            } else if (bar.getId() == luxury.art.neon.horns.devil.crown.photo.editor.R.id.skb_pip_background) {
                FrameEditorActivity.this.canvasView.backgroundPaint.setAlpha(progress);
                FrameEditorActivity.this.canvasView.postInvalidate();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            int id = bar.getId();
            // Releasing pip_blur_seek_bar does nothing here.
            if (id != luxury.art.neon.horns.devil.crown.photo.editor.R.id.pip_blur_seek_bar) {
                // Releasing either motion-blur bar reads both bars, so distance and angle are
                // always applied together as a pair.
                if (id != luxury.art.neon.horns.devil.crown.photo.editor.R.id.seekbar_sticker_motion_blur_distance
                        && id != luxury.art.neon.horns.devil.crown.photo.editor.R.id.seekbar_sticker_motion_blur_angle) {
                    // The two focal-zoom bars are likewise applied as a pair: vertical progress
                    // first, then horizontal.
                    if ((id == luxury.art.neon.horns.devil.crown.photo.editor.R.id.seekbar_sticker_focal_zoom_vertical
                            || id
                            == luxury.art.neon.horns.devil.crown.photo.editor.R.id.seekbar_sticker_focal_zoom_horizontal)
                            && FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                        FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this)
                                .setFocalZoom(FrameEditorActivity.getFocalVerticalSeekBar(FrameEditorActivity.this).getProgress(),
                                FrameEditorActivity.getFocalHorizontalSeekBar(FrameEditorActivity.this).getProgress());
                    }
                } else if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                    // Dividing by 1.0F only turns the int progress into a float. For example,
                    // distance progress 25 with angle progress 50 gives setMotionBlur(25.0,
                    // 180.0).
                    float distance = FrameEditorActivity.getMotionBlurDistanceSeekBar(FrameEditorActivity.this).getProgress() / 1.0F;
                    // progress 0..100 mapped to 0..360 degrees
                    float angle = FrameEditorActivity.getMotionBlurAngleSeekBar(FrameEditorActivity.this).getProgress() * 3.6F;
                    FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setMotionBlur(distance, angle);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {}
    };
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
     * Enables or disables the eraser undo and redo buttons whenever the eraser view reports a
     * change in what can be undone or redone.
     */
    public EraserView.UndoRedoListener undoRedoListener = new EraserView.UndoRedoListener() {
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
     * While a sticker is being edited, the sticker edit panel replaces the main toolbar, menus,
     * options, controls and header.
     */
    public StickerView.EditListener stickerEditListener = new StickerView.EditListener() {
        @Override
        public void onEditStart(StickerView sticker) {
            FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, true);
            FrameEditorActivity.this.showToolPanel(10);
            // -1 leaves no tool selected while the sticker panel is open.
            FrameEditorActivity.setCurrentTool(FrameEditorActivity.this, -1);
            FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, sticker);
            FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).setVisibility(0);
            FrameEditorActivity.getStickerEditPanel(FrameEditorActivity.this).setVisibility(0);
            FrameEditorActivity.getMainToolbar(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.getMenuLayout(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.getSubMenuLayout(FrameEditorActivity.this).setVisibility(8);
            // Raises the edit container above its siblings so the panel is drawn over the canvas.
            FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).bringToFront();
            FrameEditorActivity.getOptionsLayout(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.getControlsLayout(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.getHeaderLayout(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.onStickerEditStarted(FrameEditorActivity.this);
        }

        @Override
        public void onEditEnd(StickerView sticker) {
            FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.getStickerEditPanel(FrameEditorActivity.this).setVisibility(8);
            // While editing is locked, the editing flag and the sticker tools stay as they were,
            // and only the selection and panels are cleared.
            if (!FrameEditorActivity.isEditingLocked(FrameEditorActivity.this)) {
                FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, false);
                FrameEditorActivity.setStickerToolsVisible(FrameEditorActivity.this, false);
            }
            FrameEditorActivity.onStickerEditFinished(FrameEditorActivity.this);
        }

        // Builds a new sticker from the same bitmap and the shared scale and delete icons. The new
        // sticker gets the same selection and edit-mode listeners as the others before it is
        // shown.
        @Override
        public void onCopy(Bitmap bitmap, Matrix matrix) {
            FrameEditorActivity activity;
            FrameEditorActivity.setNewSticker(FrameEditorActivity.this,
                    new StickerView(activity = FrameEditorActivity.this, bitmap, null, activity.stickerScaleIcon, activity.stickerDeleteIcon, "", ""));
            FrameEditorActivity.getNewSticker(FrameEditorActivity.this)
                    .setTextAndStickerSelectedListner(StickerSelectedListener.getInstance(FrameEditorActivity.this.stickerContainer));
            FrameEditorActivity.getNewSticker(FrameEditorActivity.this)
                    .setStickerViewEditModeListener(FrameEditorActivity.getStickerEditModeListener(FrameEditorActivity.this));
            // place the copy beside the original
            matrix.postTranslate(100.0F, 0.0F);
            FrameEditorActivity.getNewSticker(FrameEditorActivity.this).setMatix(matrix);
            FrameEditorActivity activity1 = FrameEditorActivity.this;
            // The copy is registered with the activity and then added to stickerContainer, so it
            // appears on screen only after registration.
            activity1.registerSticker(FrameEditorActivity.getNewSticker(activity1));
            FrameEditorActivity activity2 = FrameEditorActivity.this;
            activity2.stickerContainer.addView(FrameEditorActivity.getNewSticker(activity2));
        }
    };
    /**
     * Applying sets the blurred bitmap on canvasView, clears the fragment's listener, removes the
     * fragment and refreshes. Closing only removes the fragment, so nothing is applied.
     */
    public BlurFragment.Listener blurListener = new BlurFragment.Listener() {
        @Override
        public void onBitmapReady(Bitmap bitmap) {
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
            FrameEditorActivity.getBlurFragment(FrameEditorActivity.this).setListener(null);
            FrameEditorActivity.this.s().a().n(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).g();
            FrameEditorActivity.refreshAfterEdit(FrameEditorActivity.this);
        }

        @Override
        public void onClosed(boolean applied) {
            FrameEditorActivity.this.s().a().n(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).g();
        }
    };
    /**
     * Same flow as blurListener, but this one does not clear its fragment's listener before
     * removing it.
     */
    public BlurFragment.Listener blurEffectListener = new BlurFragment.Listener() {
        @Override
        public void onBitmapReady(Bitmap bitmap) {
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
            FrameEditorActivity.this.s().a().n(FrameEditorActivity.getBlurEffectFragment(FrameEditorActivity.this)).g();
            FrameEditorActivity.refreshAfterEdit(FrameEditorActivity.this);
        }

        @Override
        public void onClosed(boolean applied) {
            FrameEditorActivity.this.s().a().n(FrameEditorActivity.getBlurEffectFragment(FrameEditorActivity.this)).g();
        }
    };
    /**
     * Applying also removes the blur effect fragment when one exists, so both panels close
     * together. This path does not call refreshAfterEdit.
     */
    public EraseFragment.Listener eraseListener = new EraseFragment.Listener() {
        @Override
        public void onBitmapReady(Bitmap bitmap) {
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
            FrameEditorActivity.getEraseFragment(FrameEditorActivity.this).setListener(null);
            FrameEditorActivity.this.s().a().n(FrameEditorActivity.getEraseFragment(FrameEditorActivity.this)).g();
            if (FrameEditorActivity.getBlurEffectFragment(FrameEditorActivity.this) != null) {
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getBlurEffectFragment(FrameEditorActivity.this)).g();
            }
        }

        @Override
        public void onClosed(boolean applied) {
            FrameEditorActivity.this.s().a().n(FrameEditorActivity.getEraseFragment(FrameEditorActivity.this)).g();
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
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.ic_echo_select};
        TOOL_ICONS_SELECTED = new int[]{luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.ic_add_frame_sel,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.background_blue,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.magic_wand_blue,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.like_blue,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.ic_opacity_sel,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.blur_blue,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.watermark_blue,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.eraser_selected,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.ic_overlay_blue,
                luxury.art.neon.horns.devil.crown.photo.editor.R.drawable.ic_echo};
    }

    public static Parameter getParameter(FrameEditorActivity activity) {
        return activity.parameter;
    }

    /**
     * Like the other static setters, returns the value it stored so the call can be used inside an
     * expression.
     */
    public static Parameter setParameter(FrameEditorActivity activity, Parameter parameter) {
        activity.parameter = parameter;
        return parameter;
    }

    public static FrameHelper getFrameHelper(FrameEditorActivity activity) {
        return activity.frameHelper;
    }

    public static int getSelectedFrameIndex(FrameEditorActivity activity) {
        return activity.selectedFrameIndex;
    }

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

    private void onExitConfirmed(DialogInterface dialog, int which) {
        FrameEditorActivity activity = this;
        // exitEditor, which runs the exit helper and then finishes the activity, is reached only
        // through the callback given to AdsManager.showInterstitial.
        AdsManager.showInterstitial(this, () -> activity.exitEditor(), false);
    }

    public static WaterMarkView getWaterMarkView(FrameEditorActivity activity) {
        return activity.waterMarkView;
    }

    /**
     * A category click replaces frameList with that category's items. position must be a valid
     * index into frameCategories. A non-category click selects the item itself.
     */
    private void onFrameCategoryClick(boolean isCategory, FrameItem item, int position) {
        if (isCategory) {
            showFrameItems(frameList = loadFrameItems(frameCategories.get(position), item.getType()), false);
        } else {
            onFrameItemSelected(item, position);
        }
    }

    public static void applyBitmapTo(FrameEditorActivity activity, Bitmap bitmap) {
        activity.applyEditedBitmap(bitmap);
    }

    /**
     * Either holder may be null; that side is skipped. The old indicator is set to INVISIBLE,
     * which keeps its layout space, and the new one is shown.
     */
    private void moveSelectionIndicator(int oldPosition, int newPosition) {
        PipAdapter.ViewHolder oldHolder = (PipAdapter.ViewHolder) pipRecyclerView.Y(oldPosition);
        if (oldHolder != null) {
            oldHolder.selectionView.setVisibility(4);
        }
        PipAdapter.ViewHolder newHolder = (PipAdapter.ViewHolder) pipRecyclerView.Y(newPosition);
        if (newHolder != null) {
            newHolder.selectionView.setVisibility(0);
        }
    }

    public static int getSelectedPosition(FrameEditorActivity activity) {
        return activity.selectedPosition;
    }

    /**
     * position must be a valid index into overlayCategories. The overlay preview is made visible
     * before the category's items are listed.
     */
    private void onOverlayCategoryClick(boolean isCategory, FrameItem item, int position) {
        if (isCategory) {
            overlayPreview.setVisibility(0);
            showOverlayItems(overlayList = loadOverlayItems(overlayCategories[position]), false);
        } else {
            onOverlayItemSelected(item, position);
        }
    }

    public static int setSelectedPosition(FrameEditorActivity activity, int selectedPosition) {
        activity.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    /**
     * Clicking the swatch that is already selected does nothing. Position 0 removes the background
     * bitmap and hides the layout. Any other position applies the item's colorId through
     * frameHelper and shows the layout.
     */
    private void onBackgroundColorClick(LinearLayout layout, FrameItem item, int position) {
        if (colorAdapter.getSelectedPosition() != position) {
            if (position == 0) {
                backgroundBitmap = null;
                View view = canvasView;
                // canvasView may still be null here. The redraw is skipped in that case, but the
                // layout is still hidden.
                if (view != null) {
                    view.postInvalidate();
                }
                layout.setVisibility(8);
            } else {
                int colorId = selectedColorId = item.colorId;
                frameHelper.applyColor(true, colorId);
                frameHelper.refresh();
                layout.setVisibility(0);
            }
            colorAdapter.setSelectedPosition(position);
        }
    }

    public static float getScaleFactor(FrameEditorActivity activity) {
        return activity.scaleFactor;
    }

    private void onRemoveWatermarkClick(WatermarkAdapter adapter, View view) {
        // -1 leaves no watermark selected in the adapter.
        adapter.setSelectedPosition(-1);
        waterMarkView.clearWatermark();
    }

    public static SeekBar getMotionBlurDistanceSeekBar(FrameEditorActivity activity) {
        return activity.motionBlurDistanceSeekBar;
    }

    /**
     * Selects the erase button and deselects zoom and restore. Size and hardness are restored from
     * prefs and default to 50 when nothing is saved. currentSticker and its mainBitmap must
     * already be set.
     */
    private void selectEraserMode() {
        eraserButton.setSelected(true);
        zoomButton.setSelected(false);
        restoreButton.setSelected(false);
        int size = PrefsHelper.getInt(this, "sizeEraserSticker", 50);
        int hardness = PrefsHelper.getInt(this, "hardnessEraser", 50);
        eraserSizeSeekBar.setProgress(size);
        eraserHardnessSeekBar.setProgress(hardness);
        // The upper bound of the size range uses integer division, so a 499 px wide sticker bitmap
        // gives a bound of 99, not 99.8.
        eraserView.setSizeEraser((int) mapRange(size, 0.0F, currentSticker.mainBitmap.getWidth() / 5));
        eraserView.setHardnessEraser(hardness);
    }

    public static boolean isChanged(FrameEditorActivity activity) {
        return activity.changed;
    }

    private void onBitmapLoaded(Bitmap bitmap) {
        setSourceBitmap(bitmap, true);
    }

    public static boolean setChanged(FrameEditorActivity activity, boolean changed) {
        activity.changed = changed;
        return changed;
    }

    private void onAddPhotoClick(View view) {
        startImagePicker(2313);
    }

    public static int getItemCount(FrameEditorActivity activity) {
        return activity.itemCount;
    }

    private void onFrameResetClick(View view) {
        showFrameItems(getDefaultFrameItems(), true);
    }

    public static LoadingCallback getLoadingCallback(FrameEditorActivity activity) {
        return activity.loadingCallback;
    }

    private void onOverlayResetClick(View view) {
        showOverlayItems(getDefaultOverlayItems(), true);
    }

    public static ArrayList getToolViews(FrameEditorActivity activity) {
        return activity.toolViews;
    }

    /**
     * The progress dialog is dismissed before the UI is refreshed.
     */
    private void onProcessingFinished() {
        dismissProgress();
        refreshUi();
    }

    public static void refreshPanelsOf(FrameEditorActivity activity) {
        activity.refreshPanels();
    }

    /**
     * Runs on the main looper after loadFrameBitmap. It clears selectedFrameId before the new
     * frame bitmap is applied and the selection is updated.
     */
    private void onFrameBitmapReady(int position) {
        selectedFrameId = -1;
        applyEditedBitmap(frameBitmap);
        updateFrameSelection(position, null, null);
        showFrameControls(true);
    }

    public static HorizontalScrollView getToolScrollView(FrameEditorActivity activity) {
        return activity.toolScrollView;
    }

    /**
     * Type 3 and type 0 are the only types decoded. Any other type leaves frameBitmap holding the
     * previous frame, and that bitmap is applied again. decodeFile returns null when the file
     * cannot be decoded.
     */
    private void loadFrameBitmap(FrameItem item, int position) {
        // type 3 frames come from assets, type 0 from a file path
        if (item.getType() == 3) {
            frameBitmap = loadAssetBitmap(item.getPath());
        } else if (item.getType() == 0) {
            frameBitmap = BitmapFactory.decodeFile(item.getPath());
        }
        FrameEditorActivity activity = this;
        // Completion is posted to the main looper, so the UI work in onFrameBitmapReady happens on
        // the main thread whichever thread loaded the bitmap.
        new Handler(Looper.getMainLooper()).post(() -> activity.onFrameBitmapReady(position));
    }

    public static EraserView getEraserView(FrameEditorActivity activity) {
        return activity.eraserView;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    public static TextView getEraserSizeText(FrameEditorActivity activity) {
        return activity.eraserSizeText;
    }
}
