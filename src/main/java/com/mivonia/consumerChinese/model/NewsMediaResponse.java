/*
 * Lighter news-list item: type, image URL, publish and update dates, title, item ID, source, news
 * ID and authors. It lacks the body and topic links that MediaResponse carries, and NewsResponse
 * collects these items in its News list.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NewsMediaResponse implements Serializable {

    @Expose
    private String Type;
    @Expose
    private String ImageUrl;
    /**
     * Both dates are kept as raw strings from the JSON. Sorting by them as text matches date order
     * only if every value uses the same fixed-width format.
     */
    @Expose
    private String PublishDate;
    @Expose
    private String LastUpdatedDate;
    @Expose
    private String Title;
    @Expose
    private String ItemId;
    @Expose
    private String Source;
    @Expose
    private String NewsId;
    /**
     * A single string, not a list, so several authors arrive in whatever joined form the payload
     * sends.
     */
    @Expose
    private String Authors;


    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getAuthors() {
        return Authors;
    }

    public void setAuthors(String authors) {
        this.Authors = authors;
    }

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String newsId) {
        this.NewsId = newsId;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        this.Source = source;
    }

    public String getItemId() {
        return ItemId;
    }
    public void setItemId(String itemId) {
        this.ItemId = itemId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.ImageUrl = imageUrl;
    }

    public String getType() {
        return Type;
    }
    public void setType(String type) {
        this.Type = type;
    }

    public String getPublishDate() {
        return PublishDate;
    }
    public void setPublishDate(String publishDate) {
        this.PublishDate = publishDate;
    }

    public String getLastUpdatedDate() {
        return LastUpdatedDate;
    }
    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.LastUpdatedDate = lastUpdatedDate;
    }
}
