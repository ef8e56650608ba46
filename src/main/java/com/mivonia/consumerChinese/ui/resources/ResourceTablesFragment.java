/*
 * Shows the tables read from tables.json in an expandable list, grouped either by section or by
 * name as chosen in a spinner, and opens a ResourceTableDetail on top when an entry is tapped.
 * onCreateView finds the views and fills the spinner, loads the JSON into resTableMediaList, and
 * builds the list through setListView. It then attaches the listeners, and the spinner listener
 * rebuilds the list on each selection. The bundle of the last opened detail is kept so the next
 * button can reopen it, while the About button clears that bundle and leaves a marker so next
 * reopens About instead. onAttach saves the toolbar title shown before this screen, onResume sets
 * the title to tables, and onDetach restores a title chosen from the saved text and from stored
 * preference values.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment shows the list of tables in expandable list view
 */
public class ResourceTablesFragment extends Fragment implements View.OnClickListener, TextSizeChange {

    /**
     * resource table main view
     */
    private View resTableRootView;

    /**
     * resource table expandable list view
     */
    static ExpandableListView resTableListView;

    /**
     * resource table spinner for top value and bottom value
     */
    private Spinner resTableTopSpinner;

    /**
     * Resource table toolbar title
     */
    private TextView resTableTextView;

    /**
     * Spinner values
     */
    private List<String> resTableSpinnerValue = new ArrayList<>();

    /**
     * Stores Sharedpreferences values
     */
    private StorageUtil mStore;

    /**
     * Media Response Array list stores tables related data
     */
    private List<MediaResponse> resTableMediaList;

    /**
     * Media Response Hash map aka resTableChildList stores tables related data
     */
    private HashMap<Integer, List<MediaResponse>> resTableChildList;

    /**
     * Text responsible for holding the Previous fragment tile data
     */
    private String resTableParentTitle = "";

    /**
     * Image view for holding the next icon img
     */
    static ImageView resTableNext;

    /**
     * Name of the fragment to open when next is pressed
     */
    private String resTableNextFragment = "";
    /**
     * Bundle of the last opened table detail
     */
    private Bundle resTableNextFragmentBundle = null;

