/*
 * Lists 3D models from a JSON file and opens one in a detail screen. onCreateView builds the
 * spinner, and getModelList parses the file into modelList and calls setListView. Whenever the
 * spinner selection changes, setListView rebuilds groups and child lists from modelList. A child
 * click reads modelChildList by group position and opens Resource3DModelDetail on top with that
 * model. The next arrow reopens the last model, or About if About was opened after it. Toolbar
 * titles are saved on attach and restored on detach and resume.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.ThreeDModel;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.resources.adapter.ResourceImageAdapter;
import com.mivonia.consumerChinese.ui.resources.adapter.ThreeDModelAdapter;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the 3D models of Json/threedmodels.json, grouped by section (Tags, "|" separating several)
 * or by the first letter of the title, and opens one in Resource3DModelDetail on top of this list.
 */
public class Resource3DModelFragment extends BaseFragment implements View.OnClickListener, TextSizeChange {

    private View mRootView;
    private StorageUtil mStore;
    private List<ThreeDModel> modelList;
    /**
     * Child lists keyed by group index 0..n-1, rebuilt whole by setListView.
     */
    private HashMap<Integer, List<ThreeDModel>> modelChildList;
    private ExpandableListView modelListView;
    private Spinner modelSpinner;
    private ImageView ivBmNext;
    private String parentTitle = "";
    /**
     * Next-arrow state: the model bundle takes priority, and nextFragment is used only when that
     * bundle is null.
     */
    private String nextFragment = "";
    private Bundle nextFragmentBundle = null;

    @Override
    public void updateTextSize() {
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.resource_image_list, container, false);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        modelListView = mRootView.findViewById(R.id.mIrlListView);
        modelSpinner = mRootView.findViewById(R.id.tvTitle);
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        ImageView ivLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
        ivBmNext.setOnClickListener(this);
        ivBmPrevious.setOnClickListener(this);
        ivLcAbout.setOnClickListener(this);
        setAppBarText(R.string.Res3DModel);

        // "By section" comes first, so it is the default grouping.
        List<String> spinnerValues = new ArrayList<>();
        spinnerValues.add(getString(R.string.bysection));
        spinnerValues.add(getString(R.string.byname));
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerValues);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modelSpinner.setAdapter(spinnerAdapter);

        // Must run after the spinner adapter is set, because setListView reads the selected
        // spinner item.
        getModelList();

        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        modelListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group keys run 0..n-1 in the order of the adapter's groups.
                ThreeDModel model = modelChildList.get(groupPosition).get(childPosition);
                mStore.setString("HomeFav", "HomeFav");
                mStore.setString("Home", "HomePage");
                Bundle bundle = new Bundle();
                bundle.putSerializable("3DModelResponse", model);
                // Kept so the next arrow can reopen the last model.
                nextFragmentBundle = bundle;
                openDetail(bundle);
                ivBmNext.setVisibility(View.VISIBLE);
                // Returning false leaves the click unconsumed, as the ExpandableListView contract
                // allows.
                return false;
            }
        });
        return mRootView;
    }

    /**
     * Reads filesDirectory/VERSION2/Json/threedmodels.json. A missing file leaves the list empty.
     */
    private void getModelList() {
        try {
            File root = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
            File json = new File(new File(root, "Json"), "threedmodels.json");
            modelList = new Gson().fromJson(HomeActivity.readFile(json.getAbsolutePath()),
                    new TypeToken<List<ThreeDModel>>() {
                    }.getType());
            setListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the groups for the spinner's current choice: the sections named in Tags, or the first
     * letters of the titles. Groups are sorted, and child lists are keyed by group position.
     */
    private void setListView() {
        // A file that could not be read or parsed leaves modelList null, so the list stays empty.
        if (modelList == null) {
            return;
        }
        // Any choice other than "by name" counts as by section.
        boolean bySection = !modelSpinner.getSelectedItem().toString().equals(getString(R.string.byname));
        List<String> groups = new ArrayList<>();
        for (ThreeDModel model : modelList) {
            if (bySection) {
                if (model.getTags() != null && !model.getTags().isEmpty()) {
                    // Tags "Heart|Lungs" yields the groups "Heart" and "Lungs", so the model is
                    // listed under both.
                    for (String section : Splitter.on("|").split(model.getTags())) {
                        if (!groups.contains(section)) {
                            groups.add(section);
                        }
                    }
                }
            } else if (!groups.contains(ResourceImageAdapter.nameGroup(model.getTitle()))) {
                groups.add(ResourceImageAdapter.nameGroup(model.getTitle()));
            }
        }
        // Case-insensitive sort, so "brain" and "Arm" become "Arm", "brain". The child keys are
        // assigned after the sort so they match the adapter's group order.
        Collections.sort(groups, String.CASE_INSENSITIVE_ORDER);
        modelChildList = new HashMap<>();
        for (int i = 0; i < groups.size(); i++) {
            List<ThreeDModel> children = new ArrayList<>();
            for (ThreeDModel model : modelList) {
                // Section membership is tested with ResourceImageAdapter.inSection on the raw
                // Tags; name groups are tested by equal keys.
                if (bySection ? ResourceImageAdapter.inSection(model.getTags(), groups.get(i))
                        : groups.get(i).equals(ResourceImageAdapter.nameGroup(model.getTitle()))) {
                    children.add(model);
                }
            }
            modelChildList.put(i, children);
        }
        modelListView.setAdapter(new ThreeDModelAdapter(getActivity(), groups, modelChildList, bySection));
    }

    private void openDetail(Bundle bundle) {
        Resource3DModelDetail detail = new Resource3DModelDetail();
        detail.setArguments(bundle);
        // Added on top, so this list stays underneath and back returns to it.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.container_fragment, detail).addToBackStack("3DModelResFragment").commit();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mIvLcAbout) {
            // Clearing the model bundle makes the next arrow lead to About.
            nextFragmentBundle = null;
            Bundle bundle = new Bundle();
            // The bundle carries the previous nextFragment value, so the first About tap passes an
            // empty string. Only then is nextFragment set.
            bundle.putString("nextFragment", nextFragment);
            nextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            // Unlike the next arrow's About, this is put on the back stack as "homeFragment1".
            addFragment(aboutHomeFragment, "AboutHomeFragment", "homeFragment1");
            ivBmNext.setVisibility(View.VISIBLE);
        } else if (id == R.id.mIvBmbNext) {
            // A model chosen earlier wins over About, unless the About icon has since cleared the
            // bundle.
            if (nextFragmentBundle != null) {
                openDetail(nextFragmentBundle);
            } else if (nextFragment.equals("AboutHomeFragment")) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", nextFragment);
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                addFragment(aboutHomeFragment, "AboutHomeFragment", "3DModelFragment");
            }
        } else if (id == R.id.mIvBmbPrevious) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Remembers the toolbar title shown before this list, so onDetach can put it back.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            TextView toolbarText = activity.findViewById(R.id.toolbartext);
            parentTitle = toolbarText.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With no saved title, for example when the toolbar text was not found, the Resources
        // title is shown.
        setAppBarText(parentTitle.isEmpty() ? getString(R.string.resources) : parentTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A detail closed on top leaves its own title, so the list's title is set again.
        setAppBarText(R.string.Res3DModel);
    }
}
