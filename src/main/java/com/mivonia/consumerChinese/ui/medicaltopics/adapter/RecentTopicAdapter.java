/*
 * Shows recent topics in a RecyclerView, one text row per topic name, and passes row taps to a
 * registered listener along with the tapped topic. A holder is created once for each row view and
 * is rebound through bind as the list scrolls. The click handler is attached when the holder is
 * created and looks up the topic by the holder's current adapter position at tap time, so it
 * matches whatever row was last bound. updateData refills the held list in place and then redraws
 * every row.
 */
package com.mivonia.consumerChinese.ui.medicaltopics.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.RecentTopic;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

public class RecentTopicAdapter extends RecyclerView.Adapter<RecentTopicAdapter.RecentTopicViewHolder>{
    /**
     * The list belongs to each adapter instance; the inner view holder reaches it through its
     * enclosing adapter. The listener is static, so all adapter instances share one listener and
     * the last setter wins.
     */
    private List<RecentTopic> recentTopics;
    private static OnItemClickListener listener;

    // Define the constructor to accept the data
    public RecentTopicAdapter(List<RecentTopic> recentTopics) {
        this.recentTopics = recentTopics;
    }

    @Override
    public RecentTopicViewHolder onCreateViewHolder(ViewGroup parent, int viewTypr) {
        // Uses the parent for layout params but passes false, because RecyclerView attaches the
        // view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_topic_recycler, parent, false);
        return new RecentTopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecentTopicViewHolder holder, int position) {
        RecentTopic recentTopic = recentTopics.get(position);
        holder.bind(recentTopic);
    }

    @Override
    public int getItemCount() {
        return recentTopics.size();
    }

    public void updateData(List<RecentTopic> newData) {
        // The list is emptied and refilled in place rather than replaced, so the change also shows
        // in the list object that was given to the constructor.
        recentTopics.clear();
        recentTopics.addAll(newData);
        // Sends one full refresh instead of per-item change events, so every visible row is
        // rebound.
        notifyDataSetChanged();
    }

    public class RecentTopicViewHolder extends RecyclerView.ViewHolder {
        private TextView RecyclerTopic;

        public RecentTopicViewHolder(View itemView) {
            super(itemView);
            RecyclerTopic = itemView.findViewById(R.id.tvRecyclerText);

            TextViewUiHandler handler = new TextViewUiHandler();
            // Text sizing runs once, when the row view is created, not on each bind.
            handler.updateTextViewSizes(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The position is NO_POSITION while the holder's item is being removed or a
                    // layout is still pending. Skipping that case keeps -1 from being used as an
                    // index.
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(recentTopics.get(position));
                    }
                }
            });
        }

        public void bind(RecentTopic recentTopic) {
            RecyclerTopic.setText(recentTopic.getTopicName());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecentTopic recentTopic);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Passing null turns off tap handling, because onClick checks for null before calling.
        RecentTopicAdapter.listener = listener;
    }
}
