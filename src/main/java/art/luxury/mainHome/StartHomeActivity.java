/*
 * Sets the preferences name to the package name, then lets a HomeOptionActivity build the home
 * screen and load ads. The open methods ask StoragePermissions for access with a request code.
 * onActivityResult first passes every result to the home object. Then, only on RESULT_OK, it
 * routes the picked photo by request code to the editor or to the colour tool. editorIntent builds
 * the extras that every editor launch shares.
 */
package art.luxury.mainHome;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import ads.AdsCustomFragment;
import app.collage.ui.FragmentUtils;
import app.collage.ui.PrefsHelper;
import app.gallery.GalleryChooserFragment;
import app.main.HomeOptionActivity;
import app.main.HostActivity;
import app.main.StoragePermissions;
import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.SlimBodyActivity;
import imaging.ImageUtils;

/**
 * The launcher. HomeOptionActivity builds the home screen inside it and calls the methods below
 * with this activity as their argument.
 */
public class StartHomeActivity extends HostActivity {

    /**
     * REQUEST_EDIT to REQUEST_HAIR are passed by the open methods below; onActivityResult routes
     * the results of all seven.
     */
    public static final int REQUEST_EDIT = 1;
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_STICKER = 3;
    public static final int REQUEST_SKIN = 4;
    public static final int REQUEST_HAIR = 5;
    public static final int REQUEST_OVERLAY = 6;
    public static final int REQUEST_FRAMES = 7;
    /**
     * The sticker pack the feature card opens the editor on.
     */
    public static final String FEATURE_STICKERS = "funny";

    public HomeOptionActivity home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the home object is built.
        PrefsHelper.prefsName = getPackageName();
        home = new HomeOptionActivity(this);
        home.setupHome(savedInstanceState);
        home.loadAds();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called before the result check, so the home object also sees cancelled results.
        home.handleActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The camera result uses cameraOutputUri rather than the returned intent, which is why
            // data may be null here.
            openEditorWith(cameraOutputUri, null);
        } else if (requestCode == REQUEST_EDIT && data != null) {
            openEditorWith(data.getData(), null);
        } else if (requestCode == REQUEST_STICKER && data != null) {
            openEditorWith(data.getData(), FEATURE_STICKERS);
        } else if ((requestCode == REQUEST_SKIN || requestCode == REQUEST_HAIR) && data != null) {
            startActivity(new Intent(this, SlimBodyActivity.class)
                    .putExtra("selectedImagePath", data.getData().toString())
                    .putExtra("hairMode", requestCode == REQUEST_HAIR));
        } else if (requestCode == REQUEST_OVERLAY && data != null) {
            // hideFrame is put again after editorIntent has set it, so the overlay screen always
            // opens with it true.
            startActivity(editorIntent(data.getData(), null).putExtra("hideFrame", true).putExtra("openOverlay", true));
        } else if (requestCode == REQUEST_FRAMES && data != null) {
            // The frame-image picker opens as it does for the shop's frames, on every frame pack.
            startActivity(editorIntent(data.getData(), null).putExtra("shop", true).putExtra("typeItem", "frame"));
        }
    }

    /**
     * Opens the editor on the photo; with a sticker pack, on its sticker panel.
     */
    public void openEditorWith(Uri photo, String stickerPack) {
        startActivity(editorIntent(photo, stickerPack));
    }

    /**
     * The editor's intent for the photo; a home button adds the extras of the screen it opens.
     */
    public Intent editorIntent(Uri photo, String stickerPack) {
        Intent intent = new Intent(this, FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", photo.toString());
        // The photo's orientation travels as an extra next to its Uri string.
        intent.putExtra("orientationImage", ImageUtils.getOrientation(this, photo));
        intent.putExtra("fromFile", false);
        intent.putExtra("selectedSticker", stickerPack);
        intent.putExtra("hideFrame", stickerPack != null);
        return intent;
    }

    /**
     * An open gallery chooser takes the back press and closes.
     */
    @Override
    public void onBackPressed() {
        // When there is no visible chooser, the normal back handling runs.
        GalleryChooserFragment chooser = FragmentUtils.findGalleryFragment(this);
        if (chooser != null && chooser.isVisible()) {
            chooser.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void setupHome(Bundle savedInstanceState) {
    }

    public void loadAds() {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Adds an ad box to containerId. The ad SDK here never has an ad, so a failed load shows the
     * no-network view in its place.
     */
    public void addAdsFragment(AdsCustomFragment fragment, boolean isMyApps, int marginDp, int containerId, int noNetworkViewId, StartHomeActivity activity) {
        // Works on the activity argument rather than this, as do the methods below.
        fragment.noAdView = activity.findViewById(noNetworkViewId);
        // commitAllowingStateLoss lets the add go ahead after the activity has saved its state,
        // where commit would throw.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public void styleFeatureText(StartHomeActivity activity, int viewId) {
        ((TextView) activity.findViewById(viewId)).setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void styleTitleText(StartHomeActivity activity, int viewId) {
        ((TextView) activity.findViewById(viewId)).setTypeface(Typeface.DEFAULT_BOLD, Typeface.ITALIC);
    }

    public void openEditor(StartHomeActivity activity) {
        StoragePermissions.requestReadActivity(activity, REQUEST_EDIT, activity);
    }

    public void openCamera(StartHomeActivity activity) {
        // The camera asks for read and write access, while the photo pickers ask for read only.
        StoragePermissions.requestReadWriteActivity(activity, REQUEST_CAMERA, activity);
    }

    public void openFeature(StartHomeActivity activity) {
        StoragePermissions.requestSinglePermission(activity, REQUEST_STICKER, activity);
    }

    /**
     * The skin or hair colour tool, on a photo from the picker.
     */
    public void openSkinTool(StartHomeActivity activity, boolean hair) {
        // The hair flag only picks the request code; onActivityResult turns REQUEST_HAIR into
        // hairMode true.
        StoragePermissions.requestReadActivity(activity, hair ? REQUEST_HAIR : REQUEST_SKIN, activity);
    }

    public void openAlbum(StartHomeActivity activity) {
        StoragePermissions.requestReadSwitch(activity, activity, false, false, false);
    }

    public void openMoreApps(StartHomeActivity activity) {
        // A market Uri with this app's package id. startActivity throws ActivityNotFoundException
        // when no installed app handles it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
