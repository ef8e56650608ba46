/*
 * Builds a two-level expandable list of one section's chapters and their topics from a JSON file
 * named by the "chapterListResponse" argument. onCreateView parses that file with Gson, keys each
 * chapter's topic list by its group position and shares the chapter list and selected positions
 * with TopicsFragment through its static fields. Opening a topic, either from a chapter without
 * topics or from a topic row, stores its arguments in nextFragmentBundle so the forward button can
 * reopen it. The back button passes that bundle to SectionFragment.nextTopicBundle before going
 * back. onAttach captures the toolbar title shown before this screen, and onDetach puts back a
 * title chosen from the stored "Home" value or from that captured title.
 */
package com.mivonia.consumerChinese.ui.medicaltopics;

import android.app.Activity;
import android.os.Bundle;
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
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.ChapterResponse;
import com.mivonia.consumerChinese.model.ChapterTopics;
import com.mivonia.consumerChinese.model.Chapters;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.medicaltopics.adapter.ExpandableChapterListAdapter;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Show list of chapters from selected Section
 */
public class ChaptersFragment extends BaseFragment implements TextSizeChange {

    private ExpandableListView expListView;
    private List<Chapters> listDataHeader;
    //Adapter
    private ExpandableListAdapter listAdapter;
    /**
     * chapParentTitle is the toolbar text captured in onAttach and used as a fallback in onDetach;
     * section is the base name of the JSON file to read; sectionName is the toolbar heading for
     * this screen.
     */
    private String chapParentTitle = "", section, sectionName;
    /**
     * Title of the chapter to expand when the list opens; while it stays null every group starts
     * collapsed.
     */
    private String chapterName = null;
    private TextView chapTextView;
    /**
     * lastExpandedPosition is -1 until a group is expanded. nextFragmentBundle holds the arguments
     * of the last topic opened from this list. nextFragment is "AboutHomeFragment" after the About
     * icon is clicked and empty after a topic is opened. The forward button reads both fields to
     * choose its target.
     */
    private int lastExpandedPosition = -1; private Bundle nextFragmentBundle = null; private String nextFragment = "";
    private ImageView ivBmNext;
    private StorageUtil chapStore;
    /**
     * updateTextSize walks this view, so it must be inflated before that call.
     */
    View mRootView;

    /**
     * Applies the current text size setting to the text views under mRootView; onCreateView calls
     * it once, after the views have been looked up.
     */
    @Override
    public void updateTextSize() {
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.expandable_listview, container, false);

