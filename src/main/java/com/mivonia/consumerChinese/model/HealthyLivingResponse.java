/*
 * Top-level holder for the list of groups. It has only a getter, so Gson fills the field.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class HealthyLivingResponse
{
    @Expose
    private List<HealthyLivingGroup> HealthyGroup;

    public List<HealthyLivingGroup> getHealthyGroup() {
        return HealthyGroup;
    }
}
