/*
 * Recursive outline node: each entry carries a title, an index and an ID. Through Children it may
 * nest further entries of the same type, forming a tree of any depth.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ChapterSubTopics implements Serializable {
    @Expose
    private String Title;
    /**
     * Boxed, so an absent key leaves null, and auto-unboxing it to int then throws
     * NullPointerException.
     */
    @Expose
    private Integer Index;
    @Expose
    private List<ChapterSubTopics> Children;
    @Expose
    private String UniqueID;

    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        this.Title = title;
    }
    public Integer getIndex() {
        return Index;
    }
    public void setIndex(Integer index) {
        this.Index = index;
    }
    public List<ChapterSubTopics> getChildren() {
        return Children;
    }
    public void setChildren(List<ChapterSubTopics> children) {
        this.Children = children;
    }
    public String getUniqueID() {
        return UniqueID;
    }
    public void setUniqueID(String uniqueID) {
        this.UniqueID = uniqueID;
    }

}
