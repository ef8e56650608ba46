/*
 * Shows symptom groups and their symptoms in an expandable list built from a JSON file in the
 * downloaded content folder, and opens a topic screen when an entry is tapped. onCreateView uses
 * Gson to parse the file into group headers and a child map keyed by group index, hands both to
 * ExpandableSymptomsListAdapter, then wires the list listeners and the toolbar buttons. The click
 * handlers share nextFragmentBundle and nextFragment, which decide what the Next button opens
 * later. onAttach saves the toolbar title shown before this screen, onResume sets the symptoms
 * title, and onDetach picks the title to restore from the stored "Home" value.
 */
package com.mivonia.consumerChinese.ui.symptoms;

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
import com.mivonia.consumerChinese.model.Symptoms;
import com.mivonia.consumerChinese.model.SymptomsGroup;
import com.mivonia.consumerChinese.model.SymptomsResponse;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.ui.symptoms.adapter.ExpandableSymptomsListAdapter;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SymptomsFragment extends BaseFragment implements TextSizeChange {

    /**
     * Set in onCreateView, so updateTextSize only has a view tree to rescale after the layout has
     * been inflated.
     */
    View mRootView;
    private ExpandableListAdapter listAdapter;
    private ExpandableListView expListView;
    private List<SymptomsGroup> listDataHeader;
    /**
     * Keyed by the group's position in listDataHeader, so key 0 holds the symptoms of the first
     * group; a group without symptoms maps to an empty list, never to null.
     */
    private HashMap<Integer, List<Symptoms>> listDataChild;
    private ImageView ivBmNext;
    private TextView symFragTextView;
    private String symFragParentTitle = "";
    private StorageUtil mStore;
    /**
     * -1 means no group has been expanded yet; otherwise it holds the position of the group opened
     * most recently.
     */
    private int lastExpandedPosition = -1;
    /**
     * When set by a symptom click, Next opens SymtomsSubTopicFragment with these arguments; it
     * takes priority over nextFragment.
     */
    private Bundle nextFragmentBundle = null;
    /**
     * Only the value "AboutHomeFragment" has an effect, and only while nextFragmentBundle is null.
     */
    private String nextFragment = "";

    /**
     * Reapplies text sizes to every text view under the inflated root when the size setting
     * changes.
     */
    @Override
    public void updateTextSize() {
        TextViewUiHandler textViewUiHandler1 = new TextViewUiHandler();
        textViewUiHandler1.updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_symptoms, container, false);
        expListView = mRootView.findViewById(R.id.expand_symptoms_list);
        try {
            // The toolbar belongs to the host activity, so it is looked up there rather than in
            // this fragment's layout.
            symFragTextView = getActivity().findViewById(R.id.toolbartext);
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setAppBarText(getActivity().getString(R.string.symptoms));
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView mIvBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        final ImageView mIvLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The bundle is filled before nextFragment is reassigned, so it carries the
                // earlier value: "" on the first tap, "AboutHomeFragment" on later ones.
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                // Clearing the bundle makes the Next button take the About branch instead of
                // reopening the last symptom.
                nextFragmentBundle = null;
                AboutHomeFragment eventsAboutFragment = new AboutHomeFragment();
                eventsAboutFragment.setArguments(bundle);
                addFragment(eventsAboutFragment, "AboutHomeFragment", "homeFragment1");
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // If the content folder is missing, the back stack is popped, but setup still continues;
        // the read below then runs inside the try block.
        File contentDirectory = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        if (!contentDirectory.exists()) {
            getFragmentManager().popBackStack();
        }
        try {
            File jsonDirectory = new File(contentDirectory.getAbsolutePath(), "Json");
            File symptomsFile = new File(jsonDirectory.getAbsolutePath(), Configuration.SYMPTOMS + ".json");

            String symptoms = HomeActivity.readFile(symptomsFile.getAbsolutePath());
            Gson gson = new Gson();
            // An empty result leaves listDataHeader null, so the adapter check below skips setting
            // up the list.
            if (!symptoms.equals("")) {
                SymptomsResponse symptomsResponse = gson.fromJson(symptoms, SymptomsResponse.class);
                listDataHeader = symptomsResponse.getSymptomsGroup();
                listDataChild = new HashMap<>();

                // Adding child data
                int nCount = 0;
                // Example: groups A with three symptoms and B with null symptoms give {0: A's
                // three, 1: empty list}, so B reports zero children.
                for (SymptomsGroup group : listDataHeader) {
                    List<Symptoms> symptoms1 = group.getSymptoms();
                    if (symptoms1 == null) {
                        symptoms1 = new ArrayList<>();
                    }
                    listDataChild.put(nCount, symptoms1);
                    nCount++;
                }
            }
            // Both are only non-null when the file had content and parsed, so a missing or empty
            // file leaves the list without an adapter.
            if (listDataHeader != null && listDataChild != null) {
                try {
                    listAdapter = new ExpandableSymptomsListAdapter(getActivity(), listDataHeader, listDataChild);
                    // setting list adapter
                    expListView.setAdapter(listAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A tapped group with no children acts as a link to its topic; groups with children only
        // expand.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                try {
                    int nChildCount = listAdapter.getChildrenCount(groupPosition);
                    // The parent position is recorded and the child position reset to -1 on every
                    // group tap, whether or not the group has children.
                    SymtomsSubTopicFragment.mChapterParentPosition = groupPosition;
                    SymtomsSubTopicFragment.mChapterChildPosition = -1;
                    if (nChildCount == 0) {
                        // The adapter's group view is expected to carry its SymptomsGroup as the
                        // view tag; without a tag nothing opens.
                        SymptomsGroup dataClass = v.getTag() != null ? (SymptomsGroup) v.getTag() : null;
                        if (dataClass != null) {
                            String id1 = dataClass.getSymptomGroupId();
                            TopicsFragment dailyQuizMainFragment = new TopicsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("topicName", dataClass.getTitle());
                            bundle.putString("topicId", id1);
                            dailyQuizMainFragment.setArguments(bundle);
                            StorageUtil.getInstance(getActivity()).setString("topicName", dataClass.getTitle());
                            StorageUtil.getInstance(getActivity()).setString("topicId", id1);
                            // The topic screen is added over this one and goes on the back stack,
                            // so Back returns to the list.
                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, dailyQuizMainFragment, "TopicsFragment").addToBackStack("symptomsFragment").commit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning false leaves the click unconsumed, so the list still runs its own
                // expand or collapse handling.
                return false;
            }
        });

        // Keeps at most one group open: expanding 5 while 2 is open collapses 2 and sets
        // lastExpandedPosition to 5; expanding 5 again does not collapse it.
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

        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try {
                    listAdapter.getChild(groupPosition, childPosition);
                    listAdapter.getGroup(groupPosition);

                    // The adapter's child view is expected to carry its Symptoms object as the
                    // tag; an untagged child does nothing.
                    Symptoms childlevelText = v.getTag() != null ? (Symptoms) v.getTag() : null;
                    if (childlevelText != null) {
                        mStore.setString("HomeFav", "HomeFav");
                        // "HomePage" matches none of the names onDetach checks, so after a symptom
                        // tap onDetach falls back to its else branches.
                        mStore.setString("Home", "HomePage");
                        String id1 = childlevelText.getTopicId();
                        TopicsFragment dailyQuizMainFragment = new TopicsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("topicName", childlevelText.getText());
                        bundle.putString("topicId", id1);
                        dailyQuizMainFragment.setArguments(bundle);
                        // Next reopens this symptom in the symptom reader.
                        nextFragmentBundle = bundle;
                        // The topic name, id and URL are also stored so that screens opened later
                        // can read them without the bundle.
                        StorageUtil.getInstance(getActivity()).setString("topicName", childlevelText.getText());
                        StorageUtil.getInstance(getActivity()).setString("topicId", id1);
                        StorageUtil.getInstance(getActivity()).setString("topicUrl", childlevelText.getUri());

                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, dailyQuizMainFragment, "TopicsFragment").addToBackStack("symptomsFragment").commit();

                        // Next stays hidden until a symptom or About has been opened, and from
                        // then on it offers to open that screen again.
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
                // A symptom opened earlier wins; otherwise the About screen opens again if About
                // was the last screen reached from here.
                if (nextFragmentBundle != null) {
                    try {
                        SymtomsSubTopicFragment mSubChildFragment = new SymtomsSubTopicFragment();
                        mSubChildFragment.setArguments(nextFragmentBundle);
                        addFragment(mSubChildFragment, "SymptomsSubTopicFragment", "symptomsFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (nextFragment.equals("AboutHomeFragment")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("nextFragment", nextFragment);
                        AboutHomeFragment mAboutHomeFragment = new AboutHomeFragment();
                        mAboutHomeFragment.setArguments(bundle);
                        addFragment(mAboutHomeFragment, "AboutHomeFragment", "resourceImageDetail");
                    }
                }
            }
        });
        mIvBmPrevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Back goes through the activity so the fragment back stack is popped as for
                    // the system Back button.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return mRootView;
    }

    /**
     * onAttach runs before onCreateView, so the saved title is the one shown before this screen
     * replaces it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                symFragTextView = activity.findViewById(R.id.toolbartext);
                symFragParentTitle = symFragTextView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * mStore is only assigned in onCreateView; if that never ran, the lookup throws and the catch
     * leaves the title unchanged.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Both branches map the stored "Home" value to the same titles and differ only in the
            // fallback at the end.
            if (!symFragParentTitle.equalsIgnoreCase("") && !symFragParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    setAppBarText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    setAppBarText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    setAppBarText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    setAppBarText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    setAppBarText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    setAppBarText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    setAppBarText(R.string.setting);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    setAppBarText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    setAppBarText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    setAppBarText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    setAppBarText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    setAppBarText(R.string.emergencies);
                } else {
                    // An unknown "Home" value, such as "HomePage" after a symptom tap, restores
                    // the title saved in onAttach.
                    setAppBarText(symFragParentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    setAppBarText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    setAppBarText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    setAppBarText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    setAppBarText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    setAppBarText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    setAppBarText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    setAppBarText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    setAppBarText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    setAppBarText(R.string.setting);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    setAppBarText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    setAppBarText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    setAppBarText(R.string.emergencies);
                } else {
                    // When no earlier title was saved, or it was the About title, the fallback is
                    // the symptoms title.
                    setAppBarText(getString(R.string.symptoms));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs each time the fragment resumes, so the toolbar shows the symptoms title again whatever
     * a screen opened in between set.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            symFragTextView = getActivity().findViewById(R.id.toolbartext);
            setAppBarText(getString(R.string.symptoms));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
