/*
 * Recolors skin or hair in a photo by letting the user brush a recolored copy of the image onto a
 * transparent overlay that sits above the original. Construction fills a mask bitmap with a
 * starting color and runs a GPU skin or hair filter over the original on a worker thread to build
 * baseBitmap. Only after that does it post back to wire up the UI. Brush strokes paint baseBitmap
 * through a shader into the overlay, and eraser strokes clear it. Each finished stroke saves the
 * overlay's alpha as a numbered JPEG so undo and redo can rebuild the overlay. Picking a new color
 * re-renders baseBitmap and recolors the existing strokes in place.
 */
package skincolor;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.ui.BitmapFileLoader;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;
import art.luxury.widgets.seekbar.StartPointSeekBar;

import adapter.ColorSwatchAdapter;

import colors.ColorPalette;

import java.io.OutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import filters.GPUFilter;
import filters.HairFilter;
import filters.SkinFilter;
import filters.SmoothFilter;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

public class SkinColorEditor implements ScaleImage.TouchInterface, View.OnClickListener, BitmapFileLoader.OnBitmapLoadedListener, SlimBodyActivity.EditorCallback {
   /**
    * Created with the looper of the thread that builds the editor. Worker threads post
    * refreshRunnable and showEditor through it so that view work runs back on that thread.
    */
   public final Handler handler = new Handler();
   /**
    * SRC_IN, so redrawing baseBitmap over the overlay only recolors pixels that are already
    * painted and keeps their alpha.
    */
   public Paint srcInPaint;
   /**
    * Draws into maskBitmap, which is handed to the GPU filter. Filling it with a color and
    * re-rendering is how every new shade is applied.
    */
   public Canvas layerCanvas;
   public Runnable refreshRunnable;
   /**
    * Full-size filtered recoloring of the original. It is the brush shader's source and the target
    * of resultCanvas.
    */
   public Bitmap baseBitmap;
   public Canvas drawCanvas;
   public Paint activePaint;
   public Paint brushPaint;
   public Paint dstInPaint;
   /**
    * Holds the user's strokes; its alpha decides where the recoloring shows over the original.
    */
   public Bitmap overlayBitmap;
   public Bitmap originalBitmap;
   public ScaleImage imageView;
   public boolean isDrawing;
   public ConstraintLayout bottomUtils;
   /**
    * Set by the first line drawn in a stroke; a tap with no movement leaves it false and saves no
    * history step.
    */
   public boolean isDirty;
   public float lastX;
   public float lastY;
   public GPUImage gpuImage;
   /**
    * Plain paint used to repaint baseBitmap when history is restored; only commitEdits changes its
    * alpha.
    */
   public Paint layerPaint = new Paint();
   public Canvas resultCanvas;
   /**
    * Step the overlay currently shows: 0 is empty, N is tool_N.jpg. Set to -1 on close so
    * in-flight saves discard their file.
    */
   public int historyIndex;
   /**
    * Step requested by undo or redo. It can run ahead of historyIndex while a file is still
    * loading.
    */
   public int currentIndex;
   /**
    * Highest saved step; redo stops here and close deletes files up to it.
    */
   public int lastIndex;
   public Paint filterPaint;
   public Paint eraserPaint;
   /**
    * Index 0 shows the original and index 1 the overlay; the overlay drawable's alpha is the
    * opacity slider.
    */
   public BitmapDrawable[] layers = new BitmapDrawable[2];
   public FrameLayout doneButton;
   public FrameLayout cancelButton;
   /**
    * Overlay opacity from 0 to 255, derived from the slider as value × 2.55.
    */
   public int alpha;
   public Bitmap maskBitmap;
   public RelativeLayout drawerLayout;
   public ConstraintLayout colorPanel;
   /**
    * Tells stroke handling which panel to hide while drawing and restore afterwards.
    */
   public boolean colorPanelShown;
   /**
    * Longer side of the image, used to scale the brush width to the zoom level.
    */
   public int maxDimension;
   public ColorSwatchAdapter skinAdapter;
   public ColorSwatchAdapter hairAdapter;
   public Canvas colorCanvas;
   public View colorItemView;
   public RecyclerView colorList;
   public Button eraseButton;
   public Button drawButton;
   public StartPointSeekBar seekBar;
   public RelativeLayout seekBarLayout;
   public SlimBodyActivity activity;
   /**
    * Both callbacks tint the preview swatch at once. Then, on a worker thread, they fill the mask
    * with the color, render the filter into baseBitmap through resultCanvas, and post
    * refreshRunnable. That runnable clears isBusy and recolors the existing strokes.
    */
   public ColorSwatchAdapter.OnColorSelectListener skinColorListener = new ColorSwatchAdapter.OnColorSelectListener() {
      @Override
      public void onColorSelectedAt(int index, int previousIndex) {
         activity.loadingView.show();
         activity.isBusy = true;
         // SRC_IN tints only the non-transparent pixels of the swatch icon, keeping its shape.
         colorCanvas.drawColor(ColorPalette.skinColors[index], PorterDuff.Mode.SRC_IN);
         colorItemView.invalidate();
         (new Thread(() -> {
            layerCanvas.drawColor(ColorPalette.skinColors[index]);
            resultCanvas.drawBitmap(gpuImage.getBitmapWithFilterApplied(), 0.0F, 0.0F, null);
            handler.post(refreshRunnable);
         })).start();
      }

      @Override
      public void onColorSelected(int color) {
         activity.loadingView.show();
         activity.isBusy = true;
         colorCanvas.drawColor(color, PorterDuff.Mode.SRC_IN);
         colorItemView.invalidate();
         (new Thread(() -> {
            layerCanvas.drawColor(color);
            resultCanvas.drawBitmap(gpuImage.getBitmapWithFilterApplied(), 0.0F, 0.0F, null);
            handler.post(refreshRunnable);
         })).start();
      }
   };
   /**
    * Hair colors go through fillColor, which adds a smoothing pass that the skin path skips.
    */
   public ColorSwatchAdapter.OnColorSelectListener hairColorListener = new ColorSwatchAdapter.OnColorSelectListener() {
      @Override
      public void onColorSelected(int color) {
         fillColor(color);
      }

      @Override
      public void onColorSelectedAt(int index, int previousIndex) {
         fillColor(ColorPalette.hairColors[index]);
      }
   };

