/*
 * Groups symptoms under a title and a group id; Gson fills it from JSON, and instances sit inside
 * SymptomsResponse's list.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SymptomsGroup {

	/**
	 * Declared as a list of Symptoms, so Gson reads this key only as a JSON array of symptom
	 * objects.
	 */
	@Expose
	private List<Symptoms> SectionId;
	@Expose
	private String Title;
	@Expose
	private String SymptomGroupId;
	@Expose
	private List<Symptoms> Symptoms;
	public List<Symptoms> getSectionId() {
		return SectionId;
	}
	public void setSectionId(List<Symptoms> sectionId) {
		SectionId = sectionId;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getSymptomGroupId() {
		return SymptomGroupId;
	}
	public void setSymptomGroupId(String symptomGroupId) {
		SymptomGroupId = symptomGroupId;
	}
	public List<Symptoms> getSymptoms() {
		return Symptoms;
	}
	public void setSymptoms(List<Symptoms> symptoms) {
		Symptoms = symptoms;
	}
	

	
}
