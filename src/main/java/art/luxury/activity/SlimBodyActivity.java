/*
 * Decodes the picked photo, makes a mutable copy, shows it in the ScaleImage and hands both to a
 * SkinColorEditor. The activity then holds that editor only as an EditorCallback. onToolApplied
 * saves the photo and calls onClose(true), back calls onClose(false) unless isBusy is set, and
 * onToolClosed finishes the screen. logEvent forwards event names to ActivityUtils.
 */
package art.luxury.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;

import app.collage.ui.ActivityUtils;
import art.luxury.widgets.imageview.ScaleImage;
import imaging.ImageUtils;
import luxury.art.neon.horns.devil.crown.photo.editor.R;
import skincolor.SkinColorEditor;
import storage.ImageSaver;

/**
 * The skin and hair colour screen: shows the photo of "selectedImagePath" and runs the colour
 * tool on it, for hair when "hairMode" is set. Done saves the coloured photo into the app's
 * pictures folder as the editor saves; cancel or back leaves it.
 */
public class SlimBodyActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * How the activity tells the tool to close: true after the photo has been saved, false when
     * the user leaves without applying.
     */
    public interface EditorCallback {
        void onClose(boolean applied);
    }

    public ContentLoadingProgressBar loadingView;
    /**
     * While this is true, back presses do nothing.
     */
    public boolean isBusy;
    public boolean isHairMode;
    public View undoButton;
    public View redoButton;
    public View compareButton;
    public View optionsPanel;
    public ScaleImage imageView;
    public Bitmap photo;
    public EditorCallback editor;
    public Uri savedUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slim_body);
        loadingView = findViewById(R.id.pgb_slim_body);
        undoButton = findViewById(R.id.mUndoButton);
        redoButton = findViewById(R.id.mRedoButton);
        compareButton = findViewById(R.id.btn_skin_compare);
        optionsPanel = findViewById(R.id.ll_slim_hair_options);
        imageView = findViewById(R.id.imv_slim_body);
        isHairMode = getIntent().getBooleanExtra("hairMode", false);
        Uri uri = Uri.parse(getIntent().getStringExtra("selectedImagePath"));
        // Decoded with the orientation read from the same Uri and a size argument of 1600.
        Bitmap decoded = ImageUtils.decodeSampledBitmap(this, uri, ImageUtils.getOrientation(this, uri), 1600);
        // An unreadable photo ends the screen before the tool or the image view is set up.
        if (decoded == null) {
            finish();
            return;
        }
        // The tool blends its colour into the photo in place.
        photo = decoded.copy(Bitmap.Config.ARGB_8888, true);
        imageView.setImageBitmap(photo);
        editor = new SkinColorEditor(photo, this, imageView);
    }

    public void logEvent(String event) {
        ActivityUtils.logEvent(this, event);
    }

    public void onToolApplied() {
        // The file is named after the current time in milliseconds, so each save makes a new file.
        // The folder is the app's directory string with a leading slash, the same name the toast
        // reports.
        savedUri = ImageSaver.saveBitmap(this, photo, System.currentTimeMillis() + ".jpg", "/" + getString(R.string.directory), false);
        Toast.makeText(this, getString(R.string.save_image_message, getString(R.string.directory)), Toast.LENGTH_SHORT).show();
        editor.onClose(true);
    }

    public void onToolClosed() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!isBusy) {
            editor.onClose(false);
        }
    }

    /**
     * The undo, redo and compare buttons act only while the tool holds them.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