   /**
    * initialize returns before the base image is ready. Overlay, buttons and panels stay null
    * until prepareBase posts showEditor.
    */
   public SkinColorEditor(Bitmap bitmap, SlimBodyActivity activity, ScaleImage imageView) {
      this.originalBitmap = bitmap;
      this.activity = activity;
      this.imageView = imageView;
      this.initialize();
   }

   /**
    * Runs on a worker thread. It renders like the skin path but passes the filtered result through
    * SmoothFilter(0.30) before drawing it into baseBitmap. This matches the hair branch of
    * prepareBase, so hair bases are always smoothed.
    */
   private void drawBlurredColor(int color) {
      layerCanvas.drawColor(color);
      Bitmap filtered = gpuImage.getBitmapWithFilterApplied();
      GPUImage smoothImage = new GPUImage(this.activity);
      smoothImage.setImage(filtered);
      smoothImage.setFilter(new SmoothFilter(0.30F));
      resultCanvas.drawBitmap(smoothImage.getBitmapWithFilterApplied(), 0.0F, 0.0F, null);
      handler.post(refreshRunnable);
   }

   /**
    * Runs on the handler thread after a re-render. Drawing baseBitmap with SRC_IN recolors the
    * strokes: a stroke pixel at alpha 128 takes the new base color at alpha 128, and transparent
    * pixels stay empty.
    */
   private void redrawLayer() {
      this.activity.loadingView.hide();
      this.activity.isBusy = false;
      drawCanvas.drawBitmap(baseBitmap, 0.0F, 0.0F, srcInPaint);
      layers[1].invalidateSelf();
   }

   /**
    * Posted by prepareBase once baseBitmap exists; setupEditor depends on it because the brush
    * shader samples that bitmap.
    */
   private void showEditor() {
      this.activity.loadingView.hide();
      this.activity.isBusy = false;
      this.setupEditor();
   }

   /**
    * UI-thread half of a hair color change: show the loader, tint the swatch, then hand the slow
    * GPU work to a worker.
    */
   public final void fillColor(int color) {
      this.activity.loadingView.show();
      this.activity.isBusy = true;
      colorCanvas.drawColor(color, PorterDuff.Mode.SRC_IN);
      colorItemView.invalidate();
      (new Thread((Runnable)() -> this.drawBlurredColor(color))).start();
   }

