/*
 * Backs an ExpandableListView of media resources: string headers indexed by group position, and
 * MediaResponse children in a map keyed by that same position, with header and child titles
 * rendered from HTML. The isSection flag picks between two header styles. In section mode, groups
 * expand and collapse with a matching icon and spoken state. Otherwise each group is forced open
 * when its header is bound, shows no icon, and gets a bar colour in night mode. The static helpers
 * nameGroup and inSection work on titles and tags without any adapter state.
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

import com.google.common.base.Splitter;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.MediaResponse;
import com.mivonia.consumerChinese.utils.AccessibilityUtils;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ResourceImageAdapter extends BaseExpandableListAdapter {

	private Context imageAdapterContext;

	private List<String> imageAdapterListDataHeader; // header titles
	
	// child data keyed by group position
	private HashMap<Integer, List<MediaResponse>> imageAdapterListDataChild;
	/**
	 * True for collapsible sections; false makes every bound group render expanded with no icon.
	 */
	private boolean imageAdapterIsSection;

	/**
	 * Set from the full uiMode in the constructor, then overwritten in getGroupView with only the
	 * night-mode bits.
	 */
	private int lastUiMode;
	private boolean isFirstTimeAccessibility=true;


	public ResourceImageAdapter(Context context, List<String> listDataHeader,
			HashMap<Integer, List<MediaResponse>> listChildData, boolean isSection) {
		this.imageAdapterContext = context;
		this.imageAdapterListDataHeader = listDataHeader;
		this.imageAdapterListDataChild = listChildData;
		imageAdapterIsSection = isSection;
		
		lastUiMode = context.getResources().getConfiguration().uiMode;

	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this.imageAdapterListDataChild.get(groupPosition)
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final MediaResponse childResponse = (MediaResponse) getChild(
				groupPosition, childPosition);
	
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.imageAdapterContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// If the service lookup returns null, nothing is inflated and the text step below is
			// skipped.
			if(infalInflater!=null){
			convertView = infalInflater.inflate(R.layout.list_item, null);
			convertView.setTag(childResponse);
			}
		}

		if(convertView!=null){
		TextView txtListChild = convertView.findViewById(R.id.lblListItem);
		txtListChild.setText(Html.fromHtml(childResponse.getTitle()));
		}
		
		// Runs on every bind of a group's first child, unlike the header call, which fires once.
		if (childPosition==0) {
			AccessibilityUtils.performAccessibility(convertView);
		}
		new TextViewUiHandler().updateTextViewSizes(convertView);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<MediaResponse> childData = imageAdapterListDataChild.get(groupPosition);
		
		// A group with no map entry counts as empty; in section mode its header then shows the
		// collapse icon even when expanded.
		if(childData!=null){
			return childData.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.imageAdapterListDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.imageAdapterListDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		
		LayoutInflater infalInflater = null;
		if (convertView == null) {
			infalInflater = (LayoutInflater) this.imageAdapterContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(infalInflater!=null){
			convertView = infalInflater.inflate(R.layout.list_group, null);
			convertView.setTag(headerTitle);
			}
		}

		if(convertView!=null){
		TextView lblListHeader_original = convertView
				.findViewById(R.id.lblListHeader);
		
		lblListHeader_original.setText(Html.fromHtml(headerTitle));

		int groupCount = getChildrenCount(groupPosition);
		
		int uiModeNew = imageAdapterContext.getResources()
				.getConfiguration().uiMode;
		// The AND keeps only the night bits, so a uiMode that combines UI_MODE_NIGHT_YES with a UI
		// type value still compares equal to UI_MODE_NIGHT_YES.
		lastUiMode = uiModeNew & Configuration.UI_MODE_NIGHT_MASK;
		if (lastUiMode == Configuration.UI_MODE_NIGHT_YES) {
			// The bar colour is set only for non-section headers in night mode; in every other
			// case the header keeps whatever background it already has.
			if (!imageAdapterIsSection) {
				lblListHeader_original.setBackgroundColor(imageAdapterContext
						.getResources().getColor(R.color.bottomBarColor));
			}
		}

		if (imageAdapterIsSection) {
			// If group is expanded and has children then change the icon
			if (isExpanded && groupCount > 0) {
				
				lblListHeader_original.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.expand, 0, 0, 0);
				// Besides the icon, the header's accessibility text is given the title and its
				// expanded state.
				AccessibilityUtils.setAccessibilityExpandOrCollapse(lblListHeader_original, headerTitle,true);
				
			} else {
			
				lblListHeader_original.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.collapse, 0, 0, 0);
				AccessibilityUtils.setAccessibilityExpandOrCollapse(lblListHeader_original, headerTitle,false);
				
			}
		} else {
			
			((ExpandableListView) parent).expandGroup(groupPosition);
			
			// Clears any icon after the group was expanded through the parent, which must be an
			// ExpandableListView for that cast to hold.
			lblListHeader_original.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
		}
		}
		
		// Fires only on the first bind of group 0 in this adapter's lifetime.
		if (isFirstTimeAccessibility && groupPosition == 0) {
		isFirstTimeAccessibility=false;
		AccessibilityUtils.performAccessibility(convertView);
		}
		new TextViewUiHandler().updateTextViewSizes(convertView);
		return convertView;
	}
	
	/**
	 * The group of an item in "by name" mode: the first character of its title as plain text,
	 * upper-cased, so "<i>b</i>eta" and "Beta" both fall under "B". An empty title gives "".
	 */
	public static String nameGroup(String title) {
		// Tags are stripped by rendering through Html.fromHtml, then surrounding whitespace is
		// trimmed; a null title is treated like an empty one.
		String plain = title == null ? "" : Html.fromHtml(title).toString().trim();
		// offsetByCodePoints takes one whole code point, so a character outside the basic plane is
		// not split in half, and Locale.ROOT keeps upper-casing independent of the device
		// language. For " <b>é</b>clair" the result is "É".
		return plain.isEmpty() ? "" : plain.substring(0, plain.offsetByCodePoints(0, 1)).toUpperCase(Locale.ROOT);
	}

	/**
	 * Whether an item tagged with tag belongs to the section: a tag may name several sections
	 * separated by "|", and the item is listed under each of them.
	 */
	public static boolean inSection(String tag, String section) {
		// The section must equal one piece exactly, with no trimming: tag "News|Audio" is in
		// section "Audio", but "News| Audio" yields " Audio" and is not. A null tag is in no
		// section.
		return tag != null && Splitter.on("|").splitToList(tag).contains(section);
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
