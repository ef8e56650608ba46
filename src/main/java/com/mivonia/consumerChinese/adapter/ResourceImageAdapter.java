/*
 * Feeds an expandable list whose groups are header strings and whose children are MediaResponse
 * items, looked up in a map keyed by group position. Both header and child titles are rendered as
 * HTML. The section flag decides how headers behave. In section mode the header colour and icon
 * follow whether the group is open and has children. Otherwise every group is expanded whenever
 * its header is drawn, and no icon is shown.
 */
package com.mivonia.consumerChinese.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.MediaResponse;

import java.util.HashMap;
import java.util.List;

public class ResourceImageAdapter extends BaseExpandableListAdapter {

	private Context imageAdapterContext;
	private List<String> imageAdapterListDataHeader; // header titles
	// child data keyed by group position
	private HashMap<Integer, List<MediaResponse>> imageAdapterListDataChild;
	private boolean imageAdapterIsSection = false;

	public ResourceImageAdapter(Context context, List<String> listDataHeader,
			HashMap<Integer, List<MediaResponse>> listChildData, boolean section) {
		super();
		this.imageAdapterContext = context;
		this.imageAdapterListDataHeader = listDataHeader;
		this.imageAdapterListDataChild = listChildData;
		imageAdapterIsSection = section;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Two lookups: first the group's child list by its position key, then the item at the
		// child position within it.
		return imageAdapterListDataChild.get(groupPosition)
				.get(childPosititon);
	}

	/**
	 * 
	 * @param childPosition
	 * @return long from childPosition
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions and shift when the data changes, matching hasStableIds returning
		// false.
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		MediaResponse childText = (MediaResponse) getChild(groupPosition,
				childPosition);

		if (convertView == null) {
			LayoutInflater infalInflater;
			infalInflater = (LayoutInflater) this.imageAdapterContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (infalInflater != null) {
				convertView = infalInflater.inflate(R.layout.list_item, null);
				convertView.setTag(childText);
			}
		}

		if (convertView != null) {
			TextView txtListChild = (TextView) convertView
					.findViewById(R.id.lblListItem);
			txtListChild.setText(Html.fromHtml(childText.getTitle()));
		}
		return convertView;
	}

	/**
	 * 
	 * @return int of listChildData.size()
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		List<MediaResponse> listChildData = this.imageAdapterListDataChild
				.get(groupPosition);
		// A missing map entry counts as zero children instead of failing.
		return (listChildData == null) ? 0 : listChildData.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.imageAdapterListDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.imageAdapterListDataHeader.size();
	}

	/**
	 * 
	 * @param groupPosition
	 * @return long
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater;
			infalInflater = (LayoutInflater) this.imageAdapterContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (infalInflater != null) {
				convertView = infalInflater.inflate(R.layout.list_group, null);
				convertView.setTag(headerTitle);
			}
		}

		if (convertView != null) {
			TextView lblListHeader = (TextView) convertView
					.findViewById(R.id.lblListHeader);
			lblListHeader.setText(Html.fromHtml(headerTitle));

			// In section mode the child count decides whether an expanded group is shown as open.
			// An expanded group with no children still gets the collapsed colour and icon.
			final int len = getChildrenCount(groupPosition);
			if (imageAdapterIsSection) {
				if (isExpanded && len > 0) {
					lblListHeader.setTextColor(Color.parseColor("#bd272e"));
					lblListHeader.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.expand, 0, 0, 0);
				} else {
					lblListHeader.setTextColor(Color.parseColor("#727577"));
					lblListHeader.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.collapse, 0, 0, 0);
				}
			} else {
				((ExpandableListView) parent).expandGroup(groupPosition);
				lblListHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						0);
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int group, int childPosition) {
		// Every child row is selectable, so taps on children reach the list's child click
		// handling.
		return true;
	}
}
