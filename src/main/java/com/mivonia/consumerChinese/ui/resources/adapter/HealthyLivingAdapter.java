/*
 * Feeds an ExpandableListView with healthy-living groups and their text items. Headers come from a
 * list indexed by group position, and children from a map whose Integer key is that same position,
 * so both must be built in the same order. Rows are inflated once and then recycled through
 * convertView. Each bind sets the text, tags the view with the bound model, picks the expand or
 * collapse icon for headers, and then applies text sizing through TextViewUiHandler. The first
 * header gets an accessibility call once per adapter, while the first child of a group gets one on
 * every bind.
 */
package com.mivonia.consumerChinese.ui.resources.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.HealthyLivingGroup;
import com.mivonia.consumerChinese.model.HealthyLivings;
import com.mivonia.consumerChinese.utils.AccessibilityUtils;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.HashMap;
import java.util.List;

public class HealthyLivingAdapter extends BaseExpandableListAdapter {

	private Context contextHealthyLiving;

	private List<HealthyLivingGroup> _listDataHeader; // header items

	/**
	 * Cleared on the first bind of group 0, so the header accessibility call runs once for the
	 * adapter's lifetime, not each time that header is redrawn.
	 */
	private boolean isFirstTimeAccessibility=true;

	// child data keyed by group position
	private HashMap<Integer, List<HealthyLivings>> _listDataChild;

	public HealthyLivingAdapter(Context activity, List<HealthyLivingGroup> listDataHeader,
								HashMap<Integer, List<HealthyLivings>> listChildData) {
		this.contextHealthyLiving = activity;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Looks up the group's list by its position key and then indexes into it; both positions
		// come from the list view, within the counts this adapter reports.
		return this._listDataChild.get(groupPosition).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child position alone is the id, so children of different groups share ids; with
		// hasStableIds false the list view does not rely on them being unique.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
		final HealthyLivings childText = (HealthyLivings) getChild(groupPosition, childPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.contextHealthyLiving.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item, null);
		}
		// Tagged on every bind, recycled or new, so the tag always matches the item currently
		// shown.
		convertView.setTag(childText);
		TextView txtListChild = convertView.findViewById(R.id.lblListItem);

		txtListChild.setText(childText.getText());
		if (childPosition==0) {
			AccessibilityUtils.performAccessibility(convertView);
		}
		new TextViewUiHandler().updateTextViewSizes(convertView);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		List<HealthyLivings> childData =  _listDataChild.get(groupPosition);
		// A group with no map entry counts as empty, which also makes getGroupView show the
		// collapse icon even while it is expanded.
		if(childData!=null){
			return childData.size();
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		HealthyLivingGroup healthyGroup = (HealthyLivingGroup) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.contextHealthyLiving
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group, null);
		}
		convertView.setTag(healthyGroup);
		TextView lblListHeader_original = convertView
				.findViewById(R.id.lblListHeader);
		lblListHeader_original.setText(healthyGroup.getTitle());
		int groupCount = getChildrenCount(groupPosition);
		// If group is expanded and has children then change the icon
		if (isExpanded && groupCount > 0) {
			lblListHeader_original.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.expand, 0, 0, 0);
		} else {
			lblListHeader_original.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.collapse, 0, 0, 0);
		}
		if (isFirstTimeAccessibility && groupPosition == 0) {
			isFirstTimeAccessibility=false;
			AccessibilityUtils.performAccessibility(convertView);
		}
		new TextViewUiHandler().updateTextViewSizes(convertView);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when the lists change, so they are not reported as
		// stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
