/*
 * A titled group of HealthyLivings entries; HealthyLivingResponse carries a list of these groups.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class HealthyLivingGroup {

    @Expose
    private String Title;
    /**
     * Typed as a list of HealthyLivings, so the JSON value under "SectionId" must be an array of
     * objects for Gson to parse it.
     */
    @Expose
    private List<HealthyLivings> SectionId;
    @Expose
    private List<HealthyLivings> HealthyLivings;
    @Expose
    private String HLGroupId;

    public List<HealthyLivings> getSectionId() {
        return SectionId;
    }
    public void setSectionId(List<HealthyLivings> sectionId) {
        this.SectionId = sectionId;
    }
    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        this.Title = title;
    }
    /**
     * No setter exists, so within this class only parsed JSON fills this field.
     */
    public String getHLGroupId() {
        return HLGroupId;
    }
    public List<HealthyLivings> getHealthyLivings() {
        return HealthyLivings;
    }
    public void setHealthyLivings(List<HealthyLivings> healthyLivings) {
        this.HealthyLivings = healthyLivings;
    }
}
