package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A topic listed in the content whose page is not on the device.
 */
public class MissingTopics implements Serializable {
    @Expose
    private String Title;
    @Expose
    private String TopicId;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String value) {
        this.Title = value;
    }

    public String getTopicId() {
        return TopicId;
    }

    public void setTopicId(String value) {
        this.TopicId = value;
    }
}
