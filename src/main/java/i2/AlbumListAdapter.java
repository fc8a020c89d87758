/*
 * Binds album items to RecyclerView rows. Each row shows a thumbnail decoded from the item's image
 * id and orientation, or the placeholder if that fails, plus the album's name and count. A tap
 * reports the row's current position to the listener, which maps it back to the album list.
 */
package i2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import art.luxury.model.GridViewItem;
import i3.ThumbnailLoader;

import java.util.List;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * The album list: each row shows the album's newest image, its name and size; a tap opens it.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumHolder> {
    public Context context;
    public List<GridViewItem> albums;
    public Bitmap placeholder;
    public OnAlbumClickListener listener;

    public interface OnAlbumClickListener {
        void onAlbumClick(int albumIndex);
    }

    public AlbumListAdapter(Context context, List<GridViewItem> albums, Bitmap placeholder, OnAlbumClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.placeholder = placeholder;
        this.listener = listener;
    }

    public static class AlbumHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView name;

        public AlbumHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.album_cover);
            name = view.findViewById(R.id.album_name);
        }
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        GridViewItem album = albums.get(position);
        // Decoded on the main thread at every bind; nothing is cached here.
        Bitmap cover = ThumbnailLoader.loadThumbnail(context, album.getImageId(), album.orientation);
        holder.cover.setImageBitmap(cover != null ? cover : placeholder);
        holder.name.setText(album.name + " (" + album.count + ")");
        // The position is read at click time rather than taken from the bound position, so a row
        // that has moved reports its current index. The value can be NO_POSITION (-1) while the
        // item is being removed.
        holder.itemView.setOnClickListener(v -> listener.onAlbumClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }
}