   @SuppressLint("ClickableViewAccessibility")
   public final void closeEditor(boolean applied) {
      // History files are numbered from 1 upward with no gaps, so deleting 0..lastIndex removes
      // every step written in this session.
      int last = this.lastIndex;

      for(int i = 0; i <= last; ++i) {
         this.activity.deleteFile("tool_" + i + ".jpg");
      }

      // A save thread still running checks this value after writing and deletes its own file.
      this.historyIndex = -1;
      this.overlayBitmap.recycle();
      this.baseBitmap.recycle();
      this.maskBitmap.recycle();
      ((RelativeLayout)this.activity.findViewById(R.id.rlt_slim_skin_color_draw)).removeView(this.colorItemView);
      ColorSwatchAdapter adapter = this.skinAdapter;
      if (adapter != null) {
         adapter.setOnColorSelectListener(null);
      }

      adapter = this.hairAdapter;
      if (adapter != null) {
         adapter.setOnColorSelectListener(null);
      }

      this.imageView.setOnTouchInterface(null);
      this.activity.undoButton.setOnClickListener(this.activity);
      this.activity.redoButton.setOnClickListener(this.activity);
      this.cancelButton.setOnClickListener(null);
      this.doneButton.setOnClickListener(null);
      this.seekBar.setOnSeekBarChangeListener(null);
      // Hands the shared seek bar back with a centered -50..50 range at 0.
      this.seekBar.setRange(-50.0, 50.0D);
      this.seekBar.setProgress(0.0D);
      this.drawerLayout.setVisibility(View.GONE);
      this.colorPanel.setVisibility(View.GONE);
      this.activity.compareButton.setOnTouchListener(this.activity);
      // Puts the plain original back into the view in place of the two-layer drawable.
      this.imageView.setImageBitmap(this.originalBitmap);
      this.activity.optionsPanel.setVisibility(View.VISIBLE);
      this.activity.findViewById(R.id.seekbarWithTwoIcon).setVisibility(View.GONE);
      this.activity.findViewById(R.id.SWTI_1).setVisibility(View.VISIBLE);
      this.activity.findViewById(R.id.SWTI_2).setVisibility(View.VISIBLE);
      if (applied) {
         this.activity.logEvent("Skin Color - V");
      } else {
         this.activity.logEvent("Tool - X");
         this.activity.logEvent("Skin Color - X");
      }

      // Runs after the UI has been restored, so the activity takes over a view that no longer
      // routes touches here.
      this.activity.onToolClosed();
   }

   /**
    * Burns the overlay into originalBitmap at the slider's opacity so the result matches the
    * screen. For example, at alpha 191 each stroke pixel is blended at about 75%. It does not
    * close the editor itself; it hands off to onToolApplied.
    */
   public void commitEdits() {
      this.layerPaint.setAlpha(this.alpha);
      (new Canvas(this.originalBitmap)).drawBitmap(this.overlayBitmap, 0.0F, 0.0F, this.layerPaint);
      this.activity.onToolApplied();
   }

