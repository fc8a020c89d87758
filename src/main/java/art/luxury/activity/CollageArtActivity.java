/*
 * Reads MediaStore ids and orientations from the intent, decodes each photo with PHOTO_SIZE as the
 * size limit, and draws them as a grid on a 1080-wide bitmap. The background is held in three
 * fields (colour, bitmap and a tiled flag) that the pattern controller's callbacks set. Every
 * change renders the whole collage again from scratch. Save renders once more, writes a JPEG
 * through ImageSaver and returns its uri with RESULT_OK.
 */
package art.luxury.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.ui.CollagePatternController;
import imaging.ImageUtils;
import storage.ImageSaver;

import java.util.ArrayList;
import java.util.List;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * Shows the photos chosen in the gallery together as one collage over a background (none, a
 * colour, a pattern or a photo), and saves it into the app's pictures folder.
 */
public class CollageArtActivity extends AppCompatActivity implements CollagePatternController.PatternListener {

    /**
     * The result of the background photo pick is handed to the pattern controller.
     */
    public static final int REQUEST_BACKGROUND_PHOTO = 1;
    public static final int COLLAGE_WIDTH = 1080;
    public static final int PHOTO_SIZE = 1024;
    /**
     * Space at the top and left of the collage and between cells. The right and bottom edges get
     * at least this much too.
     */
    public static final int MARGIN = 24;

    public List<Bitmap> photos = new ArrayList<>();
    public boolean isSquareCollage;
    public int backgroundColor = Color.WHITE;
    public Bitmap backgroundBitmap;
    public boolean backgroundTiled;
    public CollagePatternController patternController;
    public ImageView collageImage;
    public LinearLayout placeholderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_art);
        Intent intent = getIntent();
        // Both extras are required and must have the same length. A missing one is null and throws
        // in the loop.
        long[] ids = intent.getLongArrayExtra("photo_id_list");
        int[] orientations = intent.getIntArrayExtra("photo_orientation_list");
        isSquareCollage = intent.getBooleanExtra("is_square_collage", false);
        for (int i = 0; i < ids.length; i++) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids[i]);
            Bitmap photo = ImageUtils.decodeSampledBitmap(this, uri, orientations[i], PHOTO_SIZE);
            // A photo that fails to decode is skipped, and the collage just has fewer cells.
            if (photo != null) {
                photos.add(photo);
            }
        }

        collageImage = findViewById(R.id.collage_image);
        placeholderView = findViewById(R.id.collage_placeholder);
        RecyclerView patternList = findViewById(R.id.collage_pattern_list);
        patternList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        patternController = new CollagePatternController(this, this, placeholderView,
                findViewById(R.id.collage_pattern_container), patternList, screenWidth, screenHeight);
        // The group list takes the controller's patternAdapter, so it can only be set after the
        // controller is built and set up.
        patternController.setupPatternView(this, screenWidth, screenHeight);
        RecyclerView groupList = findViewById(R.id.collage_groups);
        groupList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        groupList.setAdapter(patternController.patternAdapter);

        findViewById(R.id.collage_photo_background).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_BACKGROUND_PHOTO));
        findViewById(R.id.collage_back).setOnClickListener(v -> finish());
        findViewById(R.id.collage_save).setOnClickListener(v -> saveCollage());
        // The first render shows the photos on the default white background.
        showCollage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BACKGROUND_PHOTO) {
            // Other request codes are ignored here.
            patternController.onActivityResult(resultCode, data);
        }
    }

    /**
     * The photos in a grid of near-square cells over the background, square or 3:4 upright.
     */
    public Bitmap renderCollage() {
        int width = COLLAGE_WIDTH;
        // Either 1080x1080, or 1080x1440 for 3:4.
        int height = isSquareCollage ? width : width * 4 / 3;
        Bitmap collage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(collage);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // A background bitmap takes precedence over the colour. Tiled, it repeats at its own size.
        // Otherwise it is stretched over the whole collage without keeping its aspect ratio.
        if (backgroundBitmap == null) {
            canvas.drawColor(backgroundColor);
        } else if (backgroundTiled) {
            Paint tile = new Paint();
            tile.setShader(new BitmapShader(backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(0, 0, width, height, tile);
        } else {
            canvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, width, height), paint);
        }
        int count = photos.size();
        // With no photos there is only the background.
        if (count == 0) {
            return collage;
        }
        // Columns are the smallest square grid that holds every photo, and rows only as many as
        // needed. For 5 photos that is 3 columns and 2 rows.
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + columns - 1) / columns;
        // Each cell starts one margin after its slot and ends at the slot's end. With 5 photos on
        // a 1080x1440 collage, slots are 352x708 and cell 4 becomes (376, 732, 704, 1416).
        int cellWidth = (width - MARGIN) / columns;
        int cellHeight = (height - MARGIN) / rows;
        for (int i = 0; i < count; i++) {
            Rect cell = new Rect(MARGIN + (i % columns) * cellWidth, MARGIN + (i / columns) * cellHeight,
                    (i % columns + 1) * cellWidth, (i / columns + 1) * cellHeight);
            // Only the centred crop with the cell's proportions is drawn, so photos are cropped,
            // not distorted.
            canvas.drawBitmap(photos.get(i), centerCrop(photos.get(i), cell), cell, paint);
        }
        return collage;
    }

    // The middle part of the photo that has the cell's proportions.
    public static Rect centerCrop(Bitmap photo, Rect cell) {
        // The smaller ratio gives the largest crop with the cell's shape that still fits inside
        // the photo. A 1024x768 photo in a 328x684 cell gives a scale of about 1.12 and a crop of
        // about 368x768 starting at x 328.
        float scale = Math.min((float) photo.getWidth() / cell.width(), (float) photo.getHeight() / cell.height());
        int cropWidth = (int) (cell.width() * scale);
        int cropHeight = (int) (cell.height() * scale);
        int left = (photo.getWidth() - cropWidth) / 2;
        int top = (photo.getHeight() - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    public void showCollage() {
        collageImage.setImageBitmap(renderCollage());
    }

    public void saveCollage() {
        // The file name is the current time in milliseconds.
        Uri uri = ImageSaver.saveBitmap(this, renderCollage(), System.currentTimeMillis() + ".jpg", "/" + getString(R.string.directory), false);
        if (uri == null) {
            Toast.makeText(this, R.string.save_image_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, getString(R.string.save_image_message, getString(R.string.directory)), Toast.LENGTH_SHORT).show();
        // The saved image's uri is handed back to the caller.
        setResult(RESULT_OK, new Intent().setData(uri));
        finish();
    }

    @Override
    public void onPatternIndexSelected(int color) {
        backgroundColor = color;
        backgroundBitmap = null;
        showCollage();
    }

    @Override
    public void onBack() {
        // Shows the placeholder again.
        placeholderView.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        // A picked photo is stretched, never tiled.
        backgroundTiled = false;
        showCollage();
    }

    @Override
    public void onPatternChosen(int position, Bitmap bitmap) {
        backgroundColor = Color.WHITE;
        backgroundBitmap = bitmap;
        backgroundTiled = true;
        showCollage();
    }
}
