/*
 * Shows a flat list of section titles using the view holder pattern. A row is inflated only when
 * no recycled view is given; its title TextView is then cached in a holder stored as the view tag,
 * and recycled rows reuse that holder. The row count comes from the adapter's own list reference,
 * and a null list counts as empty. The first row asks for accessibility focus whenever it is
 * bound, and every row goes through the text size update.
 */
package com.mivonia.consumerChinese.ui.medicaltopics.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.Sections;
import com.mivonia.consumerChinese.utils.AccessibilityUtils;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

public class SectionsAdapter extends ArrayAdapter<Sections> {
    private LayoutInflater inflater;
    private List<Sections> itemList;

    public SectionsAdapter(Activity act, List<Sections> totalVenderList) {
        super(act, R.layout.chapters_item_row, totalVenderList);
        // getCount and getView read this field rather than data kept by the superclass.
        this.itemList = totalVenderList;
        inflater = (LayoutInflater) act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not called for it.
        return itemList != null ? itemList.size() : 0;
    }

    /**
     * Holds the title view so findViewById runs only once for each inflated row.
     */
    class ViewHolder {

        private TextView mChapterName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chapters_item_row,
                    parent, false);
            holder = new ViewHolder();

            holder.mChapterName = convertView
                    .findViewById(R.id.mTvOrderNumber);

            convertView.setTag(holder);
        } else {
            // Recycled views are rows this adapter built earlier, so each one's tag is the
            // ViewHolder set in the branch above.
            holder = (ViewHolder) convertView.getTag();

        }
        final Sections dto = itemList.get(position);
        holder.mChapterName
                .setText(dto.getTitle());
        //To call accessibility
        if (position == 0) {
            AccessibilityUtils.performAccessibility(convertView);
        }

        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        // Runs on every bind, recycled rows included, after the title has been set.
        textViewUiHandler.updateTextViewSizes(convertView);

        return convertView;

    }

}
