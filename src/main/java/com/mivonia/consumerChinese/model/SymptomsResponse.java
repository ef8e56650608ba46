/*
 * Top of the symptoms payload: a list of SymptomsGroup, each holding its own Symptoms list, all
 * filled by Gson.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SymptomsResponse {
	@Expose
	private List<SymptomsGroup> SymptomsGroup;

	public List<SymptomsGroup> getSymptomsGroup() {
		return SymptomsGroup;
	}

	public void setSymptomsGroup(List<SymptomsGroup> symptomsGroup) {
		SymptomsGroup = symptomsGroup;
	}
	
	
}
