/*
 * Mutable Gson bean for one pinned favourite: five string fields, each marked @Expose so that a
 * Gson built to honour that annotation reads and writes them, with plain getters and setters, and
 * Serializable.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A favourite pinned to a dashboard slot (stored as JSON in the prefs); type is the category label.
 */
public class Favorite1Items implements Serializable {
    /**
     * Fields stay null until they are set or filled by Gson; nothing here checks the values.
     */
    @Expose
    private String name;
    @Expose
    private String type;
    @Expose
    private String url;
    @Expose
    private String sectionName;
    @Expose
    private String chapterName;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String value) {
        this.sectionName = value;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String value) {
        this.chapterName = value;
    }
}
