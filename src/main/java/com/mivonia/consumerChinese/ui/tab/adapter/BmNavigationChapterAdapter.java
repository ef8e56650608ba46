/*
 * Fills a chapter list with one row per ChapterTopics item, showing its title and tinting the row
 * whose position equals the index given at construction. Rows are reused through a ViewHolder kept
 * in the view tag. On every bind, text sizes are reapplied through TextViewUiHandler, and the row
 * at position 0 is passed to AccessibilityUtils.performAccessibility.
 */
package com.mivonia.consumerChinese.ui.tab.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.ChapterTopics;
import com.mivonia.consumerChinese.utils.AccessibilityUtils;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

public class BmNavigationChapterAdapter extends ArrayAdapter<ChapterTopics> {
    private Activity mContext;
    private List<ChapterTopics> itemList;
    /**
     * Index of the row to highlight, fixed at construction, so highlighting another row needs a
     * new adapter; an index outside the list highlights nothing.
     */
    private int mChapterChildPosition = 0;
    private LayoutInflater inflater;

    public BmNavigationChapterAdapter(Activity mContext, List<ChapterTopics> topicList, int mChapChildPos) {
        super(mContext, R.layout.content_chapters_row, topicList);
        this.itemList = topicList;
        this.mContext = mContext;
        this.mChapterChildPosition = mChapChildPos;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never asks getView for a row and the
        // unguarded itemList.get there is not reached.
        if (itemList != null)
            return itemList.size();
        return 0;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        // Only a fresh row is inflated and searched for its title view; a recycled row brings its
        // holder back from the tag.
        if(row == null){
            row = inflater.inflate(R.layout.content_chapters_row,parent,false);
            holder = new ViewHolder();
            holder.mChapterName =  row.findViewById(R.id.mTvOrderNumber);
            row.setTag(holder);
        }else{
            holder = (ViewHolder)row.getTag();
        }

        ChapterTopics topic = itemList.get(position);
        holder.mChapterName.setText(topic.getTitle());


        if(position == mChapterChildPosition) {

            row.setBackgroundColor(mContext.getResources().getColor( R.color.navigationTopicColor ));
        } else {
            // A recycled row may still carry the highlight of the row it showed before.
            row.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }

        if(position == 0){
            AccessibilityUtils.performAccessibility(row);
        }
        //Font
        TextViewUiHandler textViewHandler= new TextViewUiHandler();
        textViewHandler.updateTextViewSizes(row);
        return row;
    }

    class ViewHolder {
        private TextView mChapterName;
    }
}
