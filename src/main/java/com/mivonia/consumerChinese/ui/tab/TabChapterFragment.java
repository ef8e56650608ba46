/*
 * Shows the topics of a single chapter as a list. onCreateView turns the topicId or topicName
 * argument into section and chapter ids through DbHelper and reads that section's JSON file from
 * the app's files directory. It parses the file with Gson and finds the chapter's index and the
 * named topic's index. loadViews then lists that chapter's topics with the matching row marked.
 * Tapping a row passes the topic to whichever static screen fragment matches
 * HomeActivity.mCurntTabFragm.
 */
package com.mivonia.consumerChinese.ui.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.db.DbData;
import com.mivonia.consumerChinese.db.DbHelper;
import com.mivonia.consumerChinese.model.ChapterResponse;
import com.mivonia.consumerChinese.model.ChapterTopics;
import com.mivonia.consumerChinese.model.Chapters;
import com.mivonia.consumerChinese.ui.emergency.InjuryFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.ui.quickfacts.QuickFactsTopicsFragment;
import com.mivonia.consumerChinese.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerChinese.ui.tab.adapter.BmNavigationChapterAdapter;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.util.List;

public class TabChapterFragment extends Fragment implements TextSizeChange{
    private List<Chapters> listDataHeader;
    private List<Chapters> mChapters;
    private ListView lvBnChapters;
    private LinearLayout rlBmChapter;
    private TextView tvBmChapter;
    /**
     * Index into mChapters of the chapter to show; stays 0 when no chapter id matches.
     */
    private int mChapterParentPosition;
    /**
     * Index of the topic row to mark; -1 means no row.
     */
    private int mChapterChildPosition = -1;
    private DbData data = null;
    private String sectionId, chapterId, chapterStringResponse;
    File froot, json_folder, folder;
    /**
     * Kept so updateTextSize can reapply sizes to the whole layout after creation.
     */
    View view;

    @Override
    public void updateTextSize() {

        new TextViewUiHandler().updateTextViewSizes(view);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_content_chapter, null);
        lvBnChapters =  view.findViewById(R.id.lvBnChapters);
        rlBmChapter =  view.findViewById(R.id.rlBmChapter);
        tvBmChapter= view.findViewById(R.id.tvBmChapterHead);
        try {
            // If the fragment has no arguments, this throws and the catch below returns the layout
            // with an empty list.
            String str = getArguments().getString("topicName");
            String topicID = getArguments().getString("topicId");
            DbHelper dbHelper = new DbHelper(getActivity());
            DbData dbData = dbHelper.getSingleData(str);
            // topicId takes precedence: when it is non-empty, the name-based lookup above is
            // replaced by the id lookup.
            if (topicID != null && !topicID.isEmpty()) {
                dbData = dbHelper.getSingleDataWithTopicID(topicID);
            } else if (str != null) {
                dbData = dbHelper.getSingleData(str);
            }
            if (dbData != null) {
                sectionId = dbData.getSectionId();
                chapterId = dbData.getChapterId();
                froot = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                json_folder = new File(froot.getAbsolutePath(), "Json");
                // For example, a section id of S1 resolves to Json/S1.json under the VERSION2
                // folder of the files directory.
                folder = new File(json_folder.getAbsolutePath(), sectionId + ".json");

                try {
                    // When the section file is missing, the ids are resolved again from topicId
                    // and that section's file is tried instead.
                    if( folder.exists() ) {
                        chapterStringResponse = HomeActivity.readFile(folder.getAbsolutePath());
                    }
                    else{
                        DbData dbDatas = dbHelper.getSingleDataWithTopicID(getArguments().getString("topicId"));
                        if (dbDatas != null) {
                            sectionId = dbDatas.getSectionId();
                            chapterId = dbDatas.getChapterId();
                            folder = new File(json_folder.getAbsolutePath(), sectionId + ".json");
                            if( folder.exists() ) {
                                chapterStringResponse = HomeActivity.readFile(folder.getAbsolutePath());
                            }
                        }
                    }
                    } catch (Exception e) { e.printStackTrace(); }
                /* parse the section's json file into the model classes */
                Gson gson = new Gson();
                // If no file was read the string is null, Gson returns null and both chapter lists
                // stay null, so loadViews shows nothing.
                ChapterResponse chapterResponse = gson.fromJson(chapterStringResponse, ChapterResponse.class);
                if (chapterResponse != null) {
                    mChapters = chapterResponse.getChapters();
                    listDataHeader = mChapters;
                int groupPosition = 0;
                // If no chapter id matches, mChapterParentPosition keeps its default 0 and the
                // first chapter is shown. Within a match, the last topic whose title equals the
                // name wins. With no match, the child position stays -1 and no row is highlighted.
                for ( Chapters chapter : mChapters) {
                    if (chapter.getChapterId().equals(chapterId) ) {
                        mChapterParentPosition = groupPosition;

                        List<ChapterTopics> chapterTopics = chapter.getTopics();
                        int index = 0;
                        for( ChapterTopics topic : chapterTopics )
                        {
                            // Matching is by title against topicName, so when only a topicId was
                            // passed no row gets marked.
                            if( topic.getTitle().equals(str))
                                mChapterChildPosition = index;
                            index++;
                        }
                    }
                    groupPosition++;
                }
            }
        }
            // Runs even when parsing found nothing; loadViews checks for that itself.
            loadViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;

    }

