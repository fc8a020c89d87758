/*
 * Lets the user lay the current photo, as a movable sticker, over an overlay image chosen from the
 * app's "overlay" assets, then adjust, erase and save the result. onViewCreated binds the views,
 * lists the overlay assets and opens the first one, and setupFrameView turns the photo already
 * held in sourceBitmap into a sticker before sourceBitmap switches to hold the overlay drawn by
 * FrameView. selectedSticker is shared by the opacity, blur, adjust and eraser controls, and
 * eraserView exists only between startEraser and finishErase. saveImage draws the overlay at full
 * size and maps each sticker's screen matrix back onto it before passing the bitmap to editorHost.
 */
package overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.widgets.constraint.MenuConstrainLayout;
import art.luxury.widgets.customview.CircleSizePaint;

import adapter.FrameAdapter;

import utils.MatrixUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;

import blur.EditorHost;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

import sticker.EraserView;
import sticker.FrameItem;
import sticker.StickerView;

public class OverlayFragment extends BaseFragment {
    /**
     * Parent of every StickerView and, during erasing, of the EraserView; saveImage walks its
     * children to composite the stickers.
     */
    public RelativeLayout stickerContainer;
    public ImageButton backButton;
    public RecyclerView backgroundRecycler;

    /**
     * Display size in pixels, read in onViewCreated and used to fit the overlay image on screen.
     */
    public int screenWidth;
    public int screenHeight;
    public FrameView frameView;
    /**
     * Sticker that the opacity, blur, adjust and eraser controls act on; null when nothing is
     * selected, and the adjust and eraser menus then only show a toast.
     */
    public StickerView selectedSticker;
    public SeekBar opacitySeekBar;
    public SeekBar blurSeekBar;

    public StickerView.StickerListener stickerListener;
    public EraserView eraserView;
    public FrameAdapter frameAdapter;

    public RelativeLayout eraserPanel;
    public SeekBar eraserSizeSeekBar;
    public SeekBar eraserHardnessSeekBar;
    public CircleSizePaint circleSizePaint;

    /**
     * Filled by loadOverlays before setupFrameList builds the adapter over this same list.
     */
    public List<FrameItem> frameItems = new ArrayList<>();
    public boolean editorMode;
    public EditorHost.EditorCallback editorHost;
    /**
     * Must hold the user's photo before the view is created; once setupFrameView has turned that
     * photo into a sticker, it holds the overlay image instead.
     */
    public Bitmap sourceBitmap;
    public RelativeLayout backgroundPanel;

    @Override
    public int getLayoutId() {
        return R.layout.overlay_fragment;
    }

