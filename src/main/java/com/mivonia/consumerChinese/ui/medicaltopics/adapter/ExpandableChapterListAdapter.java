/*
 * Supplies a two-level expandable list: chapter headers come from a list, and each header's topic
 * rows come from a map keyed by that header's position. Group rows show the chapter title with an
 * expand or collapse icon and a matching accessibility state, and child rows show topic titles.
 * Every row stores its model object as the view tag, so code that gets the row view back can read
 * the chapter or topic from it. Each returned row also goes through the text size update before it
 * is handed to the list.
 */
package com.mivonia.consumerChinese.ui.medicaltopics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.ChapterTopics;
import com.mivonia.consumerChinese.model.Chapters;
import com.mivonia.consumerChinese.utils.AccessibilityUtils;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.HashMap;
import java.util.List;

public class ExpandableChapterListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<Chapters> _listDataHeader; // header titles
    // child data keyed by group position
    private HashMap<Integer, List<ChapterTopics>> _listDataChild;

    /**
     * Starts true and is cleared the first time group 0 is drawn, so the first header asks for
     * accessibility focus only once for this adapter's lifetime, even when it is redrawn later.
     */
    private boolean isFirstTimeAccessibility = true;

    public ExpandableChapterListAdapter(Context context, List<Chapters> listDataHeader, HashMap<Integer, List<ChapterTopics>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the topic list for the group and then indexes into it, so the map must hold a
        // list for any group whose child is requested.
        return this._listDataChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids count only within a group, so children in different groups can share an id.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final ChapterTopics childText = (ChapterTopics) getChild(groupPosition, childPosition);

        // A new row is inflated only when the list gives no recycled view. A recycled row keeps
        // its layout and only has its tag and text rewritten.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater != null) {
                convertView = infalInflater.inflate(R.layout.list_item, null);
            }
        }
        if (convertView != null) {
            // The tag is set again on every bind, so a recycled row always carries the topic it
            // now shows.
            convertView.setTag(childText);
            TextView txtListChild = convertView
                    .findViewById(R.id.lblListItem);
            txtListChild.setText(childText.getTitle());
        }

        // No flag guards this, so the first topic of any group asks for accessibility focus each
        // time its row is bound.
        if (childPosition == 0) {
            AccessibilityUtils.performAccessibility(convertView);
        }

        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(convertView);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ChapterTopics> childrenList = this._listDataChild.get(groupPosition);
        // A group with no map entry counts as having zero children, and getGroupView then shows it
        // with the collapse icon.
        return childrenList != null ? childrenList.size() : 0;
    }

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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        final Chapters findItem = (Chapters) getGroup(groupPosition);
        final String headerTitle = findItem.getTitle();
        TextView lblListHeader = null;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater != null) {
                convertView = infalInflater.inflate(R.layout.list_group, null);
            }
        }
        if (convertView != null) {
            convertView.setTag(findItem);
            lblListHeader = convertView.findViewById(R.id.lblListHeader);
            lblListHeader.setText(headerTitle);
            // For example, an expanded chapter with no map entry gets a childCount of 0. It then
            // takes the else branch and is drawn and announced as collapsed.
            int childCount = getChildrenCount(groupPosition);
            if (isExpanded && childCount > 0) {
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
                AccessibilityUtils.setAccessibilityExpandOrCollapse(lblListHeader, headerTitle, true);
            } else {
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
                AccessibilityUtils.setAccessibilityExpandOrCollapse(lblListHeader, headerTitle, false);
            }
        }

        if (isFirstTimeAccessibility && groupPosition == 0) {
            isFirstTimeAccessibility = false;
            AccessibilityUtils.performAccessibility(convertView);
        }

        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(convertView);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list that these position-based ids may not identify the same item after
        // the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
