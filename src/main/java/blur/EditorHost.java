/*
 * A brush-editing fragment with two bitmaps, base and layer, which prepare chooses from the effect
 * name. Every stroke is kept as a Path with its width, and render rebuilds result from a fresh
 * copy of base by replaying all strokes, each painted with layer as a shader or, when layer is
 * null, as a clearing brush. Touches, undo and redo all end in render, which pushes result to the
 * on-screen ScaleImage. A photo from setBitmap, or a sticker view with a sticker bitmap, must be
 * present before the view is created, since onCreateView calls prepare.
 */
package blur;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import luxury.art.neon.horns.devil.crown.photo.editor.R;
import art.luxury.widgets.imageview.ScaleImage;
import sticker.StickerView;

/**
 * Hosts the brush editors: a finger stroke paints an effect layer onto the photo along its path.
 * "blur" paints the photo blurred; "colorSplash" paints the colour back onto a grey photo;
 * "effect" paints the photo (bitmap) back through a blurred one (the mask bitmap);
 * "eraser_sticker" erases the sticker's bitmap. Strokes can be undone and redone; apply hands the
 * result to the listener, cancel leaves it.
 */
public class EditorHost extends Fragment {

    /**
     * onSave and onBack by default forward to onResult and onCancel, so an implementer needs only
     * those two.
     */
    public interface EditorCallback {
        void onResult(Bitmap bitmap);

        void onCancel(boolean cancelled);

        default void onSave(Bitmap bitmap) {
            onResult(bitmap);
        }

        default void onBack(boolean cancelled) {
            onCancel(cancelled);
        }
    }

    /**
     * The same callbacks under the names the editor's eraser listener uses.
     */
    public interface Listener extends EditorCallback {
        /**
         * The defaults below route onResult, and through it onSave, to onBitmapReady, and onCancel
         * and onBack to onClosed, so a Listener implements only these two.
         */
        void onBitmapReady(Bitmap bitmap);

        void onClosed(boolean applied);

        default void onResult(Bitmap bitmap) {
            onBitmapReady(bitmap);
        }

        default void onCancel(boolean cancelled) {
            onClosed(cancelled);
        }
    }

    public interface EffectCallback {
        void onApply(Bitmap bitmap);

        void onSave(boolean cancelled);
    }

    /**
     * Chooses the setup in prepare, compared ignoring case.
     */
    public String effectName;
    public EditorCallback listener;
    public StickerView stickerView;
    public float offsetX;
    public float offsetY;
    /**
     * Becomes base, with the photo as layer, for any effect other than blur and colorSplash.
     */
    public Bitmap maskBitmap;
    /**
     * When null, prepare falls back to the sticker view's bitmap.
     */
    public Bitmap bitmap;
    /**
     * What is painted on, and what a stroke paints; null erases.
     */
    public Bitmap base;
    public Bitmap layer;
    /**
     * Rebuilt by every render and handed to the listener on apply; render draws on a copy, so base
     * itself is never drawn on.
     */
    public Bitmap result;
    /**
     * strokes and strokeSizes are parallel lists whose index i belong together; undone and
     * undoneSizes form the redo stack the same way.
     */
    public List<Path> strokes = new ArrayList<>();
    public List<Float> strokeSizes = new ArrayList<>();
    public List<Path> undone = new ArrayList<>();
    public List<Float> undoneSizes = new ArrayList<>();
    public SeekBar sizeBar;
    public ScaleImage brushView;

    public static EditorHost newInstance(String effectName) {
        EditorHost host = new EditorHost();
        host.effectName = effectName;
        return host;
    }

    public void setListener(EditorCallback listener) {
        this.listener = listener;
    }

    public void setStickerView(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Before the view exists only the field is set, and the prepare in onCreateView picks it
        // up later.
        if (bitmap != null && getView() != null) {
            prepare();
        }
    }

    public void close() {
        listener.onCancel(true);
    }

