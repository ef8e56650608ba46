/*
 * One link entry with section ID, topic ID, URI and display text. The same four fields appear on
 * EmergencyList and Injury, but the classes share no supertype, so code handling them must treat
 * each one separately.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class HealthyLivings implements Serializable {

    @Expose
    private String SectionId;
    @Expose
    private String Uri;
    @Expose
    private String Text;
    @Expose
    private String TopicId;

    public String getSectionId() {
        return SectionId;
    }
    public void setSectionId(String sectionId) {
        this.SectionId = sectionId;
    }
    public String getUri() {
        return Uri;
    }
    public void setUri(String uri) {
        this.Uri = uri;
    }
    public String getText() {
        return Text;
    }
    public void setText(String text) {
        this.Text = text;
    }
    public String getTopicId() {
        return TopicId;
    }
    public void setTopicId(String topicId) {
        this.TopicId = topicId;
    }
}
