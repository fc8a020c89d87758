/*
 * Starts the platform camera and pickers for another activity under a given request code, and
 * passes permission results on to StoragePermissions. For a capture, it first inserts an empty
 * MediaStore image entry and keeps its uri in cameraOutputUri, so the result handler knows where
 * the camera wrote. The switch methods open the gallery chooser fragment in a secondary activity
 * and set its options.
 */
package app.main;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import app.collage.ui.FragmentUtils;
import app.gallery.GalleryChooserFragment;
import i3.GalleryUtils;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * An activity whose storage-gated actions StoragePermissions runs: each method here is reached
 * only once the permissions it needs are held. Permission results are handed to StoragePermissions.
 */
public class HostActivity extends AppCompatActivity {

    /**
     * Where the camera app writes the photo it takes, read back when its result arrives.
     */
    public Uri cameraOutputUri;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first, then StoragePermissions picks the action that the granted request code
        // unlocks.
        StoragePermissions.onPermissionResult(this, requestCode, grantResults);
    }

    public void onStoragePermissionGranted() {
        GalleryUtils.refresh(this);
    }

    /**
     * Takes a photo with the camera app, which writes it to a new entry of the device's pictures.
     */
    public void startReadWriteActivity(int requestCode, Activity activity) {
        // The entry is made before the intent so the camera writes to a known uri. The result
        // arrives at the activity passed in, while the uri is kept on this instance.
        cameraOutputUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Picks a photo from the device's pictures.
     */
    public void startReadActivity(int requestCode, Activity activity) {
        // Returns the content uri of one picked image from MediaStore.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    /**
     * Picks a single image file from any of the device's document providers.
     */
    public void startSingleActivity(int requestCode, Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }

    /**
     * Lets the user choose a folder to write into.
     */
    public void startWriteFolderActivity(int requestCode, Activity activity) {
        // The result carries the uri of the chosen folder tree.
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode);
    }

    public void switchWithReadWrite(HostActivity secondary, boolean isScrapBook, boolean isShape, boolean isSquareCollage) {
        // The read-write path does exactly what the read path does.
        switchWithRead(secondary, isScrapBook, isShape, isSquareCollage);
    }

    /**
     * Switches the secondary activity to the gallery chooser.
     */
    public void switchWithRead(HostActivity secondary, boolean isScrapBook, boolean isShape, boolean isSquareCollage) {
        // The chooser is placed in the secondary activity's gallery_container, and isScrapBook is
        // passed through unchanged.
        GalleryChooserFragment chooser = FragmentUtils.showGalleryFragment(secondary, R.id.gallery_container, isScrapBook);
        // isShape turns on the chooser's compression, and isSquareCollage becomes its forceSquare.
        chooser.setCompressEnabled(isShape);
        chooser.forceSquare = isSquareCollage;
    }
}
