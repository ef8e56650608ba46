package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * The sections file of the content package: {"Sections":[…]}.
 */
public class SectionResponse implements Serializable {
    @Expose
    private List<Sections> Sections;

    public List<Sections> getSections() {
        return Sections;
    }
}
