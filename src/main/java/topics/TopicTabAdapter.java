/*
 * Shows the shop's topics as a row of tabs and turns taps into filter calls on the listener. The
 * selected index picks which tab gets the accent background; select toggles it, calls the
 * listener, then rebinds every tab so the old and new backgrounds both update.
 */
package topics;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * The shop's topic tabs. A tap on a topic filters the list by it; a tap on the chosen topic again
 * resets the list. A tab's overlay dims it.
 */
public class TopicTabAdapter extends RecyclerView.Adapter<TopicTabAdapter.TopicViewHolder> {
    public ArrayList<String> topics;
    public TopicSelectListener listener;
    /**
     * Index of the chosen topic, or -1 while none is chosen and the list is unfiltered.
     */
    public int selected = -1;

    public interface TopicSelectListener {
        void onReset();

        void onTopicSelected(ArrayList<String> keywords, int position);
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public View overlay;
        public TextView label;

        public TopicViewHolder(FrameLayout view) {
            super(view);
            label = new TextView(view.getContext());
            label.setPadding(24, 12, 24, 12);
            view.addView(label);
            // An empty ImageView asks for no room of its own, so the tab keeps its label's height
            // and the overlay is stretched over it.
            overlay = new ImageView(view.getContext());
            overlay.setBackgroundColor(0x99000000);
            overlay.setVisibility(View.GONE);
            view.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public TopicTabAdapter(FragmentActivity activity, ArrayList<String> topics, TopicSelectListener listener) {
        this.topics = topics;
        this.listener = listener;
    }

    /**
     * Gives -1 when the topic is not in the list.
     */
    public int getPositionOf(String topic) {
        return topics.indexOf(topic);
    }

    public void select(int position) {
        // Example: with topic 2 chosen, tapping 2 again clears the choice and calls onReset;
        // tapping 3 chooses it and passes a one-item list holding topic 3, with position 3.
        if (position == selected) {
            selected = -1;
            listener.onReset();
        } else {
            selected = position;
            // A new mutable list is passed, so the listener may change it without touching topics.
            listener.onTopicSelected(new ArrayList<>(Collections.singletonList(topics.get(position))), position);
        }
        // Every tab is rebound because both the previous and the new selection change colour.
        notifyDataSetChanged();
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(new FrameLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        holder.label.setText(topics.get(position));
        holder.label.setTextColor(Color.WHITE);
        holder.itemView.setBackgroundResource(position == selected ? R.color.colorAccent : R.color.colorPrimary);
        // The position is read at click time, so a tap still maps to the right topic if items have
        // moved since binding.
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }
}
