package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One daily tip of Json/Didyouknowlist.json; Date is "yyyy-MM-dd…" and Text is HTML.
 */
public class DidYouKnow implements Serializable {
    @Expose
    private String Id;
    @Expose
    private String Title;
    @Expose
    private String Text;
    @Expose
    private String Date;

    public String getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getText() {
        return Text;
    }

    public String getDate() {
        return Date;
    }
}
