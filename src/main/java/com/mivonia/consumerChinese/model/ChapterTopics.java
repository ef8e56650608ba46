/*
 * One topic inside a chapter, carrying its ID, title, link, update date, search text and a list of
 * ChapterSubTopics trees. Every accessor reads or writes its field directly, with no checks.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ChapterTopics implements Serializable {

    @Expose
    private String LastUpdatedDate;
    @Expose
    private String TopicId;
    @Expose
    private String Title;
    @Expose
    private String Url;
    /**
     * Each element may nest further through its own Children, so walking all subtopics needs
     * recursion.
     */
    @Expose
    private List<ChapterSubTopics> SubTopics;
    /**
     * Kept as text, unlike Chapters.SortIndex, which is an Integer. As strings "10" sorts before
     * "9", so parse it first when ordering numerically.
     */
    @Expose
    private String SortIndex;
    @Expose
    private String Synonym;
    @Expose
    private String Keywords;

    public String getLastUpdatedDate() {
        return LastUpdatedDate;
    }
    public void setLastUpdatedDate(String LastUpdatedDate) {
        this.LastUpdatedDate = LastUpdatedDate;
    }
    public String getTopicId() {
        return TopicId;
    }
    public void setTopicId(String topicId) {
        this.TopicId = topicId;
    }
    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        this.Title = title;
    }
    public String getUrl() {
        return Url;
    }
    public void setUrl(String Url) {
        this.Url = Url;
    }
    public List<ChapterSubTopics> getSubTopics() {
        return SubTopics;
    }
    public void setSubTopics(List<ChapterSubTopics> subTopics) {
        this.SubTopics = subTopics;
    }

    public String getSortIndex() {
        return SortIndex;
    }
    public void setSortIndex(String sortIndex) {
        this.SortIndex = sortIndex;
    }

    public String getSynonym() {
        return Synonym;
    }
    public void setSynonym(String synonym) {
        this.Synonym = synonym;
    }

    public String getKeywords() {
        return Keywords;
    }
    public void setKeywords(String keywords) {
        this.Keywords = keywords;
    }
}
