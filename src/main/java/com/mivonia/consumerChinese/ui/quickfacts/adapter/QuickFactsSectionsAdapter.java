/*
 * Shows a list of Sections as rows of chapters_item_row, one row per list element, each labelled
 * with the section title. Rows are recycled through a ViewHolder kept in the view tag. The first
 * row is passed to AccessibilityUtils on each bind, and every row goes through TextViewUiHandler
 * before it is returned.
 */
package com.mivonia.consumerChinese.ui.quickfacts.adapter;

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

/**
 * Sections List Adapter class
 *
 */

public class QuickFactsSectionsAdapter extends ArrayAdapter<Sections> {
	private Activity mContextSectionAda;
	private List<Sections> itemListSectionAda;
	private LayoutInflater inflaterSectionAda;

	public QuickFactsSectionsAdapter(Activity mContext, List<Sections> mItemList) {
		super(mContext, R.layout.chapters_item_row, mItemList);
		this.itemListSectionAda = mItemList;
		this.mContextSectionAda = mContext;
		inflaterSectionAda = (LayoutInflater) mContextSectionAda.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// A null list yields an empty list view instead of throwing.
		if (itemListSectionAda != null)
			return itemListSectionAda.size();

		return 0;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ViewHolder holder;
		if (null == rowView) {
			// The parent supplies layout params, but the row is not attached because the list
			// attaches it itself.
			rowView = inflaterSectionAda.inflate(R.layout.chapters_item_row, parent, false);
			holder = new ViewHolder();
			holder.mChapterNameSectionAda = rowView.findViewById(R.id.mTvOrderNumber);
			// The holder is stored in the tag so recycled rows skip findViewById.
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		Sections item = itemListSectionAda.get(position);
		holder.mChapterNameSectionAda.setText(item.getTitle());
		// Applies every time position 0 is bound, not only the first time.
		if(position==0)		AccessibilityUtils.performAccessibility(rowView);
		TextViewUiHandler textViewUiUpdater=new TextViewUiHandler();
		textViewUiUpdater.updateTextViewSizes(rowView);
		return rowView;
	}
	class ViewHolder {

		private TextView mChapterNameSectionAda;
	}
}
