/*
 * Binds PatternItems into cells inflated from layoutRes, each forced to a square a sixth of the
 * screen width. A cell shows either a bundled resource or the first file of a folder on disk.
 * Tapping a cell makes it the selected one, redraws the list, and then calls one of the two
 * listener methods depending on isPatternList. The accent background shows only when showSelection
 * is on.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import imaging.ImageUtils;
import items.PatternItem;
import listing.RefreshableAdapter;

import java.io.File;
import java.util.ArrayList;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * A strip of pattern thumbnails. A tap reports onPatternClick in a pattern list, and onSelected
 * otherwise.
 */
public class PatternAdapter extends RefreshableAdapter {
    public Context context;
    public ArrayList<PatternItem> items;
    public OnPatternClickListener listener;
    public int cellSize;
    public boolean isPatternList;
    public boolean showSelection;
    public int layoutRes;
    public int selectedPosition = -1;

    public interface OnPatternClickListener {
        void onSelected(int position);

        void onPatternClick(PatternItem item, int position);
    }

    public PatternAdapter(Context context, ArrayList<PatternItem> items, OnPatternClickListener listener, int screenWidth, int screenHeight,
                          boolean isPatternList, boolean showSelection, int layoutRes) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.cellSize = screenWidth / 6;
        this.isPatternList = isPatternList;
        this.showSelection = showSelection;
        this.layoutRes = layoutRes;
    }

    /**
     * selectedPosition is not reset, so the new list marks whatever item sits at the old index.
     */
    public void setItems(ArrayList<PatternItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // These params replace the inflated root's own, so the size given in the layout is
        // ignored.
        view.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PatternItem item = items.get(position);
        ImageView image = holder.itemView.findViewById(R.id.pattern_image);
        if (item.fromFile) {
            File file = new File(item.path);
            // A folder item shows its first plain file in the order listFiles returns, which is
            // not defined. A path that names a file is used directly. listFiles returns null when
            // the folder can't be read, and the null check covers that case.
            File[] files = file.isDirectory() ? file.listFiles(File::isFile) : new File[]{file};
            image.setImageBitmap(files == null || files.length == 0 ? null
                    : ImageUtils.decodeSampledBitmap(context, Uri.fromFile(files[0]), 0, cellSize));
        } else {
            image.setImageResource(item.resId);
        }
        // Setting transparent in the other case stops a recycled cell that was once selected from
        // keeping its accent.
        holder.itemView.setBackgroundColor(showSelection && position == selectedPosition
                ? ContextCompat.getColor(context, R.color.colorAccent) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            // The selection is stored even when showSelection is off, and before the listener
            // runs, so the listener can read it.
            selectedPosition = clicked;
            notifyDataSetChanged();
            if (isPatternList) {
                listener.onPatternClick(items.get(clicked), clicked);
            } else {
                listener.onSelected(clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
