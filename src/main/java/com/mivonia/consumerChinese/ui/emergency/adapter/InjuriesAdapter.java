/*
 * Supplies the rows of a list of Injury items, using the same single-label row layout as the
 * emergency list and hiding its second view. A new row is inflated only when no recycled view is
 * supplied. Its two text views go into a ViewHolder kept as the row's tag, so reused rows skip the
 * lookups. The label takes each item's text. Position 0 receives the accessibility call, and every
 * row gets its text sizes adjusted by TextViewUiHandler.
 */
package com.mivonia.consumerChinese.ui.emergency.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.Injury;
import com.mivonia.consumerChinese.utils.AccessibilityUtils;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

/**
 * Injuries list adapter class.
 */
public class InjuriesAdapter extends ArrayAdapter<Injury> {
    private LayoutInflater inflater;
    private List<Injury> itemList;

    public InjuriesAdapter(Activity activity, List<Injury> itemList) {
        super(activity, R.layout.chapters_item_row, itemList);
        // This is the list behind getCount and getView; it must match the one given to
        // ArrayAdapter.
        this.itemList = itemList;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // With a null list the adapter reports zero rows, so getView is not reached.
        return itemList != null ? itemList.size() : 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View rowView;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.chapters_item_row, parent, false);
            holder.mEmergencyName = rowView.findViewById(R.id.mTvOrderNumber);
            holder.mArrow = rowView.findViewById(R.id.mTvOrderDate);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            // A recycled row already carries its holder from the inflate branch, so the cast finds
            // the cached views.
            holder = (ViewHolder) rowView.getTag();
        }
        Injury injury = itemList.get(position);
        holder.mEmergencyName.setText(injury.getText());
        // The second view is hidden every time, because a recycled row keeps whatever state it
        // last had.
        holder.mArrow.setVisibility(View.GONE);
        if (position == 0) {
            // Only the first row, position 0, triggers the accessibility call.
            AccessibilityUtils.performAccessibility(rowView);
        }
        new TextViewUiHandler().updateTextViewSizes(rowView);
        return rowView;
    }

    /**
     * View holder class to hold list item.
     */
    class ViewHolder {
        private TextView mEmergencyName;
        private TextView mArrow;
    }

}
// end InjuriesAdapter
