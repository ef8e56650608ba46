/*
 * Shows downloaded videos as rows with a name and a delete icon, reusing row views through a
 * ViewHolder kept in each view's tag. Deleting is left to the caller: a tap on the icon passes the
 * row's video and position to the OnVideoDeleteListener given to the constructor.
 */
package com.mivonia.consumerChinese.ui.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.VideoResponse;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

public class DownloadVideoAdapter extends ArrayAdapter<VideoResponse> {

    private final OnVideoDeleteListener deleteListener;
    private List<VideoResponse> DownloadVideoList;
    private LayoutInflater DownloadVideoInflater;

    public DownloadVideoAdapter(Activity activity, List<VideoResponse> resource, OnVideoDeleteListener deleteListener) {
        super(activity, R.layout.dowloaded_videos_list, resource);
        this.DownloadVideoList = resource;
        this.DownloadVideoInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.deleteListener = deleteListener; // Store the listener
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than throwing.
        if (DownloadVideoList != null) {
            return DownloadVideoList.size();
        } else {
            return 0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A new row is inflated against the parent without being attached, and its views are
        // cached in a ViewHolder. A recycled row takes its holder from the tag.
        if (convertView == null) {
            convertView = DownloadVideoInflater.inflate(R.layout.downloadedvideo_item_row, parent, false);
            holder = new ViewHolder();
            holder.mVideoName = convertView.findViewById(R.id.mTvOrderNumber);
            holder.Delete_Button = convertView.findViewById(R.id.deleteOption);
            convertView.setTag(holder);
        } else {
            holder = (DownloadVideoAdapter.ViewHolder) convertView.getTag();
        }
        final VideoResponse video = DownloadVideoList.get(position);
        holder.mVideoName.setText(video.getName());
        // The listener is replaced on every bind, so a recycled row deletes the video it now
        // shows, at the position it was bound with.
        holder.Delete_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteListener.onDelete(video, position);
            }
        });

        // Text sizes are reapplied on every bind, so a recycled row picks up the current settings.
        TextViewUiHandler textViewUiHandler=new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(convertView);

        return convertView;
    }

    /**
     * Receives the video and its list index at bind time; removing the row is up to the
     * implementer.
     */
    public interface OnVideoDeleteListener {
        void onDelete(VideoResponse video, int position);
    }

    class ViewHolder {
        TextView mVideoName;
        ImageView Delete_Button;
    }
}
