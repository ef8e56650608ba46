package com.mivonia.consumerChinese.ui.symptoms;

import android.os.Bundle;

import com.google.gson.Gson;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.Symptoms;
import com.mivonia.consumerChinese.model.SymptomsGroup;
import com.mivonia.consumerChinese.model.SymptomsResponse;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicReaderFragment;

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
        if (args.getString("symptoms_id") != null) {
            topicId = args.getString("symptoms_id");
        }
        if (args.getString("symptoms_name") != null) {
            topicName = args.getString("symptoms_name");
        }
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
    protected String favoriteSection() {
        return getString(R.string.symptoms);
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
            if (symptoms == null || symptoms.isEmpty()) {
                if (topicId != null ? topicId.equals(group.getSymptomGroupId()) : group.getTitle().equals(topicName)) {
                    setPosition(g, -1, group.getSymptomGroupId(), group.getTitle(), group.getTitle());
                    entries.add(new Entry(topicId, topicName, chapterName));
                    return;
                }
                continue;
            }
            for (int s = 0; s < symptoms.size(); s++) {
                Symptoms symptom = symptoms.get(s);
                if (topicId != null ? topicId.equals(symptom.getTopicId()) : symptom.getText().equals(topicName)) {
                    setPosition(g, s, symptom.getTopicId(), symptom.getText(), group.getTitle());
                    for (Symptoms other : symptoms) {
                        entries.add(new Entry(other.getTopicId(), other.getText(), group.getTitle()));
                    }
                    return;
                }
            }
        }
    }

    private void setPosition(int group, int child, String id, String name, String groupTitle) {
        mChapterParentPosition = group;
        mChapterChildPosition = child;
        topicId = id;
        topicName = name;
        chapterName = groupTitle;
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