        try {
            // If this throws, chapStore stays null and every later chapStore call fails inside its
            // own try block.
            chapStore =  StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // get the listview
        expListView = mRootView.findViewById(R.id.expand_list);
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        ImageView ivLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
        // The toolbar title view belongs to the activity's layout, not to this fragment's, so it
        // is looked up through getActivity().
        chapTextView = getActivity().findViewById(R.id.toolbartext);
        updateTextSize();
        ivLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle takes the old value of nextFragment before it is overwritten. The
                // first click passes "" and later clicks pass "AboutHomeFragment". Clearing
                // nextFragmentBundle makes the forward button open About instead of the last
                // topic.
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                nextFragmentBundle=null;
                AboutHomeFragment aboutFragment = new AboutHomeFragment();
                aboutFragment.setArguments(bundle);
                addFragment(aboutFragment,"AboutHomeFragment","homeFragment1");
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        try {
            // Without arguments this throws and is caught, leaving section, sectionName and
            // chapterName null.
            section = getArguments().getString("chapterListResponse");
            this.sectionName=  getArguments().getString("sectionName");
            this.chapterName=getArguments().getString("chapterName");
            setAppBarText(sectionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stores the section name with a fixed suffix under "SHARETITLE" in storage.
        chapStore.setString("SHARETITLE", sectionName + "- MSD Manuals Consumer Version");
        try {
            // The file path is filesDirectory/VERSION2/Json/<section>.json; for a section "abc"
            // the last part is Json/abc.json.
            File mVersionDir = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            if (!mVersionDir.exists()) {
                // Popping the back stack does not end this method: the remaining steps still run
                // against the missing directory, and any exception they throw is caught below.
                getFragmentManager().popBackStack();
            }
            File mJsonDir = new File(mVersionDir.getAbsolutePath(), "Json");

            File mDataJsonDir = new File(mJsonDir.getAbsolutePath(), section + ".json");

            final String jsonContents = HomeActivity.readFile(mDataJsonDir.getAbsolutePath());
            // parse the chapter JSON
            Gson gson = new Gson();

            // Gson returns null for null or empty input, and then no adapter is set and the list
            // stays empty.
            ChapterResponse chapterResponse = gson.fromJson(jsonContents, ChapterResponse.class);
            if (chapterResponse != null) {
                listDataHeader = chapterResponse.getChapters();

                // Keys run 0..n-1 in the same order as listDataHeader, so each group position maps
                // to its chapter's topics; three chapters give keys 0, 1 and 2. A null topic list
                // becomes an empty list, so the adapter reports zero children for that chapter
                // instead of failing.
                HashMap<Integer, List<ChapterTopics>> listDataChild = new HashMap<>();

                // Adding child data
                int i = 0;
                for (Chapters chapters : listDataHeader) {
                    List<ChapterTopics> chapterTopics = chapters.getTopics();
                    if (chapterTopics == null) {
                        chapterTopics = new ArrayList<>();
                    }
                    listDataChild.put(i++, chapterTopics);
                }

                //Share the chapter list with TopicsFragment
                if (listDataHeader != null) {
                    // Publishes the chapter list to TopicsFragment, starting at chapter 0 with
                    // child -1, meaning no topic is chosen yet.
                    TopicsFragment.mChapters = listDataHeader;
                    TopicsFragment.mChapterParentPosition = 0;
                    TopicsFragment.mChapterChildPosition = -1;
                }
                listAdapter = new ExpandableChapterListAdapter(getActivity(), listDataHeader, listDataChild);

                // setting list adapter
                expListView.setAdapter(listAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Expanding the chapter passed in the arguments
        if (chapterName!=null && listDataHeader!=null){
            // j counts the chapters before the first title equal to chapterName. With chapters A,
            // B, C and chapterName "B", j ends at 1; with "Z" it ends at 3, the list size, and
            // nothing is expanded.
            int j=0;
            for (Chapters chapters : listDataHeader) {
                if (chapters.getTitle().equals(chapterName)) {
                    break;
                }else {
                    j=j+1;
                }
            }
        // The expand listener is only registered further down, so this expansion does not go
        // through it. The position is stored by hand so the first group the user expands later
        // still collapses this one.
        // A title that matches no chapter leaves every group collapsed.
        if (j<listDataHeader.size()) {
            lastExpandedPosition=j;
            expListView.expandGroup(lastExpandedPosition);
        }
        }
        // Listview Group click listener
        expListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
        // Each group click records the chapter position in TopicsFragment and resets the child
        // position to -1. Only a chapter with no topics opens a topic page directly, using the
        // Chapters object the adapter left in the row's tag.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                try {
                    Chapters clickedChapter = null;
                    int childCount = listAdapter.getChildrenCount(groupPosition);
                    TopicsFragment.mChapterParentPosition=groupPosition;
                    TopicsFragment.mChapterChildPosition=-1;
                    if (childCount == 0) {
                        if (v.getTag() != null)
                            clickedChapter = (Chapters) v.getTag();
                        if (clickedChapter != null) {
                            String chapId = clickedChapter.getChapterId();
                            TopicsFragment topicFrag = new TopicsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("topicName", clickedChapter.getTitle());
                            bundle.putString("topicId", chapId);
                            // Kept so the forward button can reopen this topic; nextFragment is
                            // cleared so the forward button does not go to About instead.
                            nextFragmentBundle = bundle;
                            topicFrag.setArguments(bundle);
                            nextFragment="";
                            // The topic title and id are also saved in storage.
                            StorageUtil.getInstance(getActivity()).setString("topicName", clickedChapter.getTitle());
                            StorageUtil.getInstance(getActivity()).setString("topicId", chapId);
                            addFragment(topicFrag,"ChapterFragment","chapterFragment");
                            ivBmNext.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false keeps the list's own expand and collapse handling, so groups
                // with topics still open and the expand listener still runs.
                return false;
            }
        });
        // Instance fields outlive the view. When the view is rebuilt after a topic was opened
        // earlier, the forward button shows again at once.
        if (nextFragmentBundle!=null){
            ivBmNext.setVisibility(View.VISIBLE);
        }
        // Listview Group expand listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        // Listview Group collasped listener
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int arg0) {
            }
        });

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Opens the topic in the tapped row, taken from the view's tag. Setting "Home" to
            // "HomePage" matches none of the named cases in onDetach, so onDetach falls back to
            // its default title. The child position is recorded in TopicsFragment, while the
            // chapter position is whatever the last group click stored.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                try {
                    ChapterTopics clickedTopic = null;
                    if (v.getTag() != null)
                        clickedTopic = (ChapterTopics) v.getTag();
                    if (clickedTopic != null) {
                        chapStore.setString("HomeFav","HomeFav");
                        chapStore.setString("Home","HomePage");
                        String topicId = clickedTopic.getTopicId();
                        TopicsFragment.mChapterChildPosition=childPosition;
                        TopicsFragment topicFrag = new TopicsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("topicName", clickedTopic.getTitle());
                        // Saves the section name as the header, under "HeaderName".
                        chapStore.setString("HeaderName",sectionName);
                        bundle.putString("topicId", topicId);
                        nextFragmentBundle=bundle;
                        topicFrag.setArguments(bundle);
                        nextFragment="";
                        StorageUtil.getInstance(getActivity()).setString("topicName", clickedTopic.getTitle());
                        StorageUtil.getInstance(getActivity()).setString("topicId", topicId);
                        // Along with the title and id, the topic URL is saved for the topic page.
                        StorageUtil.getInstance(getActivity()).setString("topicUrl", clickedTopic.getUrl());
                        addFragment(topicFrag,"TopicFragment","chapterFragment");
                        ivBmNext.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the default child click handling in place.
                return false;
            }
        });
        // Forward button targets, in order: About if the About icon was the last choice, then the
        // last topic opened here, then SectionFragment.nextTopicBundle; if none is set, the click
        // does nothing.
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                if (nextFragment.equals("AboutHomeFragment")){
                    Bundle bundle = new Bundle();
                    bundle.putString("nextFragment", nextFragment);
                    AboutHomeFragment aboutFragment = new AboutHomeFragment();
                    aboutFragment.setArguments(bundle);
                    addFragment(aboutFragment,"AboutHomeFragment","chapterFragment");
                }else if ( nextFragmentBundle!=null){
                TopicsFragment topicFrag = new TopicsFragment();
                topicFrag.setArguments(nextFragmentBundle);
                addFragment(topicFrag,"TopicFragment","chapterFragment");
            } else{
                    if (SectionFragment.nextTopicBundle!=null) {
                        TopicsFragment topicFrag = new TopicsFragment();
                        topicFrag.setArguments(SectionFragment.nextTopicBundle);
                        try {
                            addFragment ( topicFrag, "TopicFragment", "chapterFragment" );
                        }catch (Exception e){
                            e.printStackTrace ();
                        }
                    }
                }
                }catch (Exception e){
                    e.printStackTrace ();
                }
            }
        });
        // Acts only when something is on the back stack. The last opened topic is handed to
        // SectionFragment.nextTopicBundle so it is still there after this fragment goes, and the
        // forward button here also falls back to that field.
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    if (nextFragmentBundle!=null)
                        SectionFragment.nextTopicBundle = nextFragmentBundle;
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

    /**
     * onAttach runs before onCreateView sets the toolbar to sectionName, so the captured text is
     * the title of the previous screen.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity!=null)
        try {
            chapTextView=getActivity().findViewById(R.id.toolbartext);
            chapParentTitle=chapTextView.getText().toString();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        // Restores the toolbar title when this fragment leaves.
        super.onDetach();
        try{
            // "AboutClicked" is set in storage outside this class; when it is set it is cleared
            // here, and the title goes back to this section, or to the captured title if the
            // section name is missing.
            if(chapStore.getBoolean("AboutClicked")){
                chapStore.setBoolean("AboutClicked",false);
                if (sectionName!=null){
                    setAppBarText(sectionName);
                }else
                setAppBarText(chapParentTitle);
            }else{
                // The three branches below map the stored "Home" value, compared ignoring case, to
                // the same titles. They differ only in their fallback: the captured title, or the
                // medical topics title when the captured title was empty or was the About title.
                if (!chapParentTitle.equalsIgnoreCase("")) {
                    // When the About screen title was the captured text, it is not shown again;
                    // the fallback below is medical topics.
                    if (!chapParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                        if (chapStore.getString("Home").equalsIgnoreCase("Videos")) {
                            setAppBarText(R.string.videos);
                        } else if (chapStore.getString("Home").equalsIgnoreCase("Resources")) {
                            setAppBarText(R.string.resources);
                        } else if (chapStore.getString("Home").equalsIgnoreCase("News")) {
                            setAppBarText(R.string.news_commentary);
                        } else if (chapStore.getString("Home").equalsIgnoreCase("Favorites")) {
                            setAppBarText(R.string.favourites);
                        } else if (chapStore.getString("Home").equalsIgnoreCase("Settings")) {
                            setAppBarText(R.string.setting);
                        } else if (chapStore.getString("Home").equalsIgnoreCase("Calculator")) {
                            setAppBarText(R.string.calculators);
                        } else if (chapStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                            setAppBarText(R.string.medical_topics);
                        }else if (chapStore.getString("Home").equalsIgnoreCase("About")) {
                            setAppBarText(R.string.about_the_merck_manuals);
                        }else if (chapStore.getString("Home").equalsIgnoreCase("FAQ")) {
                            setAppBarText(R.string.faq);
                        } else if (chapStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                            setAppBarText(R.string.sync_now);
                        }else if (chapStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                            setAppBarText(R.string.symptoms);
                        }else if (chapStore.getString("Home").equalsIgnoreCase("Emergency")) {
                            setAppBarText(R.string.emergencies);
                        }else {
                            // Example: "Home" is "HomePage" after a topic click and the captured
                            // title is "Heart", so "Heart" is shown again.
                            setAppBarText(chapParentTitle);
                        }
                    }else {
                        if (chapStore.getString("Home").equalsIgnoreCase("Videos")) {
                            setAppBarText(R.string.videos);
                        } else if (chapStore.getString("Home").equalsIgnoreCase("Resources")) {
                            setAppBarText(R.string.resources);
                        } else if (chapStore.getString("Home").equalsIgnoreCase("News")) {
                            setAppBarText(R.string.news_commentary);
                        } else if (chapStore.getString("Home").equalsIgnoreCase("Favorites")) {
                            setAppBarText(R.string.favourites);
                        } else if (chapStore.getString("Home").equalsIgnoreCase("Settings")) {
                            setAppBarText(R.string.setting);
                        } else if (chapStore.getString("Home").equalsIgnoreCase("Calculator")) {
                            setAppBarText(R.string.calculators);
                        } else if (chapStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                            setAppBarText(R.string.medical_topics);
                        }else if (chapStore.getString("Home").equalsIgnoreCase("About")) {
                            setAppBarText(R.string.about_the_merck_manuals);
                        }else if (chapStore.getString("Home").equalsIgnoreCase("FAQ")) {
                            setAppBarText(R.string.faq);
                        } else if (chapStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                            setAppBarText(R.string.sync_now);
                        }else if (chapStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                            setAppBarText(R.string.symptoms);
                        }else if (chapStore.getString("Home").equalsIgnoreCase("Emergency")) {
                            setAppBarText(R.string.emergencies);
                        }else {
                            setAppBarText(getString(R.string.medical_topics));
                        }
                    }
                } else {
                    // Nothing was captured in onAttach, so an unmatched "Home" value falls back to
                    // the medical topics title.
                    if (chapStore.getString("Home").equalsIgnoreCase("Videos")) {
                        setAppBarText(R.string.videos);
                    } else if (chapStore.getString("Home").equalsIgnoreCase("Resources")) {
                        setAppBarText(R.string.resources);
                    } else if (chapStore.getString("Home").equalsIgnoreCase("News")) {
                        setAppBarText(R.string.news_commentary);
                    } else if (chapStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        setAppBarText(R.string.favourites);
                    } else if (chapStore.getString("Home").equalsIgnoreCase("Settings")) {
                        setAppBarText(R.string.setting);
                    } else if (chapStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        setAppBarText(R.string.calculators);
                    } else if (chapStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        setAppBarText(R.string.medical_topics);
                    }else if (chapStore.getString("Home").equalsIgnoreCase("About")) {
                        setAppBarText(R.string.about_the_merck_manuals);
                    }else if (chapStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        setAppBarText(R.string.faq);
                    } else if (chapStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        setAppBarText(R.string.sync_now);
                    }else if (chapStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                        setAppBarText(R.string.symptoms);
                    }else if (chapStore.getString("Home").equalsIgnoreCase("Emergency")) {
                        setAppBarText(R.string.emergencies);
                    }else {
                        setAppBarText(getString(R.string.medical_topics));
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows this section's heading again when the fragment comes back into view, such as after
     * returning from a topic. The toolbar view is looked up again, and an exception such as a
     * missing activity is caught.
     */
    @Override
    public void onResume() {
        super.onResume();
        try{
            chapTextView=getActivity().findViewById(R.id.toolbartext);
            setAppBarText(sectionName);
        }catch(Exception e){
            e.printStackTrace();
        }


    }

}
