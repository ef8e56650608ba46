/*
 * Shows a two-level expandable list of healthy-living groups and their items, read from a JSON
 * file under the app's files directory and parsed with Gson. The parsed groups become the list
 * headers, and each group's item list is stored under that group's position. onCreateView builds
 * the list, expands the group named by the "sectionName" argument if there is one, and wires
 * listeners. Tapping a child, or a group with no children, adds a TopicsFragment on top and saves
 * the topic details to StorageUtil. The next arrow reopens the last topic or the about screen, and
 * the previous arrow defers to the activity's back handling. The toolbar title is set on create
 * and resume, and on detach it is restored from the stored "Home" value or from the title captured
 * at attach.
 */
package com.mivonia.consumerChinese.ui.resources;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.HealthyLivingGroup;
import com.mivonia.consumerChinese.model.HealthyLivingResponse;
import com.mivonia.consumerChinese.model.HealthyLivings;
import com.mivonia.consumerChinese.services.RetrofitApi;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.ui.resources.adapter.HealthyLivingAdapter;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A fragment containing ExpandableListViews.
 */
public class HealthyLivingFragment extends Fragment implements TextSizeChange {

    /**
     * Position of the group currently expanded, or -1 when none. It is set by the initial section
     * expansion and by the expand listener, which collapses the previous group.
     */
    private int lastExpandedPosition = -1;
    private ExpandableListAdapter listAdapter;
    /**
     * Child lists keyed by group index 0..n-1, in the same order as listDataHeader. A group whose
     * item list is null is mapped to an empty list, so each index has an entry.
     */
    private HashMap<Integer, List<HealthyLivings>> listDataChild;
    private List<HealthyLivingGroup> listDataHeader;
    /**
     * Static so other classes can reach the list through getExpListView; it holds the view from
     * the most recent onCreateView until that view is destroyed.
     */
    public static ExpandableListView expListView;
    /**
     * Static like expListView. It is assigned in onCreateView and cleared in onDestroyView only
     * while it still points into this fragment's layout.
     */
    public static ImageView ivBmNext;
    /**
     * Toolbar title as read in onAttach, or empty if it could not be read. onDetach uses it to
     * choose how to restore the title.
     */
    private String parentTitle = "";
    private TextView textView;
    private Toolbar toolbar;
    private StorageUtil mStore;
    private ProgressDialog mPDialog;
    /**
     * Arguments of the last child topic opened. While this is non-null, the next arrow reopens
     * that topic in preference to the about screen.
     */
    private Bundle nextFragmentBundle = null;
    /**
     * Marker of the last non-topic destination. Only the value "AboutHomeFragment" is acted on by
     * the next arrow; any other value, including empty, does nothing there.
     */
    private String nextFragment = "";
    /**
     * Group title taken from the "sectionName" argument. If it equals a group's title exactly,
     * that group is expanded on creation.
     */
    private String healthyLivingGroupName = null;

    private View mRootView;

    private ImageView ivBmShare, ivBmFavorite, ivBmReader, ivBmPrevious;
    private ImageView mIvLcAbout;

    private RetrofitApi retrofitApi;
    private HealthyLivingResponse healthyLivingResponse;

    /**
     * Gets the expandable list view.
     *
     * @return the expandable list view
     */
    public static ExpandableListView getExpListView() {
        // May return null after onDestroyView has cleared the field and before the next
        // onCreateView sets it again.
        return expListView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // The root is kept in mRootView so that updateTextSize and onDestroyView can reach views
        // inside it.
        mRootView = inflater.inflate(R.layout.fragment_symptoms, container, false);
        expListView = mRootView.findViewById(R.id.expand_symptoms_list);

        // Storage used later for the "Home" key, which the child click writes and onDetach reads.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey("sectionName"))
                healthyLivingGroupName = args.getString("sectionName");
        }


        // The toolbar views belong to the activity's layout, not to this fragment's. A lookup
        // failure here is only logged.
        try {
            textView = getActivity().findViewById(R.id.toolbartext);
            toolbar = getActivity().findViewById(R.id.toolbar);

        } catch (Exception e) {
            e.printStackTrace();
        }


        textView.setText(getActivity().getString(R.string.healthy_living));
        textView.setContentDescription(getString(R.string.healthy_living) + getString(R.string.header));

