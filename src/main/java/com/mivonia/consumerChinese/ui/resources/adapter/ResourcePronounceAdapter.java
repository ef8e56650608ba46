/*
 * Lists pronunciation audio items, each with a star that adds the item to or removes it from the
 * resource favourites kept in StorageUtil. Favourites are three parallel string lists (category,
 * title, file path), and medical shortcuts are four parallel lists. All of them are read once in
 * the constructor, edited in memory on each tap, and written back under the same keys, so every
 * edit must keep a group's lists aligned by index. Items are matched to favourites by title, so
 * two items with the same title share one star state. Removing a favourite also clears Favorite1
 * or Favorite2 in the store if it named the item, and drops the matching shortcut.
 */
package com.mivonia.consumerChinese.ui.resources.adapter;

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
import com.mivonia.consumerChinese.ui.resources.ResourcePronounceFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.util.List;

public class ResourcePronounceAdapter extends ArrayAdapter<MediaResponse> {
	private StorageUtil mStore;
	private List<MediaResponse> itemList;
	private Activity mContext;
	private LayoutInflater inflater;
	/**
	 * Parallel lists: index n in each one describes the same favourite.
	 */
	private List<String> favResource_CategoryList, favResource_TopicList, favResource_UrlList;
	/**
	 * Parallel shortcut lists, also aligned by index; the stored pinnedCount counts entries at the
	 * front of these lists.
	 */
	private List<String> shortcut_TopicList, shortcut_UrlList, shortcut_SectionList, shortcut_ChapterList;
	private ResourcePronounceFragment resPronounFragment;
	private int lastUiMode;
	/**
	 * Loaded once here. An empty slot reads as null.
	 */
	private Favorite1Items favorite1 = null, favorite2 = null;
	
	public ResourcePronounceAdapter(Activity context, ResourcePronounceFragment fragment, List<MediaResponse> itemModels) {
		super(context, R.layout.audio_item_row, itemModels);
		itemList = itemModels;
		mContext = context;
		resPronounFragment = fragment;

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mStore = StorageUtil.getInstance(mContext.getApplicationContext());
		favResource_CategoryList = mStore.getListString("resourceCategoryName_fav");
		favResource_TopicList = mStore.getListString("resourceTopicName_fav");
		favResource_UrlList = mStore.getListString("resourceTopicUrl_fav");

		shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
		shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
		shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
		shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");

		favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
		favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);

		int uiModeNew = mContext.getResources().getConfiguration().uiMode;
		lastUiMode = uiModeNew;
	}

	@Override
	public int getCount() {
		if (itemList != null) {
			return itemList.size();
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder lives in the row's tag, so recycled rows reuse the views already found.
		if (convertView == null) {
			// inflate the layout
			convertView = inflater.inflate(R.layout.audio_item_row, parent, false);

			// well set up the ViewHolder
			viewHolder = new ViewHolder();
			viewHolder.mAudioName = convertView.findViewById(R.id.mTvAudioName);
			viewHolder.mIvDownload = convertView.findViewById(R.id.mIvFavorite);

			// store the holder with the view.
			convertView.setTag(viewHolder);
		} else {
			// we've just avoided calling findViewById() on resource everytime
			// just use the viewHolder
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final MediaResponse media = itemList.get(position);
		viewHolder.mAudioName.setText(media.getTitle());

		// Star state is decided by title alone, checked against the list loaded at construction
		// and edited by later taps.
		if (favResource_TopicList.contains(media.getTitle())) {
			viewHolder.mIvDownload.setImageResource(R.drawable.favorite_audio_active);
		} else {
			viewHolder.mIvDownload.setImageResource(R.drawable.favorite_audio);
		}

		// The icon carries its item so the click handler can read it back from the clicked view.
		viewHolder.mIvDownload.setTag(media);

		final ViewHolder viewHolder2 = viewHolder;
		viewHolder.mIvDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggle the item in the favorites
				if (!favResource_TopicList.contains(media.getTitle())) {
					viewHolder2.mIvDownload.setImageResource(R.drawable.favorite_audio_active);

					File myDir = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
					if (!myDir.exists()) {
						myDir.mkdirs();
					}

					MediaResponse media1 = (MediaResponse) v.getTag();
					String audioUrl = media1.getUrl();
					// Keeps the URL from its first "~" onward: "a/b~c.mp3" gives "~c.mp3", which
					// is stored as the favourites directory path plus "/~c.mp3". Only the path is
					// recorded here.
					String path = audioUrl.substring(audioUrl.indexOf("~"), audioUrl.length());
					String fileUri = myDir.getAbsolutePath() + "/" + path;

					favResource_TopicList.add(media1.getTitle());
					favResource_UrlList.add(fileUri);
					// The category is the localized pronunciations string, which keeps the three
					// lists the same length.
					favResource_CategoryList.add(mContext.getString(R.string.pronunciations));

				} else {
					viewHolder2.mIvDownload.setImageResource(R.drawable.favorite_audio);

					int favIndex = favResource_TopicList.indexOf(media.getTitle());
					if (favIndex != -1) {

						// Remove added favorite name from store
						if (favorite1 != null && favorite1.getName() != null) {
							if (favorite1.getName().equals(favResource_TopicList.get(favIndex))) {
								mStore.putObject("Favorite1", null);
							}
						}
						if (favorite2 != null && favorite2.getName() != null) {
							if (favorite2.getName().equals(favResource_TopicList.get(favIndex))) {
								mStore.putObject("Favorite2", null);
							}
						}

						// Removing at the same index from all three lists keeps them aligned.
						favResource_CategoryList.remove(favIndex);
						favResource_TopicList.remove(favIndex);
						favResource_UrlList.remove(favIndex);
					}

					if (shortcut_TopicList != null && shortcut_TopicList.size() != 0) {
						int pinnedIndex = shortcut_TopicList.indexOf(media.getTitle());
						if (pinnedIndex != -1) {
							// Only a shortcut before pinnedCount shrinks the count: with a count
							// of 3, removing index 1 leaves 2, while removing index 5 leaves 3.
							int shortcutCount = mStore.getInt("pinnedCount");
							if (pinnedIndex < shortcutCount) {
								mStore.setInt("pinnedCount", (shortcutCount - 1));
							}

							shortcut_TopicList.remove(pinnedIndex);
							shortcut_UrlList.remove(pinnedIndex);
							shortcut_SectionList.remove(pinnedIndex);
							shortcut_ChapterList.remove(pinnedIndex);

							// The shortcut lists are written back only when an entry was removed.
							mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
							mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
							mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
							mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
						}
					}
				}

				// The favourite lists are saved after every tap, whether it added or removed an
				// item.
				mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
				mStore.putListString("resourceTopicName_fav", favResource_TopicList);
				mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);

				MediaResponse media1 = (MediaResponse) v.getTag();
			}
		});

		// Text sizing is applied on every getView, to new and recycled rows alike.
		new TextViewUiHandler().updateTextViewSizes(convertView);
		return convertView;
	}

	class ViewHolder {
		private TextView mAudioName;
		private ImageView mIvDownload;
	}
}
