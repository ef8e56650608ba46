/*
 * Immutable value for one search-table row, holding its twelve text columns; DbHelper builds it
 * from a cursor and hands lists of it to callers. Equality and hashing look only at type, topic
 * id, topic name and subtopic anchor, so rows that differ just in subtopic name, figure text, URL,
 * related topic, section or chapter compare equal, and a set keeps only the first of them.
 */
package com.mivonia.consumerChinese.db;

import java.util.Objects;

/**
 * One row of the search table: a topic, sub-topic, video, image, figure, table or 3D model from
 * the content package's search file. The type is the English content type ("Medical Topics" …).
 */
public class DbData {
    private final String topicName;
    private final String type;
    private final String topicId;
    private final String subtopicName;
    private final String subtopicAnchor;
    private final String figuresCopyright;
    private final String figuresDescription;
    private final String topicUrl;
    private final String relatedTopicName;
    private final String relatedTopicId;
    private final String sectionId;
    private final String chapterId;

    /**
     * Package-private, so only code in this package builds rows; the argument order follows
     * DbHelper's SEARCH_COLUMNS, cursor indexes 0 to 11.
     */
    DbData(String topicName, String type, String topicId, String subtopicName, String subtopicAnchor,
           String figuresCopyright, String figuresDescription, String topicUrl, String relatedTopicName,
           String relatedTopicId, String sectionId, String chapterId) {
        this.topicName = topicName;
        this.type = type;
        this.topicId = topicId;
        this.subtopicName = subtopicName;
        this.subtopicAnchor = subtopicAnchor;
        this.figuresCopyright = figuresCopyright;
        this.figuresDescription = figuresDescription;
        this.topicUrl = topicUrl;
        this.relatedTopicName = relatedTopicName;
        this.relatedTopicId = relatedTopicId;
        this.sectionId = sectionId;
        this.chapterId = chapterId;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getType() {
        return type;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getSubtopicName() {
        return subtopicName;
    }

    public String getSubtopicAnchor() {
        return subtopicAnchor;
    }

    public String getFiguresCopyright() {
        return figuresCopyright;
    }

    public String getFiguresDescription() {
        return figuresDescription;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public String getRelatedTopicName() {
        return relatedTopicName;
    }

    public String getRelatedTopicId() {
        return relatedTopicId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getChapterId() {
        return chapterId;
    }

    @Override
    public boolean equals(Object other) {
        // A null argument fails the instanceof test, so equals(null) returns false.
        if (!(other instanceof DbData)) {
            return false;
        }
        DbData data = (DbData) other;
        // Objects.equals treats two nulls as equal, so rows with a missing anchor still match each
        // other.
        return Objects.equals(type, data.type) && Objects.equals(topicId, data.topicId)
                && Objects.equals(topicName, data.topicName) && Objects.equals(subtopicAnchor, data.subtopicAnchor);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal rows always get equal hashes.
        return Objects.hash(type, topicId, topicName, subtopicAnchor);
    }
}
