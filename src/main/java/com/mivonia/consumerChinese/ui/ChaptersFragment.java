/*
 * Lists the chapters of one section as an expandable list. The section's JSON file is read from
 * the downloaded content folder, and Gson parses it into chapters with their topics. Tapping a
 * topic, or a chapter that has no topics, adds a TopicsFragment above this list and keeps its
 * arguments so the Next button can open it again; the About button opens the about screen and
 * makes Next reopen that screen instead. The chapter list and the selected positions are shared
 * with TopicsFragment through its static fields, and a pending topic bundle is passed to and from
 * SectionFragment through its static nextTopicBundle. The toolbar title is saved on attach, shown
 * as the section name, and restored on detach.
 */
package com.mivonia.consumerChinese.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.adapter.ExpandableChapterListAdapter;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.ChapterResponse;
import com.mivonia.consumerChinese.model.ChapterTopics;
import com.mivonia.consumerChinese.model.Chapters;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class to fetch and load chapter from downloaded section JSON
 * Here every section has different chapters under it. Each chapter has different sub chapters.
 * Load all the details of corresponding chapter when click from the list of chapters
 * @see Fragment
 */

public class ChaptersFragment extends Fragment {

    private View mRootView;
    private TextView textView;
    private Toolbar toolbar;
    private String section;
    private List<Chapters> listDataHeader;
    private HashMap<Integer, List<ChapterTopics>> listDataChild;
    private ImageView ivBmPrevious, ivBmNext;
    private ImageView mIvLcAbout;
    private String parentTitle = "";
    private String sectionName;
    private String chapterName = null;
    /**
     * Index of the group currently expanded, or -1 when none is. The expand listener uses it to
     * keep at most one chapter open.
     */
    private int lastExpandedPosition = - 1;
    /**
     * Arguments of the last topic opened from this list. Next reuses them, and Previous hands them
     * to SectionFragment.
     */
    private Bundle nextFragmentBundle = null;
    private ExpandableListAdapter listAdapter;
    private ExpandableListView expListView;
    private StorageUtil mStore;
    /**
     * Holds either "" or "AboutHomeFragment". Next checks it before nextFragmentBundle, so
     * whichever of About or a topic was chosen last is the one Next opens.
     */
    private String nextFragment = "";

