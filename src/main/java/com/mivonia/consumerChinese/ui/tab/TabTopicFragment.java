package com.mivonia.consumerChinese.ui.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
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
import com.mivonia.consumerChinese.model.ChapterSubTopics;
import com.mivonia.consumerChinese.model.ChapterTopics;
import com.mivonia.consumerChinese.model.Chapters;
import com.mivonia.consumerChinese.ui.emergency.InjuryFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.ui.quickfacts.QuickFactsTopicsFragment;
import com.mivonia.consumerChinese.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerChinese.ui.tab.adapter.BmNavigationTopicsAdapter;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Topic tab. Lists the subtopics of the current topic as groups with their children beneath, and
 * scrolls the active section's web view to a tapped entry.
 */
public class TabTopicFragment extends Fragment implements TextSizeChange{
    private List<Chapters> listDataHeader;
    private List<Chapters> mChapters;
    private ExpandableListView lvBnTopics;
    private LinearLayout rlBmTopic;
    private TextView tvBmTopic;
    private int mChapterParentPosition;
    private int mChapterChildPosition = -1;
    private DbData data = null;
    private String sectionId, chapterId, chapterStringResponse;
    File froot, json_folder, folder;
    View view;
    String topinTitle = "";

    @Override
    public void updateTextSize() {
        new TextViewUiHandler().updateTextViewSizes(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_content_topic, null);
        try {
            lvBnTopics =  view.findViewById(R.id.lvBnTopics);
            rlBmTopic =  view.findViewById(R.id.rlBmTopic);
            tvBmTopic= view.findViewById(R.id.tvBmTopicHead);

            /* we will match the currently click topic name with the json and find its chapter and section id*/
            String str = getArguments().getString("topicName");
            DbHelper dbHelper = new DbHelper(getActivity());
            // The lookup starts by topic name. The topicId is used only if the section file for
            // that name is missing.
            data = dbHelper.getSingleData(str);

            if( data != null ) {
                sectionId = data.getSectionId();
                chapterId = data.getChapterId();
                froot = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                json_folder = new File(froot.getAbsolutePath(), "Json");
                folder = new File(json_folder.getAbsolutePath(), sectionId + ".json");

            try {
                if( folder.exists() ) {
                    chapterStringResponse = HomeActivity.readFile(folder.getAbsolutePath());
                }
                else{
                    // topinTitle is set only on this path. It gives the loop below a second title
                    // to match besides the name.
                    data = dbHelper.getSingleDataWithTopicID(getArguments().getString("topicId"));
                    if (data != null) {
                        sectionId = data.getSectionId();
                        chapterId = data.getChapterId();
                        topinTitle = data.getTopicName();
                        froot = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                        json_folder = new File(froot.getAbsolutePath(), "Json");
                        folder = new File(json_folder.getAbsolutePath(), sectionId + ".json");
                        if( folder.exists() ) {
                            chapterStringResponse = HomeActivity.readFile(folder.getAbsolutePath());
                        }
                    }
                }
                } catch (Exception e) { e.printStackTrace(); }


            /* parse the section's json file into the model classes */
            Gson gson = new Gson();
            // A missing file leaves the input null, so Gson returns null and getChapters throws.
            // The outer catch then skips loadViews and the list stays empty.
            ChapterResponse chapterResponse = gson.fromJson(chapterStringResponse, ChapterResponse.class);
            mChapters = chapterResponse.getChapters();
            listDataHeader = mChapters;
            int groupPosition = 0;

            /* we will find the clicked chapter number and store it in mChapterParentPosition, this will use for
            add data in expandable list view child */
            for ( Chapters chapter : mChapters) {
                if (chapter.getChapterId().equals(chapterId) ) {
                    mChapterParentPosition = groupPosition;

                    List<ChapterTopics> chapterTopics = chapter.getTopics();
                    int index = 0;
                    // The last topic matching either title wins. With none, the child position
                    // stays -1 and no sub-topics are listed.
                    for(ChapterTopics topic : chapterTopics ) {
                        if( topic.getTitle().equals(str) || topic.getTitle().equals(topinTitle) )
                            mChapterChildPosition = index;
                        index++;
                    }
                }
                groupPosition++;
            }

        }
            loadViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;

    }

    private void loadViews() {

        if (mChapters != null && mChapters.size() != 0) {
            /** We add all subtopics and it's children to this list and pass to the adapter
             so that we populate the expandable list view in a custom manner */
            final List<ChapterSubTopics> chapterList = new ArrayList<>();
            final HashMap<Integer, List<ChapterSubTopics>> subList = new HashMap<>();
            // Cleared first so the header stays blank if no topic is shown.
            tvBmTopic.setText("");
            /* if a topic position is set, add all of its subTopics to chapterList */
            if( mChapterChildPosition != -1) {
                ChapterTopics topic = mChapters.get(mChapterParentPosition).getTopics().get(mChapterChildPosition);
                tvBmTopic.setText(String.format("%s%s", getString(R.string.subtopicsin) + " ", topic.getTitle()));
                for (int i = 0; i < topic.getSubTopics().size(); i++) {
                    ChapterSubTopics mSubTopic = topic.getSubTopics().get(i);
                    /* here we will add all the subTopics to the chapterList */
                    chapterList.add(mSubTopic);
                    /** We add all children to subList and use integer as a key so that we can pick children of subTopic from subtopics*/
                    /** for each subTopic that has at least one child, add its children to the subList */
                    if (mSubTopic.getChildren() != null && mSubTopic.getChildren().size() != 0) {
                        // Keys are indexes into chapterList, so a group reads its children by its
                        // own position. Groups without children get no key.
                        subList.put(i, mSubTopic.getChildren());
                    }
                }
            }
                /* create adapter for the expandable list view and pass the subtopic list and its child list */
                BmNavigationTopicsAdapter bmNavigationTopicsAdapter = new BmNavigationTopicsAdapter(getActivity(), chapterList, subList);
                lvBnTopics.setAdapter(bmNavigationTopicsAdapter);

                /* Expandable list view parent item click listener */
                lvBnTopics.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {

                        ChapterSubTopics subTopic = ((ChapterSubTopics)chapterList.get(groupPosition));
                        /* pass topic uniqueID so that we can load it page in the webview */
                        loadTopicUrl(subTopic.getUniqueID());
                        /* return false so that the default expand/collapse handling still runs */
                        return false;
                    }
                });

                /* Expandable list view items click listener */
                lvBnTopics.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {

                        // Only reached for groups that have children, so the key is present.
                        ChapterSubTopics subTopic = subList.get(groupPosition).get(childPosition);
                        /* pass topic uniqueID so that we can load it page in the webview */
                        loadTopicUrl(subTopic.getUniqueID());
                        // Returning false leaves the event unconsumed.
                        return false;
                    }
                });

            }
    }

    /**
     * Scrolls the active section's web view to the anchor for this id. Each branch requires a
     * non-null id, a live fragment and a matching mCurntTabFragm.
     */
    private void loadTopicUrl(String id ) {

        // If getUrl returns null, contains throws. The catch swallows that, so nothing loads.
        try {
            if (id != null && TopicsFragment.topicFragm != null && HomeActivity.mCurntTabFragm.equals("Topic")) {

                String url = TopicsFragment.topicFragm.webView.getUrl();

                /** It split the URL address at a certain character
                 * if # is availabe in url it return only url before the tag  like it return index.html:*/

                if (url.contains("#")) {
                    // The anchor is replaced, not stacked. For example, "index.html#a1" with id
                    // "b2" loads "index.html#b2".
                    String val[] = url.split("\\#");
                    url = val[0];
                }

                /** Here we will be appending the previous url and the uniqueID of the topic to navigate the user to a
                 * particular row as we are searching for the  uniqueID in our URl from html page*/

                TopicsFragment.topicFragm.webView.loadUrl(url + "#" + id);

            }

            if (id != null && QuickFactsTopicsFragment.topicFragm != null && HomeActivity.mCurntTabFragm.equals("QuickFacts")) {

                String url = QuickFactsTopicsFragment.topicFragm.webView.getUrl();
                if (url.contains("#")) {
                    String val[] = url.split("\\#");
                    url = val[0];
                }
                QuickFactsTopicsFragment.topicFragm.webView.loadUrl(url + "#" + id);
            }

            if (id != null && SymtomsSubTopicFragment.symTopicFragm != null && HomeActivity.mCurntTabFragm.equals("Symptom")) {
                String url = SymtomsSubTopicFragment.symTopicFragm.webView.getUrl();
                if (url.contains("#")) {
                    String val[] = url.split("\\#");
                    url = val[0];
                }
                SymtomsSubTopicFragment.symTopicFragm.webView.loadUrl(url + "#" + id);
            }

            if (id != null && InjuryFragment.injuryFragm != null && HomeActivity.mCurntTabFragm.equals("Injury")) {

                String url = InjuryFragment.injuryFragm.webView.getUrl();
                if (url.contains("#")) {
                    String val[] = url.split("\\#");
                    url = val[0];
                }
                InjuryFragment.injuryFragm.webView.loadUrl(url + "#" + id);
            }
        } catch (Exception e) { e.printStackTrace(); }

    }
}
