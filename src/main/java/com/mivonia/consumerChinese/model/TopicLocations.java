/*
 * Names a place where a topic appears, by section name, title, topic id and topic name; Gson fills
 * it, and VideoResponse holds a list of these.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TopicLocations implements Serializable {
	/**
	 * Field order differs from accessor order; Gson matches JSON keys by name, so neither order
	 * matters.
	 */
	@Expose
	private String SectionName;
	@Expose
	private String Title;
	
	@Expose
	private String TopicId;

	@Expose
	private String TopicName;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTopicId() {
		return TopicId;
	}

	public void setTopicId(String topicId) {
		TopicId = topicId;
	}

	public String getTopicName() {
		return TopicName;
	}

	public void setTopicName(String topicName) {
		TopicName = topicName;
	}

	public String getSectionName() {
		return SectionName;
	}

	public void setSectionName(String sectionName) {
		SectionName = sectionName;
	}
}
