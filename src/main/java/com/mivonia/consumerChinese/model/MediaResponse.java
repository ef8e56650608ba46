/*
 * Catch-all record for a media or content item. It holds news fields (authors, source, news ID,
 * publish date, body), image fields (URL, size, MIME type, alt text), table and topic links with a
 * list of TopicLocations, and a local online flag. Every accessor reads or writes one field
 * directly with no checks, so an instance may carry any subset of these and the unused fields stay
 * null.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MediaResponse implements Serializable {

    @Expose
    private String Type;
    /**
     * A String here, whereas InfographicsResponse types its tag as Object. A JSON tag that is an
     * object or array makes Gson throw while parsing this field.
     */
    @Expose
    private String Tag;
    @Expose
    private String Url;
    @Expose
    private String ImageUrl;
    @Expose
    private String PublishDate;
    /**
     * Field and type share the name TopicLocations. Inside the setter the bare name refers to the
     * field, which is why the assignment works without "this".
     */
    @Expose
    private List<TopicLocations> TopicLocations;
    @Expose
    private String TopicName;
    /**
     * PublishDate and LastUpdatedDate are kept as raw strings, so ordering items by date requires
     * parsing them first.
     */
    @Expose
    private String LastUpdatedDate;

    @Expose
    private String TableUrl;
    @Expose
    private String SectionName;
    @Expose
    private String TopicId;
    @Expose
    private String Title;
    @Expose
    private String Description;
    @Expose
    private String Extension;

    @Expose
    private String MimeType;
    @Expose
    private String ContentType;
    @Expose
    private String Height;
    @Expose
    private String Body;
    @Expose
    private String Authors;
    @Expose
    private String Source;
    @Expose
    private String NewsId;
    @Expose
    private String ItemId;

    @Expose
    private String Copyright;
    @Expose
    private String Alt;

    /**
     * Lower-case, so Gson binds it to the JSON key "width" while Height binds to "Height"; the
     * case must match the payload exactly.
     */
    @Expose
    private String width;
    private boolean isOnline = true;

    public List<TopicLocations> getTopicLocations() {
        return TopicLocations;
    }

    public void setTopicLocations(List<TopicLocations> topicLocations) {
        TopicLocations = topicLocations;
    }

    public String getTopicName() {
        return TopicName;
    }

    public void setTopicName(String topicName) {
        TopicName = topicName;
    }

    public String getLastUpdatedDate() {
        return LastUpdatedDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        LastUpdatedDate = lastUpdatedDate;
    }

    /**
     * The getter and setter names differ, isOnline and setIsOnline, so JavaBeans introspection,
     * which expects setOnline, will not pair them into one property.
     */
    public boolean isOnline() {
        return isOnline;
    }

    /**
     * The only way to clear the default true; nothing else in the class changes it.
     */
    public void setIsOnline(boolean online) {
        isOnline = online;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.ImageUrl = imageUrl;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        this.Body = body;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        this.PublishDate = publishDate;
    }

    public String getTopicId() {
        return TopicId;
    }

    public void setTopicId(String topicId) {
        this.TopicId = topicId;
    }


    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        this.SectionName = sectionName;
    }

    public String getTableUrl() {
        return TableUrl;
    }

    public void setTableUrl(String tableUrl) {
        this.TableUrl = tableUrl;
    }

    public String getExtension() {
        return Extension;
    }

    public void setExtension(String extension) {
        this.Extension = extension;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        this.ItemId = itemId;
    }

    public String getAlt() {
        return Alt;
    }

    public void setAlt(String alt) {
        this.Alt = alt;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String URL) {
        this.Url = URL;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        this.Tag = tag;
    }

    public String getMimeType() {
        return MimeType;
    }

    public void setMimeType(String mimeType) {
        this.MimeType = mimeType;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        this.Height = height;
    }

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String ContentType) {
        this.ContentType = ContentType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }


    public String getCopyright() {
        return Copyright;
    }
    public void setCopyright(String copyright) {
        this.Copyright = copyright;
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
}
