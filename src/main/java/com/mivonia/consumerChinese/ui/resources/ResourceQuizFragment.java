/*
 * Shows a list of quizzes fetched from a remote media endpoint and grouped by section or by first
 * letter of the title, and opens a chosen quiz in a question screen. onCreateView finds the views,
 * starts the asynchronous request and then wires listeners. The response fills mediaList, and
 * setListView rebuilds the groups whenever data arrives or the spinner changes. A static bundle
 * holds the last chosen quiz across instances so the next arrow can reopen it. Toolbar titles are
 * captured on attach, set on resume and restored on detach from stored navigation keys.
 */
package com.mivonia.consumerChinese.ui.resources;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.MediaResponse;
import com.mivonia.consumerChinese.services.RetrofitRestClient;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.resources.adapter.ResourceImageAdapter;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResourceQuizFragment extends BaseFragment implements View.OnClickListener, TextSizeChange {
    /**
     * Shared by every instance of this fragment: set when a quiz is tapped, cleared when the about
     * screen is opened, and checked by the next arrow and by initialization to decide whether the
     * next arrow is shown.
     */
    public static Bundle bundle;

    View mRootView;
    private ExpandableListView mListView;
    private TextView resQuizTextView;
    private String resQuizParentTitle = "";
    private Spinner mTopSpinner;
    private List<String> spinnerValue = new ArrayList<String>();
    /**
     * Maps group position to that group's quizzes; keys run 0, 1, 2… in the same order as the
     * sorted group titles handed to the adapter, so a group position from the list view can be
     * used directly as a key.
     */
    private HashMap<Integer, List<MediaResponse>> resQuizChildList;
    private List<MediaResponse> mediaList;
    private StorageUtil mStore;
    private ImageView ivBmNext;
    private RelativeLayout rBarLayout;
    /**
     * Holds "AboutHomeFragment" after the about icon is used, so the next arrow can reopen that
     * screen when no quiz bundle is set; cleared again when a quiz is opened.
     */
    private String nextFragment = "";
    private LinearLayout mErrorPage;
    private TextView errtextview2;
    private Button button1;
    private Button button2;

    @Override
    public void updateTextSize() {
        // Re-applies text sizes across the whole inflated layout when the text size setting
        // changes.
        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(mRootView);
    }

    ConsumerApplication application;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the three calls matters: getQuizList reads application and the error views
        // that initialization assigns, and the listeners need mListView and mTopSpinner found
        // first.
        mRootView = inflater.inflate(R.layout.resource_quiz_list, container, false);
        initialization();
        getQuizList();
        setOnclickListner();
        return mRootView;
    }

    private void getQuizList() {
        // The request is only made when the network is up; otherwise the error page is shown
        // straight away.
        if (application.isNetworkAvailable()) {
            RetrofitRestClient clientPk = new RetrofitRestClient();
            Call<List<MediaResponse>> call = clientPk.urlInfoRetrofit(Configuration.BASE_URL).getResourceResponse("merck-manuals/v1/media", Configuration.VERSION, Configuration.LOCALE, Configuration.COUNTRY, "quiz", "18000101T000000");
            call.enqueue(new Callback<List<MediaResponse>>() {
                @Override
                public void onResponse(Call<List<MediaResponse>> call, Response<List<MediaResponse>> response) {
                    List<MediaResponse> mediaListResponse = response.body();
                    // body() is null for a non-success response, which is handled like a failed call.
                    if (mediaListResponse == null) {
                        onFailure(call, new Throwable());
                        return;
                    }
                    // The progress bar is shown by initialization and hidden here as soon as any
                    // response arrives.
                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                        rBarLayout.setVisibility(View.GONE);
                    }
                    try {
                        mediaList = mediaListResponse;
                        // setListView reads mediaList, so the field must be set before the call;
                        // an exception while building groups is printed and the list stays as it
                        // was.
                        setListView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<List<MediaResponse>> call, Throwable t) {
                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                        rBarLayout.setVisibility(View.GONE);
                    }
                    // On failure the error page shows a generic message, the Wi-Fi settings button
                    // is hidden, and button2 gets a new listener that replaces the fragment's own
                    // onClick handling for that button.
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.couldNotProcess);
                    button1.setVisibility(View.GONE);
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Popping only when the back stack has entries keeps the call harmless
                            // when this fragment is the root.
                            if (getFragmentManager().getBackStackEntryCount() > 0) {
                                getFragmentManager().popBackStack();
                            }
                            mErrorPage.setVisibility(View.GONE);

                        }
                    });
                }
            });
        } else {
            // No request is made here, so the progress bar is hidden and only the not-connected
            // message and the back button are set up.
            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                rBarLayout.setVisibility(View.GONE);
            }
            mErrorPage.setVisibility(View.VISIBLE);
            errtextview2.setText(R.string.not_connected);
            button1.setVisibility(View.GONE);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                    mErrorPage.setVisibility(View.GONE);
                }
            });
        }
    }

    private void initialization() {
        try {
            // Every lookup sits in one try block, so a failure part way leaves the later fields
            // null and the calls that follow in onCreateView may then fail on them.
            mListView = mRootView.findViewById(R.id.mIRqlListView);
            resQuizTextView = getActivity().findViewById(R.id.toolbartext);
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            mTopSpinner = mRootView.findViewById(R.id.tvTitle);
            rBarLayout = mRootView.findViewById(R.id.pBarLayout);
            ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
            ImageView ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
            ImageView ivLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
            mErrorPage = mRootView.findViewById(R.id.mErrorPage);
            errtextview2 = mRootView.findViewById(R.id.errtextview2);
            button1 = mRootView.findViewById(R.id.button1);
            button2 = mRootView.findViewById(R.id.button2);

            // Assigned here because getQuizList checks network availability through it right after
            // this method returns.
            application = (ConsumerApplication) getActivity().getApplication();

            ivBmPrevious.setOnClickListener(this);
            ivLcAbout.setOnClickListener(this);

            button1.setOnClickListener(this);
            button2.setOnClickListener(this);
            ivBmNext.setOnClickListener(this);


            // Section is added first, so it is the spinner's default selection at position 0 and
            // the first list built is grouped by section.
            spinnerValue.add(getString(R.string.bysection));
            spinnerValue.add(getString(R.string.byname));
            createSpinner(mTopSpinner, spinnerValue);

            // The progress bar stays visible until the request returns or fails.
            rBarLayout.setVisibility(View.VISIBLE);
            // A quiz chosen earlier, even by another instance, leaves the static bundle set, so
            // the next arrow is offered at once.
            if (bundle != null) {
                ivBmNext.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setOnclickListner() {
        mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection rebuilds the groups and a new adapter from mediaList; before the
                // response arrives mediaList is null and setListView changes nothing.
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // groupPosition indexes resQuizChildList directly because its keys match the
                // adapter's group order.
                MediaResponse mediaResponse = resQuizChildList.get(groupPosition).get(childPosition);
                if (mediaList != null && mediaList.size() != 0) {
                    QuizzesQuestionFragment drugFragment = new QuizzesQuestionFragment();
                    // A new bundle replaces the static one, so the next arrow later reopens this
                    // latest quiz.
                    bundle = new Bundle();
                    // Setting "Home" to "HomePage" matches none of the names checked in onDetach,
                    // so the title restored on detach falls to its default branch.
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    bundle.putSerializable("quiz_res", mediaResponse);
                    drugFragment.setArguments(bundle);
                    // The question screen is added on top of this fragment, not replacing it, and
                    // put on the back stack so back returns to this list with its state.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, drugFragment).addToBackStack("resourceQuizFragment")
                            .commit();
                    nextFragment = "";
                    ivBmNext.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the click unconsumed, so the list view's default child
                // handling still runs.
                return false;
            }
        });

    }

    public void openWifiSettings() {
        // This launches the system Wi-Fi settings screen through the platform settings action.
        // NEW_TASK starts it in its own task.
        Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        wifiSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(wifiSettingsIntent);
    }

    private void createSpinner(Spinner spinner, List<String> spinnerValueList) {
        try {
            // Both the closed spinner and its drop-down rows read the stored "font_size" each time
            // a row view is made, so a size change shows on the next redraw.
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerValueList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    tv.setTextSize(StorageUtil.getInstance(getActivity()).getInt("font_size"));
                    return view;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    ((TextView) v).setTextSize(StorageUtil.getInstance(getActivity()).getInt("font_size"));
                    return v;
                }
            };
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(spinnerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListView() {
        // Counts group positions for the section grouping; the name grouping keeps its own
        // counter.
        int positionChildCount = 0;
        String compareValue = mTopSpinner.getSelectedItem().toString();
        if (mediaList != null) {
            // By name groups by the first letter of the title, by section by tag. The last
            // adapter argument is false for by-name, true for by-section.
            if (compareValue.equals(getString(R.string.byname))) {
                int childListIndexPos = 0;
                // Despite the name, in this branch the list holds the distinct group letters
                // returned by nameGroup, in first-seen order, until sorted.
                List<String> quizTagTextList = new ArrayList<>();
                resQuizChildList = new HashMap<Integer, List<MediaResponse>>();
                for (MediaResponse mediaResponse : mediaList) {
                    // One group per first letter of the titles.
                    String letter = ResourceImageAdapter.nameGroup(mediaResponse.getTitle());
                    // contains is case-sensitive, so two letters differing only in case stay
                    // separate groups even though the sort below ignores case.
                    if (!quizTagTextList.contains(letter)) {
                        quizTagTextList.add(letter);
                    }
                }
                if (quizTagTextList.size() != 0) {
                    java.util.Collections.sort(quizTagTextList, String.CASE_INSENSITIVE_ORDER);
                    // Each group scans the whole mediaList again, so a quiz lands in exactly the
                    // group whose letter its title maps to; cost grows with groups times quizzes.
                    for (String type : quizTagTextList) {
                        List<MediaResponse> childList = new ArrayList<MediaResponse>();
                        for (MediaResponse child : mediaList) {
                            if (type.equals(ResourceImageAdapter.nameGroup(child.getTitle()))) {
                                childList.add(child);
                            }
                        }
                        resQuizChildList.put(childListIndexPos, childList);
                        childListIndexPos++;
                    }
                }
                // Built even when there are no groups, so an empty response clears the list rather
                // than leaving old rows.
                ResourceImageAdapter adapter = new ResourceImageAdapter(getActivity(), quizTagTextList, resQuizChildList, false);
                mListView.setAdapter(adapter);
            } else if (compareValue.equals(getString(R.string.bysection))) {
                List<String> quizTagTextList = new ArrayList<>();
                resQuizChildList = new HashMap<Integer, List<MediaResponse>>();
                if (mediaList != null) {
                    for (MediaResponse mediaResponse : mediaList) {
                        // Quizzes with a null or empty tag add no section name, though inSection
                        // below still decides per quiz whether they join a group.
                        if (mediaResponse.getTag() != null && !mediaResponse.getTag().isEmpty()) {
                            if (mediaResponse.getTag().contains("|")) {
                                // A tag may name several sections joined by "|"; for "Heart|Lungs"
                                // and a second quiz tagged "Lungs", the distinct sections are
                                // "Heart" and "Lungs". Splitter keeps empty pieces, so a tag like
                                // "Heart|" also yields an empty section name.
                                Splitter splitter = Splitter.on("|");
                                Iterable<String> iterable = splitter.split(mediaResponse.getTag());
                                ArrayList<String> multipleBtValue = Lists.newArrayList(iterable);
                                for (String value : multipleBtValue) {
                                    if (!quizTagTextList.contains(value)) {
                                        quizTagTextList.add(value);
                                    }
                                }
                            } else {
                                if (!quizTagTextList.contains(mediaResponse.getTag())) {
                                    quizTagTextList.add(mediaResponse.getTag());
                                }
                            }
                        }
                    }
                    if (quizTagTextList.size() != 0) {
                        // Sorting case-insensitively fixes group order, for example "lungs" before
                        // "Skin", and the positions assigned next follow that order.
                        java.util.Collections.sort(quizTagTextList, String.CASE_INSENSITIVE_ORDER);
                        for (String type : quizTagTextList) {
                            List<MediaResponse> childList = new ArrayList<MediaResponse>();
                            for (MediaResponse child : mediaList) {
                                // Membership is decided by inSection for each tag and section
                                // pair, so one quiz can appear under several sections.
                                if (ResourceImageAdapter.inSection(child.getTag(), type)) {
                                    childList.add(child);
                                }
                            }
                            resQuizChildList.put(positionChildCount, childList);
                            positionChildCount++;
                        }
                    }
                    // The last argument is true here and false in the by-name branch, letting the
                    // adapter tell the two groupings apart.
                    ResourceImageAdapter adapter = new ResourceImageAdapter(getActivity(), quizTagTextList, resQuizChildList, true);
                    mListView.setAdapter(adapter);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                // The toolbar title is read before onResume changes it to the quizzes title, so
                // onDetach can restore what the previous screen showed.
                resQuizTextView = activity.findViewById(R.id.toolbartext);
                resQuizParentTitle = resQuizTextView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The "AboutClicked" flag is read once and reset here; when set, the title returns to
            // quizzes if the earlier screen was resources, otherwise to the saved title.
            if (mStore.getBoolean("AboutClicked")) {
                ivBmNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked", false);
                if (resQuizParentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    setAppBarText(getString(R.string.quizzes));
                } else {
                    setAppBarText(resQuizParentTitle);
                }
            } else if (!resQuizParentTitle.equalsIgnoreCase("") && !resQuizParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    setAppBarText(R.string.videos); // videos
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    setAppBarText(R.string.resources); //resources
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    setAppBarText(R.string.setting); // settings
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    setAppBarText(R.string.news_commentary); //News_Home_screen
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    setAppBarText(R.string.favourites); //Favourites Home destination
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    setAppBarText(R.string.calculators); //calculator destination
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    setAppBarText(R.string.medical_topics); //Medical_Topics_Homescreen
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    setAppBarText(R.string.about_the_merck_manuals); //About_The_Merck_Manuals_HomeSCreen
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    setAppBarText(R.string.faq); //Faq
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    setAppBarText(R.string.sync_now); // sync now
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    setAppBarText(R.string.symptoms); // Symptoms
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    setAppBarText(R.string.emergencies); // Emergency
                } else {
                    setAppBarText(resQuizParentTitle);
                }
            } else {
                // Same mapping as above, but when the saved title is empty or the about title, an
                // unknown key falls back to the resources title instead.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    setAppBarText(R.string.videos); // videos
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    setAppBarText(R.string.resources); //resources
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    setAppBarText(R.string.setting); // settings
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    setAppBarText(R.string.news_commentary); //News_Home_screen
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    setAppBarText(R.string.favourites); //Favourites Home destination
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    setAppBarText(R.string.calculators); //calculator destination
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    setAppBarText(R.string.medical_topics); //Medical_Topics_Homescreen
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    setAppBarText(R.string.about_the_merck_manuals); //About_The_Merck_Manuals_HomeSCreen
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    setAppBarText(R.string.faq); //Faq
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    setAppBarText(R.string.sync_now); // sync now
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    setAppBarText(R.string.symptoms); // Symptoms
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    setAppBarText(R.string.emergencies); // Emergency
                } else {
                    setAppBarText(getString(R.string.resources));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides the progress bar in case the fragment goes away before the request finished.
        if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
            rBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The toolbar view is looked up again because the activity's layout may have been
            // rebuilt since onAttach.
            resQuizTextView = getActivity().findViewById(R.id.toolbartext);
            setAppBarText(R.string.quizzes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mIvLcAbout) {
            // Clearing the static bundle makes the next arrow fall through to the about branch
            // instead of reopening a quiz.
            ResourceQuizFragment.bundle = null;
            Bundle aboutManualsBundle = new Bundle();
            // The bundle receives the value nextFragment had before this click; only afterwards is
            // it set to the about screen.
            aboutManualsBundle.putString("nextFragment", nextFragment);
            nextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(aboutManualsBundle);
            addFragment(aboutHomeFragment, "AboutHomeFragment", "homeFragment1");
            ivBmNext.setVisibility(View.VISIBLE);
        } else if (id == R.id.mIvBmbPrevious) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.mIvBmbNext) {
            // A pending quiz wins over the about screen when both could be reopened.
            if (bundle != null) {
                try {
                    QuizzesQuestionFragment drugFragment = new QuizzesQuestionFragment();
                    drugFragment.setArguments(bundle);
                    addFragment(drugFragment, "QuizzesQuestionFragment", "ResourceQuizFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (nextFragment.equals("AboutHomeFragment")) {
                Bundle homeBundle = new Bundle();
                homeBundle.putString("nextFragment", nextFragment);
                AboutHomeFragment aboutManualsFragment = new AboutHomeFragment();
                aboutManualsFragment.setArguments(homeBundle);
                addFragment(aboutManualsFragment, "AboutHomeFragment", "ResourceQuizFragment");
            }
        } else if (id == R.id.button1) {
            openWifiSettings();
        } else if (id == R.id.button2) {
            // Only reached while button2 still has this fragment as its listener; after a failed
            // request the listener set in onFailure handles it instead.
            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                rBarLayout.setVisibility(View.GONE);
            }
            mErrorPage.setVisibility(View.GONE);
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        }

    }

}
