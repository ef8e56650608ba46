/*
 * Pairs a list of NewsMediaResponse items with a TotalCount that is stored as sent, not computed
 * from the list. The two can differ, for example 120 against 20 items.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class NewsResponse implements Serializable {

    @Expose
    private int TotalCount;
    @Expose
    private List<NewsMediaResponse> News;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        this.TotalCount = totalCount;
    }

    public List<NewsMediaResponse> getNews() {
        return News;
    }
    public void setNews(List<NewsMediaResponse> news) {
        this.News = news;
    }

}
