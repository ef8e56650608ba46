/*
 * Supplies list rows that each show the title of one InfographicsResponse from the list given to
 * the constructor. Rows are inflated from chapters_item_row once, and then recycled through a
 * ViewHolder stored as the view tag.
 */
package com.mivonia.consumerChinese.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.InfographicsResponse;

import java.util.List;

/**
 * Adapter class that extends ArrayAdapter
 */
public class ResourceInfoGraphicAdapter extends ArrayAdapter<InfographicsResponse> {

    /**
     * The same list is passed to ArrayAdapter; getCount and getView read it directly.
     */
    private List<InfographicsResponse> itemList;
    private LayoutInflater inflater;
    private Activity mContext;

    //Constructor to initialize values
    public ResourceInfoGraphicAdapter(Activity context, List<InfographicsResponse> itemList) {
        super(context, R.layout.chapters_item_row, itemList);

        this.itemList = itemList;
        this.mContext = context;
        this.inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list gives zero rows rather than throwing.
     */
    @Override
    public int getCount() {
        // Number of rows equals the size of itemList
        if (itemList != null)
            return itemList.size();

        return 0;
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated and its title view cached in a holder tag. A recycled row reuses
        // that holder, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chapters_item_row, parent, false);

            holder = new ViewHolder();

            holder.mChapterName = convertView.findViewById(R.id.mTvOrderNumber);

            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        InfographicsResponse item = itemList.get(position);

        holder.mChapterName.setText(item.getTitle());

        return convertView;
    }


    /**
     * Holds the title view of one row so recycled rows skip the lookup.
     */
    class ViewHolder {
        private TextView mChapterName;
    }
}
