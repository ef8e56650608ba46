/*
 * Pairs a URL with a type string, both mapped by Gson.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

public class Assets {
    @Expose
    private String Url;
    @Expose
    private String Type;

    /**
     * Gson binds the JSON key "Url" to the field itself, not to this accessor's spelling.
     */
    public String getURL() {
        return Url;
    }
    public void setURL(String URL) {
        this.Url = URL;
    }
    public String getType() {
        return Type;
    }
    public void setType(String type) {
        this.Type = type;
    }

 }
