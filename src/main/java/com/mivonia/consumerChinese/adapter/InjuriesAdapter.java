/*
 * Binds a list of Injury items to rows of a list view. Each row shows the item's text in the first
 * text view of a shared row layout and hides the second text view. Rows are recycled through a
 * ViewHolder stored in the view's tag.
 */
package com.mivonia.consumerChinese.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.Injury;

import java.util.List;

public class InjuriesAdapter extends ArrayAdapter<Injury> {

	private List<Injury> itemList;

	private Activity mContext;
	private LayoutInflater inflater;

	public InjuriesAdapter(Activity mContext, List<Injury> itemList) {
		super(mContext, R.layout.chapters_item_row, itemList);

		this.itemList = itemList;
		this.mContext = mContext;

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the list view shows nothing instead of failing.
		if (itemList != null)
			return itemList.size();
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.chapters_item_row, parent, false);
			holder = new ViewHolder();
			holder.mEmergencyName = (TextView) v
					.findViewById(R.id.mTvOrderNumber);
			holder.mArrow = (TextView) v.findViewById(R.id.mTvOrderDate);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		Injury elements = itemList.get(position);
		holder.mEmergencyName.setText(elements.getText());
		// The second text view is hidden on every bind, so a row shows only the injury text.
		holder.mArrow.setVisibility(View.GONE);
		return v;
	}

	class ViewHolder {
		private TextView mEmergencyName;
		private TextView mArrow;
	}
}
