package com.mivonia.consumerChinese.ui.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

/**
 * Lists every favourite for the dashboard's first slot from five parallel lists (topic, URL,
 * section, chapter or category, label). A tap stores the row as "Favorite1" and returns to the
 * dashboard. The stored type is the row's label, except for resources: their label is the
 * generic resources string, so their category (tables, images, audio "/"-description…) is
 * stored, which is what the dashboard opens a slot by.
 */
public class HomeFavoriteAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<String> topicList, urlList, sectionList, chapterList, labelList;
    private final String slotKey;

    public HomeFavoriteAdapter(Activity activity, List<String> topicList, List<String> urlList, List<String> sectionList,
                               List<String> chapterList, List<String> labelList) {
        this(activity, topicList, urlList, sectionList, chapterList, labelList, "Favorite1");
    }

    HomeFavoriteAdapter(Activity activity, List<String> topicList, List<String> urlList, List<String> sectionList,
                        List<String> chapterList, List<String> labelList, String slotKey) {
        this.activity = activity;
        this.topicList = topicList;
        this.urlList = urlList;
        this.sectionList = sectionList;
        this.chapterList = chapterList;
        this.labelList = labelList;
        this.slotKey = slotKey;
    }

    @Override
    public int getCount() {
        return topicList.size();
    }

    @Override
    public Object getItem(int position) {
        return topicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.home_fav_item_row, parent, false);
        }
        String topic = topicList.get(position);
        // A pre-pinned sub-topic is stored as "<topic>-PrePinned-<title>"; the row shows the title.
        if (topic != null && topic.contains("-PrePinned-")) {
            topic = topic.split("-PrePinned-")[1];
        }
        ((TextView) convertView.findViewById(R.id.mFavoriteTopicName)).setText(topic);
        ((TextView) convertView.findViewById(R.id.mFavouriteCategoryName)).setText(labelList.get(position));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Favorite1Items item = new Favorite1Items();
                item.setName(topicList.get(position));
                item.setUrl(urlList.get(position));
                item.setSectionName(sectionList.get(position));
                item.setChapterName(chapterList.get(position));
                String label = labelList.get(position);
                item.setType(activity.getString(R.string.resources).equals(label) ? chapterList.get(position) : label);
                StorageUtil.getInstance(activity.getApplicationContext()).putObject(slotKey, item);
                ((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
            }
        });
        new TextViewUiHandler().updateTextViewSizes(convertView);
        return convertView;
    }
}
