/*
 * Describes one media item such as an image. It holds file extension, MIME and content type,
 * dimensions, title, description, semantics and alt text, a URL, an item ID and a free-form tag,
 * each stored as received.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class InfographicsResponse implements Serializable {
    @Expose
    private String Extension;
    @Expose
    private String Description;
    @Expose
    private String Semantics;
    @Expose
    private String Title;
    @Expose
    private String ContentType;
    /**
     * Text, not a number: "300" stays "300" and must be parsed before any arithmetic.
     */
    @Expose
    private String Height;
    @Expose
    private String MimeType;
    /**
     * Typed Object, so Gson builds whatever shape the JSON holds: a String, a Double for any
     * number, a List or a Map. Java serialization of the whole object then depends on that runtime
     * value also being Serializable.
     */
    @Expose
    private Object Tag;
    @Expose
    private String Url;
    @Expose
    private String Alt;
    @Expose
    private String ItemId;
    /**
     * Lower-case, so it binds to the JSON key "width" while its sibling binds to "Height". A
     * payload using "Width" leaves this null.
     */
    @Expose
    private String width;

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
    public String getSemantics() {
        return Semantics;
    }
    public void setSemantics(String semantics) {
        this.Semantics = semantics;
    }
    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        this.Title = title;
    }
    public String getContentType() {
        return ContentType;
    }
    public void setContentType(String ContentType) {
        this.ContentType = ContentType;
    }
    public String getHeight() {
        return Height;
    }
    public void setHeight(String height) {
        this.Height = height;
    }
    public String getWidth() {
        return width;
    }
    public void setWidth(String width) {
        this.width = width;
    }
    public String getMimeType() {
        return MimeType;
    }
    public void setMimeType(String mimeType) {
        this.MimeType = mimeType;
    }
    public Object getTag() {
        return Tag;
    }
    public void setTag(Object tag) {
        this.Tag = tag;
    }
    public String getUrl() {
        return Url;
    }
    public void setUrl(String URL) {
        this.Url = URL;
    }
    public String getAlt() {
        return Alt;
    }
    public void setAlt(String alt) {
        this.Alt = alt;
    }
    public String getItemId() {
        return ItemId;
    }
    public void setItemId(String itemId) {
        this.ItemId = itemId;
    }


}
