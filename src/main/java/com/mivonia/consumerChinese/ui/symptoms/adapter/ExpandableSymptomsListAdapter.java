/*
 * Supplies an expandable list with symptom groups as headers and symptom entries as children.
 * Children are looked up in a map keyed by the group's index in the header list. Both view methods
 * reuse a recycled row when one is given and inflate a layout otherwise. They then tag the row
 * with its model object, set its text and reapply text sizes. Headers show an expand icon only
 * while expanded and non-empty, and each view method sends accessibility focus to its first row.
 */
package com.mivonia.consumerChinese.ui.symptoms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.Symptoms;
import com.mivonia.consumerChinese.model.SymptomsGroup;
import com.mivonia.consumerChinese.utils.AccessibilityUtils;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.HashMap;
import java.util.List;

public class ExpandableSymptomsListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<SymptomsGroup> _listDataHeader; // header titles
    // child data keyed by group position
    private HashMap<Integer, List<Symptoms>> _listDataChild;
    /**
     * Cleared the first time group 0 is bound, so the header's accessibility call runs once per
     * adapter instance and not on every rebind.
     */
    private boolean isFirstTimeAccessibility = true;

    public ExpandableSymptomsListAdapter(Context context, List<SymptomsGroup> listDataHeader, HashMap<Integer, List<Symptoms>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Nullable
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The group index is used as the map key, not as a list index, so the child lists must be
        // stored under keys 0, 1, 2… matching the header order.
        return this._listDataChild.get(groupPosition).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so the same id can refer to a different item after the data
        // changes; hasStableIds reports false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // getChild returns Object, so the row's model is cast back to Symptoms here.
        final Symptoms childText = (Symptoms) getChild(groupPosition, childPosition);

        // Inflation happens only when the list has no recycled row to hand over.
        if (null == convertView) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (null != infalInflater) {
                convertView = infalInflater.inflate(R.layout.list_item, null);
            }

        }
        if (null != convertView) {
            // The tag is reset on every bind, so a recycled row always carries the Symptoms object
            // it currently shows.
            convertView.setTag(childText);
            TextView txtListChild = convertView.findViewById(R.id.lblListItem);
            txtListChild.setText(childText.getText());
        }
        // Unlike the header, the first child of a group triggers accessibility on every bind, not
        // just once.
        if( childPosition == 0 )
        {
            AccessibilityUtils.performAccessibility(convertView);
        }

        // Sizes are applied after the text is set, on fresh and recycled rows alike.
        new TextViewUiHandler().updateTextViewSizes(convertView);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A group with no entry in the map reports zero children instead of failing; for example,
        // a map holding only keys 0 and 1 gives 0 for group 2.
        List<Symptoms> symptom = this._listDataChild.get(groupPosition);
        if (null != symptom) {
            return symptom.size();
        } else {
            return 0;
        }
    }

    @Nullable
    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        SymptomsGroup headerTitle = (SymptomsGroup) getGroup(groupPosition);
        if (null == convertView) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (null != infalInflater) {
                convertView = infalInflater.inflate(R.layout.list_group, null);
            }
        }

        if (null != convertView) {
            convertView.setTag(headerTitle);
            TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
            // An empty title clears the label's text and icon and sets no accessibility state.
            if (!headerTitle.getTitle().equals("")) {
                lblListHeader.setText(headerTitle.getTitle());

                // An expanded group with no children still gets the collapse icon and a collapsed
                // accessibility state, since both conditions must hold.
                int groupCount = getChildrenCount(groupPosition);
                if (isExpanded && groupCount > 0) {
                    lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
                    AccessibilityUtils.setAccessibilityExpandOrCollapse(lblListHeader, headerTitle.getTitle(),true);
                } else {
                    lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
                    AccessibilityUtils.setAccessibilityExpandOrCollapse(lblListHeader, headerTitle.getTitle(),false);
                }
            } else {
                lblListHeader.setText("");
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        
        // Only group 0 qualifies, and only on its first bind through this adapter.
        if (isFirstTimeAccessibility && groupPosition == 0) {
            isFirstTimeAccessibility = false;
            AccessibilityUtils.performAccessibility(convertView);
        }
        new TextViewUiHandler().updateTextViewSizes(convertView);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
