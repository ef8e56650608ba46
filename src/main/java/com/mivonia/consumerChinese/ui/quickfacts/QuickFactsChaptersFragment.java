/*
 * Shows the chapters of one Quick Facts section as an expandable list and opens a topic page when
 * a topic, or a chapter without topics, is tapped. onCreateView runs three steps in order:
 * initialization reads the views, the fragment arguments and the toolbar, getChapterList parses
 * the section's JSON file into the adapter, and setonClickListeners wires the list. The last
 * opened topic's arguments are kept in nextFragmentBundle so the Next button can reopen it. Static
 * fields on QuickFactsTopicsFragment and QuickfactsSectionFragment carry the chapter list, the
 * selected positions and that bundle to the other screens. onAttach captures the toolbar title and
 * onDetach puts a title back from it and from the stored "Home" value.
 */
package com.mivonia.consumerChinese.ui.quickfacts;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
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
import com.mivonia.consumerChinese.utils.AccessibilityUtils;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class QuickFactsChaptersFragment extends BaseFragment implements View.OnClickListener, TextSizeChange {

    /**
     * Inflated layout; updateTextSize and initialization read views from it, so it must be set
     * before either runs.
     */
    private View mRootView;
    private ExpandableListView expListView;
    /**
     * Stays null if the JSON could not be read or parsed, in which case the list shows no rows.
     */
    private ExpandableListAdapter listAdapter;
    /**
     * Chapters in file order; a group position in the list is an index into this list.
     */
    private List<Chapters> listDataHeader;
    /**
     * sectionName is the toolbar title and storage value; chapterName, when present, names the
     * chapter to expand when the list opens.
     */
    private String sectionName, chapterName;
    private ImageView ivBmNext;
    private StorageUtil mStore;
    /**
     * Toolbar text captured in onAttach, before this fragment writes its own title, so onDetach
     * can restore it.
     */
    private String parentTitle = "";
    /**
     * Base name of the chapter file, read as "<section>.json" from the Json folder.
     */
    private String section;
    private TextView textView;
    /**
     * Position of the one open group, or -1 when none has been opened yet.
     */
    private int lastExpandedPosition = -1;
    /**
     * Arguments of the last topic opened from this list, reused by Next and shared with
     * QuickfactsSectionFragment by Previous.
     */
    private Bundle nextFragmentBundle = null;
    /**
     * Either "AboutHomeFragment", when About was opened last, or empty; Next checks it before
     * nextFragmentBundle.
     */
    private String nextFragment = "";

    /**
     * Walks the whole inflated layout, so it only has an effect after onCreateView has set
     * mRootView.
     */
    @Override
    public void updateTextSize() {
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }

    /**
     * chapterName stays null until initialization reads it from the arguments.
     */
    public QuickFactsChaptersFragment() {
        chapterName = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initialization must come before getChapterList because the loader needs section and
        // expListView from it.
        mRootView = inflater.inflate(R.layout.expandable_listview, container, false);
        initialization();
        getChapterList();
        setonClickListeners();
        return mRootView;
    }

    /**
     * Register onClickListener to Chapters and Topics
     */
    private void setonClickListeners() {
        // A chapter with no topics is itself a page, so tapping it opens QuickFactsTopicsFragment
        // with the chapter id as the topicId.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int chapterParentPosition, long id) {
                try {
                    int childCount = listAdapter.getChildrenCount(chapterParentPosition);

                    // The child position is reset to -1 first, so a chapter-level tap records that
                    // no topic is selected.
                    QuickFactsTopicsFragment.mChapterParentPosition = chapterParentPosition;
                    QuickFactsTopicsFragment.mChapterChildPosition = -1;

                    if (childCount == 0) {
                        Chapters chapters = null;
                        if (view.getTag() != null) {
                            // The row's tag is cast to Chapters; a row without a tag opens
                            // nothing, and a failed cast is caught below.
                            chapters = (Chapters) view.getTag();
                        }
                        if (chapters != null) {
                            String chapterId = chapters.getChapterId();
                            QuickFactsTopicsFragment fragment = new QuickFactsTopicsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("topicName", chapters.getTitle());
                            bundle.putString("topicId", chapterId);
                            QuickFactsChaptersFragment.this.nextFragmentBundle = bundle;
                            fragment.setArguments(bundle);
                            // replace with a back stack entry lets Back return to this list.
                            getActivity().getSupportFragmentManager().beginTransaction().
                                    replace(R.id.container_fragment, fragment, "ChapterFragment")
                                    .addToBackStack("chapterFragment").commit();
                            ivBmNext.setVisibility(View.VISIBLE);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the click unconsumed, so the list still expands or
                // collapses the group as usual.
                return false;
            }
        });
        // Keeps at most one group open. Example: group 2 is open and group 5 is expanded, so group
        // 2 is collapsed and lastExpandedPosition becomes 5.
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Re-expanding the group already recorded collapses nothing.
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
        // Opening a topic writes several storage keys before the transaction, so the topic screen
        // and the toolbar logic in onDetach can read them.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int chapterParentPosition, int chapterChildPosition, long id) {
                try {
                    ChapterTopics topic = null;
                    if (view.getTag() != null) {
                        topic = (ChapterTopics) view.getTag();
                    }
                    if (topic != null) {
                        String topicId = topic.getTopicId();
                        // The parent position was already set in onGroupClick when the chapter was
                        // expanded; only the child position is updated here.
                        QuickFactsTopicsFragment.mChapterChildPosition = chapterChildPosition;
                        mStore.setString("HomeFav", "HomeFav");
                        // The "Home" key is later read by onDetach; "HomePage" matches none of its
                        // named cases, so its fallback title is used.
                        mStore.setString("Home", "HomePage");
                        QuickFactsTopicsFragment fragment = new QuickFactsTopicsFragment();
                        mStore.setString("HeaderName", sectionName);
                        Bundle bundle = new Bundle();
                        bundle.putString("topicName", topic.getTitle());
                        bundle.putString("topicId", topicId);
                        QuickFactsChaptersFragment.this.nextFragmentBundle = bundle;
                        fragment.setArguments(bundle);
                        // Cleared so that Next goes to this topic rather than to About.
                        nextFragment = "";
                        StorageUtil.getInstance(getActivity()).
                                setString("topicNameQ", topic.getTitle());
                        StorageUtil.getInstance(getActivity()).setString("topicIdQ", topicId);
                        StorageUtil.getInstance(getActivity()).setString("SectionNameQ", sectionName);
                        // chapterParentPosition indexes listDataHeader directly, because group
                        // positions follow the same order as the chapter list.
                        StorageUtil.getInstance(getActivity()).setString("ChapterNameQ", listDataHeader.get(chapterParentPosition).getTitle());
                        getActivity().getSupportFragmentManager().beginTransaction().
                                replace(R.id.container_fragment, fragment, "TopicFragment")
                                .addToBackStack("chapterFragment").commit();
                        // Next becomes visible as soon as a topic bundle exists to reopen.
                        ivBmNext.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * Get the list of all Chapters
     */
    private void getChapterList() {
        try {
            File mFileDir = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            if (!mFileDir.exists())
                getFragmentManager().popBackStack();
            File mFileDirJson = new File(mFileDir.getAbsolutePath(), "Json");
            String mChapterOutlineJson = HomeActivity.readFile(new File(mFileDirJson.
                    getAbsolutePath(), section + ".json").getAbsolutePath());
            ChapterResponse chapterResponse = new Gson().fromJson(mChapterOutlineJson, ChapterResponse.class);
            if (chapterResponse != null) {
                listDataHeader = chapterResponse.getChapters();
                // Keys are chapter indexes 0..n-1 in list order. Example: chapters [A with 3
                // topics, B with null topics] give {0: A's 3 topics, 1: empty list}.
                HashMap<Integer, List<ChapterTopics>> listDataChild = new HashMap<>();
                int i = 0;
                // The loop needs a non-null chapter list; a null one throws inside the try and
                // skips building the adapter.
                for (Chapters chapters : listDataHeader) {
                    List<ChapterTopics> chapterTopicsList = chapters.getTopics();
                    // A null topic list becomes an empty list, so getChildrenCount returns 0 and
                    // onGroupClick treats that chapter as a page.
                    if (chapterTopicsList == null)
                        chapterTopicsList = new ArrayList<>();
                    listDataChild.put(i++, chapterTopicsList);
                }
                if (listDataHeader != null) {
                    // Publishes the chapter list to QuickFactsTopicsFragment and resets its
                    // selection to the first chapter with no topic chosen.
                    QuickFactsTopicsFragment.mChapters = listDataHeader;
                    QuickFactsTopicsFragment.mChapterParentPosition = 0;
                    QuickFactsTopicsFragment.mChapterChildPosition = -1;
                }
                listAdapter = new ExpandableChapterListAdapter(getActivity(),
                        listDataHeader, listDataChild);
                expListView.setAdapter(listAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Finds the requested chapter by exact title. Example: titles [X, Y, Z] and chapterName
        // "Y" stop the loop with chapPosition 1.
        if (chapterName != null && listDataHeader != null) {
            int chapPosition = 0;
            for (Iterator<Chapters> i = listDataHeader.iterator(); i.hasNext(); ) {
                Chapters chapters = i.next();
                String chapTitle = chapters.getTitle();
                if (chapTitle.equals(chapterName)) {
                    break;
                }
                chapPosition++;
            }
            // The expand listener is registered after this method runs, so it does not see this
            // expandGroup call. Setting lastExpandedPosition by hand lets the listener collapse
            // this group when another one opens.
            // A title that matches no chapter leaves every group collapsed.
            if (chapPosition < listDataHeader.size()) {
                lastExpandedPosition = chapPosition;
                expListView.expandGroup(chapPosition);
            }
        }

        // Single-choice mode lets the list mark one row as selected.
        expListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
        // nextFragmentBundle lives on the fragment instance, not the view, so when the view is
        // rebuilt after returning from a topic, Next is shown again.
        if (nextFragmentBundle != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * initialize the values by referring to xml file
     */
    private void initialization() {
        try {
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            expListView = mRootView.findViewById(R.id.expand_list);
            ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
            ImageView ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
            ImageView mAbout = mRootView.findViewById(R.id.mIvLcAbout);
            // The title view belongs to the activity's toolbar, not to this fragment's layout.
            textView = getActivity().findViewById(R.id.toolbartext);

            // The three argument keys are passed on unchanged to AboutHomeFragment by onClick.
            section = getArguments().getString("chapterListResponse");
            sectionName = getArguments().getString("sectionName");
            chapterName = getArguments().getString("chapterName");

            textView.setText(sectionName);
            AccessibilityUtils.setAccessibilityForTextView(textView);

            // The share title is the section name followed by a fixed suffix.
            mStore.setString("SHARETITLE", sectionName + "- Example Health Guide");

            // All three buttons go to onClick, which tells them apart by view id.
            ivBmPrevious.setOnClickListener(this);
            mAbout.setOnClickListener(this);
            ivBmNext.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before onCreateView, so the toolbar still shows the previous screen's title when it is
     * captured here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                textView = getActivity().findViewById(R.id.toolbartext);
                parentTitle = textView.getText().toString();

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Chooses the toolbar title to leave behind when this fragment goes away. An AboutClicked flag
     * takes priority; otherwise the stored "Home" value is mapped to a label, with a fallback that
     * depends on the captured parentTitle.
     */
    public void onDetach() {
        super.onDetach();
        try {

            // The flag is reset to false as soon as it is seen, so it affects only one detach.
            boolean aboutClicked = mStore.getBoolean("AboutClicked");
            if (aboutClicked) {
                mStore.setBoolean("AboutClicked", false);
                // A null sectionName, for example after a failed initialization, falls back to the
                // captured title.
                if (sectionName != null) {

                    textView.setText(sectionName);
                    textView.setContentDescription(sectionName + getString(R.string.header));

                } else {
                    textView.setText(parentTitle);
                    textView.setContentDescription(parentTitle + getString(R.string.header));


                }

            } else {
                // This branch runs when a real previous title was captured and it is not the About
                // screen title.
                if (!parentTitle.equalsIgnoreCase("") &&
                        !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                    // Each case compares the stored "Home" value without regard to case and sets
                    // the matching label, with the header string appended for the content
                    // description.
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {

                        textView.setText(R.string.videos);
                        textView.setContentDescription(getString(R.string.videos) + getString(R.string.header));


                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {

                        textView.setText(R.string.resources);
                        textView.setContentDescription(getString(R.string.resources) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) {

                        textView.setText(R.string.news_commentary);
                        textView.setContentDescription(getString(R.string.news_commentary) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {

                        textView.setText(R.string.favourites);
                        textView.setContentDescription(getString(R.string.favourites) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {

                        textView.setText(R.string.calculators);
                        textView.setContentDescription(getString(R.string.calculators) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {

                        textView.setText(R.string.medical_topics);
                        textView.setContentDescription(getString(R.string.medical_topics) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {

                        textView.setText(R.string.about_the_merck_manuals);
                        textView.setContentDescription(getString(R.string.about_the_merck_manuals) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {

                        textView.setText(R.string.faq);
                        textView.setContentDescription(getString(R.string.faq) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {

                        textView.setText(R.string.sync_now);
                        textView.setContentDescription(getString(R.string.sync_now) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {

                        textView.setText(R.string.symptoms);
                        textView.setContentDescription(getString(R.string.symptoms) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("Quick Facts")) {

                        textView.setText(R.string.quickfacts);
                        textView.setContentDescription(getString(R.string.quickfacts) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {

                        textView.setText(R.string.setting);
                        textView.setContentDescription(getString(R.string.setting) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {

                        textView.setText(R.string.emergencies);
                        textView.setContentDescription(getString(R.string.emergencies) + getString(R.string.header));

                    } else {

                        // An unknown "Home" value restores the title captured in onAttach.
                        textView.setText(parentTitle);
                        textView.setContentDescription(parentTitle + getString(R.string.header));


                    }


                } else {
                    // Same mapping as above for an empty or About title, but the fallback cannot
                    // reuse parentTitle.
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {

                        textView.setText(R.string.videos);
                        textView.setContentDescription(getString(R.string.videos) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {

                        textView.setText(R.string.resources);
                        textView.setContentDescription(getString(R.string.resources) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) {

                        textView.setText(R.string.news_commentary);
                        textView.setContentDescription(getString(R.string.news_commentary) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {

                        textView.setText(R.string.favourites);
                        textView.setContentDescription(getString(R.string.favourites) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {

                        textView.setText(R.string.setting);
                        textView.setContentDescription(getString(R.string.setting) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {

                        textView.setText(R.string.calculators);
                        textView.setContentDescription(getString(R.string.calculators) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {

                        textView.setText(R.string.medical_topics);
                        textView.setContentDescription(getString(R.string.medical_topics) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {

                        textView.setText(R.string.about_the_merck_manuals);
                        textView.setContentDescription(getString(R.string.about_the_merck_manuals) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("Quick Facts")) {

                        textView.setText(R.string.quickfacts);
                        textView.setContentDescription(getString(R.string.quickfacts) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {

                        textView.setText(R.string.faq);
                        textView.setContentDescription(getString(R.string.faq) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {

                        textView.setText(R.string.sync_now);
                        textView.setContentDescription(getString(R.string.sync_now) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {

                        textView.setText(R.string.symptoms);
                        textView.setContentDescription(getString(R.string.symptoms) + getString(R.string.header));

                    } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {

                        textView.setText(R.string.emergencies);
                        textView.setContentDescription(getString(R.string.emergencies) + getString(R.string.header));

                    } else {
                        // Example: a topic opened from this list stores "Home" as "HomePage",
                        // which matches no case, so with an empty parentTitle the toolbar shows
                        // the Quick Facts label.
                        textView.setText(getString(R.string.quickfacts));
                        textView.setContentDescription(getString(R.string.quickfacts) + getString(R.string.header));

                    }


                }

            }
            // Applied after whichever branch set the text.
            AccessibilityUtils.setAccessibilityForTextView(textView);

        } catch (Exception e) {
            e.printStackTrace();
            // The exception is both printed and logged as a warning under the "EXCEPTION" tag.
            Log.w("EXCEPTION", e);
        }

    }

    /**
     * Writes this section's name back to the toolbar on every resume, because other screens change
     * that shared view.
     */
    public void onResume() {
        super.onResume();

        try {
            textView = getActivity().findViewById(R.id.toolbartext);
            textView.setText(sectionName);

            AccessibilityUtils.setAccessibilityForTextView(textView);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The arguments carry the current nextFragment before it is overwritten, so About
            // receives the earlier value ("" or "AboutHomeFragment").
            case R.id.mIvLcAbout: {
                Bundle args = new Bundle();
                args.putString("nextFragment", nextFragment);
                args.putString("chapterListResponse", getArguments().getString("chapterListResponse"));
                args.putString("sectionName", getArguments().getString("sectionName"));
                args.putString("chapterName", getArguments().getString("chapterName"));
                // From now on Next reopens About instead of a topic, since the topic bundle is
                // cleared.
                nextFragment = "AboutHomeFragment";
                nextFragmentBundle = null;
                AboutHomeFragment about = new AboutHomeFragment();
                about.setArguments(args);
                // add keeps this list in the container under About rather than replacing it.
                getFragmentManager().beginTransaction().add(R.id.container_fragment,
                        about, "AboutHomeFragment").addToBackStack("chapterFragment")
                        .commit();
                ivBmNext.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.mIvBmbPrevious:
                // Previous acts only when there is a back stack entry to return to.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    if (nextFragmentBundle != null) {
                        // The static nextTopicBundle hands the last opened topic to
                        // QuickfactsSectionFragment, so Next can reopen it from there.
                        QuickfactsSectionFragment.nextTopicBundle = nextFragmentBundle;
                    }
                    try {
                        // onBackPressed runs after the bundle is handed over, so the screen shown
                        // next can already read it.
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.mIvBmbNext:
                try {
                    // Next tries three targets in order: About if it was opened last, then this
                    // fragment's own topic bundle, then the bundle shared through
                    // QuickfactsSectionFragment.
                    if (nextFragment.equals("AboutHomeFragment")) {
                        Bundle args = new Bundle();
                        args.putString("chapterListResponse", getArguments().getString("chapterListResponse"));
                        args.putString("sectionName", getArguments().getString("sectionName"));
                        args.putString("chapterName", getArguments().getString("chapterName"));
                        args.putString("nextFragment", nextFragment);
                        AboutHomeFragment about = new AboutHomeFragment();
                        about.setArguments(args);
                        getFragmentManager().beginTransaction().add(R.id.container_fragment,
                                about, "AboutHomeFragment").addToBackStack("chapterFragment")
                                .commit();
                    } else if (nextFragmentBundle != null) {
                        // The topic is added on top of this list, not put in its place as with a
                        // list tap.
                        QuickFactsTopicsFragment fragment = new QuickFactsTopicsFragment();
                        fragment.setArguments(nextFragmentBundle);
                        getActivity().getSupportFragmentManager().beginTransaction().
                                add(R.id.container_fragment, fragment, "TopicFragment").
                                addToBackStack("chapterFragment").commit();
                    } else if (QuickfactsSectionFragment.nextTopicBundle != null) {
                        QuickFactsTopicsFragment fragment = new QuickFactsTopicsFragment();
                        // Falls back to the bundle that QuickfactsSectionFragment holds, which
                        // Previous sets from this fragment.
                        fragment.setArguments(QuickfactsSectionFragment.nextTopicBundle);
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().
                                    add(R.id.container_fragment, fragment, "TopicFragment").
                                    addToBackStack("chapterFragment").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Passes the TalkBack state to the list so its accessibility follows the system setting.
     */
    @Override
    protected void onChangeAccessibilityState(boolean talkBackEnabled) {
        super.onChangeAccessibilityState(talkBackEnabled);
        AccessibilityUtils.enableAccessibility(expListView, talkBackEnabled);
    }
}
