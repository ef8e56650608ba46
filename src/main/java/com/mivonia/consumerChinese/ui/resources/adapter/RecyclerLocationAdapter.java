/*
 * Shows a RecyclerView list of underlined, HTML-formatted topic titles, and tapping one opens a
 * TopicsFragment for that topic. The adapter holds two parallel lists, titles and ids, read at the
 * same position, so they must have equal length; the item count comes from the titles alone. The
 * first constructor serves plain related-topic lists. The second serves video mode, where the list
 * passed as urlList is used as the topic ids, and a tap also notifies the video fragment and
 * passes the VideoResponse along. The tapped topic's name and id go both into the fragment
 * arguments and into StorageUtil.
 */
package com.mivonia.consumerChinese.ui.resources.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.VideoResponse;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.ui.video.DataTransfer;
import com.mivonia.consumerChinese.ui.video.VideoPlayFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.ArrayList;

public class RecyclerLocationAdapter extends RecyclerView.Adapter<RecyclerLocationAdapter.ItemViewHolder> {

    /**
     * Titles shown in the rows; any element type works because each is read through String.valueOf
     * or toString.
     */
    private ArrayList location;
    VideoResponse videoresponse;
    /**
     * Ids parallel to location: entry n belongs to title n.
     */
    private ArrayList topicId;
    private FragmentManager fragmentManager;
    public Activity mContext;
    /**
     * False unless set by the video constructor; dataTransfer and videoresponse are only read when
     * it is true, so the first constructor can leave them null.
     */
    boolean isVideo = false;
    DataTransfer dataTransfer;

    public RecyclerLocationAdapter(Activity mContext, ArrayList lObject,ArrayList topicId,FragmentManager fm) {

        this.mContext = mContext;
        location = lObject;
        this.topicId = topicId;
        fragmentManager = fm;

    }

    public RecyclerLocationAdapter(Activity mContext, VideoPlayFragment videoPlayFragment, ArrayList<String> topicList, ArrayList<String> urlList, boolean isVideo, VideoResponse videoresponse, FragmentManager fm) {


        this.mContext = mContext;
        location = topicList;
        topicId = urlList;
        this.isVideo = isVideo;
        dataTransfer = videoPlayFragment;
        fragmentManager = fm;
        this.videoresponse = videoresponse;
    }

    @NonNull
    @Override
    public RecyclerLocationAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerLocationAdapter.ItemViewHolder holder, final int position) {

        // Any exception while binding is printed and swallowed, so the row may be left partly
        // bound, but the click listener below is still attached.
        try {
            holder.lblListItem.setTag(position);
            holder.lblListItem.setPaintFlags(holder.lblListItem.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // String.valueOf turns a null element into the text "null" instead of throwing.
            String text = String.valueOf(location.get(position));
            holder.lblListItem.setText(Html.fromHtml(text));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.lblListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh fragment per tap; its arguments carry the title and id, and StorageUtil
                // keeps the same pair under the same keys.
                TopicsFragment fragment = new TopicsFragment();
                Bundle args = new Bundle();
                if (isVideo) {
                    dataTransfer.setvalues(true);
                }
                args.putString("topicName", location.get(position).toString());
                args.putString("topicId", topicId.get(position).toString());

                StorageUtil.getInstance(mContext.getApplicationContext()).setString("topicName", location.get(position).toString());
                StorageUtil.getInstance(mContext.getApplicationContext()).setString("topicId", topicId.get(position).toString());
                if (isVideo) {
                    args.putSerializable("videoResponse", videoresponse);
                    // add, not replace, puts the topic on top of the fragment already in
                    // container_fragment; the back stack entry name tells video taps apart from
                    // related-topic taps.
                    fragmentManager.beginTransaction()
                            .add(R.id.container_fragment, fragment, "resourceImageDetail")
                            .addToBackStack("VideoPlayFragment")
                            .commit();
                } else {
                    fragmentManager.beginTransaction()
                            .add(R.id.container_fragment, fragment, "resourceImageDetail")
                            .addToBackStack("RelatedTopic")
                            .commit();
                }

                fragment.setArguments(args);
            }
        });

    }

    @Override
    public int getItemCount() {
        return location.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView lblListItem;

        ItemViewHolder(View itemView) {
            super(itemView);

            lblListItem = itemView.findViewById(R.id.lblListItem);
            // Text sizing runs once when the holder is created, not on each bind.
            new TextViewUiHandler().updateTextViewSizes(itemView);
        }
    }

}
