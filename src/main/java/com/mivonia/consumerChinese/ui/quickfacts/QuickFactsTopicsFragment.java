/*
 * Adapts the shared topic reader to quick facts. After the base reader reads its keys,
 * readArguments fills a still-missing name or id from the dashboard's deep-link keys. Favourites
 * go under the quickFacts prefix, with a section carrying the quick-facts label. locate passes the
 * quick-facts sections first and the medical sections second, the reverse of TopicsFragment.
 * Static fields publish the located chapters and the live reader to the quick-facts table of
 * contents.
 */
package com.mivonia.consumerChinese.ui.quickfacts;

import android.os.Bundle;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.Chapters;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicReaderFragment;

import java.util.List;

/**
 * The quick-facts reader. Takes the medical reader's keys, and "topicNameQ"/"topicIdQ" from the
 * dashboard's deep link. Its favourites go to the quickFacts…_fav lists.
 */
public class QuickFactsTopicsFragment extends TopicReaderFragment {

    /**
     * Shared with the quick-facts table of contents: the chapters and positions where locate last
     * found the topic. The child position stays -1 until a topic has been found.
     */
    public static List<Chapters> mChapters;
    public static int mChapterParentPosition;
    public static int mChapterChildPosition = -1;
    /**
     * The reader now shown; setCurrent sets it and clears it.
     */
    public static QuickFactsTopicsFragment topicFragm;

    public void setValues(String title, String id) {
        openFromTableOfContents(title, id);
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        // The base keys take priority, and the deep-link keys fill only a value that is still
        // null.
        if (topicName == null) {
            topicName = args.getString("topicNameQ");
        }
        if (topicId == null) {
            topicId = args.getString("topicIdQ");
        }
    }

    @Override
    protected String tabName() {
        return "QuickFacts";
    }

    @Override
    protected String favoritePrefix() {
        return "quickFacts";
    }

    @Override
    protected boolean pinsSubTopics() {
        return true;
    }

    /** The shortcut list recognises a quick fact by this label in its section. */
    @Override
    protected String favoriteSection() {
        String label = getString(R.string.quickfacts_intro);
        // With no section name, the label alone marks the favourite.
        if (isEmpty(sectionName)) {
            return label;
        }
        // A section name that already contains the label is kept, so the label is not doubled;
        // otherwise "Heart" becomes label + " - Heart".
        return sectionName.contains(label) ? sectionName : label + " - " + sectionName;
    }

    @Override
    protected void locate() {
        List<Chapters> chapters = locateInSections(Configuration.QUICKFACTS, Configuration.SECTION + "s");
        // A null result leaves the earlier chapters and positions in place.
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
        openSection(new QuickfactsSectionFragment(), new QuickFactsChaptersFragment(), atChapter);
    }
}