   @SuppressLint("ClickableViewAccessibility")
   public final void setupEditor() {
      ConstraintLayout page = (ConstraintLayout)this.activity.findViewById(R.id.page);
      this.bottomUtils = (ConstraintLayout)this.activity.findViewById(R.id.mBottomUtils);
      this.cancelButton = (FrameLayout)this.activity.findViewById(R.id.mCancelButton);
      this.doneButton = (FrameLayout)this.activity.findViewById(R.id.mDoneButton);
      this.drawerLayout = (RelativeLayout)this.activity.findViewById(R.id.ll_editor_skin_draw_erase);
      this.drawerLayout.setVisibility(View.VISIBLE);
      this.activity.findViewById(R.id.SWTI_1).setVisibility(View.GONE);
      this.activity.findViewById(R.id.SWTI_2).setVisibility(View.GONE);
      this.colorPanel = (ConstraintLayout)this.activity.findViewById(R.id.ctl_editor_skin_color);
      this.colorItemView = View.inflate(this.activity, R.layout.item_skincolor, null);
      View view = this.colorItemView.findViewById(R.id.fml_item_skin_color_2);
      view.setVisibility(View.GONE);
      // -2 is WRAP_CONTENT, and rule 1 is RIGHT_OF, placing the swatch to the right of the drawer.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
      params.addRule(1, R.id.ll_editor_skin_drawer);
      params.setMargins((int)this.activity.getResources().getDimension(R.dimen.editor_skin_choose_color_margin), 0, 0, 0);
      this.colorItemView.setLayoutParams(params);
      view = this.colorItemView.findViewById(R.id.colorPlace);
      // The copy gives colorCanvas a mutable ARGB_8888 bitmap to tint, which the ImageView then
      // displays.
      Bitmap colorBitmap = ((BitmapDrawable)((ImageView)view).getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
      this.colorCanvas = new Canvas(colorBitmap);
      ((ImageView)view).setImageBitmap(colorBitmap);
      this.colorCanvas.drawColor(ColorPalette.skinColors[0], PorterDuff.Mode.SRC_IN);
      this.colorItemView.setId(R.id.selectedColor);
      this.colorItemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            colorPanelShown = true;
            colorPanel.setVisibility(View.VISIBLE);
            drawerLayout.setVisibility(View.GONE);
         }
      });
      View container;
      // Hair mode starts at 75% opacity (alpha 191 = round(75 × 2.55)) and shows the options
      // panel. Skin mode starts fully opaque on skinColors[0] and hides it.
      if (this.activity.isHairMode) {
         this.colorList = (RecyclerView)this.activity.findViewById(R.id.rcv_editor_hair_color);
         this.hairAdapter = new ColorSwatchAdapter(this.activity, this.colorList, ColorPalette.hairColors);
         this.hairAdapter.setOnColorSelectListener(this.hairColorListener);
         this.colorList.setClipToPadding(false);
         this.colorList.setClipChildren(false);
         this.colorList.setAdapter(this.hairAdapter);
         this.activity.optionsPanel.setVisibility(View.VISIBLE);
         this.seekBar = (StartPointSeekBar)this.activity.findViewById(R.id.sps_slim_hair_color_transparent);
         this.alpha = 191;
         this.seekBar.setRange(0.0D, 100.0D);
         this.seekBar.setProgress(75.0D);
         this.drawButton = (Button)this.activity.findViewById(R.id.btn_editor_hair_draw);
         this.eraseButton = (Button)this.activity.findViewById(R.id.btn_editor_hair_erase);
      } else {
         this.colorList = (RecyclerView)this.activity.findViewById(R.id.rcv_editor_skin_color);
         this.skinAdapter = new ColorSwatchAdapter(this.activity, this.colorList, ColorPalette.skinColors);
         this.skinAdapter.setOnColorSelectListener(this.skinColorListener);
         this.colorList.setClipToPadding(false);
         this.colorList.setClipChildren(false);
         this.colorList.setAdapter(this.skinAdapter);
         this.skinAdapter.setSelectedIndex(0);
         this.activity.optionsPanel.setVisibility(View.GONE);
         this.seekBar = (StartPointSeekBar)this.activity.findViewById(R.id.SWTI_seekbar);
         this.alpha = 255;
         this.seekBar.setRange(0.0D, 100.0D);
         this.seekBar.setProgress(100.0D);
         container = this.activity.findViewById(R.id.rlt_slim_skin_color_draw);
         ((RelativeLayout)container).addView(this.colorItemView);
         this.drawButton = (Button)this.activity.findViewById(R.id.btn_editor_skin_draw);
         this.eraseButton = (Button)this.activity.findViewById(R.id.btn_editor_skin_erase);
      }

      this.drawButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            drawButton.setBackgroundResource(R.drawable.btn_background_radius_left_pressed);
            eraseButton.setBackgroundResource(R.drawable.btn_background_radius_right);
            activePaint = brushPaint;
         }
      });
      this.eraseButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            drawButton.setBackgroundResource(R.drawable.btn_background_radius_left);
            eraseButton.setBackgroundResource(R.drawable.btn_background_radius_right_pressed);
            activePaint = eraserPaint;
         }
      });
      this.colorList.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
      this.colorList.setOverScrollMode(View.OVER_SCROLL_NEVER);
      // Flag 1 is anti-aliasing. The overlay is the same size as baseBitmap, so the shader copies
      // the base pixel at the same coordinates and a stroke reveals the recolored image beneath
      // the brush. Repeat tiling matters only outside the bitmap's bounds.
      this.brushPaint = new Paint(1);
      this.brushPaint.setShader(new BitmapShader(this.baseBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
      this.brushPaint.setStyle(Paint.Style.STROKE);
      this.brushPaint.setStrokeJoin(Paint.Join.ROUND);
      this.brushPaint.setStrokeCap(Paint.Cap.ROUND);
      this.eraserPaint = new Paint(1);
      // CLEAR makes eraser strokes punch the overlay back to transparent.
      this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      this.eraserPaint.setStyle(Paint.Style.STROKE);
      this.eraserPaint.setStrokeJoin(Paint.Join.ROUND);
      this.eraserPaint.setStrokeCap(Paint.Cap.ROUND);
      // Turns a saved snapshot into an alpha mask for the overlay
      this.dstInPaint = new Paint();
      this.dstInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
      // The matrix makes every pixel white with alpha equal to its red channel. A saved grey of
      // 128 becomes alpha 128, and DST_IN then scales the overlay's alpha by it.
      this.dstInPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{0.0F, 0.0F, 0.0F, 0.0F, 255.0F, 0.0F, 0.0F, 0.0F, 0.0F, 255.0F, 0.0F, 0.0F, 0.0F, 0.0F, 255.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F})));
      // Writes the overlay's alpha as an opaque grey image for saving
      this.filterPaint = new Paint();
      // JPEG stores no alpha, so alpha is copied into red, green and blue. An overlay alpha of 200
      // is saved as (200, 200, 200) fully opaque.
      this.filterPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 255.0F})));
      this.activePaint = this.brushPaint;
      // The overlay matches the original's size so that stroke, shader and history coordinates
      // line up one to one.
      this.overlayBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(), this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
      this.maxDimension = Math.max(this.originalBitmap.getWidth(), this.originalBitmap.getHeight());
      this.drawCanvas = new Canvas(this.overlayBitmap);
      this.layers[0] = new BitmapDrawable(this.activity.getResources(), this.originalBitmap);
      this.layers[1] = new BitmapDrawable(this.activity.getResources(), this.overlayBitmap);
      LayerDrawable layerDrawable = new LayerDrawable(this.layers);
      this.imageView.setImageDrawable(layerDrawable);
      this.imageView.setOnTouchInterface(this);
      this.activity.undoButton.setOnClickListener(this);
      this.activity.redoButton.setOnClickListener(this);
      this.activity.findViewById(R.id.fml_editor_skin_color_close).setOnClickListener(this);
      this.cancelButton.setOnClickListener(this);
      this.doneButton.setOnClickListener(this);

      this.seekBarLayout = (RelativeLayout)this.activity.findViewById(R.id.seekbarWithTwoIcon);
      this.colorList.setVerticalFadingEdgeEnabled(true);

      // Maps 0..100 to 0..255 alpha; for example, 50 × 2.55 = 127.5 rounds to 128.
      this.seekBar.setOnSeekBarChangeListener(new StartPointSeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(StartPointSeekBar bar, long value) {
            alpha = Math.round((float)value * 2.55F);
            layers[1].setAlpha(alpha);
         }

         @Override
         public void onStartTrackingTouch(StartPointSeekBar bar) {
         }

         @Override
         public void onStopTrackingTouch(StartPointSeekBar bar) {
         }
      });
      // Hides the overlay while the compare button is held
      this.activity.compareButton.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            // Action 0 is ACTION_DOWN and hides the overlay. Actions 1 (UP) and 3 (CANCEL) restore
            // the slider alpha. Every event is consumed.
            int action = event.getAction();
            if (action != 0) {
               if (action != 1 && action != 3) {
                  return true;
               }

               layers[1].setAlpha(alpha);
            } else {
               layers[1].setAlpha(0);
            }

            return true;
         }
      });
      // Applies the mode's starting opacity before the first slider change arrives.
      this.layers[1].setAlpha(this.alpha);
      this.seekBarLayout.setVisibility(View.VISIBLE);
      this.activity.isBusy = false;
      this.activity.loadingView.hide();
      container = this.activity.findViewById(R.id.nameOfTool);
      ((TextView)container).setText(this.activity.getResources().getString(R.string.skin_color));
      this.activity.logEvent("Skin Color - open");
   }

   /**
    * Runs on a worker thread. On an exception it returns without posting showEditor, so the UI is
    * never wired and the loading view stays shown.
    */
   private void prepareBase() {
      try {
         if (this.activity.isHairMode) {
            this.layerCanvas.drawColor(ColorPalette.hairColors[0]);
            Bitmap filtered = this.gpuImage.getBitmapWithFilterApplied();
            GPUImage smoothImage = new GPUImage(this.activity);
            smoothImage.setImage(filtered);
            smoothImage.setFilter(new SmoothFilter(0.30F));
            this.baseBitmap = smoothImage.getBitmapWithFilterApplied();
         } else {
            this.layerCanvas.drawColor(ColorPalette.skinColors[0]);
            this.baseBitmap = this.gpuImage.getBitmapWithFilterApplied();
         }

         this.resultCanvas = new Canvas(this.baseBitmap);
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }

      this.handler.post(() -> this.showEditor());
   }

   /**
    * Sets up the mask, its canvas and the GPU filter before starting prepareBase, which needs all
    * three. Every later color change only redraws maskBitmap and re-renders.
    */
   public final void initialize() {
      this.activity.loadingView.show();
      this.srcInPaint = new Paint();
      this.srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      this.maskBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(), this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
      this.layerCanvas = new Canvas(this.maskBitmap);
      this.gpuImage = new GPUImage(this.activity);
      this.gpuImage.setImage(this.originalBitmap);
      if (this.activity.isHairMode) {
         GPUFilter hairFilter = new HairFilter();
         hairFilter.setBitmap(this.maskBitmap);
         this.gpuImage.setFilter(hairFilter);
      } else {
         GPUFilter skinFilter = new SkinFilter();
         skinFilter.setBitmap(this.maskBitmap);
         this.gpuImage.setFilter(skinFilter);
      }

      this.refreshRunnable = () -> this.redrawLayer();
      (new Thread((Runnable)() -> this.prepareBase())).start();
   }

   @Override
   public void onTouchAction(int action, float x, float y, float scale) {
      if (action != 0) {
         if (action != 1) {
            if (action == 2) {
               // Adds the stroke as a new history step and drops any redo steps above it. For
               // example, at step 2 with lastIndex 4, the stroke becomes step 3, deletes tool_3
               // and tool_4, and lastIndex becomes 3.
               if (this.isDirty) {
                  // Save the stroke as a new history step, dropping any redo steps
                  this.historyIndex = this.historyIndex + 1;

                  for (int index = this.historyIndex; index <= this.lastIndex; ++index) {
                     this.activity.deleteFile("tool_" + index + ".jpg");
                  }

                  this.currentIndex = this.historyIndex;
                  this.lastIndex = this.historyIndex;
                  // The worker draws the overlay through filterPaint into this bitmap and writes
                  // it as a quality-100 JPEG in app-private storage.
                  final Bitmap snapshot = Bitmap.createBitmap(this.originalBitmap.getWidth(), this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                  final String fileName = "tool_" + this.historyIndex + ".jpg";
                  this.activity.undoButton.setEnabled(true);
                  this.activity.redoButton.setEnabled(false);
                  final Handler mainHandler = new Handler();
                  (new Thread(new Runnable() {
                     @Override
                     public void run() {
                        try {
                           new Canvas(snapshot).drawBitmap(overlayBitmap, 0.0F, 0.0F, filterPaint);
                           OutputStream stream = activity.openFileOutput(fileName, 0);
                           snapshot.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                           stream.close();
                           // The editor was closed while this file was being written, so the file
                           // is removed again.
                           if (historyIndex == -1) {
                              activity.deleteFile(fileName);
                           }
                        } catch (Exception e) {
                           Log.d("My", "Error (save Bitmap): " + e.getMessage());
                        }

                        // Recycling is posted back to the handler thread once writing has
                        // finished.
                        mainHandler.post(new Runnable() {
                           @Override
                           public void run() {
                              snapshot.recycle();
                           }
                        });
                     }
                  })).start();
               }

               // Brings back whichever panel was hidden when the stroke began.
               if (this.colorPanelShown) {
                  this.colorPanel.setVisibility(View.VISIBLE);
               } else {
                  this.drawerLayout.setVisibility(View.VISIBLE);
               }

               this.bottomUtils.setVisibility(View.VISIBLE);
               this.isDrawing = false;
            }
         } else {
            // Ignores move events that arrive without a started stroke.
            if (!this.isDrawing) {
               return;
            }

            this.isDirty = true;
            // Draws a segment from the previous point, so quick moves still leave a continuous
            // line.
            this.drawCanvas.drawLine(this.lastX, this.lastY, x, y, this.activePaint);
            this.lastX = x;
            this.lastY = y;
            this.layers[1].invalidateSelf();
         }
      } else {
         // Keeps the brush the same size on screen. On a 2000-pixel image, scale 1 gives width 100
         // and scale 2 gives 50. The width is set only on activePaint, so switching tools takes
         // effect at the next touch-down.
         float strokeWidth = (float)this.maxDimension / (scale * 20.0F);
         if (strokeWidth != this.activePaint.getStrokeWidth()) {
            this.activePaint.setStrokeWidth(strokeWidth);
            // A SOLID blur of half the width softens the stroke's outer edge.
            this.activePaint.setMaskFilter(new BlurMaskFilter(strokeWidth / 2.0F, BlurMaskFilter.Blur.SOLID));
         }

         if (this.colorPanelShown) {
            this.colorPanel.setVisibility(View.GONE);
         } else {
            this.drawerLayout.setVisibility(View.GONE);
         }

         // INVISIBLE rather than GONE keeps the layout from shifting while drawing.
         this.bottomUtils.setVisibility(View.INVISIBLE);
         this.lastX = x;
         this.lastY = y;
         this.isDrawing = true;
         this.isDirty = false;
      }

   }

   @Override
   public void onClose(boolean applied) {
      this.closeEditor(applied);
   }

   @Override
   public void onBitmapLoaded(Bitmap bitmap, int fromIndex, int toIndex) {
      if (bitmap == null) {
         this.currentIndex = fromIndex;
      } else {
         // Accepts the load only if it still moves in the requested direction. With historyIndex 3
         // and two quick undos, loads to 2 and 1 start. If 1 lands first, historyIndex becomes 1
         // and the late 2 is skipped, since 2 < 1 fails.
         if (toIndex > fromIndex && this.historyIndex < toIndex || toIndex < fromIndex && toIndex < this.historyIndex) {
            // Repaints the full recoloring, then DST_IN keeps it only where the snapshot's rebuilt
            // alpha allows.
            this.drawCanvas.drawBitmap(this.baseBitmap, 0.0F, 0.0F, this.layerPaint);
            this.drawCanvas.drawBitmap(bitmap, 0.0F, 0.0F, this.dstInPaint);
            this.layers[1].invalidateSelf();
            this.historyIndex = toIndex;
            this.currentIndex = toIndex;
         }

         bitmap.recycle();
      }

   }

   @Override
   public void onClick(View view) {
      // Cancel closes without applying; done commits; the color panel's close button switches back
      // to the drawer.
      int id = view.getId();
      if (id != R.id.mCancelButton) {
         if (id != R.id.mDoneButton) {
            if (id == R.id.fml_editor_skin_color_close) {
               this.colorPanel.setVisibility(View.GONE);
               this.drawerLayout.setVisibility(View.VISIBLE);
               this.colorPanelShown = false;
            } else if (id != R.id.mRedoButton) {
               if (id != R.id.mUndoButton) {
                  return;
               }

               // Step 0 is the empty overlay, so there is nothing further to undo.
               if (this.currentIndex < 1) {
                  return;
               }

               this.activity.logEvent("Tool - Back");
               this.activity.logEvent("Skin Color- Back");
               // Steps above 1 are loaded from their file. Step 0 has no file, so going back to it
               // clears the overlay directly.
               if (this.currentIndex > 1) {
                  this.currentIndex = this.currentIndex - 1;
                  BitmapFileLoader.loadBitmap(this.currentIndex + 1, this.currentIndex, "tool_" + this.currentIndex + ".jpg", this, activity);
                  this.activity.redoButton.setEnabled(true);
               } else {
                  this.activity.redoButton.setEnabled(true);
                  this.activity.undoButton.setEnabled(false);
                  this.currentIndex = 0;
                  this.historyIndex = 0;
                  this.drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                  this.layers[1].invalidateSelf();
               }
            } else if (this.currentIndex < this.lastIndex) {
               int previous = this.currentIndex;
               this.currentIndex = previous + 1;
               this.activity.undoButton.setEnabled(true);
               if (this.currentIndex >= this.lastIndex) {
                  this.activity.redoButton.setEnabled(false);
               }

               BitmapFileLoader.loadBitmap(previous, this.currentIndex, "tool_" + this.currentIndex + ".jpg", this, activity);
               this.activity.logEvent("Tool - Forward");
               this.activity.logEvent("Skin Color - Forward");
            }
         } else {
            this.commitEdits();
         }
      } else {
         this.closeEditor(false);
      }

   }
}
