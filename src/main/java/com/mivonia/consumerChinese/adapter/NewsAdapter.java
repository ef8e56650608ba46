/*
 * Shows news items as rows with an HTML-rendered title and an image loaded by Picasso. getView
 * reuses rows through a ViewHolder and passes the image view to loadImage. When an item has no
 * image URL, the row shows a fixed background drawable instead.
 */
package com.mivonia.consumerChinese.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.NewsMediaResponse;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsAdapter extends ArrayAdapter<NewsMediaResponse> {

	private List<NewsMediaResponse> itemList;

	private Activity mContext;
	private LayoutInflater inflater;

	public NewsAdapter(Activity mContext,
			List<NewsMediaResponse> itemList) {
		super(mContext, R.layout.news_item_row, itemList);

		this.itemList = itemList;
		this.mContext = mContext;

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if (itemList != null)
			return itemList.size();
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;

		if (v == null) {
			v = inflater.inflate(R.layout.news_item_row, parent, false);
			holder = new ViewHolder();
			holder.mName = v.findViewById(R.id.mTvNirTitle);
			holder.ivImage = v.findViewById(R.id.ivNirImage);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		NewsMediaResponse img = itemList.get(position);
		// Html.fromHtml turns markup and entities in the title into styled text rather than
		// showing the tags.
		holder.mName.setText(Html.fromHtml(img.getTitle()));
		if (img.getImageUrl() != null) {
			loadImage(img.getImageUrl(), holder);
		} else {
			// The row may be recycled while an earlier load for it is still pending, so that
			// request is cancelled before the fallback drawable is set. Otherwise a late image
			// could land on the wrong item.
			Picasso.with(mContext).cancelRequest(holder.ivImage);
			holder.ivImage.setImageResource(R.drawable.background);
		}
		return v;
	}

	/**
	 * Populate the view by loading the image using Picasso.
	 * 
	 * @param img image URL
	 * @param holder row holder whose image view is filled
	 */
	private void loadImage(String img, ViewHolder holder) {
			try {
				
				// Spaces are percent-encoded and a leading "https:" becomes "http:", so
				// "https:host/a b.jpg" is loaded as "http:host/a%20b.jpg". The background drawable
				// is shown both while loading and on failure.
				String imageUrl = img.replaceAll(" ", "%20");
				imageUrl = imageUrl.replaceFirst("^https:", "http:");
				Picasso.with(mContext).load(imageUrl).placeholder(R.drawable.background).error(R.drawable.background).into(holder.ivImage,
						new Callback() {
							@Override
							public void onSuccess() {
							}

							@Override
							public void onError() {
							}
						});
			
				
			} catch (Exception e) {
				Log.w("Exception", e);
			}
	}
	
	
	class ViewHolder {
		private TextView mName;
		private ImageView ivImage;
	}
}
