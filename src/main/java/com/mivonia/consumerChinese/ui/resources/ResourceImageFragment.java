/*
 * Shows image resources from a local images.json file in an expandable list, grouped either by a
 * name-derived key or by section tags, depending on the spinner choice. onCreateView wires the
 * views in initialization, reads and parses the JSON in getImageList, and then installs the click
 * and spinner listeners; each spinner selection rebuilds the groups through setListView. Tapping a
 * child adds a ResourceImageDetail screen and keeps its bundle so the next arrow can reopen it,
 * while the about icon adds AboutHomeFragment. The toolbar title is set to the images title on
 * resume and restored on detach, using the title captured at attach plus the "Home" and
 * "AboutClicked" values in StorageUtil.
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

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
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
import java.util.List;

public class ResourceImageFragment extends BaseFragment implements View.OnClickListener, TextSizeChange {

    /**
     * Root of the inflated layout; initialization looks up child views in it and updateTextSize
     * walks it, so both rely on onCreateView having set it first.
     */
    private View resImgRootView;
    private StorageUtil mStore;
    /**
     * Parsed from images.json; stays null if reading or parsing throws, and setListView then
     * builds no groups.
     */
    private List<MediaResponse> resImgMediaList;
    /**
     * Spinner labels in display order: index 0 is the by-section label and index 1 the by-name
     * label, matched by text in setListView.
     */
    private List<String> resImgSpinnerVal = new ArrayList<>();
    private Spinner resImgSpinner;
    /**
     * Maps each group index to its children; keys run 0..n-1 in the order of the sorted titles
     * given to the adapter, and the child click handler looks items up here by groupPosition.
     */
    private HashMap<Integer, List<MediaResponse>> resImgChildList;
    private ImageView resImgNext;
    private TextView resImgTextView;
    /**
     * Toolbar title read in onAttach, before onResume replaces it, and used by onDetach to choose
     * what title to put back.
     */
    private String resImgParentTitle = "";
    /**
     * Only ever empty or "AboutHomeFragment", the latter set when the about icon is tapped so the
     * next arrow can reopen the about screen.
     */
    private String resImgNextFragment = "";
    /**
     * Arguments of the last detail screen opened from the list; the next arrow reuses them, and
     * tapping about clears them so the arrow falls back to the about target.
     */
    private Bundle resImgNextFragmentBundle = null;
    private ExpandableListView resImgListView;


    /**
     * {@inheritDoc}
     */
    @Override
    public void updateTextSize() {
        // A new handler is made per call and applied to resImgRootView, so this depends on the
        // layout having been inflated.
        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(resImgRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout for this fragment

        resImgRootView = inflater.inflate(R.layout.resource_image_list, container, false);
        // Order matters: initialization builds the spinner adapter that setListView reads through
        // getSelectedItem, and the list view that setOnClickListner attaches to.
        initialization();
        getImageList();
        setOnClickListner();
        return resImgRootView;
    }

    private void setOnClickListner() {
        resImgListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // groupPosition is used as the key into resImgChildList, so this lookup matches
                // the row only while the map and the adapter come from the same setListView build.
                MediaResponse selected = (MediaResponse) resImgChildList.get(groupPosition).get(childPosition);

                ResourceImageDetail screen2 = new ResourceImageDetail();

                // With a null or empty media list no screen is opened, and the click is still
                // reported as unhandled.
                if (resImgMediaList != null) {
                    if (resImgMediaList.size() != 0) {


                        Bundle bundle = new Bundle();
                        // "Home" is also read by onDetach; the value "HomePage" matches none of
                        // its named branches, so the title falls to the default there.
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");
                        mStore.setString("HeaderName", selected.getTitle());

                        bundle.putString("Clicked", "ImagesClicked");
                        bundle.putSerializable("mediaResponse", selected);

                        screen2.setArguments(bundle);
                        // Kept so the next arrow can open this same item again later.
                        resImgNextFragmentBundle = bundle;
                        // Adding instead of replacing keeps this list underneath, and the back
                        // stack entry lets back remove the detail screen.
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.
                                container_fragment, screen2).addToBackStack("imageResFragment").commit();
                        resImgNext.setVisibility(View.VISIBLE);


                    }
                }

                return false;
            }
        });
        // Each selection rebuilds the groups and a fresh adapter from resImgMediaList, switching
        // between the name and section views.
        resImgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Reads filesDirectory/VERSION2/Json/images.json through HomeActivity.readFile and parses it
     * with Gson; any exception is printed and leaves the previous list value in place.
     */
    private void getImageList() {
        try {

            File file1 = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            File file2 = new File(file1.getAbsolutePath(),
                    "Json");
            File file3 =
                    new File(file2.getAbsolutePath(), "images.json");
            // Only the version folder is checked; when it is absent the back stack is popped, and
            // the read and parse below still run.
            if (!file1.exists()) {
                getFragmentManager().popBackStack();
            }
            final String medicalMediaJson =
                    HomeActivity.readFile(file3.getAbsolutePath());

            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures the generic List<MediaResponse> type so
            // Gson builds MediaResponse elements instead of generic maps.
            Type expDatetype = new TypeToken<List<MediaResponse>>() {
            }.getType();
            resImgMediaList = gson.fromJson(medicalMediaJson, expDatetype);

            // First build of the groups, using whichever label the spinner holds at this point.
            setListView();




        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar text view belongs to the activity, not to this layout, so it is found through
     * getActivity(); any failure here is only printed, leaving later fields unset.
     */
    private void initialization() {
        try {
            resImgTextView = getActivity().findViewById(R.id.toolbartext);
            setAppBarText("Images");

            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            resImgListView = resImgRootView.findViewById(R.id.mIrlListView);
            resImgNext = resImgRootView.findViewById(R.id.mIvBmbNext);
            ImageView resImgPrevious = resImgRootView.findViewById(R.id.mIvBmbPrevious);
            ImageView resImgHomeAbout = resImgRootView.findViewById(R.id.mIvLcAbout);

            resImgSpinner = resImgRootView.findViewById(R.id.tvTitle);

            // Adding the by-section label first makes it position 0 and therefore the spinner's
            // initial selection.
            resImgSpinnerVal.add(getString(R.string.bysection));
            resImgSpinnerVal.add(getString(R.string.byname));
            createSpinner(resImgSpinner, resImgSpinnerVal);

            resImgHomeAbout.setOnClickListener(this);
            resImgPrevious.setOnClickListener(this);
            resImgNext.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The closed spinner uses simple_spinner_item and the open list uses
     * simple_spinner_dropdown_item, both backed by the given list of labels.
     */
    private void createSpinner(Spinner customerSpinner, List<String> ConsumerSpinnerList) {
        try {
            ArrayAdapter<String> monitorAdepter = new ArrayAdapter<>((getActivity()),
                    android.R.layout.simple_spinner_item,
                    ConsumerSpinnerList);
            monitorAdepter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            customerSpinner.setAdapter(monitorAdepter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds group titles and the child map for the selected mode, then installs a new
     * ResourceImageAdapter, passing false for the name view and true for the section view; a label
     * matching neither leaves the list unchanged.
     */
    private void setListView() {
        String treeview = resImgSpinner.getSelectedItem().toString();
        if (resImgMediaList != null) {
            if (treeview.equals(getString(R.string.byname))) {
                int i = 0;
                List<String> parentList = new ArrayList<>();
                resImgChildList = new HashMap<>();

                for (MediaResponse single : resImgMediaList) {

                    // Each distinct key from nameGroup becomes one group; a repeated key is added
                    // only the first time.
                    String tag = ResourceImageAdapter.nameGroup(single.getTitle());
                    if (!parentList.contains(tag)) {
                        parentList.add(tag);
                    }
                }
                if (parentList.size() != 0) {
                    // Sorting happens before the children are built, so each map key matches the
                    // index of its group in parentList. For example, titles starting "b" and "A"
                    // become group 0 = "A" and group 1 = "B".
                    Collections.sort(parentList, String.CASE_INSENSITIVE_ORDER);
                    // Children are gathered by a full pass over the media list per group, so an
                    // item keeps its original list order within its group.
                    for (String single : parentList) {
                        List<MediaResponse> mediaResponseList = new ArrayList<>();
                        for (MediaResponse r : resImgMediaList) {
                            String title = ResourceImageAdapter.nameGroup(r.getTitle());

                            if (title.equals(single)) {
                                mediaResponseList.add(r);
                            }
                        }

                        resImgChildList.put(i, mediaResponseList);

                        i++;
                    }
                }

                // When the media list is empty, the adapter gets an empty group list and an empty
                // map, so no groups show.
                ResourceImageAdapter adapter = new ResourceImageAdapter((getActivity()), parentList, resImgChildList, false);
                resImgListView.setAdapter(adapter);
            } else  if (treeview.equals(getString(R.string.bysection))) {

                int i = 0;
                List<String> parentList = new ArrayList<>();
                resImgChildList = new HashMap<>();
                if (resImgMediaList != null) {
                    for (MediaResponse single : resImgMediaList) {

                        // Items with a null or empty tag belong to no section and are not listed
                        // in this view.
                        if (single.getTag() != null && !single.getTag().isEmpty()) {
                            // Tags may hold several sections separated by "|"
                            if (single.getTag().contains("|")) {
                                // Example: tag "Heart|Lungs" adds both "Heart" and "Lungs" as
                                // groups; the Guava splitter keeps empty pieces, so "Heart|" also
                                // yields an empty-string section.
                                List<String> tagList = Lists.newArrayList(Splitter.on("|").split(single.getTag()));
                                for (String tag : tagList) {
                                    if (!parentList.contains(tag)) {
                                        parentList.add(tag);
                                    }
                                }
                            } else {
                                String tag = single.getTag();
                                if (!parentList.contains(tag)) {
                                    parentList.add(tag);
                                }
                            }
                        }
                    }
                    if (parentList.size() != 0) {
                        // contains is case-sensitive while this sort is not, so "heart" and
                        // "Heart" stay as separate groups placed next to each other.
                        Collections.sort(parentList, String.CASE_INSENSITIVE_ORDER);
                        for (String single : parentList) {
                            List<MediaResponse> mediaResponseList = new ArrayList<>();
                            for (MediaResponse r : resImgMediaList) {
                                String title = r.getTag();
                                // An item is listed under every section its tag names.
                                if (ResourceImageAdapter.inSection(title, single)) {
                                    mediaResponseList.add(r);
                                }
                            }
                            resImgChildList.put(i, mediaResponseList);
                            i++;
                        }
                    }
                    // Passing true selects the adapter's section mode, in contrast to false in the
                    // by-name branch.
                    ResourceImageAdapter adapter = new ResourceImageAdapter((getActivity()), parentList, resImgChildList, true);
                    resImgListView.setAdapter(adapter);
                }
            }
            }
    }

    @Override
    public void onAttach(Activity activity) {
        // The toolbar title is captured here, before onResume overwrites it with the images title;
        // the catch covers an activity without that view.
        super.onAttach(activity);
        if (activity != null) {
            try {
                resImgTextView = getActivity().findViewById(R.id.toolbartext);
                resImgParentTitle = resImgTextView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The flag is cleared at once so it changes the title for a single detach only; a
            // parent title of resources shows the images title instead.
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                if (resImgParentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    setAppBarText(getString(R.string.images));
                } else {
                    setAppBarText(resImgParentTitle);
                }
            } else if (!resImgParentTitle.equalsIgnoreCase("") && !resImgParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    setAppBarText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    setAppBarText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    setAppBarText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    setAppBarText(R.string.setting);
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
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    setAppBarText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    setAppBarText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    setAppBarText(R.string.emergencies);
                } else {
                    setAppBarText(resImgParentTitle);
                }
            } else {
                // Reached when the parent title was empty or the about title; the mapping is the
                // same, but unknown keys fall back to the resources title instead.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    setAppBarText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    setAppBarText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    setAppBarText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    setAppBarText(R.string.setting);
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
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    setAppBarText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    setAppBarText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    setAppBarText(R.string.emergencies);
                } else {
                    setAppBarText(getString(R.string.resources));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Runs each time this screen returns to the front, such as after a screen added above it
        // is popped, so the toolbar shows the images title again.
        super.onResume();
        try {
            resImgTextView = getActivity().findViewById(R.id.toolbartext);

            setAppBarText(getString(R.string.images));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mIvLcAbout) {

            // The bundle gets the old resImgNextFragment value before it is overwritten, so the
            // first tap passes "" and later taps pass "AboutHomeFragment".
            resImgNextFragmentBundle = null;

            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", resImgNextFragment);
            resImgNextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            addFragment(aboutHomeFragment, "AboutHomeFragment", "homeFragment1");
            resImgNext.setVisibility(View.VISIBLE);


        } else if (id == R.id.mIvBmbNext) {

            // A saved detail bundle takes priority over the about target; with neither set, the
            // next arrow does nothing.
            if (resImgNextFragmentBundle != null) {
                try {
                    ResourceImageDetail detail = new ResourceImageDetail();
                    detail.setArguments(resImgNextFragmentBundle);

                    addFragment(detail, null, "imageResFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (resImgNextFragment.equals("AboutHomeFragment")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("nextFragment", resImgNextFragment);
                    AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                    aboutHomeFragment.setArguments(bundle);
                    addFragment(aboutHomeFragment, "AboutHomeFragment",
                            "homeFragment1");
                }
            }



        } else  if (id == R.id.mIvBmbPrevious) {
            try {
                // The previous arrow goes through the activity's back handling, the same path as
                // the system back button.
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
