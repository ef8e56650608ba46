/*
 * Feeds an ExpandableListView with string headers and ThreeDModel rows, and looks up each group's
 * children in a map by the group's integer position rather than by its header text. Group and
 * child views are inflated once, reused, given their text from HTML, and passed through
 * TextViewUiHandler for sizing. The isSection flag chooses between two modes: collapsible groups
 * with expand or collapse icons and accessibility state, or groups that getGroupView forces open
 * every time it draws them. Night mode is read from the current configuration on each group draw.
 */
package com.mivonia.consumerChinese.ui.resources.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.ThreeDModel;
import com.mivonia.consumerChinese.utils.AccessibilityUtils;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.HashMap;
import java.util.List;

public class ThreeDModelAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data keyed by group position
    private HashMap<Integer, List<ThreeDModel>> _listDataChild;
    /**
     * When true, groups can collapse and show state icons; when false, every drawn group is
     * expanded with no icon and, in night mode, gets the bottom bar background.
     */
    private boolean isSection;
    /**
     * Cleared the first time group 0 is drawn, so the header accessibility call in getGroupView
     * happens once per adapter instance and not on every redraw.
     */
    private boolean isFirstTimeAccessibility = true;
    private int lastUiMode;

    public ThreeDModelAdapter(Context context, List<String> listDataHeader1,
                              HashMap<Integer, List<ThreeDModel>> listChildData, boolean isSection) {
        this._context = context;
        this._listDataHeader = listDataHeader1;
        this._listDataChild = listChildData;
        this.isSection = isSection;
        Configuration configuration = context.getResources().getConfiguration();
        // Holds the full uiMode value here; getGroupView later overwrites this field with only the
        // night-mode bits.
        lastUiMode = configuration.uiMode;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Children are keyed by group position, so the map's keys must be 0 to n-1 in the same
        // order as the header list.
        return this._listDataChild.get(groupPosition)
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final ThreeDModel childText = (ThreeDModel) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater != null) {
                convertView = infalInflater.inflate(R.layout.list_item, null);
            }
        }
        if (convertView != null) {
            // The row's tag holds the bound ThreeDModel, so the model for this row can be read
            // back from the view.
            convertView.setTag(childText);
            TextView txtListChild = convertView
                    .findViewById(R.id.lblListItem);

            txtListChild.setText(Html.fromHtml(childText.getTitle()));
        }
        // Only the first child of each group gets the accessibility call, and unlike the group
        // case this repeats on every bind of that row.
        if (childPosition==0) {
            AccessibilityUtils.performAccessibility(convertView);
        }
        new TextViewUiHandler().updateTextViewSizes(convertView);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no entry in the map counts as having zero children.
        List<ThreeDModel> list=this._listDataChild.get(groupPosition);
        if(list!=null) {
            return list.size();
        }
        return 0;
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater != null) {
                convertView = infalInflater.inflate(R.layout.list_group, null);
            }
        }
        if (convertView != null) {
            convertView.setTag(headerTitle);
            TextView lblListHeader = convertView
                    .findViewById(R.id.lblListHeader);
            lblListHeader.setText(Html.fromHtml(headerTitle));

            int childsCount = getChildrenCount(groupPosition);
            Configuration configuration = _context.getResources().getConfiguration();

            // In night mode, non-section headers use the bottom bar color
            if ((lastUiMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES && !isSection) {
                lblListHeader.setBackgroundColor(_context.getResources().getColor(R.color.bottomBarColor));
            }

            if (isSection) {
                // The expand icon appears only when the group is open and has children; an open
                // but empty group shows the collapse icon and is announced as collapsed.
                if (isExpanded && childsCount > 0) {

                    lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
                    AccessibilityUtils.setAccessibilityExpandOrCollapse(lblListHeader, headerTitle, true);

                } else {
                    lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
                    AccessibilityUtils.setAccessibilityExpandOrCollapse(lblListHeader, headerTitle, false);
                }
            } else {
                ((ExpandableListView) parent).expandGroup(groupPosition);
                // The group was just expanded above, so every header drawn in this mode stays
                // open, and any icon left on a reused view is cleared.
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        if (isFirstTimeAccessibility && groupPosition == 0) {
            isFirstTimeAccessibility = false;
            AccessibilityUtils.performAccessibility(convertView);
        }

        // Text sizes are reapplied on each bind, including for reused views.
        new TextViewUiHandler().updateTextViewSizes(convertView);

        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        // Ids are plain positions from getGroupId and getChildId, so they change when the data
        // shifts and cannot be reported as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
