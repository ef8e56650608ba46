package com.mivonia.consumerChinese.ui.home.adapter;

import android.app.Activity;

import java.util.List;

/**
 * The same list for the dashboard's second slot: a tap stores the row as "Favorite2".
 */
public class HomeFavoriteAdapter2 extends HomeFavoriteAdapter {

    public HomeFavoriteAdapter2(Activity activity, List<String> topicList, List<String> urlList, List<String> sectionList,
                                List<String> chapterList, List<String> labelList) {
        super(activity, topicList, urlList, sectionList, chapterList, labelList, "Favorite2");
    }
}
