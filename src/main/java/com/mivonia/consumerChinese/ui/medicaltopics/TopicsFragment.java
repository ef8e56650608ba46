package com.mivonia.consumerChinese.ui.medicaltopics;

import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.Chapters;

import java.util.List;

/**
 * The medical topic reader. Opened with "topicId" and/or "topicName" (a name is turned into an id
 * through the search index), optionally "PrePinnedTitle"/"PrePinnedAnchor" (a favourite sub-topic)
 * or "SearchSubtopic"/"searchSubTopicAnchor" (a sub-topic found by search), "sectionName",
 * "chapterName" and "topicUrl".
 */
public class TopicsFragment extends TopicReaderFragment {

    /** The chapters of the section being read, as ChaptersFragment or the reader last set them. */
    public static List<Chapters> mChapters;
    public static int mChapterParentPosition;
    public static int mChapterChildPosition = -1;
    /** The reader the table of contents moves. */
    public static TopicsFragment topicFragm;

    /** Shows another topic, as the chapter tab of the table of contents asks. */
    public void setValues(String topicName, String topicId) {
        openFromTableOfContents(topicName, topicId);
    }

    @Override
    protected String tabName() {
        return "Topic";
    }

    @Override
    protected String favoritePrefix() {
        return "medical";
    }

    @Override
    protected boolean pinsSubTopics() {
        return true;
    }

    @Override
    protected void locate() {
        List<Chapters> chapters = locateInSections(Configuration.SECTION + "s", Configuration.QUICKFACTS);
        if (chapters != null) {
            mChapters = chapters;
            mChapterParentPosition = parentPosition;
            mChapterChildPosition = childPosition;
        }
    }

    @Override
    protected void setCurrent(boolean isCurrent) {
        if (isCurrent) {
            topicFragm = this;
        } else if (topicFragm == this) {
            topicFragm = null;
        }
    }

    @Override
    protected void openSection(boolean atChapter) {
        openSection(new SectionFragment(), new ChaptersFragment(), atChapter);
    }
}