    /**
     * Called through TextSizeChange; it works on the view inflated in onCreateView, so the text
     * views under that root are resized.
     */
    @Override
    public void updateTextSize() {
        new TextViewUiHandler().updateTextViewSizes(resTableRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resTableRootView = inflater.inflate(R.layout.resource_table_list, container, false);
        // initialization must run before getTableList: it fills the spinner, and setListView reads
        // the spinner's selected item, which starts at the first entry, by section.
        initialization();
        getTableList();
        // Listeners are attached after the first build; a selection callback from the spinner can
        // still arrive later and build the list once more through setListView.
        setOnClickListener();
        return resTableRootView;
    }

    /**
     * Setting clickListener to the expandle listview
     */
    private void setOnClickListener() {
        resTableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long id) {
                // Tapping a group opens a detail only in "by name" mode, where the groups are the
                // tables in the order of the sorted resTableMediaList.
                if (resTableTopSpinner.getSelectedItem().toString().equals(getString(R.string.byname))) {
                    // In by-name mode resTableChildList is empty, so group taps are the only way
                    // to open a table there.
                    MediaResponse mediaResponse = resTableMediaList.get(position);
                    ResourceTableDetail resourceTableDetail = new ResourceTableDetail();
                    if (resTableMediaList != null && resTableMediaList.size() != 0) {
                        Bundle tableResFragBundle = new Bundle();
                        tableResFragBundle.putSerializable("mediaResponse", mediaResponse);
                        resourceTableDetail.setArguments(tableResFragBundle);
                        // Kept so the next button can reopen this same table later without another
                        // tap on the list.
                        resTableNextFragmentBundle = tableResFragBundle;
                        try {
                            // add, not replace, keeps this fragment and its views under the
                            // detail, and the back stack entry lets back remove the detail again.
                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment,
                                    resourceTableDetail).addToBackStack("tableResFragment").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    resTableNext.setVisibility(View.VISIBLE);
                }
                // Returning false lets the list handle the tap as usual; in by-name mode the
                // groups have no children, so nothing expands.
                return false;
            }
        });
        resTableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {

                // Hides the list and the next button, with their descendants, from accessibility
                // services, so screen reading moves to the detail added on top.
                resTableListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                resTableNext.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                // groupPosition is a key of resTableChildList, since setListView numbered the keys
                // in the same sorted order as the groups.
                MediaResponse mediaResponse = resTableChildList.get(groupPosition).get(childPosition);
                ResourceTableDetail resourceTableDetail = new ResourceTableDetail();
                // "Home" set to "HomePage" matches none of the names onDetach compares, so
                // onDetach falls to the default title of whichever branch it takes.
                mStore.setString("HomeFav", "HomeFav");
                mStore.setString("Home", "HomePage");
                if (resTableMediaList != null && resTableMediaList.size() != 0) {
                    Bundle tableResFragBundle = new Bundle();
                    tableResFragBundle.putSerializable("mediaResponse", mediaResponse);
                    resourceTableDetail.setArguments(tableResFragBundle);
                    resTableNextFragmentBundle = tableResFragBundle;
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, resourceTableDetail).addToBackStack("tableResFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                resTableNext.setVisibility(View.VISIBLE);
                return false;
            }
        });

        resTableTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Each selection rebuilds groups and children and replaces the adapter, so
                // switching modes needs no other refresh.
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * get all the Tables list data from the tables.json file
     */
    private void getTableList() {
        try {
            // The file is read from files directory, then Configuration.VERSION2, then Json, then
            // tables.json.
            File fileRoot = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
            if (!fileRoot.exists()) {
                // Without the data folder this screen asks to be popped off the back stack.
                getFragmentManager().popBackStack();
            }
            File fileJson = new File(fileRoot.getAbsolutePath(), "Json");
            File files = new File(fileJson.getAbsolutePath(), "tables.json");

            String fileInJSON = HomeActivity.readFile(files.getAbsolutePath());
            // The TypeToken lets Gson build a List of MediaResponse from a JSON array; if reading
            // or parsing throws, resTableMediaList keeps its old value, null on the first load,
            // and setListView is skipped.
            resTableMediaList = new Gson().fromJson(fileInJSON, new TypeToken<List<MediaResponse>>() {
            }.getType());
            setListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialization
     */
    private void initialization() {
        try {
            // These static fields are overwritten by each new view, so the static getters always
            // return the views of the most recently created instance.
            resTableListView = resTableRootView.findViewById(R.id.ElRtlTables);
            resTableNext = resTableRootView.findViewById(R.id.mIvBmbNext);
            ImageView previous = resTableRootView.findViewById(R.id.mIvBmbPrevious);
            ImageView about = resTableRootView.findViewById(R.id.mIvLcAbout);
            // The toolbar text view belongs to the activity layout, not to this fragment's own
            // layout.
            resTableTextView = getActivity().findViewById(R.id.toolbartext);
            resTableTopSpinner = resTableRootView.findViewById(R.id.tvTitle);
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            resTableTextView.setText(R.string.tables);
            // The list field lives as long as the fragment instance, and the view can be created
            // again from the back stack, so clearing it keeps the spinner from showing each entry
            // twice.
            resTableSpinnerValue.clear();
            // By section is added first, so it is the initial selection and the first build groups
            // entries by section.
            resTableSpinnerValue.add(getString(R.string.bysection));
            resTableSpinnerValue.add(getString(R.string.byname));
            createSpinner(resTableTopSpinner, resTableSpinnerValue);
            // A bundle from an earlier tap is still held when the view is recreated, so the next
            // button is shown again.
            if (resTableNextFragmentBundle != null) {
                resTableNext.setVisibility(View.VISIBLE);
            }
            about.setOnClickListener(this);
            previous.setOnClickListener(this);
            resTableNext.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting value to the expandle list view
     */
    private void setListView() {
        // By name lists every table as a group of its own, sorted by title, and onGroupClick
        // opens it. By section groups entries by section name, sorted case-insensitively. For
        // example, "b", "A", "b" gives the groups "A", "b".
        String spinnerValue = resTableTopSpinner.getSelectedItem().toString();
        // While resTableMediaList is null, for example after a failed load, the adapter is left
        // unchanged.
        if (resTableMediaList != null) {
            if (spinnerValue.equals(getString(R.string.byname))) {
                List<String> values = new ArrayList<String>();
                resTableChildList = new HashMap<Integer, List<MediaResponse>>();
                // The list itself is sorted, so group position i is resTableMediaList.get(i).
                Collections.sort(resTableMediaList, new Comparator<MediaResponse>() {
                    @Override
                    public int compare(MediaResponse a, MediaResponse b) {
                        return String.CASE_INSENSITIVE_ORDER.compare(a.getTitle(), b.getTitle());
                    }
                });
                for (MediaResponse resTable : resTableMediaList) {
                    values.add(resTable.getTitle());
                }
                // An empty child map and false give flat groups without children; the by-section
                // branch passes true with filled children.
                ResourceImageAdapter adapter = new ResourceImageAdapter(getActivity(), values, resTableChildList,false);
                resTableListView.setAdapter(adapter);
            } else if (spinnerValue.equals(getString(R.string.bysection))) {
                List<String> values = new ArrayList<String>();
                resTableChildList = new HashMap<Integer, List<MediaResponse>>();
                if (resTableMediaList != null) {
                    for (MediaResponse resTable : resTableMediaList) {
                        if (resTable.getSectionName() != null && !resTable.getSectionName().isEmpty()) {
                            // A name such as "A|B" adds the groups "A" and "B", and the entry is
                            // listed under both.
                            if (resTable.getSectionName().contains("|")) {
                                // Guava's Splitter keeps each piece exactly as written, without
                                // trimming, so spaces around the bar stay part of the group names.
                                List<String> items = Lists.newArrayList(Splitter.on("|").split(resTable.getSectionName()));
                                for (String value : items) {
                                    // contains keeps each name once, so a section shared by many
                                    // entries makes a single group.
                                    if (!values.contains(value)) {
                                        values.add(value);
                                    }
                                }
                            } else {
                                if (!values.contains(resTable.getSectionName())) {
                                    values.add(resTable.getSectionName());
                                }
                            }
                        }
                    }
                    // With no section names at all, the adapter is still set, with no groups and
                    // an empty child map.
                    if (values.size() != 0) {
                        // Sorting comes before the children are gathered, so key count equals the
                        // group's position; for example [b, A] becomes [A, b], and A's entries are
                        // stored under key 0.
                        Collections.sort(values, String.CASE_INSENSITIVE_ORDER);
                        int count = 0;
                        for (String resTable : values) {
                            List<MediaResponse> resTableSection = new ArrayList<>();
                            for (MediaResponse resTableValue : resTableMediaList) {
                                // Each entry is checked against every group name through
                                // inSection, so one entry can appear in several groups. Entries
                                // keep the order of resTableMediaList, which stays sorted by title
                                // once by-name mode has been shown, because that sort changes the
                                // list in place.
                                if (ResourceImageAdapter.inSection(resTableValue.getSectionName(), resTable)) {
                                    resTableSection.add(resTableValue);
                                }
                            }
                            resTableChildList.put(count, resTableSection);
                            count = count + 1;
                        }
                    }
                    ResourceImageAdapter adapter = new ResourceImageAdapter(getActivity(), values, resTableChildList,true);
                    resTableListView.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * Implementation of Spinner
     *
     * @param mSpinner  Spinner value
     * @param mListTemp List of spinner values
     */
    private void createSpinner(Spinner mSpinner, List<String> mListTemp) {
        try {
            // Uses the platform's simple spinner layouts for the closed spinner and for its
            // drop-down rows.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mListTemp);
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
            // onAttach runs before onCreateView, so the toolbar still shows the previous screen's
            // title here, before initialization changes it to tables.
            resTableTextView = activity.findViewById(R.id.toolbartext);
            resTableParentTitle = resTableTextView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the toolbar title of the screen shown once this fragment is removed
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // AboutClicked is a stored flag read and reset here; when set, next is shown again,
            // and the title becomes tables if the screen before was resources, otherwise that
            // screen's own title.
            if (mStore.getBoolean("AboutClicked")) {
                resTableNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked", false);
                if (resTableParentTitle.equalsIgnoreCase(getString(R.string.resources)))
                    resTableTextView.setText(getString(R.string.tables));
                else
                    resTableTextView.setText(resTableParentTitle);
            } else if (!resTableParentTitle.equalsIgnoreCase("") && !resTableParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // With a saved title that is neither empty nor the about title, the stored "Home"
                // value, compared case-insensitively, picks the title, and an unknown value
                // restores the saved title.
                if (mStore.getString("Home").equalsIgnoreCase("Videos"))
                    resTableTextView.setText(R.string.videos);
                else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                    resTableTextView.setText(R.string.resources);
                else if (mStore.getString("Home").equalsIgnoreCase("News"))
                    resTableTextView.setText(R.string.news);
                else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
                    resTableTextView.setText(R.string.favourites);
                else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
                    resTableTextView.setText(R.string.calculators);
                else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                    resTableTextView.setText(R.string.medical_topics);
                else if (mStore.getString("Home").equalsIgnoreCase("About"))
                    resTableTextView.setText(R.string.about_the_merck_manuals);
                else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
                    resTableTextView.setText(R.string.faq);
                else if (mStore.getString("Home").equalsIgnoreCase("Setting"))
                    resTableTextView.setText(R.string.settings);
                else if (mStore.getString("Home").equalsIgnoreCase("Quick Facts"))
                    resTableTextView.setText(R.string.quickfacts);
                else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                    resTableTextView.setText(R.string.sync_now);
                else
                    resTableTextView.setText(resTableParentTitle);
            } else {
                // With an empty saved title or the about title, the same mapping runs, also
                // accepting "Settings", and any other value falls back to the resources title.
                if (mStore.getString("Home").equalsIgnoreCase("Videos"))
                    resTableTextView.setText(R.string.videos);
                else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                    resTableTextView.setText(R.string.resources);
                else if (mStore.getString("Home").equalsIgnoreCase("News"))
                    resTableTextView.setText(R.string.news);
                else if (mStore.getString("Home").equalsIgnoreCase("Setting"))
                    resTableTextView.setText(R.string.settings);
                else if (mStore.getString("Home").equalsIgnoreCase("Settings"))
                    resTableTextView.setText(R.string.settings);
                else if (mStore.getString("Home").equalsIgnoreCase("Quick Facts"))
                    resTableTextView.setText(R.string.quickfacts);
                else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
                    resTableTextView.setText(R.string.favourites);
                else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
                    resTableTextView.setText(R.string.calculators);
                else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                    resTableTextView.setText(R.string.medical_topics);
                else if (mStore.getString("Home").equalsIgnoreCase("About"))
                    resTableTextView.setText(R.string.about_the_merck_manuals);
                else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
                    resTableTextView.setText(R.string.faq);
                else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                    resTableTextView.setText(R.string.sync_now);
                else
                    resTableTextView.setText(getString(R.string.resources));
            }
        } catch (Exception e) {
            // If onCreateView never ran, mStore is still null, so the first call throws, the
            // exception ends up here, and the title is not changed.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs each time the fragment resumes, and the toolbar is looked up again from the
            // current activity before its text is set to tables.
            resTableTextView = getActivity().findViewById(R.id.toolbartext);
            resTableTextView.setText(R.string.tables);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.mIvLcAbout) {
            // Clearing the bundle makes the next button reopen About rather than the last table.
            resTableNextFragmentBundle = null;
            Bundle about = new Bundle();
            // The value passed on is the one from before this press: the first About press passes
            // "", and later presses pass "AboutHomeFragment".
            about.putString("nextFragment", resTableNextFragment);
            resTableNextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(about);
            getFragmentManager().beginTransaction().add(R.id.container_fragment,
                    aboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
            resTableNext.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.mIvBmbPrevious) {
            // The previous button behaves like the system back action.
            getActivity().onBackPressed();
        } else if (viewId == R.id.mIvBmbNext) {
            // The stored bundle is reused as it is, as the arguments of a new detail fragment.
            if (resTableNextFragmentBundle != null) {
                resTableListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                resTableNext.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                ResourceTableDetail resourceTableDetail = new ResourceTableDetail();
                Bundle tableResFragBundle = resTableNextFragmentBundle;
                resourceTableDetail.setArguments(tableResFragBundle);
                try {
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, resourceTableDetail).addToBackStack("tableResFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resTableNextFragment.equals("AboutHomeFragment")) {
                Bundle aboutHomeData = new Bundle();
                aboutHomeData.putString("nextFragment", resTableNextFragment);
                AboutHomeFragment aboutHomeFrag = new AboutHomeFragment();
                aboutHomeFrag.setArguments(aboutHomeData);
                getFragmentManager().beginTransaction().add(R.id.container_fragment,
                        aboutHomeFrag, "AboutHomeFragment").addToBackStack("resourceImageDetail").commit();
            }
        }
    }

    /**
     * Static, so callers get the list view of the latest created instance, or null before any view
     * has been created.
     */
    public static ExpandableListView getResTableListView() {
        return resTableListView;
    }

    /**
     * Static like the list view getter, returning the next button of the latest created view, or
     * null before any exists.
     */
    public static ImageView getResTableNext() {
        return resTableNext;
    }
}
