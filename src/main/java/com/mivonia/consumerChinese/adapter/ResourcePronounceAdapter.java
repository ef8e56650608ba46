/*
 * Lists pronunciation audio items, each with a favourite icon that toggles the item in stored
 * favourites. Favourites are three parallel string lists (category, title, path), and shortcuts
 * are four parallel lists. All of them are read once from StorageUtil in the constructor and
 * written back after each toggle, so index i in each list describes the same entry. Removing a
 * favourite also clears a matching Favorite1 or Favorite2 slot and drops the title from the
 * shortcuts.
 */
package com.mivonia.consumerChinese.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.model.MediaResponse;
import com.mivonia.consumerChinese.ui.ResourcePronounceFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;

import java.io.File;
import java.util.List;

public class ResourcePronounceAdapter extends ArrayAdapter<MediaResponse> {

	private List<MediaResponse> itemList;
	private Activity mContext;
	private ResourcePronounceFragment resPronounFragment;
	private LayoutInflater inflater;

	/**
	 * Every add and remove touches all three favourite lists at the same index, keeping them in
	 * step.
	 */
	private List<String> favResource_CategoryList;
	private List<String> favResource_TopicList;
	private List<String> favResource_UrlList;

	/**
	 * The stored pinnedCount counts entries at the front of these four parallel lists.
	 */
	private List<String> shortcut_TopicList;
	private List<String> shortcut_UrlList;

	private List<String> shortcut_SectionList;
	private List<String> shortcut_ChapterList;

	private StorageUtil mStore;

	/**
	 * Two stored favourite slots, read once here; a slot is cleared in storage when the item it
	 * names is unfavourited.
	 */
	private Favorite1Items favorite1 = null;
	private Favorite1Items favorite2 = null;

	public ResourcePronounceAdapter(Activity mContext,
			ResourcePronounceFragment resPronounFragment,
			List<MediaResponse> itemList) {
		super(mContext, R.layout.audio_item_row, itemList);

		this.itemList = itemList;
		this.mContext = mContext;
		this.resPronounFragment = resPronounFragment;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mStore = StorageUtil.getInstance(this.mContext.getApplicationContext());
		favResource_CategoryList = mStore.getListString("resourceCategoryName_fav");
		favResource_TopicList = mStore.getListString("resourceTopicName_fav");
		favResource_UrlList = mStore.getListString("resourceTopicUrl_fav");

		shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
		shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");

		shortcut_SectionList = mStore
				.getListString("medicalSectionName_shortcuts");
		shortcut_ChapterList = mStore
				.getListString("medicalChapterName_shortcuts");

		favorite1 = (Favorite1Items) mStore.getObject("Favorite1",
				Favorite1Items.class);
		favorite2 = (Favorite1Items) mStore.getObject("Favorite2",
				Favorite1Items.class);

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
			v = inflater.inflate(R.layout.audio_item_row, parent, false);
			holder = new ViewHolder();
			holder.mAudioName = (TextView) v.findViewById(R.id.mTvAudioName);
			holder.mIvDownload = (ImageView) v.findViewById(R.id.mIvFavorite);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final ViewHolder viewHolder = holder;
		final MediaResponse media = itemList.get(position);

		holder.mAudioName.setText(media.getTitle());

		// Membership is tested by title, so two items with the same title share one favourite
		// state.
		if (favResource_TopicList.contains(media.getTitle())) {
			holder.mIvDownload.setImageResource(R.drawable.favorite_audio_active);
		} else {
			holder.mIvDownload.setImageResource(R.drawable.favorite_audio);
		}
		// The item is stored on the icon so that the click handler reads back the entry bound to
		// this row.
		holder.mIvDownload.setTag(media);// tag setup

		// A fresh listener replaces the old one on each bind, so a recycled row never toggles the
		// item it showed before.
		holder.mIvDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View s_v) {
				if (favResource_TopicList.contains(media.getTitle()) == false) {

					viewHolder.mIvDownload
							.setImageResource(R.drawable.favorite_audio_active);

					// Favourite audio paths point into a directory under the app's files
					// directory, named by Configuration.VERSION2. The directory is created here if
					// it does not exist yet.
					File file = new File(ConsumerApplication.filesDirectory,
							Configuration.VERSION2);

					if (!file.exists()) {
						file.mkdirs();
					}

					MediaResponse s_mediaResponse = (MediaResponse) s_v
							.getTag();// tag get

					String url = s_mediaResponse.getUrl();
					// Keeps the URL from its first "~" onward and appends that to the directory
					// path, so "audio/~tone1.mp3" becomes the directory path plus "/~tone1.mp3".
					url = url.substring(url.indexOf("~"), url.length());
					url = file.getAbsolutePath() + "/" + url;
					favResource_TopicList.add(s_mediaResponse.getTitle());
					favResource_UrlList.add(url);
					favResource_CategoryList.add("Pronunciations");
				} else {

					viewHolder.mIvDownload.setImageResource(R.drawable.favorite_audio);

					// delete from favorite
					int favIndex = favResource_TopicList.indexOf(media
							.getTitle());
					if (favIndex != -1) {
						// The slot objects come from the constructor, so they reflect storage as
						// it was when the adapter was built.
						if (favorite1 != null && favorite1.getName() != null) {
							if (favorite1.getName().equals(
									favResource_TopicList.get(favIndex))) {
								mStore.putObject("Favorite1", null);
							}
						}
						if (favorite2 != null && favorite2.getName() != null) {
							if (favorite2.getName().equals(
									favResource_TopicList.get(favIndex))) {
								mStore.putObject("Favorite2", null);
							}
						}
						favResource_CategoryList.remove(favIndex);
						favResource_TopicList.remove(favIndex);
						favResource_UrlList.remove(favIndex);
					}
					// delete from shortcut
					if (shortcut_TopicList != null
							&& shortcut_TopicList.size() != 0) {
						int shortcutIndex = shortcut_TopicList.indexOf(media
								.getTitle());
						if (shortcutIndex != -1) {
							// Removing a shortcut inside the pinned block shrinks it. With
							// pinnedCount 3, removing index 1 stores 2, while removing index 4
							// leaves it at 3.
							int temp = mStore.getInt("pinnedCount");
							if (shortcutIndex < temp)
								mStore.setInt("pinnedCount", temp - 1);
							shortcut_TopicList.remove(shortcutIndex);
							shortcut_UrlList.remove(shortcutIndex);
							shortcut_SectionList.remove(shortcutIndex);
							shortcut_ChapterList.remove(shortcutIndex);
							// The four shortcut lists are saved only when a shortcut was actually
							// removed.
							mStore.putListString("medicalTopicUrl_shortcuts",
									shortcut_UrlList);
							mStore.putListString(
									"medicalTopicName_shortcuts",
									shortcut_TopicList);
							mStore.putListString(
									"medicalSectionName_shortcuts",
									shortcut_SectionList);
							mStore.putListString(
									"medicalChapterName_shortcuts",
									shortcut_ChapterList);
						}
					}
				}
				// Saving the favorite list
				mStore.putListString("resourceCategoryName_fav",
						favResource_CategoryList);
				mStore.putListString("resourceTopicName_fav",
						favResource_TopicList);
				mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);

				MediaResponse s_mediaResponse = (MediaResponse) s_v.getTag();// tag get
			}

		});

		return v;
	}

	class ViewHolder {
		private TextView mAudioName;
		private ImageView mIvDownload;
	}

}
