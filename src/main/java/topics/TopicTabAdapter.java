package topics;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The shop's topic tabs; it stands in this smallest form until the shop's issue.
 */
public class TopicTabAdapter extends RecyclerView.Adapter<TopicTabAdapter.TopicViewHolder> {
    public ArrayList<String> topics;

    public interface TopicSelectListener {
        void onReset();

        void onTopicSelected(ArrayList<String> keywords, int position);
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public View overlay;

        public TopicViewHolder(View view) {
            super(view);
            overlay = view;
        }
    }

    public TopicTabAdapter(FragmentActivity activity, ArrayList<String> topics, TopicSelectListener listener) {
        this.topics = topics;
    }

    public int getPositionOf(String topic) {
        return topics.indexOf(topic);
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