    /**
     * Sets the two layers up for the effect and drops earlier strokes.
     */
    public void prepare() {
        // A set photo takes priority over the sticker view's bitmap.
        Bitmap photo = bitmap != null ? bitmap : stickerView.stickerBitmap;
        base = photo;
        layer = null;
        if ("blur".equalsIgnoreCase(effectName)) {
            blur.BlurParams params = new blur.BlurParams();
            params.width = photo.getWidth();
            params.height = photo.getHeight();
            // The radius grows with the longer side: 1200 x 900 gives 1200 / 60 = 20, while
            // anything under 120 pixels gets the floor of 2.
            params.radius = Math.max(2, Math.max(photo.getWidth(), photo.getHeight()) / 60);
            // Width and height equal the photo's, so the blurred layer lines up pixel for pixel
            // with base.
            layer = BlurUtil.blurBitmap(getContext(), photo, params);
        } else if ("colorSplash".equalsIgnoreCase(effectName)) {
            // A new greyscale copy is made so the photo itself stays unchanged and can serve as
            // the colour layer.
            base = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix grey = new ColorMatrix();
            grey.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(grey));
            new Canvas(base).drawBitmap(photo, 0, 0, paint);
            layer = photo;
        } else if (maskBitmap != null) {
            base = maskBitmap;
            layer = photo;
        }
        // Strokes from an earlier setup are dropped, since they belonged to a different base.
        strokes.clear();
        strokeSizes.clear();
        undone.clear();
        undoneSizes.clear();
        render();
    }

    public void render() {
        // Starting from a copy of base and replaying every stroke is what lets undo simply drop a
        // path; the cost grows with the number of strokes.
        result = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < strokes.size(); i++) {
            Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
            brush.setStyle(Paint.Style.STROKE);
            brush.setStrokeCap(Paint.Cap.ROUND);
            brush.setStrokeJoin(Paint.Join.ROUND);
            brush.setStrokeWidth(strokeSizes.get(i));
            // CLEAR makes the stroke transparent; otherwise the shader, clamped at its edges,
            // paints the layer's pixels at the same coordinates.
            if (layer == null) {
                brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else {
                brush.setShader(new BitmapShader(layer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            }
            canvas.drawPath(strokes.get(i), brush);
        }
        if (brushView != null) {
            brushView.setImageBitmap(result);
        }
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // The path and its width move together so the two lists stay aligned.
            undone.add(strokes.remove(strokes.size() - 1));
            undoneSizes.add(strokeSizes.remove(strokeSizes.size() - 1));
            render();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            strokeSizes.add(undoneSizes.remove(undoneSizes.size() - 1));
            render();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.editor_host, container, false);
        brushView = new ScaleImage(getContext(), null);
        brushView.setOnTouchInterface(this::onTouchAction);
        ((FrameLayout) view.findViewById(R.id.editor_host_canvas)).addView(brushView);
        sizeBar = view.findViewById(R.id.editor_host_size);
        view.findViewById(R.id.editor_host_cancel).setOnClickListener(v -> listener.onCancel(true));
        view.findViewById(R.id.editor_host_undo).setOnClickListener(v -> undo());
        view.findViewById(R.id.editor_host_redo).setOnClickListener(v -> redo());
        // Apply hands over the last rendered bitmap as it stands.
        view.findViewById(R.id.editor_host_apply).setOnClickListener(v -> listener.onResult(result));
        // Prepared here, after brushView exists, so the first render reaches the screen.
        prepare();
        return view;
    }

    /**
     * A finger stroke, in the photo's pixels, becomes a stroke on the bitmap.
     */
    public void onTouchAction(int action, float x, float y, float scale) {
        // Action 0 is MotionEvent.ACTION_DOWN and starts a new stroke; every other action extends
        // the last one.
        if (action == 0) {
            Path path = new Path();
            path.moveTo(x, y);
            // The tenth-of-a-pixel segment gives a tap without movement a visible round dot.
            path.lineTo(x + 0.1f, y);
            // The width stored next is divided by the view scale: progress 40 at scale 2 gives 20
            // photo pixels, and progress 0 still gives 1.
            strokes.add(path);
            // The brush is 1 to 100 screen pixels wide.
            strokeSizes.add(Math.max(1, sizeBar.getProgress()) / scale);
            // A new stroke empties the redo stack, so redo can no longer bring back strokes undone
            // before it.
            undone.clear();
            undoneSizes.clear();
        } else if (!strokes.isEmpty()) {
            // An event other than a down with no stroke begun adds nothing, though render still
            // runs.
            strokes.get(strokes.size() - 1).lineTo(x, y);
        }
        render();
    }
}
