/*
 * Top of the chapter hierarchy: a chapter holds its ID, title, numeric sort position and a list of
 * ChapterTopics. Since both nested element types are also Serializable, Java serialization can
 * carry the whole tree.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class Chapters implements Serializable {
    @Expose
    private String ChapterId;
    @Expose
    private List<ChapterTopics> Topics;
    /**
     * Boxed, so a missing key leaves null, and unboxing it before a comparison throws.
     */
    @Expose
    private Integer SortIndex;
    @Expose
    private String Title;

    public String getChapterId() {
        return ChapterId;
    }
    public void setChapterId(String chapterId) {
        this.ChapterId = chapterId;
    }
    public List<ChapterTopics> getTopics() {
        return Topics;
    }
    public void setTopics(List<ChapterTopics> topics) {
        this.Topics = topics;
    }
    public Integer getSortIndex() {
        return SortIndex;
    }
    public void setSortIndex(Integer sortIndex) {
        this.SortIndex = sortIndex;
    }
    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        this.Title = title;
    }

}
