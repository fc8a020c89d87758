/*
 * Decodes the photo named by the path extra, shows it in a TraceView that records a finger path in
 * photo coordinates, and on Done clips the photo to that path inside the path's bounds to make a
 * transparent-edged PNG. The result is set to cancelled first, so leaving any way other than a
 * successful Done reports a cancel. The caller finds the cut-out by the OUTPUT_FILE name among the
 * app's private files.
 */
package art.luxury.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.OutputStream;

import art.luxury.widgets.imageview.ScaleImage;
import loader.BitmapLoader;
import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * The cut-out screen, which makes a sticker from a photo: the user traces round a part of the photo
 * (extras "path" and "orientationImage"), and Done writes that part, transparent outside the
 * trace, to the private file tmp191119 and returns RESULT_OK. Back returns RESULT_CANCELED.
 */
public class CutActivity extends AppCompatActivity {
    /**
     * The private file name under which the cut-out is written and then read back by the caller.
     */
    public static final String OUTPUT_FILE = "tmp191119";

    public Bitmap photo;
    public TraceView traceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so back, a failed decode or any other exit reports a cancel.
        setResult(RESULT_CANCELED);
        photo = BitmapLoader.decodeFile(getIntent().getStringExtra("path"), getIntent().getIntExtra("orientationImage", 0), 1024);
        // A photo that cannot be decoded closes the screen at once.
        if (photo == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundResource(R.color.home_background);
        traceView = new TraceView(this);
        root.addView(traceView);
        Button done = new Button(this);
        done.setId(R.id.btn_cut_done);
        done.setText(R.string.done);
        done.setOnClickListener(v -> done());
        root.addView(done, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        Toast.makeText(this, R.string.cut_hint, Toast.LENGTH_SHORT).show();
    }

    public void done() {
        Bitmap cut = cutOut(traceView.trace);
        // A trace too small, or one outside the photo, shows the hint again and keeps the screen
        // open.
        if (cut == null) {
            Toast.makeText(this, R.string.cut_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // MODE_PRIVATE replaces any earlier cut-out, and PNG keeps the transparent area outside
        // the trace.
        try (OutputStream out = openFileOutput(OUTPUT_FILE, MODE_PRIVATE)) {
            cut.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // If the write fails, the screen stays open and the result stays cancelled.
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The part of the photo inside the trace, cut to the trace's bounds; null for no area.
     */
    public Bitmap cutOut(Path trace) {
        RectF area = new RectF();
        trace.computeBounds(area, true);
        Rect bounds = new Rect();
        // Rounds outward to whole pixels, so the bounds always contain the trace.
        area.roundOut(bounds);
        // The size check runs before clipping. intersect trims the bounds to the photo and fails
        // when they do not overlap: on a 400x300 photo, (-10, -10, 50, 50) becomes (0, 0, 50, 50).
        if (bounds.width() < 2 || bounds.height() < 2 || !bounds.intersect(0, 0, photo.getWidth(), photo.getHeight())) {
            return null;
        }
        Bitmap cut = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cut);
        // Shifts photo coordinates into the smaller bitmap: with bounds starting at (100, 40),
        // that photo point becomes (0, 0).
        canvas.translate(-bounds.left, -bounds.top);
        // The clip must come before the draw. Pixels outside the trace stay transparent because a
        // new ARGB_8888 bitmap starts out transparent.
        canvas.clipPath(trace);
        canvas.drawBitmap(photo, 0, 0, null);
        return cut;
    }

    /**
     * Shows the photo fitted to the screen and records the finger's trace in photo coordinates.
     */
    public class TraceView extends ScaleImage {
        /**
         * Kept for the view's whole life and reset whenever a new touch starts.
         */
        public final Path trace = new Path();
        public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public TraceView(Context context) {
            super(context, null);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(4);
            linePaint.setColor(0xFFE91E63);
            setImageBitmap(photo);
            // Action 0 starts a new trace, every other action extends it, and action 2 also closes
            // it.
            setOnTouchInterface((action, x, y, scale) -> {
                if (action == 0) {
                    trace.reset();
                    trace.moveTo(x, y);
                } else {
                    trace.lineTo(x, y);
                    if (action == 2) {
                        // Closing joins the last point to the first, so the outline drawn on
                        // screen matches the area that is cut.
                        trace.close();
                    }
                }
                invalidate();
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The image matrix maps photo coordinates to the screen, so the line follows the photo
            // as it is scaled, and its 4-pixel stroke is scaled along with it.
            canvas.concat(getImageMatrix());
            canvas.drawPath(trace, linePaint);
        }
    }
}
