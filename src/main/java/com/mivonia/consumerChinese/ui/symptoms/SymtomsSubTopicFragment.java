package com.mivonia.consumerChinese.ui.symptoms;

import android.os.Bundle;

import com.google.gson.Gson;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.Symptoms;
import com.mivonia.consumerChinese.model.SymptomsGroup;
import com.mivonia.consumerChinese.model.SymptomsResponse;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicReaderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The symptom reader, opened from favourites, shortcuts and the dashboard slots with
 * "symptoms_name", "symptoms_id" (the page id), "symptomsGroup_name" and "topicName", or from the
 * symptoms list's Next with "topicName"/"topicId". Previous and Next move through the symptoms of
 * the same group. Its favourites go to the medicalSymptom…_fav lists, the page id as the url.
 */
public class SymtomsSubTopicFragment extends TopicReaderFragment {

    /** Group and symptom positions in the symptoms list. */
    public static int mChapterParentPosition;
    public static int mChapterChildPosition = -1;
    public static SymtomsSubTopicFragment symTopicFragm;
    /**
     * The page last chosen in the table of contents. After stepping back from it, Next returns to
     * it before going on through the group.
     */
    public String nextTableFragment;

    public void setValues(String topicId) {
        openFromTableOfContents(null, topicId);
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        readKeys(args, "symptoms_id", "symptoms_name");
        chapterName = args.getString("symptomsGroup_name");
    }

    @Override
    protected String pendingNextId() {
        return nextTableFragment != null && !nextTableFragment.equals(topicId) ? nextTableFragment : null;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_symtoms_sub_topic;
    }

    @Override
    protected String tabName() {
        return "Symptom";
    }

    @Override
    protected String favoritePrefix() {
        return "medicalSymptom";
    }

    @Override
    protected String favoriteUrl() {
        return topicId;
    }

    /** Finds the symptom (or a group without symptoms, a page of its own) in the symptoms file. */
    @Override
    protected void locate() {
        sectionName = getString(R.string.symptoms);
        SymptomsResponse response = new Gson().fromJson(readJson(Configuration.SYMPTOMS), SymptomsResponse.class);
        if (response == null || response.getSymptomsGroup() == null) {
            return;
        }
        List<SymptomsGroup> groups = response.getSymptomsGroup();
        for (int g = 0; g < groups.size(); g++) {
            SymptomsGroup group = groups.get(g);
            List<Symptoms> symptoms = group.getSymptoms();
            List<String[]> items = new ArrayList<>();
            if (symptoms == null || symptoms.isEmpty()) {
                items.add(new String[]{group.getSymptomGroupId(), group.getTitle()});
            } else {
                for (Symptoms symptom : symptoms) {
                    items.add(new String[]{symptom.getTopicId(), symptom.getText()});
                }
            }
            int s = locateInList(items, group.getTitle());
            if (s != -1) {
                mChapterParentPosition = g;
                mChapterChildPosition = symptoms == null || symptoms.isEmpty() ? -1 : s;
                return;
            }
        }
    }

    @Override
    protected void setCurrent(boolean isCurrent) {
        if (isCurrent) {
            symTopicFragm = this;
        } else if (symTopicFragm == this) {
            symTopicFragm = null;
        }
    }

    @Override
    protected void openSection(boolean atChapter) {
        addFragment(new SymptomsFragment(), "SymptomsFragment", "symptomsFragment");
    }
}
