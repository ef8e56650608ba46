/*
 * Feeds an expandable list whose groups are Chapters from a list and whose children are
 * ChapterTopics looked up in a map keyed by group position, so the map keys must match header
 * indices. A group or child row is inflated only when no recycled view is passed in. Each row is
 * tagged with its model object, labelled with its title and a spoken description, and run through
 * TextViewUiHandler before it is returned. Accessibility focus is steered to the first child row
 * of a group and, once per adapter, to the first group row.
 */
package com.mivonia.consumerChinese.ui.quickfacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.ChapterTopics;
import com.mivonia.consumerChinese.model.Chapters;
import com.mivonia.consumerChinese.utils.AccessibilityUtils;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.HashMap;
import java.util.List;

/**
 * Drill level adapter class
 *
 */
public class QuickFactsExpandableChapterListAdapter extends BaseExpandableListAdapter {

	private Context contextExpandable;
	private List<Chapters> listDataExpandaHeader;
	/**
	 * Children for each group, keyed by group position. A position with no entry counts as zero
	 * children.
	 */
	private HashMap<Integer, List<ChapterTopics>> listDataExpandaChild;
	/**
	 * Cleared the first time the group at position 0 is bound, so the accessibility call in
	 * getGroupView runs once per adapter instance, not on every rebind.
	 */
	private boolean isFirstTimeAccessibility = true;

	public QuickFactsExpandableChapterListAdapter(Context mContextExpandable, List<Chapters> mItemListExpandaHeader,
			HashMap<Integer, List<ChapterTopics>> mItemListExpandaCHild) {
		this.contextExpandable = mContextExpandable;
		this.listDataExpandaHeader = mItemListExpandaHeader;
		this.listDataExpandaChild = mItemListExpandaCHild;

	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// The group index selects the map entry, then the child index selects from that entry's
		// list.
		return this.listDataExpandaChild.get(groupPosition).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
							 ViewGroup parent) {

		ChapterTopics drillLevel = (ChapterTopics) getChild(groupPosition,childPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.contextExpandable
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_item, null);
		}
		// The tag lets click handlers recover this row's ChapterTopics from the view.
		convertView.setTag(drillLevel);
		final TextView txtListChildExpand = convertView
				.findViewById(R.id.lblListItem);
		txtListChildExpand.setText(drillLevel.getTitle());
		// The spoken label adds the group's child count. For example, a title "Basics" in a group
		// of 3 reads as "Basics in Nested list with 3 items".
		txtListChildExpand.setContentDescription(drillLevel.getTitle() + " in Nested list with " + getChildrenCount(groupPosition) + " items");
		// Focus for the first child is requested in a posted Runnable, so it runs after the row is
		// laid out. Other children have their focus cleared, so only the first row of a group
		// keeps it.
		if (childPosition == 0)
			txtListChildExpand.post(new Runnable() {

                @Override
                public void run() {
                    txtListChildExpand.removeCallbacks(this);
                    txtListChildExpand.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,null);
                }
            });
        else
            txtListChildExpand.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS,null);
		// Runs for the first child every time that row is bound, not just once.
		if(childPosition==0)	AccessibilityUtils.performAccessibility(convertView);
		TextViewUiHandler textViewUiUpdater=new TextViewUiHandler();
		textViewUiUpdater.updateTextViewSizes(convertView);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// A group position missing from the map reports 0 children instead of failing.
		if (this.listDataExpandaChild.get(groupPosition) != null)
			return this.listDataExpandaChild.get(groupPosition).size();
		else
			return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.listDataExpandaHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.listDataExpandaHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

        Chapters headerView = (Chapters) getGroup(groupPosition);
        String headerProvGuid = headerView.getTitle();
		int childrenCount = getChildrenCount(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.contextExpandable
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group, null);
		}
        convertView.setTag(headerView);
		TextView txtListChild = convertView.findViewById(R.id.lblListHeader);
        txtListChild.setText(headerProvGuid);
		// A group with no children is drawn and described as collapsed even when it is expanded,
		// because expanded with 0 children takes the else branch.
		if (isExpanded && childrenCount > 0) {
			txtListChild.setSelected(true);
			txtListChild.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
			txtListChild.setContentDescription(headerProvGuid + " Expand");
		} else {
			txtListChild.setSelected(false);
			txtListChild.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
			txtListChild.setContentDescription(headerProvGuid + " Collapse");
		}
		// Only group 0 qualifies, and only on the first bind, because the flag is cleared before
		// the call.
		if(isFirstTimeAccessibility && groupPosition==0){
			isFirstTimeAccessibility=false;
            AccessibilityUtils.performAccessibility(convertView);
		}
		TextViewUiHandler textViewUiUpdater=new TextViewUiHandler();
		textViewUiUpdater.updateTextViewSizes(convertView);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected.
		return true;
	}

}