    private void loadViews() {

        // Also covers a chapter list that parsed but was empty.
        if (mChapters != null && mChapters.size() != 0) {

            /* create the list adapter and pass the chapter's topics list as a parameter */
            BmNavigationChapterAdapter bmNavigationChapterAdapter = new BmNavigationChapterAdapter(getActivity(), mChapters.get(mChapterParentPosition).getTopics(),mChapterChildPosition);
            lvBnChapters.setAdapter(bmNavigationChapterAdapter);

            // The header reads the topicsin string, a space and the chapter title.
            tvBmChapter.setText(String.format("%s%s",getString(R.string.topicsin) +" ",mChapters.get(mChapterParentPosition).getTitle()));

            /* list view item click listener: pass the clicked topic to the currently shown screen */
            lvBnChapters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int groupPosition, long id) {
                    // The position argument is the tapped row's index in the chapter's topic list.
                    // Each branch needs both a live static fragment instance and a matching tab
                    // name, so a tap reaches only the screen whose name matches.
                    if (TopicsFragment.topicFragm != null && HomeActivity.mCurntTabFragm.equals("Topic")) {
                            String topicName =  mChapters.get(mChapterParentPosition).getTopics().get(groupPosition).getTitle();
                            String topicId =  mChapters.get(mChapterParentPosition).getTopics().get(groupPosition).getTopicId();
                            TopicsFragment.topicFragm.setValues(topicName,topicId);

                    }

                    if (QuickFactsTopicsFragment.topicFragm != null && HomeActivity.mCurntTabFragm.equals("QuickFacts")) {
                            String topicQName =  mChapters.get(mChapterParentPosition).getTopics().get(groupPosition).getTitle();
                            String topicIdQ =  mChapters.get(mChapterParentPosition).getTopics().get(groupPosition).getTopicId();
                            QuickFactsTopicsFragment.topicFragm.setValues(topicQName,topicIdQ);
                    }

                    if (SymtomsSubTopicFragment.symTopicFragm != null && HomeActivity.mCurntTabFragm.equals("Symptom")) {
                            String topicIDSymp =  mChapters.get(mChapterParentPosition).getTopics().get(groupPosition).getTopicId();
                            SymtomsSubTopicFragment.symTopicFragm.setValues(topicIDSymp);
                            // The symptom screen also keeps the tapped topic id in
                            // nextTableFragment in addition to receiving it.
                            SymtomsSubTopicFragment.symTopicFragm.nextTableFragment = topicIDSymp;
                    }

                    if (InjuryFragment.injuryFragm != null && HomeActivity.mCurntTabFragm.equals("Injury")) {
                            String topicId =  mChapters.get(mChapterParentPosition).getTopics().get(groupPosition).getTopicId();
                            String topicTitle =  mChapters.get(mChapterParentPosition).getTopics().get(groupPosition).getTitle();
                            // The injury screen takes the id first and the title second, the
                            // reverse of the Topic and QuickFacts calls.
                            InjuryFragment.injuryFragm.setValues(topicId, topicTitle);
                    }
                }


            });
        }

    }


}
