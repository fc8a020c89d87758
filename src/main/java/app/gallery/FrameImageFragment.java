/*
 * Collects frame image paths from the asset folders under frames/ and from the pack folders under
 * the app storage's f/, keeping only the category or pack named by packageName when one is set,
 * and shows each frame as a thumbnail in a horizontal row. Tapping a thumbnail selects its index,
 * decodes that frame and redraws once the canvas exists. render draws the source photo into a
 * canvas the frame's size and then draws the frame over it. Apply and cancel both go to the result
 * listener, which must be set first. Thumbnails appear only after setupControls has made the row.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.util.AppUtils;
import base.ToolFragment;
import blend.BlendView;
import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * The frame-image picker: the frames from assets frames/ and from the downloaded frame packs in
 * the app folder's f/, or those of one package; the chosen frame goes round the photo, which fills
 * it. Apply hands the framed photo on.
 */
public class FrameImageFragment extends ToolFragment {

    /**
     * Callbacks through which the host receives the framed bitmap or learns that the picker was
     * closed.
     */
    public interface ResultListener {
        void onApply(Bitmap bitmap);

        void onCancel(boolean cancelled);
    }

    public ResultListener resultListener;
    public String packageName;
    /**
     * -1 means no frame is selected, and so does any other index outside the list.
     */
    public int page = -1;
    /**
     * The chosen frame; null for none.
     */
    public Bitmap frame;
    /**
     * Asset paths, or file paths of downloaded frames.
     */
    public List<String> frames = new ArrayList<>();
    public LinearLayout frameRow;

    public boolean isViewReady() {
        return getView() != null;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
        reloadFrames();
    }

    public void selectPage(int page) {
        this.page = page;
        // An index out of range, including -1, clears the frame, so render returns the photo
        // unchanged. For example, selectPage(5) with three frames gives a null frame.
        frame = page >= 0 && page < frames.size() ? loadFrame(frames.get(page)) : null;
        // Before the canvas exists, only page and frame are stored.
        if (canvas != null) {
            update();
        }
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.source = bitmap;
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Lists the frames again, as the assets and the app folder now hold them.
     */
    public void reloadFrames() {
        // The list is cleared first, so repeated reloads never duplicate entries.
        frames.clear();
        try {
            // Asset frames are listed before downloaded ones, so they take the lowest page
            // indices. A null packageName keeps every category.
            for (String category : getContext().getAssets().list("frames")) {
                if (packageName == null || packageName.equals(category)) {
                    for (String name : getContext().getAssets().list("frames/" + category)) {
                        frames.add("frames/" + category + "/" + name);
                    }
                }
            }
        } catch (IOException e) {
            // An asset listing failure is only logged, and the downloaded packs are still listed.
            e.printStackTrace();
        }
        // listFiles gives null when the folder is missing or unreadable, which leaves only the
        // asset frames.
        File[] packs = AppUtils.getStorageFile(getContext(), "/f/", "").listFiles();
        if (packs != null) {
            // Sorting by path keeps the pack order, and with it each frame's index, the same from
            // one reload to the next.
            Arrays.sort(packs);
            for (File pack : packs) {
                // Plain files and packs with another name yield null and are skipped.
                File[] files = pack.isDirectory() && (packageName == null || packageName.equals(pack.getName())) ? pack.listFiles() : null;
                if (files != null) {
                    Arrays.sort(files);
                    for (File file : files) {
                        if (AppUtils.isImageFile(file.getName())) {
                            frames.add(file.getAbsolutePath());
                        }
                    }
                }
            }
        }
        // The thumbnails are rebuilt, but page and frame keep their old values.
        showFrames();
    }

    /**
     * Shows the frames of the named pack and takes its first.
     */
    public void useFrame(String name) {
        setPackageName(name);
        // Because setPackageName has just reloaded, index 0 is this pack's first frame. If the
        // pack is empty, the frame is cleared.
        selectPage(0);
    }

    public void close() {
        resultListener.onCancel(true);
    }

    public Bitmap loadFrame(String path) {
        // Downloaded frames are stored as absolute paths starting with "/", while asset paths
        // start with "frames/". That is how the two sources are told apart.
        if (path.startsWith("/")) {
            return BitmapFactory.decodeFile(path);
        }
        // The stream is closed either way. An asset that cannot be opened gives null, which counts
        // as no frame.
        try (InputStream in = getContext().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void setupControls() {
        // More frames come from the shop, whose result the editor hands back through useFrame.
        Button shop = new Button(getContext());
        shop.setId(R.id.btn_frame_image_shop);
        shop.setText(R.string.sticker_shop);
        shop.setOnClickListener(v -> ((FrameEditorActivity) getActivity()).openShop(2312));
        controls.addView(shop);
        frameRow = new LinearLayout(getContext());
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.addView(frameRow);
        controls.addView(scroll);
        reloadFrames();
    }

    public void showFrames() {
        if (frameRow == null) {
            return;
        }
        frameRow.removeAllViews();
        // 64 dp converted to pixels, for example 128 px at density 2.0.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < frames.size(); i++) {
            ImageView thumbnail = new ImageView(getContext());
            // Each thumbnail decodes the whole frame image.
            thumbnail.setImageBitmap(loadFrame(frames.get(i)));
            // The lambda needs an effectively final copy of the loop index.
            int position = i;
            thumbnail.setOnClickListener(v -> selectPage(position));
            frameRow.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
        }
    }

    @Override
    public Bitmap render() {
        // With no frame, the source passes through as it is.
        if (frame == null) {
            return source;
        }
        // The result has the frame's size, not the photo's: an 800x1000 frame always gives an
        // 800x1000 result.
        Bitmap framed = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        // The photo goes down first across the frame's whole rectangle, so the frame drawn next
        // covers its edges, and the photo shows through the frame's transparent parts.
        BlendView.drawCovering(canvas, source, new RectF(0, 0, frame.getWidth(), frame.getHeight()));
        canvas.drawBitmap(frame, 0, 0, null);
        return framed;
    }

    @Override
    public void apply(Bitmap result) {
        resultListener.onApply(result);
    }

    @Override
    public void cancel() {
        close();
    }
}
