/*
 * Carries a single topic ID string parsed from JSON under the key TopicId.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

public class QuizResponse {
    @Expose
    private String TopicId;

    public String getTopicId() {
        return TopicId;
    }

    public void setTopicId(String topicId) {
        TopicId = topicId;
    }
}
