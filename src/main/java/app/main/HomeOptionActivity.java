/*
 * Builds a home screen inside a host StartHomeActivity given to the constructor, so every view
 * lookup, listener and navigation call goes through the activity field. setupHome inflates the
 * layout into the host, wires each button to an open call or to StoragePermissions, and hooks the
 * scroll view so the title fades as the user scrolls. loadAds places two ad fragments in their
 * containers, and handleActivityResult refreshes the gallery after any result. The one-argument
 * constructor must be used before setupHome, loadAds or handleActivityResult, since each of them
 * dereferences activity.
 */
package app.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import ads.AdsCustomFragment;
import art.luxury.mainHome.StartHomeActivity;
import art.luxury.widgets.textview.StrokedTextView;

import i3.GalleryUtils;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

public class HomeOptionActivity extends StartHomeActivity {

    /**
     * Host that owns the views and receives every open call; it stays null when the no-argument
     * constructor is used.
     */
    public StartHomeActivity activity;

    public HomeOptionActivity(StartHomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Leaves activity null, so setupHome, loadAds and handleActivityResult would throw until the
     * field is assigned.
     */
    public HomeOptionActivity() {

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // All three arguments are ignored: every result, including a cancelled one, triggers the
        // same gallery refresh.
        GalleryUtils.refresh(activity);
    }

    @Override
    public void loadAds() {
        // Only this first fragment is set to auto-load; the second is built inline with the same
        // layouts and source file but is added with the true flag into a different container.
        AdsCustomFragment adsFragment = AdsCustomFragment.newInstance(R.layout.ads_custom_fragment, "ads.json", R.layout.layout_ads_native, false);
        adsFragment.setAutoLoad(true);
        addAdsFragment(adsFragment, false, 16, R.id.containerAds, R.id.imv_home1_no_network, activity);
        addAdsFragment(AdsCustomFragment.newInstance(R.layout.ads_custom_fragment, "ads.json", R.layout.layout_ads_native, false), true, 16, R.id.containerMyAdsApp, R.id.imv_home1_no_network, activity);
    }

    public StrokedTextView titleView;

    @Override
    public void setupHome(Bundle savedInstanceState) {
        // Must run before any findViewById below; on the old layout those lookups could return
        // null and the listener calls would throw.
        activity.setContentView(R.layout.home_option1_activity);
        GalleryUtils.refresh(activity);

        activity.findViewById(R.id.btnEdit).setOnClickListener(this::onEditClick);
        activity.findViewById(R.id.btnHome1MoreApps).setOnClickListener(this::onMoreAppsClick);
        activity.findViewById(R.id.rltHome1Feature).setOnClickListener(this::onFeatureClick);
        // Assigned before the scroll listener is registered, because applyAlpha uses it on the
        // first scroll event.
        titleView = (StrokedTextView) activity.findViewById(R.id.title);
        styleFeatureText(activity, R.id.txtHome1Feature);
        styleTitleText(activity, R.id.title);
        setFeatureSubtitle((TextView) activity.findViewById(R.id.txtHome1SubFeature));
        bindEditorTitle((TextView) activity.findViewById(R.id.txtHome1EditorTitle));
        activity.findViewById(R.id.btnCamera).setOnClickListener(this::onCameraClick);
        activity.findViewById(R.id.ll_home1_album).setOnClickListener(this::onAlbumClick);
        // Skin and hair open the same tool and differ only in the boolean flag.
        activity.findViewById(R.id.btnHomeSkin).setOnClickListener(v -> openSkinTool(activity, false));
        activity.findViewById(R.id.btnHomeHair).setOnClickListener(v -> openSkinTool(activity, true));
        // Overlay and frames pass their own request codes through unchanged; the host is both the
        // permission host and the activity, so with the permission already held the screen opens
        // at once, otherwise it opens from the stored action once the grant arrives.
        activity.findViewById(R.id.btnHomeOverlay).setOnClickListener(v -> StoragePermissions.requestReadActivity(activity, REQUEST_OVERLAY, activity));
        activity.findViewById(R.id.btnHomeFrames).setOnClickListener(v -> StoragePermissions.requestReadActivity(activity, REQUEST_FRAMES, activity));
        activity.findViewById(R.id.rlt_home1_gradient_editor).setVisibility(View.VISIBLE);

        // Registered last, so titleView and the layout both exist when the first scroll callback
        // fires.
        scrollView = (ScrollView) activity.findViewById(R.id.llScroll);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this::onScrollChanged);
    }

    /**
     * Empty body: the editor title keeps whatever text the layout gives it.
     */
    public final void bindEditorTitle(TextView txtAppTitle) {
    }

    public final void setFeatureSubtitle(TextView txtSubtitle) {
        txtSubtitle.setText("Funny & Cute Sticker\n" + "Easy editing");
    }

    private void onEditClick(View view) {
        openEditor(activity);
    }

    private void onCameraClick(View view) {
        openCamera(activity);
    }

    private void onFeatureClick(View view) {
        openFeature(activity);
    }

    private void onAlbumClick(View view) {
        openAlbum(activity);
    }

    private void onMoreAppsClick(View view) {
        openMoreApps(activity);
    }

    // ================== Animate Title
    public ScrollView scrollView;
    public float alpha = 1.0F;

    // Fades the title out as the content scrolls down.
    private void onScrollChanged() {
        int y = scrollView.getScrollY();
        // The cast to float keeps the division fractional: y = 0 gives 1.0, y = 64 gives 127 / 255
        // ≈ 0.498, and from y = 128 upward the numerator is negative, so the title is fully hidden
        // after the clamp below.
        alpha = ((float) (255 - y * 2)) / 255;
        if (alpha < 0) {
            alpha = 0.0F;
        }
        // The alpha is applied on a later pass of this thread's looper, and applyAlpha reads the
        // field when it runs, so several queued posts all apply the latest value.
        new Handler().post(this::applyAlpha);
    }

    private void applyAlpha() {
        titleView.setAlpha(alpha);
    }
}
