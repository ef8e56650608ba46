/*
 * One injury link entry with section, chapter and topic IDs, a URI, display text and its own ID,
 * plus a map for extra named values.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

public class Injury {
    @Expose
    private String SectionId;
    @Expose
    private String Uri;
    @Expose
    private String Text;
    @Expose
    private String InjuryId;
    @Expose
    private String TopicId;
    @Expose
    private String ChapterId;
    /**
     * Starts as an empty HashMap, so a new instance has a non-null map unless parsed JSON replaces
     * it. Gson fills it only from a JSON object under the key "additionalProperties", not from
     * unknown top-level keys.
     */
    @Expose
    private Map<String, Object> additionalProperties = new HashMap<>();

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
    public String getInjuryId() {
        return InjuryId;
    }
    public void setInjuryId(String injuryId) {
        this.InjuryId = injuryId;
    }
    public String getTopicId() {
        return TopicId;
    }
    public void setTopicId(String topicId) {
        this.TopicId = topicId;
    }
    public String getChapterId() {
        return ChapterId;
    }
    public void setChapterId(String chapterId) {
        this.ChapterId = chapterId;
    }
    /**
     * Returns the live map, not a copy, so changes made through it show up in this object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
