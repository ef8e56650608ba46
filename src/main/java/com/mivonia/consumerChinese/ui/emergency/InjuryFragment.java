package com.mivonia.consumerChinese.ui.emergency;

import android.os.Bundle;

import com.google.gson.Gson;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.EmergencyList;
import com.mivonia.consumerChinese.model.EmergencyResponse;
import com.mivonia.consumerChinese.model.Injury;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicReaderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The emergency and injury reader, opened from favourites, shortcuts and the dashboard slots with
 * "injuryName", "injuryId" (the page id) and "topicName", or from the emergencies screen's Next
 * with "topicName"/"topicId"/"topicUrl". Previous and Next move through the list the page is in
 * (emergencies or injuries). Its favourites go to the medicalEmergency…_fav lists, the page id as
 * the url.
 */
public class InjuryFragment extends TopicReaderFragment {

    public static InjuryFragment injuryFragm;

    public void setValues(String topicId, String title) {
        openFromTableOfContents(title, topicId);
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        readKeys(args, "injuryId", "injuryName");
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_injury;
    }

    @Override
    protected String tabName() {
        return "Injury";
    }

    @Override
    protected String favoritePrefix() {
        return "medicalEmergency";
    }

    @Override
    protected String favoriteUrl() {
        return topicId;
    }

    @Override
    protected void locate() {
        sectionName = getString(R.string.emergencies);
        EmergencyResponse response = new Gson().fromJson(readJson(Configuration.EMERGENCIES), EmergencyResponse.class);
        if (response == null) {
            return;
        }
        List<String[]> emergencies = new ArrayList<>();
        if (response.getEmergencyList() != null) {
            for (EmergencyList emergency : response.getEmergencyList()) {
                emergencies.add(new String[]{emergency.getTopicId(), emergency.getText()});
            }
        }
        List<String[]> injuries = new ArrayList<>();
        if (response.getInjuries() != null) {
            for (Injury injury : response.getInjuries()) {
                injuries.add(new String[]{injury.getTopicId(), injury.getText()});
            }
        }
        if (locateInList(emergencies, getString(R.string.emergencies)) == -1) {
            locateInList(injuries, getString(R.string.injuries));
        }
    }

    @Override
    protected void setCurrent(boolean isCurrent) {
        if (isCurrent) {
            injuryFragm = this;
        } else if (injuryFragm == this) {
            injuryFragm = null;
        }
    }

    @Override
    protected void openSection(boolean atChapter) {
        addFragment(new EmergencyFragment(), "EmergencyFragment", "emergencyFragment");
    }
}
