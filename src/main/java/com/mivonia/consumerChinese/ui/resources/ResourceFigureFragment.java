/*
 * Shows a list of figures read from a JSON file in the app's files folder, grouped in an
 * expandable list either by section tag or by name depending on a two-item spinner. onCreateView
 * finds the views and fills the spinner, parses the JSON into resFigMediaList, builds the groups
 * in setListView and then wires the listeners; every spinner selection rebuilds the groups.
 * Tapping a child adds an image detail fragment on top and keeps its arguments so the next button
 * can reopen it, while onClick also handles the about and previous buttons. The toolbar title is
 * set to the figures label on resume and restored on detach from the title captured at attach and
 * the stored "Home" value.
 */
package com.mivonia.consumerChinese.ui.resources;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.MediaResponse;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.resources.adapter.ResourceImageAdapter;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ResourceFigureFragment extends Fragment implements View.OnClickListener, TextSizeChange {
    /**
     * Static, so each new view from initialization() overwrites them and the static getters return
     * whichever list view and next button were created last.
     */
    static ExpandableListView resFigListView;
    static ImageView resFigNext;
    private View resFigRootView;
    private TextView resFigTextView;
    private Spinner mTopSpinner;
    private StorageUtil mStore;
    /**
     * Stays null until getFiguresList parses the file; while null, setListView builds nothing and
     * child clicks open nothing.
     */
    private List<MediaResponse> resFigMediaList;
    /**
     * Filled in initialization() with the section label first, so the spinner starts on section
     * grouping.
     */
    private List<String> resFigSpinnerValue = new ArrayList<>();
    /**
     * Toolbar title read in onAttach before onResume replaces it; onDetach uses it to decide what
     * to restore, and it stays "" if the toolbar could not be read.
     */
    private String resFigParentTitle = "";
    /**
     * Key is the group's position in the sorted group list, which is how onChildClick turns a
     * groupPosition into its items; replaced on every rebuild.
     */
    private HashMap<Integer, List<MediaResponse>> resFigChildList;
    /**
     * "" until the about button is first tapped, then "AboutHomeFragment" for the rest of this
     * fragment's life.
     */
    private String resFigNextFragment = "";
    /**
     * Arguments of the last opened detail screen, reused by the next button and cleared by the
     * about button.
     */
    private Bundle resFigNextFragmentBundle = null;

    public static ExpandableListView getResFigListView(){
        return resFigListView;}

    public static ImageView getResFigNext() {
        return resFigNext;
    }
    @Override
    public void updateTextSize() {
        // Hands the whole root view to TextViewUiHandler, which applies the current text size to
        // the text views under it.
        TextViewUiHandler mUiHandler = new TextViewUiHandler();
        mUiHandler.updateTextViewSizes(resFigRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resFigRootView = inflater.inflate(R.layout.resource_figure_list, container, false);
        // Order matters: setListView reads the spinner and list view found here, and the click
        // listener needs the map built by getFiguresList.
        initialization();
        getFiguresList();
        setOnClickListener();
        return resFigRootView;
    }
    /**
     * Set Listener
     */
    private void setOnClickListener() {
        resFigListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition equals the map key assigned in setListView, so this picks the
                // tapped item from the sorted group.
                MediaResponse mediaResponse = resFigChildList.get(groupPosition).get(childPosition);
                // The detail screen is added above this one rather than replacing it, so the list
                // and next button are hidden from screen readers to keep focus on the new screen.
                resFigListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                resFigNext.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                ResourceImageDetail resImagefragment = new ResourceImageDetail();
                // An unloaded or empty list makes the tap do nothing beyond returning false.
                if (resFigMediaList != null && resFigMediaList.size() != 0) {
                    // Flags kept in shared storage; setting "Home" to "HomePage" matches none of
                    // the names onDetach checks, so a later detach falls back to a title string.
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mediaResponse", mediaResponse);
                    bundle.putString("Clicked", "FiguresClicked");
                    mStore.setString("HeaderName", mediaResponse.getTitle());
                    resImagefragment.setArguments(bundle);
                    // Remembered so the next button can open this same item again after the user
                    // comes back.
                    resFigNextFragmentBundle = bundle;
                    // add() keeps this fragment underneath, and the back stack entry lets back
                    // remove the detail screen.
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, resImagefragment).addToBackStack("imageResFragment").commit();
                    resFigNext.setVisibility(View.VISIBLE);
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each selection, including a change between the two modes, rebuilds the groups
                // and sets a new adapter.
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Get Json
     */
    private void getFiguresList() {
        try {
            // The path is files folder, then the Configuration.VERSION2 folder, then Json, then
            // figures.json.
            File appFolder = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
            if (!appFolder.exists()){
                // popBackStack is asynchronous, so the steps below still run; a failed read ends
                // in the catch below.
                getFragmentManager().popBackStack();
            }
            File jsonFolder = new File(appFolder.getAbsolutePath(), "Json");
            File jsonFigures = new File(jsonFolder.getAbsolutePath(), "figures.json");
            String json = HomeActivity.readFile(jsonFigures.getAbsolutePath());
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type List<MediaResponse>, so Gson
            // builds MediaResponse objects instead of plain maps.
            Type typeToken = new TypeToken<List<MediaResponse>>() {
            }.getType();
            // Gson returns null for null input, which leaves the list null and setListView builds
            // nothing.
            resFigMediaList = gson.fromJson(json, typeToken);
            setListView();
        } catch (Exception e) {
            // Any read or parse failure is only logged, leaving the list view without an adapter.
            e.printStackTrace();
        }
    }

    /**
     * Initialize Values Here
     */
    private void initialization() {
        resFigListView = resFigRootView.findViewById(R.id.mIflListView);
        mTopSpinner = resFigRootView.findViewById(R.id.tvTitle);
        resFigNext = resFigRootView.findViewById(R.id.mIvBmbNext);
        ImageView resFigPrevious = resFigRootView.findViewById(R.id.mIvBmbPrevious);
        ImageView resFigAbout = resFigRootView.findViewById(R.id.mIvLcAbout);
        // The toolbar text belongs to the host activity's layout, not this fragment's view.
        resFigTextView = getActivity().findViewById(R.id.toolbartext);
        resFigTextView.setText(R.string.figures);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        resFigPrevious.setOnClickListener(this);
        resFigAbout.setOnClickListener(this);
        resFigNext.setOnClickListener(this);
        // The spinner shows these labels, and setListView picks a mode by comparing the selected
        // text with the same strings.
        resFigSpinnerValue.add(getString(R.string.bysection));
        resFigSpinnerValue.add(getString(R.string.byname));
        createSpinner(mTopSpinner, resFigSpinnerValue);
    }

    /**
     * Spinner Creation
     */
    private void createSpinner(Spinner mSpinner, List<String> data) {
        try {
            // The adapter shows the given list directly, in its current order.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, data);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Captures the title before onResume switches it to the figures label; if the toolbar
            // is missing the exception is logged and the title stays "".
            resFigTextView = activity.findViewById(R.id.toolbartext);
            resFigParentTitle = resFigTextView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Three paths restore the toolbar: after the about screen, when a usable parent title
            // was captured, or otherwise from the stored "Home" name alone.
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                // Case-insensitive text match; a parent of resources shows the figures label
                // again, any other parent gets its own title back.
                if (resFigParentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    resFigTextView.setText(getString(R.string.figures));
                } else {
                    resFigTextView.setText(resFigParentTitle);
                }
            } else if (!resFigParentTitle.equalsIgnoreCase("") && !resFigParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // The stored "Home" name is mapped to its section title, ignoring case.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    resFigTextView.setText(R.string.animation);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    resFigTextView.setText(R.string.setting);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    resFigTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    resFigTextView.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    resFigTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    resFigTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    resFigTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    resFigTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    resFigTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    resFigTextView.setText(R.string.sync_now);
                } else {
                    // An unknown "Home" value, such as "HomePage" set by a child click, restores
                    // the captured parent title.
                    resFigTextView.setText(resFigParentTitle);
                }
            } else if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                resFigTextView.setText(R.string.animation);
            } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                resFigTextView.setText(R.string.resources);
            } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                resFigTextView.setText(R.string.setting);
            } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                resFigTextView.setText(R.string.news);
            } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                resFigTextView.setText(R.string.favourites);
            } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                resFigTextView.setText(R.string.calculators);
            } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                resFigTextView.setText(R.string.medical_topics);
            } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                resFigTextView.setText(R.string.about_the_merck_manuals);
            } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                resFigTextView.setText(R.string.faq);
            } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                resFigTextView.setText(R.string.sync_now);
            } else {
                resFigTextView.setText(getString(R.string.resources));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Looked up again each time because an about or detail screen added on top may have
            // changed the title.
            resFigTextView = getActivity().findViewById(R.id.toolbartext);
            resFigTextView.setText(R.string.figures);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set ListView values here
     */
    private void setListView() {
        // Always has a selection once the adapter is set, since a non-empty spinner starts at
        // position 0.
        String selectedSpinner = mTopSpinner.getSelectedItem().toString();
        if(resFigMediaList != null) {
            if (selectedSpinner.equals(getString(R.string.byname))) {
                int key = 0;
                List<String> groupList = new ArrayList<>();
                resFigChildList = new HashMap<>();
                for (MediaResponse mediaResponse : resFigMediaList) {
                    // ResourceImageAdapter.nameGroup derives the group label from the title, and
                    // the same call matches items to groups below.
                    String tag = ResourceImageAdapter.nameGroup(mediaResponse.getTitle());
                    // Distinct first letters become groups. For example, titles "b1", "A1", "b2"
                    // give groups ["A", "B"], with key 0 holding one item and key 1 holding two.
                    if (!groupList.contains(tag)) {
                        groupList.add(tag);
                    }
                }
                if (groupList.size() != 0) {
                    // Sorting happens before keys are given out, so key 0 is the first group the
                    // adapter shows.
                    Collections.sort(groupList, String.CASE_INSENSITIVE_ORDER);
                    for (String tag : groupList) {
                        List<MediaResponse> mMechanismsList = new ArrayList<>();
                        // Each pass scans every item, so an item is placed under every group whose
                        // label matches its own.
                        for (MediaResponse mediaResponse : resFigMediaList) {
                            if (ResourceImageAdapter.nameGroup(mediaResponse.getTitle()).equals(tag)) {
                                mMechanismsList.add(mediaResponse);
                            }
                        }
                        // Keys count up from 0 in sorted order, matching groupList positions.
                        resFigChildList.put(key, mMechanismsList);
                        key = key + 1;
                    }
                }
                ResourceImageAdapter adapter = new ResourceImageAdapter(getActivity(), groupList, resFigChildList, false);
                resFigListView.setAdapter(adapter);
            } else if (selectedSpinner.equals(getString(R.string.bysection))) {
                int key = 0;
                List<String> groupList = new ArrayList<>();
                resFigChildList = new HashMap<>();
                if (resFigMediaList != null) {
                    for (MediaResponse mediaResponse : resFigMediaList) {
                        // Items with a null or empty tag create no group here.
                        if (mediaResponse.getTag() != null && !mediaResponse.getTag().isEmpty()) {
                            // For example, tag "Heart|Lung" adds the groups "Heart" and "Lung",
                            // each only once.
                            if (mediaResponse.getTag().contains("|")) {
                                // A tag may list several sections separated by "|"
                                Iterator<String> mGroupSection = Splitter.on("|").split(mediaResponse.getTag()).iterator();
                                for (String s : Lists.newArrayList(mGroupSection)) {
                                    if (!groupList.contains(s)) {
                                        groupList.add(s);
                                    }
                                }
                            } else {
                                if (!groupList.contains(mediaResponse.getTag())) {
                                    groupList.add(mediaResponse.getTag());
                                }
                            }
                        }
                    }
                    if (groupList.size() != 0) {
                        Collections.sort(groupList, String.CASE_INSENSITIVE_ORDER);
                        for (String tag : groupList) {
                            List<MediaResponse> mMechanismsList = new ArrayList<>();
                            for (MediaResponse mediaResponse : resFigMediaList) {
                                // Membership is decided by ResourceImageAdapter.inSection against
                                // the item's full tag, not by the split pieces built above.
                                if (ResourceImageAdapter.inSection(mediaResponse.getTag(), tag)) {
                                    mMechanismsList.add(mediaResponse);
                                }
                            }
                            resFigChildList.put(key, mMechanismsList);
                            key = key + 1;
                        }
                    }
                    // The last argument is true here and false in the by-name branch.
                    ResourceImageAdapter adapter = new ResourceImageAdapter(getActivity(),groupList, resFigChildList,true);
                    resFigListView.setAdapter(adapter);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int uiId = view.getId();
        if (uiId == R.id.mIvLcAbout) {
            // Clearing the remembered detail makes the next button lead to the about screen
            // instead.
            resFigNextFragmentBundle = null;
            Bundle bundle = new Bundle();
            // The bundle gets the value before it is updated: the first tap passes "" and later
            // taps pass "AboutHomeFragment".
            bundle.putString("nextFragment", resFigNextFragment);
            resFigNextFragment = "AboutHomeFragment";
            AboutHomeFragment resAboutHomeFragment = new AboutHomeFragment();
            resAboutHomeFragment.setArguments(bundle);
            // The tag "AboutHomeFragment" lets the fragment be found by tag; the back stack entry
            // lets back remove it.
            getFragmentManager().beginTransaction().add(R.id.container_fragment, resAboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
            resFigNext.setVisibility(View.VISIBLE);
        } else if (uiId == R.id.mIvBmbNext) {
            // The next button prefers the last opened detail, then the about screen if it was
            // opened, and otherwise does nothing.
            if (resFigNextFragmentBundle != null) {
                resFigListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                resFigNext.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                ResourceImageDetail resMechImageFragment = new ResourceImageDetail();
                resMechImageFragment.setArguments(resFigNextFragmentBundle);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, resMechImageFragment).addToBackStack("imageResFragment").commit();
            } else if (resFigNextFragment.equals("AboutHomeFragment")) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", resFigNextFragment);
                AboutHomeFragment resAboutHomeFragment = new AboutHomeFragment();
                resAboutHomeFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, resAboutHomeFragment, "AboutHomeFragment").addToBackStack("resourceCaseStudiesFragment").commit();
            }
        } else if (uiId == R.id.mIvBmbPrevious) {
            // Only acts when there is a back stack entry, then lets the activity's back handling
            // pop the top screen.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().onBackPressed();
            }
        }
    }
}
