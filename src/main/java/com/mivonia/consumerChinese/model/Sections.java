/*
 * Pairs a section's title with its id, both Strings that Gson parses from JSON.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Silences the compiler warning that a Serializable class without a serialVersionUID otherwise
 * raises.
 */
@SuppressWarnings("serial")
public class Sections implements Serializable {
	@Expose
	private String  Title; 
	@Expose
	private String SectionId;
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getSectionId() {
		return SectionId;
	}
	public void setSectionId(String sectionId) {
		SectionId = sectionId;
	}
}
