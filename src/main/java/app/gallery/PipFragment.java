/*
 * Builds a picture-in-picture editor screen in which a BlendView overlay combines a foreground and
 * a background photo through a container frame taken from bundled asset images. Each container has
 * a mark image whose white-pixel bounds are passed to the overlay. Picked photos go into
 * foregroundSource and backgroundSource, and createOverlay builds the view from them and the
 * selected container. It then keeps the overlay's foreground and background bitmaps as the base
 * that effect filters start from. Three tabs swap the container, foreground and background panels
 * with slide animations. The white-pixel bounds are computed once per container and cached as JSON
 * in shared preferences.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.ui.ThumbnailCache;

import com.google.android.material.tabs.TabLayout;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

import request.EffectRequest;

import catalog.EffectCatalog;

import effect.EffectItem;

import adapters.EffectAdapter;
import adapter.PipAdapter;

import common.LoadingCallback;
import utils.MatrixUtils;

import param.EffectParam;

import blend.BlendView;

import listener.EffectClickListener;

import com.google.gson.Gson;

import imaging.BitmapUtils;
import picker.ImagePicker;

import sticker.FrameItem;

import blur.EditorHost.EffectCallback;

import art.luxury.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PipFragment extends Fragment {
    public ImagePicker imagePicker;
    /**
     * Display width in pixels, used both as the slide distance for panels and as an input to the
     * overlay matrix.
     */
    public int screenWidth;
    public BlendView overlay;
    public String[] containerNames;
    public PipAdapter containerAdapter;
    public RecyclerView moduleRecycler, foregroundRecycler, backgroundRecycler;
    public Bitmap backgroundSource;
    public Bitmap foregroundSource;
    /**
     * Which slot the next picked photo fills: 0 replaces both photos, 1 only the foreground, 2
     * only the background.
     */
    public int editMode = 0;
    /**
     * Copies of the overlay's bitmaps taken when it is built; EffectTask always filters a copy of
     * these, so applying a second effect replaces the first rather than stacking on it.
     */
    public Bitmap backgroundBitmap;
    public Bitmap foregroundBitmap;
    public ImageButton saveButton, backButton, moduleButton;
    public LinearLayout blurButton, foregroundChoiceButton, backgroundChoiceButton;
    public RelativeLayout contentLayout;
    public ConstraintLayout modulePanel, foregroundPanel, backgroundPanel, blurPanel;
    public TabLayout tabLayout;
    public SeekBar blurSeekBar;
    public boolean blurVisible = false;
    /**
     * currentTab is the tab just selected and lastTab the one before it; comparing them picks the
     * slide direction.
     */
    public int currentTab = 0, lastTab = 0;
    /**
     * Slide animation length in milliseconds.
     */
    public long animDuration = 200;
    /**
     * Height left for the overlay: the screen height minus 136dp.
     */
    public int overlayHeight;
    public LoadingCallback loadingCallback;

    /**
     * Container and mark images are paired by index, so createOverlay reads the same position from
     * both lists and each needs an entry for every selectable container.
     */
    public List<Bitmap> containerBitmaps = new ArrayList<>();
    public List<Bitmap> markBitmaps = new ArrayList<>();

    public EffectCallback resultListener;
    public BlendView.BlendTouchListener touchListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout
        View view = inflater.inflate(R.layout.pip_fragment, container, false);
        // Must run before initRecyclers, because createOverlay indexes both bitmap lists.
        loadBitmaps();
        loadingCallback = new LoadingCallback(getActivity());

        moduleRecycler = view.findViewById(R.id.rcyPip_module);
        foregroundRecycler = view.findViewById(R.id.rcyPip_foreground);
        backgroundRecycler = view.findViewById(R.id.rcyPip_background);
        contentLayout = view.findViewById(R.id.layoutContent);
        saveButton = view.findViewById(R.id.btnSave_pip);
        backButton = view.findViewById(R.id.btnBack_pip);
        ImageButton cameraButton = view.findViewById(R.id.camera_foreground);
        blurButton = view.findViewById(R.id.blur_foreground);
        moduleButton = view.findViewById(R.id.imvChose_module);
        foregroundChoiceButton = view.findViewById(R.id.imvChose_foreground);
        backgroundChoiceButton = view.findViewById(R.id.imvChose_background);

        //Panels
        modulePanel = view.findViewById(R.id.bottom_module);
        foregroundPanel = view.findViewById(R.id.bottom_foreground);
        backgroundPanel = view.findViewById(R.id.bottom_background);
        blurPanel = view.findViewById(R.id.layoutBlur);
        tabLayout = view.findViewById(R.id.tablayout_pip);

        blurSeekBar = view.findViewById(R.id.seekbarBlur_pip);
        // Set before setupListeners attaches the seek bar listener, so this change is not
        // forwarded to the overlay, which does not exist yet.
        blurSeekBar.setProgress(50);

        setupTabs();

        // Example: on a 1920 px tall screen at density 2.0, 136dp is 272 px, giving 1648.
        overlayHeight = (int) (getActivity().getResources().getDisplayMetrics().heightPixels
                - dpToPx(136));
        screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;


        // Order matters: setupListeners creates touchListener and the image picker, and
        // initRecyclers then builds the first overlay, which attaches that listener.
        setupListeners();
        initRecyclers();

        return view;
    }

    public final void setupListeners() {
        //Setup listeners
        backButton.setOnClickListener(v -> onSaveClicked(v));
        saveButton.setOnClickListener(v -> onApplyClicked(v));
        moduleButton.setOnClickListener(v -> onModuleClicked(v));
        foregroundChoiceButton.setOnClickListener(v -> onForegroundClicked(v));
        backgroundChoiceButton.setOnClickListener(v -> onBackgroundClicked(v));
        blurButton.setOnClickListener(v -> onBlurClicked(v));

        //Blur seek bar listener, for updating overlay blur amount
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress step is forwarded straight to the overlay's blur setting.
                overlay.setBlur(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //Setup image picker
        imagePicker = new ImagePicker(getContext());
        imagePicker.setCallback(new ImagePicker.ImagePickerCallback() {
            @Override
            public void onImageSelected() {
                // The pick is done; the photo goes in place below.
                loadingCallback.hideLoading();
                // The slot is chosen by editMode, which was set by whichever button started the
                // pick.
                switch (editMode) {
                    case 0: {
                        //Module changed
                        //Get foreground and background source bitmaps
                        Bitmap source = BitmapFactory.decodeFile(imagePicker.filePath);
                        // A new photo fills both slots, and the existing overlay is updated in
                        // place instead of being rebuilt.
                        setSourceBitmap(source);

                        //Set mPip Overlays source
                        overlay.setSourceBitmap(source);
                        // EffectTask copies from these, so they follow the new source.
                        backgroundBitmap = overlay.getBackgroundBitmap();
                        foregroundBitmap = overlay.getForegroundBitmap();
                        break;
                    }
                    case 1: {
                        //Foreground changed
                        //Get foreground source bitmap
                        foregroundSource = BitmapFactory.decodeFile(imagePicker.filePath);

                        // The old view is removed before a new one is built, so the layout holds
                        // only one overlay.
                        contentLayout.removeView(overlay);
                        overlay = null;
                        createOverlay();
                        break;
                    }
                    case 2: {
                        //Background changed
                        //Get background source bitmap
                        backgroundSource = BitmapFactory.decodeFile(imagePicker.filePath);

                        contentLayout.removeView(overlay);
                        overlay = null;
                        createOverlay();
                        break;
                    }
                }
            }

            @Override
            public void onPickCancelled() {
                loadingCallback.hideLoading();
            }

            @Override
            public void onPickStarted() {
                loadingCallback.showLoading();
            }
        });


        //Setup overlay touch listener
        touchListener = () -> hideBlurPanel();
    }

    /**
     * Decodes every file under pip/container and pip/mark into the two lists, in the order the
     * asset listing returns them. If any exception occurs, loading stops and the lists keep
     * whatever was added so far.
     */
    public final void loadBitmaps() {
        try {
            String[] files = getActivity().getAssets().list("pip/container");
            for (int i = 0; i < files.length; i++) {
                Bitmap bmp = BitmapUtils.loadFromAssets(getContext(), "pip/container/" + files[i], -1);
                containerBitmaps.add(bmp);
            }

            files = getActivity().getAssets().list("pip/mark");
            for (int i = 0; i < files.length; i++) {
                Bitmap bmp = BitmapUtils.loadFromAssets(getContext(), "pip/mark/" + files[i], -1);
                markBitmaps.add(bmp);
            }
        } catch (Exception e) {
        }
    }

    public final void setupTabs() {
        AppUtils.setupTabLayout(tabLayout, getActivity());
        //Tab selection listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                // Entering panels are made visible and slid in. Leaving panels are only translated
                // off screen by slideTabPanel and stay visible.
                switch (currentTab) {
                    case 0: {
                        //Module tab selected
                        modulePanel.setVisibility(View.VISIBLE);
                        slideTabPanel(lastTab);
                        // The module tab is the leftmost, so its panel always enters from the
                        // left.
                        slideInFromLeft(modulePanel);

                        //Hide blur panel
                        blurPanel.setVisibility(View.GONE);
                        blurVisible = false;
                        break;
                    }
                    case 1: {
                        //Foreground tab selected
                        foregroundPanel.setVisibility(View.VISIBLE);
                        slideTabPanel(lastTab);

                        // Moving to a higher tab brings the new panel in from the right. Example:
                        // going from tab 0 to tab 1 slides the module panel out to the left and
                        // the foreground panel in from the right.
                        if (lastTab < currentTab)
                            slideInFromRight(foregroundPanel);
                        else
                            slideInFromLeft(foregroundPanel);

                        //Hide blur panel
                        blurPanel.setVisibility(View.GONE);
                        blurVisible = false;
                        break;
                    }
                    case 2: {
                        //Background tab selected
                        backgroundPanel.setVisibility(View.VISIBLE);
                        // Unlike the other two tabs, this case leaves the blur panel as it is.
                        slideTabPanel(lastTab);

                        if (lastTab < currentTab)
                            slideInFromRight(backgroundPanel);
                        else
                            slideInFromLeft(backgroundPanel);
                        break;
                    }
                }
                //Set last selected tab
                lastTab = currentTab;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Lists the container asset names into containerNames and wraps each name as a FrameItem of
     * type 3 with its asset path. An item that throws is logged and skipped, and a failed listing
     * returns an empty list.
     */
    public final List<FrameItem> loadContainers(Context context) {
        List<FrameItem> list = new ArrayList<>();
        try {
            //Get containers from assets
            containerNames = context.getAssets().list("pip/container");
            if (containerNames != null && containerNames.length > 0) {
                for (int i = 0; i < containerNames.length; i++) {
                    try {
                        FrameItem item = new FrameItem(-1,
                                "pip/container/" + containerNames[i]);
                        item.setType(3);
                        list.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {

        }
        return list;
    }

    public final void initRecyclers() {
        //Init source recycler
        containerAdapter = new PipAdapter(loadContainers(getContext()), getContext(),R.layout.item_pip);
        containerAdapter.setSelectable(false);
        containerAdapter.setOnItemClickListener(new PipAdapter.PipItemClickListener() {
            @Override
            public void onItemClick(FrameItem item, int position) {
                // Selecting a container rebuilds the overlay with the same photos and the newly
                // selected frame and mark.
                containerAdapter.setSelectedPosition(position);
                contentLayout.removeView(overlay);
                createOverlay();
            }
        });

        //Setup source adapter
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        moduleRecycler.setLayoutManager(layoutManager);
        moduleRecycler.setAdapter(containerAdapter);

        //Select default container
        selectDefaultAndCreate();

        List<EffectItem> effectList = EffectCatalog.loadAll(getContext());
        // A "None" entry with a single parameter of 0 is put first in the effect list.
        EffectItem noneEffect = new EffectItem();
        noneEffect.setName("None");
        noneEffect.addParam(new EffectParam(0));
        effectList.add(0, noneEffect);

        //Clear cache of thumbnails before creating new one
        ThumbnailCache.clear();
        if (effectList.size() > 0) {
            //Create thumbnails for all effects
            for (EffectItem effect : new ArrayList<>(effectList)) {
                EffectRequest req = new EffectRequest();
                if (tabLayout.getSelectedTabPosition() == 1) {
                    req.bitmap = overlay.getForegroundBitmap();
                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    req.bitmap = overlay.getBackgroundBitmap();
                } else {
                    req.bitmap = overlay.getForegroundBitmap();
                }

                req.item = effect;
                ThumbnailCache.addThumbnail(req);
            }

            //Scale all thumbnail images
            List<EffectRequest> requests = ThumbnailCache.scaleThumbnails(getContext());
            LinearLayoutManager foreLayoutManager = new LinearLayoutManager(getContext());
            foreLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            foregroundRecycler.setLayoutManager(foreLayoutManager);
            EffectClickListener effectClickListener =
                    new EffectClickListener() {
                        @Override
                        public void onEffectClick(EffectRequest request,
                                                  EffectItem item,
                                                  int type) {
                            // The request and type arguments are ignored; the chosen effect runs
                            // on whichever bitmap the selected tab names.
                            new EffectTask().execute(item);
                        }
                    };
            final RecyclerView.Adapter<RecyclerView.ViewHolder> foregroundAdapter = new EffectAdapter(requests, getContext(), effectClickListener);
            foregroundRecycler.setAdapter(foregroundAdapter);
            foregroundRecycler.setItemAnimator(new DefaultItemAnimator());
            foregroundAdapter.notifyDataSetChanged();

            LinearLayoutManager backLayoutManager = new LinearLayoutManager(getContext());
            backLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            backgroundRecycler.setLayoutManager(backLayoutManager);
            // Both recyclers share one adapter and therefore show the same thumbnails. The tab
            // selected when an item is clicked decides which layer is filtered.
            backgroundRecycler.setAdapter(foregroundAdapter);
            backgroundRecycler.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Applies one effect off the main thread, shows the loading indicator while it runs, and puts
     * the result back into the layer for the selected tab.
     */
    public class EffectTask extends AsyncTask<EffectItem, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(EffectItem... effects) {
            Bitmap target = null;
            if (tabLayout.getSelectedTabPosition() == 1) {
                // A mutable ARGB_8888 copy is filtered, so foregroundBitmap and backgroundBitmap
                // stay unfiltered for the next effect.
                target = foregroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                target = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            return effects[0].applyTo(target);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The tab is read again here. If it changed while the effect ran, the result goes to
            // the layer for the new tab.
            if (tabLayout.getSelectedTabPosition() == 1) {
                overlay.setForeground(bitmap);
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                overlay.setBackground(bitmap);
            }
            loadingCallback.hideLoading();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingCallback.showLoading();
        }
    }

    /**
     * Starts with the first container, so containerBitmaps and markBitmaps must each hold at least
     * one image.
     */
    public final void selectDefaultAndCreate() {
        containerAdapter.setSelectedPosition(0);
        createOverlay();
    }

    /**
     * Gives the foreground and the background the same picked photo, each through its own
     * createBitmap call.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        backgroundSource = Bitmap.createBitmap(sourceBitmap);
        foregroundSource = Bitmap.createBitmap(sourceBitmap);
    }

    /**
     * Builds a BlendView from the current sources and the container and mark images at the
     * adapter's selected position, then adds it to contentLayout. Callers remove any previous
     * overlay first.
     */
    public final void createOverlay() {
        int position = containerAdapter.getSelectedPosition();
        //Create mPip Overlay view
        overlay = new BlendView(getContext(), foregroundSource, backgroundSource,
                containerBitmaps.get(position),
                markBitmaps.get(position));
        contentLayout.addView(overlay);

        //Set overlay matrix
        overlay.setMatrix(MatrixUtils.createMatrix(
                containerBitmaps.get(position),
                overlayHeight,
                screenWidth));

        //Set overlay touch listener
        overlay.setOnTouchListener(touchListener);

        //Load coordinates
        //Get coordinates for selected container
        loadCoordinates(position);

        // These snapshots are the base that every later effect is applied to.
        backgroundBitmap = overlay.getBackgroundBitmap();
        foregroundBitmap = overlay.getForegroundBitmap();
    }

    private void onSaveClicked(View v) {
        notifySave();
    }

    private void onApplyClicked(View v) {
        // Requires setResultListener to have been called first; this passes on the overlay's
        // composed bitmap.
        resultListener.onApply(overlay.getBitmap());
    }

    private void onModuleClicked(View v) {
        editMode = 0;
        // The request code matches editMode, but the result is routed by editMode, not by the
        // code.
        pickImage(0);
    }

    private void onForegroundClicked(View v) {
        editMode = 1;
        pickImage(1);
    }

    private void onBackgroundClicked(View v) {
        editMode = 2;
        pickImage(2);
    }

    private void onBlurClicked(View v) {
        toggleBlurPanel();
    }

    public final void pickImage(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the current overlay untouched.
        if (resultCode != Activity.RESULT_OK) return;

        // Request code 999 carries a container position, defaulting to 0, and a photo stored in
        // the app-private file tmp191119. Both photo slots are set to that photo and the overlay
        // is rebuilt.
        if (requestCode == 999) {
            try {
                int position = data.getIntExtra("position", 0);
                containerAdapter.setSelectedPosition(position);
                Bitmap bitmap;
                try (InputStream in = getActivity().openFileInput("tmp191119")) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                backgroundSource = Bitmap.createBitmap(bitmap);
                foregroundSource = Bitmap.createBitmap(bitmap);
                contentLayout.removeView(overlay);
                createOverlay();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }

        // Every other code goes to the image picker, whose callback fills the slot chosen by
        // editMode.
        imagePicker.handleResult(data, 0);
    }

    public final void slideOutLeft(View view) {
        // The view jumps to its resting position with no animation, then slides one screen width
        // to the left over animDuration.
        view.animate().translationX(0).setDuration(0).start();
        view.animate().translationX(-screenWidth).setDuration(animDuration).start();
    }

    public final void slideInFromLeft(View view) {
        // The view starts one screen width to the left and slides to its resting position.
        view.animate().translationX(-screenWidth).setDuration(0).start();
        view.animate().translationX(0).setDuration(animDuration).start();
    }

    public final void slideOutRight(View view) {
        // The same as slideOutLeft but toward the right edge.
        view.animate().translationX(0).setDuration(0).start();
        view.animate().translationX(screenWidth).setDuration(animDuration).start();
    }

    public final void slideInFromRight(View view) {
        // The view starts one screen width to the right and slides to its resting position.
        view.animate().translationX(screenWidth).setDuration(0).start();
        view.animate().translationX(0).setDuration(animDuration).start();
    }

    /**
     * Moves the panel of the previous tab off screen, away from the direction of travel. When the
     * new tab has the higher index, the old panel leaves to the left; otherwise it leaves to the
     * right.
     */
    public final void slideTabPanel(int lastTab) {
        if (lastTab < currentTab) {
            if (lastTab == 0) {
                slideOutLeft(modulePanel);
            } else if (lastTab == 1) {
                slideOutLeft(foregroundPanel);
            } else if (lastTab == 2) {
                slideOutLeft(backgroundPanel);
            }
        } else {
            if (lastTab == 0) {
                slideOutRight(modulePanel);
            } else if (lastTab == 1) {
                slideOutRight(foregroundPanel);
            } else if (lastTab == 2) {
                slideOutRight(backgroundPanel);
            }
        }
    }

    /**
     * Converts density-independent pixels with the display density. Example: 136dp at density 3.0
     * gives 408 px.
     */
    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private void hideBlurPanel() {
        blurPanel.setVisibility(View.GONE);
        blurVisible = false;
    }

    /**
     * Flips the blur panel between visible and gone and keeps blurVisible in step with it.
     */
    public final void toggleBlurPanel() {
        if (blurVisible) {
            //Hide panel
            blurPanel.setVisibility(View.GONE);
            blurVisible = false;
        } else {
            //Show panel
            blurPanel.setVisibility(View.VISIBLE);
            blurVisible = true;
        }
    }

    /**
     * Reads the cached JSON bounds for this position from the "coordinate" preferences under key
     * "coor" plus the position. If they are present, they are parsed and passed to the overlay
     * directly. An empty string means nothing is cached, so a background task computes and stores
     * the bounds, reads them back, and hands them to the overlay on the main thread with a loading
     * indicator shown meanwhile.
     */
    public void loadCoordinates(int position) {
        AsyncTask<Integer, Void, float[]> coordinateTask = new AsyncTask<Integer, Void, float[]>() {
            @Override
            public float[] doInBackground(Integer... integers) {
                saveCoordinate(integers[0]);
                Gson json = new Gson();
                SharedPreferences prefs = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE);
                // The key is built from the captured position, which equals integers[0] because
                // execute receives the same value.
                return json.fromJson(prefs.getString("coor" + position, ""), float[].class);
            }

            @Override
            public void onPostExecute(float[] floats) {
                super.onPostExecute(floats);
                overlay.setCoorOfRecthCover(floats);
                loadingCallback.hideLoading();
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                loadingCallback.showLoading();
            }
        };

        Gson json = new Gson();
        SharedPreferences prefs = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE);
        String coorString = prefs.getString("coor" + position, "");
        // The empty-string default is what tells a missing entry apart from a stored one.
        if (coorString.equals("")) {
            coordinateTask.execute(position);
        } else {
            float[] coor = json.fromJson(coorString, float[].class);
            overlay.setCoorOfRecthCover(coor);
        }
    }

    // Finds the bounding box of the pure white pixels in the mark bitmap and stores it
    public final void saveCoordinate(int position) {

        // Stored order is left, top, right, bottom. If the mark has no pure white pixel, the
        // starting values are saved unchanged.
        float[] coords = new float[4];
        float left = 0, top = 100, right = 0, bottom = 11;

        Bitmap bmp = markBitmaps.get(position);
        boolean first = true;
        // Scans column by column, so the first white pixel found lies in the leftmost white
        // column. Example: white pixels at (3,5) and then (7,2) give left 3, top 5, right 3,
        // bottom 5; the second pixel then raises right to 7 and lowers top to 2, storing
        // [3,2,7,5].
        for (int x = 0; x < bmp.getWidth(); x++) {
            for (int y = 0; y < bmp.getHeight(); y++) {
                int pixel = bmp.getPixel(x, y);
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                // Alpha is not checked, so only the colour channels have to be 255.
                if (r == 255 && g == 255 && b == 255) {
                    if (first) {
                        left = x;
                        right = x;
                        top = y;
                        bottom = y;
                        first = false;
                    }
                    if (x < left) {
                        left = x;
                    } else if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    } else if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }

        coords[0] = left;
        coords[1] = top;
        coords[2] = right;
        coords[3] = bottom;

        SharedPreferences.Editor editor = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE).edit();
        Gson json = new Gson();
        String str = json.toJson(coords);
        editor.putString("coor" + position, str);
        // commit writes synchronously, so the read that follows in the loading task sees the new
        // value.
        editor.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the overlay that is current when the fragment is destroyed.
        overlay.release();
    }

    public void setResultListener(EffectCallback listener) {
        resultListener = listener;
    }

    public void notifySave() {
        // Reports to the host with false as the argument, the same path the back button uses.
        resultListener.onSave(false);
    }
}
