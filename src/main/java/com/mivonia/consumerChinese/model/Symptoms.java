/*
 * One symptom entry from JSON: its text and link, plus ids that tie it to a section, a topic and
 * itself, all Strings with pass-through accessors.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * With the warning suppressed, Java computes a default serial id from the class shape, so adding
 * or changing fields changes that id and stops earlier serialized instances from being read.
 */
@SuppressWarnings("serial")
public class Symptoms implements Serializable  {

	@Expose
	private String SectionId;
	@Expose
	private String Uri;
	@Expose
	private String Text;
	@Expose
	private String SymptomId;
	@Expose
	private String TopicId;
	public String getSectionId() {
		return SectionId;
	}
	public void setSectionId(String sectionId) {
		SectionId = sectionId;
	}
	public String getUri() {
		return Uri;
	}
	public void setUri(String uri) {
		Uri = uri;
	}
	public String getText() {
		return Text;
	}
	public void setText(String text) {
		Text = text;
	}
	public String getSymptomId() {
		return SymptomId;
	}
	public void setSymptomId(String symptomId) {
		SymptomId = symptomId;
	}
	public String getTopicId() {
		return TopicId;
	}
	public void setTopicId(String topicId) {
		TopicId = topicId;
	}	
	
}
