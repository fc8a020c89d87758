package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ColorSwatchAdapter;

import art.luxury.util.AppUtils;
import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textview.TextViewMainFont;

import com.google.android.gms.ads.AdSize;
import com.photo.frame.ads.AdLoader;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;

import common.LoadingCallback;
import common.NetworkUtils;
import common.PremiumChecker;

import effect.BlurHelper;

import app.gallery.FrameHelper;
import app.gallery.FrameImageFragment;
import app.gallery.PipFragment;
import app.gallery.StickerManager;

import glitch.GlitchFragment;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

import sticker.FrameItem;
import sticker.MaterialSelectListener;
import sticker.StickerPanel;
import sticker.StickerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the frame and PiP editor. Tool buttons, icon arrays and ViewFlipper children share indices
 * 0..9, and flipper child 10 is the panel with no tool button.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements MaterialSelectListener {
    /**
     * Indexed by the same positions as toolButtons; index i must be the icon for toolButtons[i].
     */
    public static final int[] normalToolIcons;
    public static final int[] selectedToolIcons;
    public Bitmap originalBitmap;
    public LinearLayout mainToolsLayout;
    public Bitmap processedBitmap;
    public LinearLayout frameToolsLayout;
    public LinearLayout extraToolsLayout;
    public RelativeLayout rootLayout;
    public LinearLayout bottomToolsLayout;
    public ColorSwatchAdapter colorSwatchAdapter;
    public Bundle savedState;
    public LinearLayoutManager horizontalLayoutManager;
    public LinearLayoutManager listLayoutManager;
    public StickerView selectedSticker;
    public RecyclerView recyclerView;
    public View lastSelectedView;
    public LinearLayout subToolsLayout;
    public PipPreviewView previewView;
    public boolean cropOpened;
    public Animation slideInFromLeft;
    public boolean backPickerOpened;
    public Animation slideOutToLeft;
    public boolean watermarkShown;
    public Animation slideInFromRight;
    public View overlayView;
    public Animation slideOutToRight;
    public Bitmap backupBitmap;
    public Button[] toolButtons;
    public FrameLayout stickerContainer2;
    public float panelHeight;
    public ViewFlipper toolFlipper;
    public ImageView previewImage;
    public StickerView currentSticker;
    public StickerPanel stickerPanel;
    public StickerManager effectFragment;
    public FrameHelper adjustFragment;
    public int activeButtonId;
    public HorizontalScrollView toolbarScroll;
    public FrameImageFragment frameImageFragment;
    public GlitchFragment glitchFragment;
    public PipFragment pipFragment;
    public LoadingCallback loadingCallback;
    public float bannerHeight;
    public Parameter parameter;
    public LinearLayout frameOptionsLayout;
    public TextView transparentToggleText;
    public TextView titleText;
    public ImageButton actionButton;
    public String editorTag = "Editor";
    public FragmentActivity hostActivity = this;
    public Context appContext = this;
    /**
     * Modes 0 and 2 make the fragments start from processedBitmap when it is usable; any other
     * value makes them start from originalBitmap.
     */
    public int bitmapSourceMode = 2;
    public Matrix baseMatrix = new Matrix();
    public int screenHeight = 0;
    public int screenWidth = 0;
    /**
     * -1 means no tool button is highlighted.
     */
    public int selectedToolIndex = -1;
    /**
     * Full Paint alpha (range 0..255), so a recreated preview is drawn fully opaque.
     */
    public int maxOpacityValue = 255;
    public boolean colorEnabled = false;
    public boolean subToolsShown = false;
    public boolean editorActive = true;
    public List<FrameItem> frameListB = new ArrayList<>();
    public int pendingFrameIndex = -1;
    public boolean adsLoaded = false;
    public boolean isSaving = false;
    public int effectIndex = -1;

    /**
     * The preview matrix is saved before the panel changes.
     */
    public final void showStickerPanel() {
        previewView.saveMatrix();
        // Panel 3 is the flipper child for button_pip_sticker (toolButtons[3]).
        showPanel(3);
        activeButtonId = R.id.button_pip_sticker;
    }

    public final void enterStickerMode() {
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
        // previewView is read when the callback fires, so results reach the view created by a
        // later replaceSourceBitmap.
        FrameImageFragment.ResultListener listener = new FrameImageFragment.ResultListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                previewView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().n(frameImageFragment).g();
                FrameEditorActivity.onEditedBitmapApplied(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean cancelled) {
                getSupportFragmentManager().beginTransaction().n(frameImageFragment).g();
            }
        };
        ((FrameLayout) findViewById(R.id.frame_image_fragment_container)).bringToFront();
        FrameImageFragment fragment =
                (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        frameImageFragment = fragment;
        // An existing fragment under this tag is reused so it is never added twice.
        if (fragment == null) {
            frameImageFragment = new FrameImageFragment();
            Bitmap bitmap = processedBitmap;
            // processedBitmap is used only if it is non-null, not recycled and the mode is 0 or 2.
            // Otherwise originalBitmap is used.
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
            // Arguments are set only on a fresh fragment, before it is added.
            frameImageFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .c(R.id.frame_image_fragment_container, frameImageFragment, "frameImageFragment").h();
            return;
        }
        // A reused fragment keeps its arguments; only the listener and source bitmap are
        // refreshed.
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

    public final void exitStickerMode() {
        if (editorActive) {
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText(editorTag);
            restoreMainControls();
        }
    }

    public final void showGlitchFragment() {
        BlurHelper.ResultListener listener = new BlurHelper.ResultListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                previewView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().n(glitchFragment).g();
                FrameEditorActivity.onEditedBitmapApplied(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean cancelled) {
                getSupportFragmentManager().beginTransaction().n(glitchFragment).g();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        GlitchFragment fragment = (GlitchFragment) getSupportFragmentManager().findFragmentByTag("glitch_fragment");
        glitchFragment = fragment;
        // Same reuse and bitmap-selection rules as showFrameImageFragment.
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
                    .c(R.id.motion_fragment_container, glitchFragment, "glitch_fragment").h();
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

    public final void setTransparentFrameMode(boolean transparentFrame) {
        if (transparentFrame) {
            frameOptionsLayout.setVisibility(View.GONE);
            transparentToggleText.setText(getString(R.string.transparent_photo));
        } else {
            frameOptionsLayout.setVisibility(View.VISIBLE);
            transparentToggleText.setText(getString(R.string.transparent_frame));
        }
    }

    public final void showPipFragment() {
        // Child 10 has no tool button, so activeButtonId is cleared as well.
        showPanel(10);
        activeButtonId = -1;
        BlurHelper.ResultListener listener = new BlurHelper.ResultListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                previewView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().n(pipFragment).g();
                FrameEditorActivity.onEditedBitmapApplied(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean cancelled) {
                getSupportFragmentManager().beginTransaction().n(pipFragment).g();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        PipFragment fragment = (PipFragment) getSupportFragmentManager().findFragmentByTag("pip_fragment");
        this.pipFragment = fragment;
        // Same reuse and bitmap-selection rules as showFrameImageFragment.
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
                    .c(R.id.motion_fragment_container, this.pipFragment, "pip_fragment").h();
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

    public final void checkSourceBitmap() {
        // finish() does not return from this method, so callers still run their following code
        // after the toast.
        if (originalBitmap == null) {
            Toast toast = Toast.makeText(appContext,
                    getString(R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            // The toast is centred, and its default offsets are halved.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
        }
    }

    public final void syncColorSwatchSelection() {
        StickerView sticker = selectedSticker;
        // Does nothing until both a sticker is selected and the swatch adapter exists.
        if (sticker != null) {
            ColorSwatchAdapter adapter = colorSwatchAdapter;
            if (adapter != null) {
                adapter.setSelectedPosition(sticker.getColorStickerIndex());
            }
        }
    }

    /**
     * currentM is checked only for null. The matrix each view keeps is its own base matrix
     * followed by the activity's baseMatrix.
     */
    public void applyMatrixToDecorViews(Matrix currentM) {
        if (currentM != null && stickerContainer2 != null) {
            if (stickerContainer2.getChildCount() > 0) {
                int childCount = stickerContainer2.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    // Every child of stickerContainer2 must be a DecorateView, or the cast throws.
                    DecorateView dv = (DecorateView) stickerContainer2.getChildAt(i);

                    BaseData data = dv.getData();
                    MyMatrix m = data.getCurrentMatrix();
                    // Views without a current matrix are left untouched.
                    if (m != null) {
                        dv.setMatrix(m);
                        MyMatrix myMatrix2 = new MyMatrix(data.getBaseMatrix());

                        // postConcat applies baseMatrix after the data's base matrix. With a base
                        // translate of (10, 0) and a baseMatrix scale of 2, the point (0, 0) maps
                        // to (10, 0) and then to (20, 0).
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
            index = 0;
        }
        // frameListB must be non-empty, since the fallback index is 0.
        applyFrame(frameListB.get(index), index);
    }

    public final void setToolbarMargins(int left, int top, int right, int bottom) {
        // All five tool rows get identical margins.
        setViewMargins(frameToolsLayout, left, top, right, bottom);
        setViewMargins(mainToolsLayout, left, top, right, bottom);
        setViewMargins(extraToolsLayout, left, top, right, bottom);
        setViewMargins(subToolsLayout, left, top, right, bottom);
        setViewMargins(bottomToolsLayout, left, top, right, bottom);
    }

    public final boolean hasCutAssets() {
        try {
            // A missing or unreadable "cut" folder counts as no assets.
            return getAssets().list("cut").length > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are skipped silently.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Checked in order: bundled "stickers" assets, then "stickerDefault", then downloaded folders
     * under the app's "/s/" directory. The first source that has content makes the button visible.
     */
    public final void updateStickerButtonVisibility() {
        try {
            String[] stickerAssets = getAssets().list("stickers");
            String[] defaultStickerAssets = getAssets().list("stickerDefault");
            File[] files = AppUtils.getAppDirectory(this, "/s/", "").listFiles();
            if (stickerAssets != null && stickerAssets.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else if (defaultStickerAssets != null && defaultStickerAssets.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else {
                // A null listing (missing or unreadable directory) hides the button, the same as
                // an empty one.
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
            // On an asset read failure the button keeps its current visibility.
            e.printStackTrace();
        }
    }

    /**
     * Indices outside 0..10 do nothing. Nothing happens either, not even highlighting, while
     * toolFlipper is null.
     */
    public void showPanel(int panel) {
        ViewFlipper flipper = toolFlipper;
        if (flipper != null) {
            int displayedChild = flipper.getDisplayedChild();
            if (panel == 0) {
                // The button is highlighted even when the panel is already showing. Only the flip
                // is skipped.
                highlightToolButton(0);
                if (displayedChild == 0) {
                    return;
                }
                // Moving to panel 0 always slides in from the left.
                setFlipperAnimations(slideInFromLeft, slideOutToRight);
                toolFlipper.setDisplayedChild(0);
            } else if (panel == 1) {
                highlightToolButton(1);
                if (displayedChild == 1) {
                    return;
                }
                // Panel 1 enters from the right only when coming from panel 0.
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
                // Panels 2 to 7 enter from the left only when leaving child 10, and from the right
                // otherwise.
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
                // Panels 8 and 9 always slide in from the left.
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
                // Child 10 clears all highlights and always enters from the right.
                highlightToolButton(-1);
                if (displayedChild != 10) {
                    setFlipperAnimations(slideInFromRight, slideOutToLeft);
                    toolFlipper.setDisplayedChild(10);
                }
            }
        }
    }

    /**
     * Only the input's size is used. The result is a new opaque black ARGB_8888 bitmap, and the
     * input is not changed.
     */
    public Bitmap createBlackBitmap(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawColor(Color.BLACK);
        return result;
    }

    public final void highlightToolButton(int index) {
        // Buttons are looked up on first use, so showPanel can run before initToolButtons.
        if (toolButtons == null) {
            initToolButtons();
        }
        // Reset the previously highlighted button to its normal look
        int previous = selectedToolIndex;
        // The previous button goes back to its normal icon before the new one is styled, so at
        // most one button looks selected.
        if (previous >= 0) {
            Button button = toolButtons[previous];
            button.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(this, normalToolIcons[previous]), null, null);
            button.setTextColor(ContextCompat.getColor(this, R.color.main_title_text));
        }
        // -1 clears the highlight. Indices beyond selectedToolIcons are not styled but are still
        // stored.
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

    public final void initEditor() {
        editorActive = true;
        loadingCallback = new LoadingCallback(this);
        loadingCallback.setLoading(false);
        // 140 dp in pixels; at density 3.0 this is 420 px.
        panelHeight = getResources().getDisplayMetrics().density * 140.0F;
        WindowManager windowManager = getWindowManager();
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
        // When offline, the sponsored slot gets zero height so it reserves no space.
        if (NetworkUtils.isConnected()) {
            bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
        } else {
            bannerHeight = 0.0F;
            findViewById(R.id.fml_frame_sponsored).getLayoutParams().height = 0;
        }
        // Ad-free users get the slot hidden; everyone else gets a banner loaded into it.
        if (PremiumChecker.isAdFree(appContext)) {
            ((FrameLayout) findViewById(R.id.fml_frame_sponsored)).setVisibility(View.GONE);
        } else {
            AdLoader.loadBanner(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored), 1);
        }
        // exitStickerMode restores the header to this value.
        editorTag = "Neon Devil Editor";
        ((TextViewMainFont) findViewById(R.id.textView_header)).setText(editorTag);
    }

    public void setPipEffectVisible(boolean isVisible) {
        // effectFragment must be non-null. The container is raised whether or not a transaction
        // ran.
        if (isVisible && effectFragment.c0()) {
            getSupportFragmentManager().beginTransaction().r(effectFragment).h();
        }

        if (!isVisible && effectFragment.k0()) {
            getSupportFragmentManager().beginTransaction().m(effectFragment).h();
        }

        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    public final void replaceSourceBitmap(Bitmap bitmap) {
        // originalBitmap is updated first so the helper below gets the new bitmap.
        setSourceBitmaps(bitmap);
        // parameter must be non-null whenever adjustFragment exists.
        FrameHelper helper = this.adjustFragment;
        if (helper != null) {
            helper.setBaseBitmap(originalBitmap);
            Parameter param = this.parameter;
            // Spacing and corners are reapplied only when at least one is non-zero.
            if (param.spaceValue != 0 || param.cornerValue != 0) {
                this.adjustFragment.applyParameter(param);
            }
            this.adjustFragment.refreshFrame(pendingFrameIndex, this.parameter);
            // Effects are reapplied only for effectIndex above 0; 0 and the default -1 skip this.
            if (effectIndex > 0) {
                FrameHelper effectHelper = this.adjustFragment;
                effectHelper.applyEffect(effectHelper.getCurrentBitmap(), effectIndex);
                this.adjustFragment.finishEditing();
            }
        }
        // The old preview is dropped and a new one is built instead of reusing it.
        rootLayout.removeView(previewView);
        previewView = new PipPreviewView(hostActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        previewView.bitmapPaint.setAlpha(maxOpacityValue);
        // Index 0 places the preview beneath every other child of rootLayout, so toolbars and
        // stickers draw on top.
        rootLayout.addView(previewView, 0, params);
        refreshPreview();
    }

    public final void refreshAllStickers() {
        // Children that are not StickerView are skipped.
        for (int i = 0; i < stickerContainer2.getChildCount(); i++) {
            View childAt = stickerContainer2.getChildAt(i);
            if (childAt instanceof StickerView) {
                ((StickerView) childAt).refreshState();
            }
        }
    }

    public final void initToolButtons() {
        // The order must match normalToolIcons, selectedToolIcons and the showPanel indices 0..9.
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

    public final void animateToolbarIn() {
        toolbarScroll.animate().translationY(toolbarScroll.getHeight()).setDuration(0L).start();
        // The toolbar and the flipper both end at translationY 0 over the same 200 ms.
        toolbarScroll.animate().translationY(0.0F).setDuration(200L).start();
        toolFlipper.animate().translationY(0.0F).setDuration(200L).start();
    }

    public final void showMainTools() {
        // Main tools are shown before sub-tools are hidden.
        subToolsShown = false;
        mainToolsLayout.setVisibility(View.VISIBLE);
        subToolsLayout.setVisibility(View.GONE);
    }
}
