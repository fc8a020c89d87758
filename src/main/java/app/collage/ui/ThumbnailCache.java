package app.collage.ui;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import request.EffectRequest;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * Caches effect requests and their scaled, effect-applied thumbnails
 */
public final class ThumbnailCache {
    /**
     * Static, so shared by the whole process. clear() swaps in new lists rather than emptying
     * them, so a list returned earlier keeps its entries.
     */
    public static List<EffectRequest> thumbnails;
    public static List<EffectRequest> scaledThumbnails;

    static {
        thumbnails = new ArrayList<>(10);
        scaledThumbnails = new ArrayList<>(10);
    }

    /**
     * Add original thumbnail
     *
     * @param thumbnail original thumbnail
     */
    public static void addThumbnail(EffectRequest thumbnail) {
        thumbnails.add(thumbnail);
    }

    /**
     * Clear old thumbnail list to create new
     */
    public static void clear() {
        thumbnails = new ArrayList<>();
        scaledThumbnails = new ArrayList<>();
    }

    /**
     * Scale each thumbnail to the thumbnail size and apply its effect
     *
     * @return scaled thumbnail list with effects applied
     */
    public static List<EffectRequest> scaleThumbnails(Context context) {
        // Each call scales every entry and appends it, so call clear() between batches or scaled
        // entries are scaled again and added twice.
        for (EffectRequest effectRequest : thumbnails) {
            float width = context.getResources().getDimension(R.dimen.thumbnail_size);
            // Keeps the aspect ratio; for example, a width of 120 for a 1000×1500 bitmap gives a
            // height of 180.
            float height = width * effectRequest.bitmap.getHeight() / effectRequest.bitmap.getWidth();
            Bitmap thumbnail = Bitmap.createScaledBitmap(effectRequest.bitmap, (int) width, (int) height, false);

            effectRequest.bitmap = thumbnail;
            // The request's bitmap is replaced in place, so it no longer refers to the original
            // image.
            effectRequest.bitmap = effectRequest.item.apply(effectRequest.bitmap);
            scaledThumbnails.add(effectRequest);
        }
        return scaledThumbnails;
    }

}
