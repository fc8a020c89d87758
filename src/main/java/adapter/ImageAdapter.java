/*
 * Fills a RecyclerView with one item_material_image row per FrameItem, showing the bitmap that
 * loadBitmap finds. A tap hands the MaterialSelectListener the item and the row's current
 * position. loadBitmap is static, so FrameAdapter and PipAdapter reuse the same lookup for their
 * thumbnails.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import imaging.BitmapUtils;
import sticker.FrameItem;
import sticker.MaterialSelectListener;

import java.util.List;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * A grid of material images; a tap hands the item to the host.
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<FrameItem> items;
    public Context context;
    public MaterialSelectListener listener;

    public ImageAdapter(List<FrameItem> items, Context context, MaterialSelectListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * The item's image: its file when it has one, else its asset; null when it has neither or
     * neither reads.
     */
    public static Bitmap loadBitmap(Context context, FrameItem item) {
        // A file path is tried first, even when the item also has an asset path or a bitmap of its
        // own.
        if (item.getFilePath() != null) {
            return BitmapUtils.decodeFile(item.getFilePath(), -1);
        }
        // With neither a file path nor an asset path, the item supplies its own bitmap.
        if (item.path == null) {
            return item.loadBitmap();
        }
        return BitmapUtils.decodeAsset(context, item.path, -1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_material_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView.findViewById(R.id.material_image)).setImageBitmap(loadBitmap(context, items.get(position)));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens, so the listener gets the row's place
                // after any changes since binding.
                listener.onMaterialSelected(items.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
