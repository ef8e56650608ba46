/*
 * Wraps two lists parsed from one JSON object, Injuries and EmergencyList. Either stays null when
 * its key is missing, and unlike EmergencyList this wrapper is not Serializable.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class EmergencyResponse {
    @Expose
    private List<Injury> Injuries;
    @Expose
    private List<EmergencyList> EmergencyList;

    public List<Injury> getInjuries() {
        return Injuries;
    }
    public void setInjuries(List<Injury> injuries) {
        this.Injuries = injuries;
    }
    public List<EmergencyList> getEmergencyList() {
        return EmergencyList;
    }
    public void setEmergencyList(List<EmergencyList> emergencyList) {
        this.EmergencyList = emergencyList;
    }

}
