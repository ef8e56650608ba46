/*
 * Feeds an expandable topic list: group headers come from a list of ChapterSubTopics, and the
 * children of group i come from the map entry under key i, so the map must be keyed by group
 * index. Every group header, as it is drawn, asks its ExpandableListView to expand that group,
 * which keeps all groups open. Text sizes are reapplied on each bind. Accessibility handling runs
 * once for the first group header and on every bind of each group's first child.
 */
package com.mivonia.consumerChinese.ui.tab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.ChapterSubTopics;
import com.mivonia.consumerChinese.utils.AccessibilityUtils;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.HashMap;
import java.util.List;

public class BmNavigationTopicsAdapter extends BaseExpandableListAdapter {
    /**
     * Cleared after the first draw of group 0, so later redraws of that header, such as after
     * scrolling, skip the accessibility call.
     */
    private boolean isFirstTimeAccessibility = true;
    private Context _context;
    private List<ChapterSubTopics> _listDataHeader; // header titles

    // child data keyed by group position
    private HashMap<Integer, List<ChapterSubTopics>> _listDataChild;

    public BmNavigationTopicsAdapter(Context context, List<ChapterSubTopics> listDataHeader,
                                     HashMap<Integer, List<ChapterSubTopics>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(groupPosition).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false: after the data
        // changes, the same id can name a different item.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChapterSubTopics childText = (ChapterSubTopics) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.content_topic_item, null);
        }

        // The row's tag holds the bound ChapterSubTopics, so code given just the view can read the
        // topic back from it.
        convertView.setTag( childText);

        TextView txtListChild = convertView
                .findViewById(R.id.lblListItem);

        txtListChild.setText(childText.getTitle());
        // Unlike the group header, there is no one-time flag here: the first child of every group
        // reaches this on each bind.
        if(childPosition==0){
            AccessibilityUtils.performAccessibility(convertView);
        }
        //Font
        TextViewUiHandler textViewHandler= new TextViewUiHandler();
        textViewHandler.updateTextViewSizes(convertView);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no map entry reports zero children, so the list never calls getChild for
        // it.
        List<ChapterSubTopics> childCount = this._listDataChild.get(groupPosition);
        if (childCount != null) {
            return childCount.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the title string, not the ChapterSubTopics object; getGroupView casts it back to
        // String.
        return this._listDataHeader.get(groupPosition).getTitle();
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
        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.content_topic_group, null);
        }
        // Assumes the parent is the ExpandableListView. Because the group is expanded from inside
        // getGroupView, a user's collapse is undone the next time the header is drawn.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);

        TextView lblListHeader = convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle);

        if(isFirstTimeAccessibility && groupPosition == 0){
            isFirstTimeAccessibility = false;
            AccessibilityUtils.performAccessibility(convertView);
        }
        //Font
        TextViewUiHandler textViewHandler= new TextViewUiHandler();
        textViewHandler.updateTextViewSizes(convertView);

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
