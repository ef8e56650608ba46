/*
 * Loads image media records from images.json under the app's files directory and shows them in an
 * expandable list. A spinner chooses the grouping: by whole tag, or by each "|"-separated piece of
 * a tag. onCreateView binds the views and the spinner first, then parses the JSON and builds the
 * list, then installs the listeners. Clicking an image adds ResourceImageDetail on top and
 * remembers its arguments so the next button can reopen it. The toolbar title is saved on attach,
 * replaced on resume and restored on detach.
 */
package com.mivonia.consumerChinese.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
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
import com.mivonia.consumerChinese.adapter.ResourceImageAdapter;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.MediaResponse;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ResourceImageFragment extends Fragment implements View.OnClickListener {

    private ExpandableListView resImgListView;
    private Spinner resImgSpinner;
    private List<MediaResponse> resImgMediaList;
    /**
     * Maps each group index to that group's images. setListView builds it fresh every time, and
     * the child click listener reads it back using the adapter's group and child positions.
     */
    private HashMap<Integer, List<MediaResponse>> resImgChildList;
    private View resImgRootView;
    private List<String> resImgSpinnerVal = new ArrayList<>();
    private TextView resImgTextView;
    /**
     * Toolbar text captured in onAttach before this fragment overwrites it, so onDetach can put it
     * back.
     */
    private String resImgParentTitle = "";
    private ImageView resImgNext;
    /**
     * The next button's memory. A stored bundle reopens the last image detail; otherwise
     * "AboutHomeFragment" here reopens About.
     */
    private String resImgNextFragment = "";
    private Bundle resImgNextFragmentBundle = null;

    public ResourceImageFragment() {
        // Required empty public constructor
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resImgRootView = inflater.inflate(R.layout.resource_image_list, container, false);

        // Order matters: setListView, reached through getImageList, reads the spinner selection
        // and the list view that initialization binds.
        initialization();
        getImageList();
        setOnClickListner();

        return resImgRootView;
    }

    private void setOnClickListner() {
        resImgListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Keys were assigned in the same sorted order as the group titles given to the
                // adapter, so groupPosition indexes the right child list.
                MediaResponse mediaResponse = resImgChildList.get(groupPosition).get(childPosition);

                ResourceImageDetail resourceImageDetail = new ResourceImageDetail();

                // The arguments are kept in resImgNextFragmentBundle so the next button can open
                // this same image again. add keeps this list underneath the detail on the back
                // stack.
                if (resImgMediaList != null && resImgMediaList.size() != 0) {
                    Bundle args = new Bundle();
                    args.putSerializable("mediaResponse", mediaResponse);
                    resourceImageDetail.setArguments(args);
                    resImgNextFragmentBundle = args;

                    getActivity().getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, resourceImageDetail)
                            .addToBackStack("imageResFragment").commit();
					resImgNext.setVisibility(View.VISIBLE);
                }
                return false;
            }

        });

        // Every selection change rebuilds the groups and the adapter from the already parsed
        // resImgMediaList.
        resImgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

	private void getImageList(){

		try {
			// The path is filesDirectory/VERSION2/Json/images.json. If the version folder is
			// missing, the back stack is popped but the read below still runs. Any exception from
			// reading or parsing is caught, leaving resImgMediaList unset, and setListView then
			// shows nothing.
			File upGradeVersion = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
			File jsonFolder = new File(upGradeVersion.getAbsolutePath(), "Json");
			File imagesFile = new File(jsonFolder.getAbsolutePath(), "images.json");

			if (!upGradeVersion.exists()) {
				getFragmentManager().popBackStack();
			}
			String data = HomeActivity.readFile(imagesFile.getAbsolutePath());
			Gson gson = new Gson();
			// Guava's TypeToken supplies the generic List<MediaResponse> type that Gson needs to
			// build typed elements.
			resImgMediaList = gson.fromJson(data,
					new TypeToken<List<MediaResponse>>() {}.getType());
			setListView();
		} catch (Exception ex) {
			ex.printStackTrace();
		}


	}

    @SuppressLint("SetTextI18n")
	private void initialization() {

		try {
			// The toolbar text view belongs to the hosting activity's layout, not to this
			// fragment's root view.
			resImgTextView = (TextView) getActivity().findViewById(R.id.toolbartext);
			resImgTextView.setText("Images");
			resImgListView = (ExpandableListView) resImgRootView
					.findViewById(R.id.mIrlListView);
			resImgNext = (ImageView) resImgRootView.findViewById(R.id.mIvBmbNext);
			ImageView resImgBack = (ImageView) resImgRootView.findViewById(R.id.mIvBmbPrevious);
			ImageView resImgAbout = (ImageView) resImgRootView.findViewById(R.id.mIvLcAbout);
			resImgSpinner = (Spinner) resImgRootView.findViewById(R.id.tvTitle);
			// Spinner order is by-section first, then by-name. setListView compares the selected
			// text against these same strings, so the first entry sets the initial grouping.
			resImgSpinnerVal.add(getString(R.string.bysection));
			resImgSpinnerVal.add(getString(R.string.byname));
			createSpinner(resImgSpinner, resImgSpinnerVal);

			resImgAbout.setOnClickListener(this);
			resImgBack.setOnClickListener(this);
			resImgNext.setOnClickListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    private void createSpinner(Spinner spinner, List<String> programs) {

		try {
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
					android.R.layout.simple_spinner_item, programs);

			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner.setAdapter(dataAdapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    @SuppressLint("UseSparseArrays")
	private void setListView() {

        // The selected label decides the grouping. A label matching neither string leaves the
        // current adapter in place.
        String spinnerText = resImgSpinner.getSelectedItem().toString();

        if (resImgMediaList != null) {
            // By name, each distinct non-null tag string is one group, even when it contains "|".
            // Each image therefore lands in at most one group. For tags "b", "A|b" and "a", the
            // groups sort case-insensitively to "a", "A|b", "b".
            if (spinnerText.equals(getString(R.string.byname))) {

                List<String> imageContent = new ArrayList<>();
                resImgChildList = new HashMap<>();
                for (MediaResponse objImage : resImgMediaList) {
                    // contains on the list keeps the first occurrence only, so duplicate tags make
                    // one group.
                    if (objImage.getTag() != null && !imageContent.contains(objImage.getTag()))
                        imageContent.add(objImage.getTag());
                }

                if (imageContent.size() != 0) {
                    Collections.sort(imageContent, String.CASE_INSENSITIVE_ORDER);
                    int groupCount = 0;
                    for (String s : imageContent) {
                        List<MediaResponse> childList = new ArrayList<>();
                        for (MediaResponse objImage : resImgMediaList) {
                            if (s.equals(objImage.getTag())) {
                                childList.add(objImage);
                            }
                        }
                        resImgChildList.put(groupCount, childList);
                        groupCount++;
                    }
                }


                // Populate list
                ResourceImageAdapter videoResourceAdapter1 = new ResourceImageAdapter(
                        getActivity(), imageContent, resImgChildList, false);
                resImgListView.setAdapter(videoResourceAdapter1);
            } else if (spinnerText.equals(getString(R.string.bysection))) {

                // By section, a tag is split on "|" and the image is listed under every piece. For
                // tags "Heart|Lungs" and "lungs", the groups are "Heart", "Lungs" and "lungs". The
                // sort treats the last two as equal and keeps their insertion order. "Heart|Lungs"
                // appears under "Heart" and "Lungs", and "lungs" only under "lungs", because the
                // match uses case-sensitive equals.
                List<String> imageContent = new ArrayList<>();
                resImgChildList = new HashMap<>();

                if (resImgMediaList != null) {
                    for (MediaResponse objImage : resImgMediaList) {
                        if (objImage.getTag() != null && !objImage.getTag().isEmpty()) {
                            if (objImage.getTag().contains("|")) {
                                for (String s : Lists.newArrayList(Splitter.on("|").split(objImage.getTag()))) {
                                    if (!imageContent.contains(s))
                                        imageContent.add(s);
                                }
                            } else {
                                if (!imageContent.contains(objImage.getTag()))
                                    imageContent.add(objImage.getTag());
                            }
                        }
                    }


                    if (imageContent.size() != 0) {
                        Collections.sort(imageContent, String.CASE_INSENSITIVE_ORDER);
                        int groupCount1 = 0;
                        for (String s : imageContent) {
                            List<MediaResponse> childList = new ArrayList<>();
                            for (MediaResponse objImage : resImgMediaList) {
                                // The tag is split again here, so membership follows the same
                                // pieces used to name the groups.
                                if (objImage.getTag() != null && Lists.newArrayList(Splitter.on("|").split(objImage.getTag())).contains(s)) {
                                    childList.add(objImage);
                                }
                            }
                            resImgChildList.put(groupCount1, childList);
                            groupCount1++;
                        }
                    }

                    // Populate list
                    ResourceImageAdapter imageResourceAdapter = new ResourceImageAdapter(
                            getActivity(), imageContent, resImgChildList, true);
                    resImgListView.setAdapter(imageResourceAdapter);
                }
            }
        }
    }

    /**
     * The toolbar title is read here, before onCreateView sets it to "Images", so the parent's
     * title can be restored later.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                resImgTextView = (TextView) getActivity().findViewById(R.id.toolbartext);
                resImgParentTitle = resImgTextView.getText().toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Restores whatever title the toolbar had when this fragment attached.
            resImgTextView.setText(resImgParentTitle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Sets the title from the string resource each time the fragment resumes, separately
            // from the literal set in initialization.
            resImgTextView.setText(getString(R.string.images));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.mIvLcAbout) {
            // Clearing the bundle makes the next button prefer About over the last image detail
            // afterwards. The argument carries the previous resImgNextFragment, which is empty on
            // the first tap, before the field is switched to "AboutHomeFragment".
            resImgNextFragmentBundle = null;
            Bundle arg = new Bundle();
            arg.putString("nextFragment", resImgNextFragment);
            resImgNextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(arg);
            getFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                    .addToBackStack("homeFragment1").commit();
			resImgNext.setVisibility(View.VISIBLE);
        } else if (id == R.id.mIvBmbNext) {
            // A stored image bundle wins over About. Example: tap an image, so the bundle is set;
            // then tap About, so the bundle becomes null and the name becomes "AboutHomeFragment";
            // next now reopens About.
            if (resImgNextFragmentBundle != null) {
                try {
                    ResourceImageDetail resourceImageDetail = new ResourceImageDetail();
                    resourceImageDetail.setArguments(resImgNextFragmentBundle);
                    getActivity().getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, resourceImageDetail)
                            .addToBackStack("imageResFragment").commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (resImgNextFragment.equals("AboutHomeFragment")) {

                Bundle args = new Bundle();
                args.putString("nextFragment", resImgNextFragment);
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(args);
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("favoriteMedicalFragment").commit();
            }
        } else if (id == R.id.mIvBmbPrevious) {
            try {
                // Going back is delegated to the activity, which pops the entries this fragment
                // added to the back stack.
                getActivity().onBackPressed();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