    public ChaptersFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.expandable_listview, container, false);

        try {
            //Initiate App preferences
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            // The activity's toolbar is looked up here, but nothing below uses it.
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        expListView = (ExpandableListView) mRootView.findViewById(R.id.expand_list);
        ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
        mIvLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle is filled before nextFragment changes, so the about screen gets the
                // earlier value, usually "". Setting the field afterwards is what lets Next reopen
                // About later.
                Bundle bundle5 = new Bundle();
                bundle5.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                nextFragmentBundle = null;
                AboutHomeFragment myFragment1 = new AboutHomeFragment();
                myFragment1.setArguments(bundle5);
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, myFragment1, "AboutHomeFragment")
                        .addToBackStack("homeFragment1")
                        .commit();
                // Next is shown so that, after going back, the user can return to the about
                // screen.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        try {
            // Caller keys: "chapterListResponse" is the base name of the JSON file, "sectionName"
            // is the title, and "chapterName" optionally names a chapter to expand. textView was
            // found in onAttach, which runs before this method.
            section = getArguments().getString("chapterListResponse");
            sectionName = getArguments().getString("sectionName");
            chapterName = getArguments().getString("chapterName");
            textView.setText(sectionName);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        //Update Shared title name
        mStore.setString("SHARETITLE", sectionName + "- MSD Manuals Consumer Version");
        try {
            //Related to show the corresponding section/chapter
            File mVersionDir = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            // popBackStack only schedules removal of this screen, so the lines below still run
            // when the version folder is missing.
            if (!mVersionDir.exists()) {
                getFragmentManager().popBackStack();
            }
            File mJsonDir = new File(mVersionDir.getAbsolutePath(), "Json");
            //Set the response to Pojo class
            String mFileName = section + ".json";
            File mFile = new File(mJsonDir.getAbsolutePath(), mFileName);
            // For a section "s1", the file read is <filesDirectory>/<VERSION2>/Json/s1.json.
            String mJsonString = HomeActivity.readFile(mFile.getAbsolutePath());
            Gson gson = new Gson();
            ChapterResponse mChapterResponse = gson.fromJson(mJsonString, ChapterResponse.class);
            if(mChapterResponse != null) {
                listDataHeader = mChapterResponse.getChapters();
                // Children are keyed by each chapter's index in the list, which is also its group
                // position. A chapter without topics gets an empty list, so the adapter reports
                // zero children for it.
                listDataChild = new HashMap<Integer, List<ChapterTopics>>();
                int mCount = 0;
                for(Chapters chapter : listDataHeader){
                    List<ChapterTopics> topics = chapter.getTopics();
                    if(topics == null){
                        topics = new ArrayList<>();
                    }
                    listDataChild.put(mCount, topics);
                    mCount++;
                }
                if(listDataHeader != null){
                    // Shares the parsed chapters with TopicsFragment and resets its position to
                    // the first chapter; a child position of -1 means a chapter-level entry with
                    // no topic chosen.
                    TopicsFragment.mChapters = listDataHeader;
                    TopicsFragment.mChapterParentPosition = 0;
                    TopicsFragment.mChapterChildPosition = -1;
                }
                // The adapter receives the same list and map that TopicsFragment now holds, so
                // group and child positions match on both sides.
                listAdapter = new ExpandableChapterListAdapter(getActivity(), listDataHeader, listDataChild);
                expListView.setAdapter(listAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Matches titles exactly. With titles [A, B, C] and chapterName B, the loop stops at index
        // 1 and group 1 is expanded. With no match, mCount ends equal to the list size and nothing
        // is expanded.
        if (chapterName != null && listDataHeader != null) {
            int mCount = 0;

            for (Chapters chapter : listDataHeader) {
                if (chapter.getTitle().equals(chapterName)) {
                    break;
                }
                mCount++;
            }

            if (mCount < listDataHeader.size()) {
                // The expand listener is attached only further down, so this position is recorded
                // by hand. That lets the first later expansion collapse this chapter.
                lastExpandedPosition = mCount;
                expListView.expandGroup(mCount);
            }
        }

        expListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                try {
                    // The count comes from listDataChild, so zero means the chapter itself is the
                    // page to open. The static positions are updated even when the chapter has
                    // topics.
                    int mCount = listAdapter.getChildrenCount(groupPosition);
                    TopicsFragment.mChapterParentPosition = groupPosition;
                    TopicsFragment.mChapterChildPosition = -1;
                    //Check whether the chapter has topics or not
                    if(mCount == 0){
                        Chapters chapters = null;
                        Bundle bundle;
                        // A page opens only when the row view carries a Chapters tag; otherwise
                        // the tap just expands or collapses the group.
                        if(v.getTag() != null) {
                            chapters = (Chapters) v.getTag();
                        }
                        if(chapters != null) {
                            String mTopicsId = chapters.getChapterId();
                            TopicsFragment myFragment = new TopicsFragment();
                            bundle = new Bundle();
                            bundle.putString("topicName", chapters.getTitle());
                            bundle.putString("topicId", mTopicsId);
                            // Kept so Next can reopen this chapter after the user goes back to the
                            // list.
                            nextFragmentBundle = bundle;
                            myFragment.setArguments(bundle);
                            // Clears the About choice so Next reopens this chapter.
                            nextFragment = "";
                            getActivity().getFragmentManager().beginTransaction()
                                    .add(R.id.container_fragment, myFragment, "ChapterFragment")
                                    .addToBackStack("chapterFragment")
                                    .commit();
                            ivBmNext.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets the list handle expanding and collapsing as usual, even
                // after a page has been opened.
                return false;
            }
        });

        // nextFragmentBundle lives on the fragment instance, so if the view is built again after a
        // topic was opened, Next is shown at once.
        if (nextFragmentBundle != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }

        // Listview Group expanded listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses the previously open chapter so at most one stays expanded. With group
                // 2 open, expanding group 5 collapses 2 and records 5.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        // Listview Group collapsed listener
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });


        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                try {
                    listAdapter.getChild(groupPosition, childPosition);
                    ChapterTopics topics2Open = null;
                    Bundle bundle;
                    // Topic rows need a ChapterTopics tag; without one the tap opens nothing.
                    if(v.getTag() != null) {
                        topics2Open = (ChapterTopics) v.getTag();
                    }
                    if(topics2Open != null) {
                        String mTopicsId = topics2Open.getTopicId();
                        // Records the chapter and topic positions of the tapped topic.
                        TopicsFragment.mChapterParentPosition = groupPosition;
                        TopicsFragment.mChapterChildPosition = childPosition;
                        TopicsFragment myFragment = new TopicsFragment();
                        bundle = new Bundle();
                        bundle.putString("topicName", topics2Open.getTitle());
                        bundle.putString("topicId", mTopicsId);
                        // Remembered for the Next button, as in the chapter-only case above.
                        nextFragmentBundle = bundle;
                        myFragment.setArguments(bundle);
                        nextFragment = "";
                        // Added on top under the back-stack name "chapterFragment", so Back
                        // returns to this list.
                        getActivity().getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, myFragment, "TopicFragment")
                                .addToBackStack("chapterFragment")
                                .commit();
                        ivBmNext.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Checks run in this order: the About choice first, then the last topic opened
                    // here, then a bundle left in SectionFragment by an earlier Previous. If none
                    // of them is set, the tap does nothing.
                    if (nextFragment.equals("AboutHomeFragment")) {
                        Bundle bundle5 = new Bundle();
                        bundle5.putString("nextFragment", nextFragment);
                        AboutHomeFragment myFragment1 = new AboutHomeFragment();
                        myFragment1.setArguments(bundle5);
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, myFragment1, "AboutHomeFragment")
                                .addToBackStack("chapterFragment")
                                .commit();
                    } else if (nextFragmentBundle != null) {
                        TopicsFragment myFragment = new TopicsFragment();
                        myFragment.setArguments(nextFragmentBundle);
                        getActivity().getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, myFragment, "TopicFragment")
                                .addToBackStack("chapterFragment")
                                .commit();
                    } else if (SectionFragment.nextTopicBundle != null) {
                        TopicsFragment myFragment = new TopicsFragment();
                        myFragment.setArguments(SectionFragment.nextTopicBundle);
                        try {
                            getActivity().getFragmentManager().beginTransaction()
                                    .add(R.id.container_fragment, myFragment, "TopicFragment")
                                    .addToBackStack("chapterFragment")
                                    .commit();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the back stack is empty, since onBackPressed would otherwise
                // leave the activity.
                int entryCount = getFragmentManager().getBackStackEntryCount();
                if(entryCount > 0){
                   if (nextFragmentBundle != null) {
                       // Passes the last opened topic to SectionFragment's static field, so Next
                       // on the screen below can reopen it.
                       SectionFragment.nextTopicBundle = nextFragmentBundle;
                   }
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity == null) {

        }
        else {
            try {
                // The title view belongs to the activity layout, so it is found through the
                // activity. This runs before onCreateView, which then sets the view's text to
                // sectionName.
                textView = (TextView)getActivity().findViewById(R.id.toolbartext);
                parentTitle = textView.getText().toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (textView != null) {
                parentTitle = textView.getText().toString();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Puts back the title seen at attach time; a null title view is caught.
            textView.setText(parentTitle);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Sets the section name again on every resume, replacing any title another screen left
            // on the shared toolbar view.
            textView.setText(sectionName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
