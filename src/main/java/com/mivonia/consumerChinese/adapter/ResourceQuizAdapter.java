/*
 * Shows quiz resources as a plain list of titles. It reuses the chapter row layout and fills only
 * the layout's first text view. Rows are recycled through a ViewHolder kept in the view's tag.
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
import com.mivonia.consumerChinese.model.MediaResponse;

import java.util.List;

public class ResourceQuizAdapter extends ArrayAdapter<MediaResponse> {

	private List<MediaResponse> itemList;

	private Activity mContext;
	private LayoutInflater inflater;

	public ResourceQuizAdapter(Activity mContext,
			List<MediaResponse> itemList) {
		super(mContext, R.layout.chapters_item_row, itemList);

		this.itemList = itemList;
		this.mContext = mContext;

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list means zero rows.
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
			holder.mChapterName = v.findViewById(R.id.mTvOrderNumber);
			// The holder rides on the view's tag, so a recycled row skips findViewById on later
			// binds.
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		MediaResponse elements = itemList.get(position);
		holder.mChapterName.setText(elements.getTitle());
		return v;
	}
	
	
	class ViewHolder {
		private TextView mChapterName;
	}
}
