/*
 * Despite the name, an instance holds one emergency entry: section and topic IDs, a URI, display
 * text and its own ID. EmergencyResponse keeps many of these in a List.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class EmergencyList implements Serializable {
    @Expose
    private String SectionId;
    @Expose
    private String TopicId;
    /**
     * The JSON key must be "Uri" in exactly this case, since Gson matches field names
     * case-sensitively by default.
     */
    @Expose
    private String Uri;
    @Expose
    private String Text;
    @Expose
    private String EmergencyId;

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
    public String getEmergencyId() {
        return EmergencyId;
    }
    public void setEmergencyId(String emergencyId) {
        this.EmergencyId = emergencyId;
    }

    public String getTopicId() {
        return TopicId;
    }
    public void setTopicId(String topicId) {
        this.TopicId = topicId;
    }
}
