package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * A section's chapters file of the content package: {"Chapters":[…]}.
 */
public class ChapterResponse implements Serializable {
    @Expose
    private List<Chapters> Chapters;

    public List<Chapters> getChapters() {
        return Chapters;
    }
}