        ivBmShare = mRootView.findViewById(R.id.mIvBmbShare);
        ivBmFavorite = mRootView.findViewById(R.id.mIvBmbFavorite);
        ivBmReader = mRootView.findViewById(R.id.mIvBmbReader);
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);

        mIvLcAbout = mRootView.findViewById(R.id.mIvLcAbout);

        // Must run after mRootView is assigned, because the handler walks the views under that
        // root.
        updateTextSize();

        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The bundle records nextFragment before the field is overwritten. So the about
                // screen receives the previous marker, which is empty on the first tap, while the
                // field becomes "AboutHomeFragment".
                Bundle arg = new Bundle();
                arg.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                // Clearing the topic bundle makes the next arrow take the about-screen branch
                // afterwards.
                nextFragmentBundle = null;
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();


                aboutHomeFragment.setArguments(arg);

                // add rather than replace keeps this fragment in place underneath. The back stack
                // entry lets back return here.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("healthylivingFrag").commit();

                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        textView.getText().toString();

        // The content is expected at filesDirectory/VERSION2/Json/HEALTHYLIVING.json, with both
        // names taken from Configuration.
        File version2 = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);

        // When the directory is missing, the back stack is popped but execution continues; the
        // read below still runs inside the try.
        if (!version2.exists())
            getActivity().getSupportFragmentManager().popBackStack();

        try {

            File jsonDirectory = new File(version2.getAbsolutePath(), "Json");

            File InFile = new File(jsonDirectory.getAbsolutePath(), Configuration.HEALTHYLIVING + ".json");

            // Only a result other than the empty literal is parsed below. Otherwise the header and
            // child fields stay null, and no adapter is set.
            String jsonResponse = HomeActivity.readFile(InFile.getAbsolutePath());


            Gson gson = new Gson();

            if (jsonResponse != "") {

                // The response's group list becomes the headers directly, so list order equals the
                // order of groups in the JSON.
                healthyLivingResponse = gson.fromJson(jsonResponse, HealthyLivingResponse.class);
                listDataHeader = healthyLivingResponse.getHealthyGroup();
                int index = 0;
                listDataChild = new HashMap<Integer, List<HealthyLivings>>();
                // Adding child data
                for (HealthyLivingGroup group : listDataHeader) {

                    List<HealthyLivings> livings = group.getHealthyLivings();
                    if (livings == null)
                        livings = new ArrayList<>();

                    listDataChild.put(index++, livings);
                }

            }
            // setting list adapter
            if (listDataHeader != null && listDataChild != null) {
                try {
                    listAdapter = new HealthyLivingAdapter(getActivity(), listDataHeader, listDataChild);
                    expListView.setAdapter(listAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Linear scan for an exact title match. The expand listener is not registered yet at
            // this point, so lastExpandedPosition is set by hand. For example, a match on the
            // third group records 2, and expanding another group later collapses it.
            if (healthyLivingGroupName != null) {
                int index = 0;
                for (HealthyLivingGroup livingGroup : listDataHeader) {

                    if (livingGroup.getTitle().equals(healthyLivingGroupName)) {
                        lastExpandedPosition = index;
                        expListView.expandGroup(index);
                        break;
                    }
                    index++;
                }
            }

        } catch (Exception e1) {
            // Any failure while reading, parsing or expanding is logged, and the listeners below
            // are still attached.
            e1.printStackTrace();
        }


        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                try {
                    // Only groups with no children open a topic; groups with children are left to
                    // expand. The row's tag is read as a HealthyLivingGroup, and nothing happens
                    // when it is absent.
                    if (0 == listAdapter.getChildrenCount(groupPosition)) {
                        HealthyLivingGroup parentOBJ = v.getTag() != null ? (HealthyLivingGroup) v.getTag() : null;
                        if (parentOBJ != null) {
                            String groupId = parentOBJ.getHLGroupId();
                            TopicsFragment topicsFragment = new TopicsFragment();
                            Bundle args = new Bundle();
                            args.putString("topicName", parentOBJ.getTitle());
                            args.putString("topicId", groupId);
                            topicsFragment.setArguments(args);
                            // The same title and group id are also saved under "topicName" and
                            // "topicId", so storage mirrors the arguments passed to the topic.
                            StorageUtil.getInstance(getActivity()).setString("topicName", parentOBJ.getTitle());
                            StorageUtil.getInstance(getActivity()).setString("topicId", groupId);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .add(R.id.container_fragment, topicsFragment, "TopicsFragment").addToBackStack("TopicsFragment").commit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the list's default group-click handling in place.
                return false;
            }
        });

        // Keep only one group expanded at a time
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: group 1 is open and group 3 is expanded, so group 1 is collapsed and
                // the position becomes 3. Re-expanding the recorded group collapses nothing.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;

            }
        });

        // Left empty, so collapsing does not reset lastExpandedPosition. A later expansion of
        // another group calls collapse on an already collapsed group.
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
                    // Hides the list and the next arrow, with their descendants, from
                    // accessibility services while the topic is shown on top.
                    expListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    ivBmNext.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    mStore.setString("HomeFav", "HomeFav");
                    // "HomePage" matches none of the keys checked in onDetach, so after a child
                    // tap the title falls to the default branch there.
                    mStore.setString("Home", "HomePage");
                    // The row's tag is read as a HealthyLivings. Without a tag, nothing is opened
                    // and nothing is stored beyond the two keys above.
                    HealthyLivings childObj = v.getTag() != null ? (HealthyLivings) v.getTag() : null;
                    if (childObj != null) {
                        String topicId = childObj.getTopicId();
                        TopicsFragment topicsFragment = new TopicsFragment();
                        Bundle args = new Bundle();
                        args.putString("topicName", childObj.getText());
                        args.putString("topicId", topicId);
                        // Unlike a group click, a child also passes its uri under "topicUrl".
                        // Storage receives the same three values below.
                        args.putString("topicUrl", childObj.getUri());
                        topicsFragment.setArguments(args);
                        // Kept so the next arrow can reopen this topic.
                        nextFragmentBundle = args;
                        StorageUtil.getInstance(getActivity()).setString("topicName", childObj.getText());
                        StorageUtil.getInstance(getActivity()).setString("topicId", topicId);
                        StorageUtil.getInstance(getActivity()).setString("topicUrl", childObj.getUri());
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, topicsFragment, "TopicsFragment").addToBackStack("TopicsFragment").commit();
                        // Shows the next arrow once a topic has been opened, so it can be reopened
                        // later.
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

                // A remembered topic takes priority. Its bundle is reused as the arguments of a
                // fresh TopicsFragment on each tap.
                if (nextFragmentBundle != null) {
                    try {
                        expListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                        ivBmNext.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                        TopicsFragment topicsFragment = new TopicsFragment();
                        topicsFragment.setArguments(nextFragmentBundle);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, topicsFragment, "TopicsFragment").addToBackStack("TopicsFragment").commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (nextFragment.equals("AboutHomeFragment")) {
                    Bundle arg = new Bundle();
                    arg.putString("nextFragment", nextFragment);
                    AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();


                    aboutHomeFragment.setArguments(arg);

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                            .addToBackStack("healthylivingFrag").commit();
                }


            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The previous arrow does whatever the activity's back handling does,
                    // typically popping the top fragment added by this screen.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return mRootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static fields are cleared only if they still reference views inside this fragment's
        // root. A newer instance that has already assigned its own views therefore keeps them.
        if (mRootView != null && expListView == mRootView.findViewById(R.id.expand_symptoms_list))
            expListView = null;
        if (mRootView != null && ivBmNext == mRootView.findViewById(R.id.mIvBmbNext))
            ivBmNext = null;
    }

    @Override
    public void onAttach(Activity activity) {
        // Runs before onCreateView, so it captures the toolbar title that was shown before this
        // fragment replaces it.
        super.onAttach(activity);

        if (activity != null) {
            try {
                // The toolbar TextView found here stays in textView until onCreateView or onResume
                // fetches it again, and it is the one onDetach updates.
                textView = activity.findViewById(R.id.toolbartext);
                parentTitle = textView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {

            // Both branches map the same "Home" keys to the same titles and differ only in the
            // fallback. A non-empty captured title, other than the about title, falls back to that
            // title; otherwise the fallback is the symptoms title.
            if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // Case-insensitive match on the stored "Home" value. For example, "videos" or
                // "Videos" both restore the videos title.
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
                } else if (mStore.getString("Home").equalsIgnoreCase("DownloadedVideo")) {
                    textView.setText(R.string.downloadedVideo);
                    textView.setContentDescription(getString(R.string.downloadedVideo) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("QuickFactsMedicalTopics")) {
                    textView.setText(R.string.quickfacts);
                    textView.setContentDescription(getString(R.string.quickfacts) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    textView.setText(R.string.settings);
                    textView.setContentDescription(getString(R.string.settings) + getString(R.string.header));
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
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                    textView.setContentDescription(getString(R.string.emergencies) + getString(R.string.header));
                } else {
                    // Fallback restores the title captured in onAttach, with the header suffix
                    // appended to its accessibility description.
                    textView.setText(parentTitle);
                    textView.setContentDescription(parentTitle + getString(R.string.header));
                }
            } else {
                // Reached when the captured title is empty or equals the about title, so the
                // captured title is not reused.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    textView.setText(R.string.videos);
                    textView.setContentDescription(getString(R.string.videos) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    textView.setText(R.string.resources);
                    textView.setContentDescription(getString(R.string.resources) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    textView.setText(R.string.news_commentary);
                    textView.setContentDescription(getString(R.string.news_commentary) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("QuickFactsMedicalTopics")) {
                    textView.setText(R.string.quickfacts);
                    textView.setContentDescription(getString(R.string.quickfacts) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    textView.setText(R.string.settings);
                    textView.setContentDescription(getString(R.string.settings) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("DownloadedVideo")) {
                    textView.setText(R.string.downloadedVideo);
                    textView.setContentDescription(getString(R.string.downloadedVideo) + getString(R.string.header));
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
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                    textView.setContentDescription(getString(R.string.emergencies) + getString(R.string.header));
                } else {
                    // With no usable captured title and no recognised "Home" value, for example
                    // "HomePage" after a child tap, the symptoms title is shown.
                    textView.setText(getString(R.string.symptoms));
                    textView.setContentDescription(getString(R.string.symptoms) + getString(R.string.header));
                }
            }

        } catch (Exception e) {
            // Any exception in restoring the title is logged, and the toolbar text is left as it
            // was.
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The toolbar view is fetched again on each resume, and the healthy-living title is
            // restored over whatever another screen set.
            textView = getActivity().findViewById(R.id.toolbartext);
            textView.setText(getString(R.string.healthy_living));
            textView.setContentDescription(getString(R.string.healthy_living) + getString(R.string.header));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to update the selected text size in fragment
     */
    @Override
    public void updateTextSize() {
        // Resizes text in all views under mRootView. Before onCreateView has run, mRootView is
        // still null.
        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(mRootView);
    }

}