    @Override
    public void onViewCreated(View view) {
        // Runs first because it also sets the default eraser tool button and wires undo and redo.
        bindEraserViews(view);
        loadOverlays();
        backgroundPanel = view.findViewById(R.id.llExtendsBackground);
        backButton = view.findViewById(R.id.btnBack);
        saveButton = view.findViewById(R.id.btnSave);
        mainLayout = view.findViewById(R.id.layout);
        adjustPanel = view.findViewById(R.id.llExtendsAdjust);
        stickerContainer = view.findViewById(R.id.llStickerContainer);
        backgroundMenu = view.findViewById(R.id.llBackground);
        photoMenu = view.findViewById(R.id.llPhoto);
        adjustMenu = view.findViewById(R.id.llAdjust);
        eraserMenu = view.findViewById(R.id.llEraser);
        backgroundMenu.setResDrawableImv(R.drawable.ic_background_overlay);
        backgroundMenu.setResDrawableSelect(R.drawable.ic_background_select_overlay);
        backgroundMenu.setColorText(ContextCompat.getColor(getActivity(), R.color.main_title_text));
        backgroundMenu.setColorTextSelect(ContextCompat.getColor(getActivity(), R.color.red_main));
        backgroundMenu.setSelected(true);

        adjustMenu.setResDrawableImv(R.drawable.ic_adjust_overlay);
        adjustMenu.setResDrawableSelect(R.drawable.ic_adjust_select_overlay);
        adjustMenu.setColorText(ContextCompat.getColor(getActivity(), R.color.main_title_text));
        adjustMenu.setColorTextSelect(ContextCompat.getColor(getActivity(), R.color.red_main));
        opacitySeekBar = view.findViewById(R.id.sbOpacity);
        blurSeekBar = view.findViewById(R.id.sbBlur);
        eraserPanel = view.findViewById(R.id.ll_sticker_edit_eraser);
        eraserSizeSeekBar = view.findViewById(R.id.seekbar_size_cut);
        eraserHardnessSeekBar = view.findViewById(R.id.seekbar_hardness_cut);
        circleSizePaint = view.findViewById(R.id.circleSize);
        circleSizePaint.setShow(false);
        backgroundRecycler = view.findViewById(R.id.reBackground);
        backButton.setOnClickListener(v -> this.onBackClick(v));
        saveButton.setOnClickListener(v -> this.onSaveClick(v));
        // Size and hardness sliders feed both the EraserView and the CircleSizePaint preview,
        // which is shown only while a slider is being dragged.
        eraserSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs for the setProgress calls in startEraser, which write the eraser's own
                // values back to it.
                circleSizePaint.setSize(progress);
                eraserView.setSizeEraser(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Syncs the preview circle to the eraser's current values before showing it.
                circleSizePaint.setShow(true);
                circleSizePaint.setSize(eraserView.getSizeEraser());
                circleSizePaint.setHardness(eraserView.getHardness());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(false);
            }
        });

        eraserHardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                circleSizePaint.setHardness(progress);
                eraserView.setHardnessEraser(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(true);
                circleSizePaint.setSize(eraserView.getSizeEraser());
                circleSizePaint.setHardness(eraserView.getHardness());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(false);
            }
        });

        // Set before the listener is attached, so this default touches no sticker; 39 maps to
        // about the alpha of 100 that placeSticker gives new stickers.
        opacitySeekBar.setProgress(39);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedSticker != null) {
                    // scaleProgress maps 0 to 100 onto 0 to 255, so progress 39 gives 99.45, cast
                    // to 99.
                    selectedSticker.setBitmapAlpha((int) scaleProgress(progress, 0, 255));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Set before the listener is attached; 50 matches the blur that addSticker gives each new
        // sticker.
        blurSeekBar.setProgress(50);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedSticker != null) {
                    selectedSticker.setSizeBlur(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        backgroundMenu.setOnClickListener(v -> this.onBackgroundMenuClick(v));
        photoMenu.setOnClickListener(v -> this.onPhotoMenuClick(v));
        adjustMenu.setOnClickListener(v -> this.onAdjustMenuClick(v));
        eraserMenu.setOnClickListener(v -> this.onEraserMenuClick(v));

        // Used by setupFrameView and showBitmap to fit the overlay into the screen width and a
        // reduced height.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;


        // Must be assigned before setupFrameList runs, because that leads to addSticker, which
        // hands this listener to the new sticker.
        stickerListener = new StickerView.StickerListener() {
            @Override
            public void onStickerSelected(StickerView stickerView) {

                selectedSticker = stickerView;
            }

            @Override
            public void onStickerRemoved(StickerView stickerView) {
                onStickerDeleted(stickerView);
            }

            @Override
            public void onStickerDuplicate(Bitmap bitmap, Matrix matrix) {
                addSticker(bitmap, matrix);
            }

        };

        // Last, so the views, screen size and listener used by setupFrameView are all ready.
        setupFrameList();
    }

    private void onBackClick(View view) {
        handleBack();
    }

    private void onSaveClick(View view) {
        saveImage();
    }

    /**
     * If listing the folder throws, the array stays empty and no overlays are offered. Each asset
     * name becomes a FrameItem with id -1, type 3 and an "overlay/" prefixed path that can be
     * opened straight from the assets.
     */
    public final void loadOverlays() {
        String[] items = new String[0];
        try {
            items = getActivity().getAssets().list("overlay");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i<items.length;i++ ){
            FrameItem item = new FrameItem(-1,"overlay/"+items[i] );
            item.setType(3);
            frameItems.add(item);

        }
    }

    /**
     * Output has the overlay's pixel size and config, so stickers are mapped from screen space
     * into overlay pixels.
     */
    public final void saveImage() {
        Bitmap finalBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        Canvas canvas = new Canvas(finalBitmap);

        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        float[] m = new float[9];
        // Only the translation and scale entries of the frame matrix are read, so any other
        // component of it is not undone.
        frameView.getMatrixValues(m);
        float trX = m[2];
        float trY = m[5];
        float scaleX = m[Matrix.MSCALE_X];
        float scaleY = m[Matrix.MSCALE_Y];

        // map each sticker from screen coordinates back onto the full-size bitmap
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View view = stickerContainer.getChildAt(i);
            if (view instanceof StickerView) {
                StickerView stickerView = (StickerView) view;
                Matrix matrix = stickerView.getStickerData().matrix;
                // Changes the matrix object returned by getStickerData rather than a new Matrix.
                matrix.postTranslate(-trX, -trY);
                matrix.postScale(1f / scaleX, 1f / scaleY);
                canvas.setMatrix(matrix);
                Paint p = new Paint();
                // Keeps the opacity set by the slider or by placeSticker in the saved image.
                p.setAlpha(stickerView.getBitmapAlpha());
                canvas.drawBitmap(stickerView.getSavedStickerBitmap(), 0, 0, p);
            }


        }
        editorHost.onSave(finalBitmap);
    }

    private void onBackgroundMenuClick(View view) {
        toggleBackgroundMenu();
    }

    /**
     * Back first cancels an open eraser session without applying it. Otherwise, in editor mode
     * with a FrameEditorActivity host, the activity closes the overlay; in every other case
     * editorHost, if set, is told with false.
     */
    public void handleBack() {
        if (eraserPanel.getVisibility() == View.VISIBLE) {
            finishErase(false);
            return;
        }
        if (editorMode) {
            FragmentActivity f = getActivity();
            if (f != null && f instanceof FrameEditorActivity) {
                FrameEditorActivity a = (FrameEditorActivity) f;
                a.closeOverlay();
            } else if (editorHost != null) {
                editorHost.onBack(false);
            }
        } else if (editorHost != null) {
            editorHost.onBack(false);
        }
    }

    private void onPhotoMenuClick(View view) {
        startForResult(8228);
    }

    /**
     * The cast requires the host activity to be a FrameEditorActivity; the null check only covers
     * a fragment with no activity.
     */
    public final void startForResult(int idcode) {
        FrameEditorActivity activity = (FrameEditorActivity) getActivity();
        if (activity != null) {
            activity.pickImage(idcode);
        }
    }

    private void onAdjustMenuClick(View view) {
        // Adjusting needs a selected sticker because the sliders write to selectedSticker.
        if (selectedSticker == null)
            Toast.makeText(mContext, getString(R.string.choose_sticker_confirm), Toast.LENGTH_SHORT).show();
        else {
            backgroundMenu.setSelected(false);
            toggleAdjustMenu();
        }
    }

    private void onEraserMenuClick(View view) {
        if (selectedSticker == null)
            Toast.makeText(mContext, getString(R.string.choose_sticker_confirm), Toast.LENGTH_SHORT).show();
        else
            startEraser();
    }


    /**
     * Clears all three eraser tool buttons so that the click handler can select just one.
     */
    public final void resetCutModes() {
        eraserCutButton.setSelected(false);
        redrawCutButton.setSelected(false);
        zoomCutButton.setSelected(false);
    }

    /**
     * The background and adjust panels never show together; this hides the adjust panel, then
     * flips the background panel and its menu state.
     */
    public final void toggleBackgroundMenu() {
        adjustMenu.setSelected(false);
        adjustPanel.setVisibility(View.INVISIBLE);
        if (backgroundPanel.getVisibility() == View.VISIBLE) {
            backgroundPanel.setVisibility(View.INVISIBLE);
            backgroundMenu.setSelected(false);
        } else {
            backgroundPanel.setVisibility(View.VISIBLE);
            backgroundMenu.setSelected(true);
        }
    }

    /**
     * Mirror of toggleBackgroundMenu: hides the background panel, then flips the adjust panel.
     */
    public final void toggleAdjustMenu() {
        backgroundPanel.setVisibility(View.INVISIBLE);
        if (adjustPanel.getVisibility() == View.VISIBLE) {
            adjustPanel.setVisibility(View.INVISIBLE);
            adjustMenu.setSelected(false);
        } else {
            adjustPanel.setVisibility(View.VISIBLE);
            adjustMenu.setSelected(true);
        }
    }


    /**
     * Linear map of a 0 to 100 progress onto begin to end; for example, 50 with 0 and 255 gives
     * 127.5.
     */
    public float scaleProgress(int progress, float begin, float end) {
        return (end - begin) * progress / 100.0f + begin;
    }

    public ImageButton redoButton,
            undoButton, eraserCutButton,
            redrawCutButton,
            zoomCutButton,
            backEraserButton,
            eraseDoneButton;
    public LinearLayout eraserLayout, redrawLayout, zoomLayout;
    public MenuConstrainLayout
            backgroundMenu,
            photoMenu,
            adjustMenu,
            eraserMenu;
    public LinearLayout mainLayout;
    public ImageButton saveButton;
    public LinearLayout adjustPanel;
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;

    /**
     * Only clears the selection when the removed sticker was the selected one, and then closes the
     * adjust panel so its sliders no longer target it.
     */
    public void onStickerDeleted(StickerView stickerView) {
        if (selectedSticker != null && selectedSticker.equals(stickerView)) {
            selectedSticker = null;
            if (adjustPanel.getVisibility() == View.VISIBLE) {
                adjustPanel.setVisibility(View.INVISIBLE);
                adjustMenu.setSelected(false);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * A null image, such as a failed decode, returns before anything changes. Otherwise the photo
     * still in sourceBitmap is copied into a sticker first, and only then is sourceBitmap replaced
     * by the overlay.
     */
    public final void setupFrameView(Bitmap image) {
        if (image == null)
            return;
        // the current photo becomes a sticker placed over the overlay image
        addSticker(Bitmap.createBitmap(sourceBitmap), null);

        sourceBitmap = image;
        frameView = new FrameView(getContext(), image);
        // Available height is the screen minus 106 dp; at a density of 3.0, 106 dp is 318 px, so a
        // 2340 px screen leaves 2022 px.
        int height = (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106.0f, getResources().getDisplayMetrics()));
        frameView.setCanvasMatrix(MatrixUtils.getFitMatrix(image, screenWidth, height));
        // This is the only place frameView is created, and showBitmap and saveImage use it
        // afterwards.
        mainLayout.addView(frameView);


    }

    public final void setupFrameList() {
        frameAdapter = new FrameAdapter(frameItems, getActivity(), false, R.layout.item_frame_02);
        frameAdapter.setOnItemClickListener((item, position) -> {
            onFrameSelected(item, position);
        });
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        backgroundRecycler.setAdapter(frameAdapter);
        // With no overlay assets, nothing is opened and neither the frame view nor the photo
        // sticker is created.
        if (frameItems != null && frameItems.size() > 0)
            try (InputStream in = getActivity().getAssets().open(frameItems.get(0).getPath())) {
                setupFrameView(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    /**
     * Swaps only the overlay behind the stickers; the photo sticker and its position stay as they
     * were.
     */
    private void onFrameSelected(FrameItem frameItem, int position) {
        frameAdapter.setSelectedPosition(position);
        try (InputStream in = getActivity().getAssets().open(frameItem.getPath())) {
            Bitmap frameBitmap = BitmapFactory.decodeStream(in);
            showBitmap(frameBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete and zoom icons are decoded on first use and then shared by every later sticker.
     */
    public void addSticker(Bitmap bitmapSticker, Matrix matrix) {
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }
        if (zoomIcon == null) {
            zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }
        StickerView stickerView = new StickerView(getContext(), bitmapSticker, null, deleteIcon, zoomIcon, "", null);
        stickerView.setStickerViewEditModeListener(stickerListener);
        stickerView.editEnabled=true;  stickerView.refresh ();
        // A matrix is passed for duplicates and is shifted 100 px to the right before placeSticker
        // runs.
        if (matrix != null) {

            matrix.postTranslate(100f, 0);
            stickerView.setMatix(matrix);
        }
        stickerView.setSizeBlur(50);
        // Added to the container before being selected, so selectSticker's pass over the children
        // includes it.
        stickerContainer.addView(stickerView);
        selectSticker(stickerView);
        placeSticker(stickerView);

    }

    /**
     * Deselects every sticker in the container, then selects the given one, so at most one sticker
     * shows as selected.
     */
    public void selectSticker(StickerView stickerView) {
        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View childAt = stickerContainer.getChildAt(i);
                if (childAt != null && (childAt instanceof StickerView)) {
                    ((StickerView) childAt).setViewSelected(false);
                }
            }
        }
        stickerView.setViewSelected(true);
    }

    /**
     * Fits the sticker bitmap to the whole screen, finds where its center lands, then scales by
     * 0.4 about that point. For example, if the center maps to (540, 1170), the sticker shrinks to
     * 40% around that point and stays centered there.
     */
    public final void placeSticker(StickerView stickerView) {
        Matrix matrix = MatrixUtils.getFitMatrix(stickerView.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        float centerX = stickerView.getSavedStickerBitmap().getWidth() / 2.0f;
        float centerY = stickerView.getSavedStickerBitmap().getHeight() / 2.0f;
        float[] dst = new float[]{centerX, centerY};
        matrix.mapPoints(dst);
        float scale = 0.4f;
        matrix.postScale(scale, scale, dst[0], dst[1]);
        stickerView.setMatix(matrix);
        // Starting alpha of 100, about 39% opaque, so the overlay shows through the photo.
        stickerView.setBitmapAlpha(100);
        stickerView.setViewSelected(true);
        selectedSticker = stickerView;
    }

    /**
     * Eraser mode changes run only once the sticker listener exists, as it does after
     * onViewCreated.
     */
    public final boolean hasStickerListener() {
        return stickerListener != null;
    }


    public final void bindEraserViews(View containerView) {
        undoButton = containerView.findViewById(R.id.btn_eraser_undo);
        redoButton = containerView.findViewById(R.id.btn_eraser_redo);
        backEraserButton = containerView.findViewById(R.id.btnBackEraser);
        eraseDoneButton = containerView.findViewById(R.id.btn_eraser_sticker_done);

        eraserLayout = containerView.findViewById(R.id.layout_eraser);
        redrawLayout = containerView.findViewById(R.id.layout_redraw);
        zoomLayout = containerView.findViewById(R.id.layout_zoom);
        eraserCutButton = containerView.findViewById(R.id.btn_eraser_cut);
        // Erase is the default tool shown when an eraser session starts.
        eraserCutButton.setSelected(true);
        redrawCutButton = containerView.findViewById(R.id.btn_redraw_cut);
        zoomCutButton = containerView.findViewById(R.id.btn_zoom_cut);

        eraserLayout.setOnClickListener(v -> onEraserCutClick(v));
        redrawLayout.setOnClickListener(v -> onRedrawCutClick(v));
        zoomLayout.setOnClickListener(v -> onZoomCutClick(v));
        backEraserButton.setOnClickListener(v -> onBackEraserClick(v));
        eraseDoneButton.setOnClickListener(v -> onEraseDoneClick(v));
        // Undo and redo act on eraserView, which exists only after startEraser.
        undoButton.setOnClickListener(v -> eraserView.undo());
        redoButton.setOnClickListener(v -> eraserView.redo());
    }

    private void onEraserCutClick(View view) {
        resetCutModes();
        eraserCutButton.setSelected(true);
        if (hasStickerListener()) {
            // Each tool button passes its own mode number to the EraserView.
            eraserView.setMode(2);

        }
    }

    private void onRedrawCutClick(View view) {
        resetCutModes();
        redrawCutButton.setSelected(true);
        if (hasStickerListener()) {
            eraserView.setMode(3);

        }
    }

    private void onZoomCutClick(View view) {
        resetCutModes();
        zoomCutButton.setSelected(true);
        if (hasStickerListener()) {
            eraserView.setMode(4);

        }
    }

    private void onBackEraserClick(View view) {
        finishErase(false);

    }

    private void onEraseDoneClick(View view) {
        finishErase(true);
    }

    /**
     * With done true, the sticker takes the erased bitmap; with false, the erasing is dropped.
     * Either way the sticker becomes editable again, gets back the alpha held by the eraser, and
     * the eraser view and panel are removed. The null check only covers the case where no eraser
     * session has ever started.
     */
    public final void finishErase(boolean done) {
        if (eraserView == null)
            return;
        if (done) {
            selectedSticker.setBitmapSticker(eraserView.getSourceBitmap());

        }
        selectedSticker.editEnabled=true;
        eraserView.release();
        selectedSticker.setBitmapAlpha(eraserView.getBitmapAlpha());
        eraserPanel.setVisibility(View.INVISIBLE);
        stickerContainer.removeView(eraserView);


    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Requires a selected sticker. The sticker is locked and made fully transparent so that only
     * the EraserView's copy is seen, and finishErase undoes both.
     */
    public final void startEraser() {
        selectedSticker.editEnabled=false;
        eraserView = new EraserView(getActivity(), selectedSticker);
        eraserView.setBitmapAlpha(selectedSticker.getBitmapAlpha());
        eraserView.setUndoRedoStageChangeListener(new EraserView.UndoRedoListener() {
            // The eraser reports its undo and redo state, and these callbacks enable or disable
            // the matching buttons.
            @Override
            public void onRedoEnabled() {
                redoButton.setEnabled(true);
            }

            @Override
            public void onRedoDisabled() {
                redoButton.setEnabled(false);
            }

            @Override
            public void onUndoEnabled() {
                undoButton.setEnabled(true);
            }

            @Override
            public void onUndoDisabled() {
                undoButton.setEnabled(false);
            }
        });
        hideAdjustPanels();
        selectedSticker.setBitmapAlpha(0);
        stickerContainer.addView(eraserView);
        // Brings the eraser panel to the front of its parent after the eraser view has been added.
        eraserPanel.bringToFront();
        // Loads the sliders with the eraser's current values; this also updates the preview circle
        // through the slider listeners.
        eraserSizeSeekBar.setProgress(eraserView.getSizeEraser());
        eraserHardnessSeekBar.setProgress(eraserView.getHardness());
        eraserPanel.setVisibility(View.VISIBLE);

    }

    /**
     * Uses GONE, but the toggles test only for VISIBLE, so they still reopen these panels
     * correctly.
     */
    public final void hideAdjustPanels() {
        adjustPanel.setVisibility(View.GONE);
        backgroundPanel.setVisibility(View.GONE);
    }

    /**
     * Chooses which path handleBack uses to leave.
     */
    public void setEditorMode(boolean b) {
        this.editorMode = b;
    }

    public void setEditorHost(EditorHost.EditorCallback editorCallback) {
        this.editorHost = editorCallback;
    }

    /**
     * Must be called before the view is created, because setupFrameView copies this bitmap into
     * the photo sticker.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    /**
     * Requires frameView from setupFrameView. It replaces the overlay that saveImage draws and
     * refits it with the same 106 dp reduced height.
     */
    public void showBitmap(Bitmap bitmap) {

        sourceBitmap = bitmap;
        frameView.setSrcBitmap(bitmap);
        int height = (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106.0f, getResources().getDisplayMetrics()));
        frameView.setCanvasMatrix( MatrixUtils.getFitMatrix ( bitmap, screenWidth,height));

    }

    /**
     * Draws one bitmap through a replaceable matrix. saveImage reads this matrix to convert
     * sticker positions from screen space into bitmap pixels.
     */
    public class FrameView extends View {
        public Matrix matrix = new Matrix();
        public Bitmap bitmap;

        public FrameView(Context context, Bitmap b) {
            super(context);
            bitmap = b;
        }

        /**
         * Copies the nine matrix values into the caller's array, so saveImage can read the
         * translation and scale entries by index.
         */
        public void getMatrixValues(float[] m) {
            matrix.getValues(m);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, matrix, null);
        }

        /**
         * Replaces the matrix object itself instead of copying its values, and postInvalidate
         * schedules a redraw.
         */
        public void setCanvasMatrix(Matrix m) {
            matrix = m;
            postInvalidate();

        }

        public void setSrcBitmap(Bitmap image) {
            bitmap = image;
            postInvalidate();
        }
    }
}
