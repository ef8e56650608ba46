package com.mivonia.consumerChinese.model;

import java.util.Objects;

/**
 * A topic the user opened, as kept in the recent-topics table. Two rows for the same topic are
 * equal, so a set drops the repeats.
 */
public class RecentTopic {
    private final String topicName;
    private final String topicID;
    private final String chapterName;
    private final String sectionName;

    public RecentTopic(String topicName, String topicID, String chapterName, String sectionName) {
        this.topicName = topicName;
        this.topicID = topicID;
        this.chapterName = chapterName;
        this.sectionName = sectionName;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getTopicID() {
        return topicID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getSectionName() {
        return sectionName;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof RecentTopic)) {
            return false;
        }
        RecentTopic topic = (RecentTopic) other;
        return Objects.equals(topicName, topic.topicName) && Objects.equals(topicID, topic.topicID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(topicName, topicID);
    }
}
