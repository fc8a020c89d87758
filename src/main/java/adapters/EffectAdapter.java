/*
 * Shows one 64 dp square ImageView per EffectRequest, using the bitmap already stored on the
 * request. A tap hands the listener the request, its item and the row's current position.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import listener.EffectClickListener;
import request.EffectRequest;

import java.util.List;

/**
 * A strip of effect thumbnails; a tap reports the effect.
 */
public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<EffectRequest> requests;
    public Context context;
    public EffectClickListener listener;

    public EffectAdapter(List<EffectRequest> requests, Context context, EffectClickListener listener) {
        this.requests = requests;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        // The ImageView is the row itself, which is why onBindViewHolder casts itemView straight
        // back to it.
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EffectRequest request = requests.get(position);
        ((ImageView) holder.itemView).setImageBitmap(request.bitmap);
        // The request is captured at bind time, while the position is read when the tap happens.
        // The listener must be non-null, because there is no check.
        holder.itemView.setOnClickListener(v -> listener.onEffectClick(request, request.item, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }
}
