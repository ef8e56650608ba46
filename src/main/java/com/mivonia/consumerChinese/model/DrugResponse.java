/*
 * Plain record of one drug entry, split into Header, Body and Footer strings plus an ID, title and
 * update date. It is filled by Gson and is Serializable, and every accessor reads or writes its
 * field directly.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DrugResponse implements Serializable {

    @Expose
    private String Id;
    @Expose
    private String Title;
    @Expose
    private String Header;
    @Expose
    private String Body;
    @Expose
    private String Footer;
    /**
     * Stored as the raw string from the JSON. No date parsing or format check happens here, so
     * callers must parse it themselves.
     */
    @Expose
    private String LastUpdatedDate;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getHeader() {
        return Header;
    }

    public void setHeader(String Header) {
        this.Header = Header;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String Body) {
        this.Body = Body;
    }

    public String getFooter() {
        return Footer;
    }

    public void setFooter(String Footer) {
        this.Footer = Footer;
    }

    public String getLastUpdatedDate() {
        return LastUpdatedDate;
    }

    public void setLastUpdatedDate(String LastUpdatedDate) {
        this.LastUpdatedDate = LastUpdatedDate;
    }

}
