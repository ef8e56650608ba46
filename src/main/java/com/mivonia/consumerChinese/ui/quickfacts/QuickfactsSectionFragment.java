/*
 * Shows the list of quick-facts sections parsed from a JSON file in the app's files directory and
 * opens a chapters fragment for the section the user picks. onCreateView runs initialization, then
 * getSectionList, then setOnClickListeners; the list view must be bound before the adapter and
 * item listener are attached to it. The last target the user opened is kept in nextFragment and
 * nextFragmentBundle so the next button can reopen it. The list and next button are also held in
 * static fields that onDestroy clears only when they still belong to this instance. onAttach
 * records the toolbar title already on screen, and onDetach sets the toolbar title from the stored
 * "Home" value.
 */
package com.mivonia.consumerChinese.ui.quickfacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.SectionResponse;
import com.mivonia.consumerChinese.model.Sections;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.quickfacts.adapter.QuickFactsSectionsAdapter;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;

public class QuickfactsSectionFragment extends BaseFragment implements View.OnClickListener, TextSizeChange {
    private View mRootView;
    private ImageView ivBmNext;
    /**
     * Static, so the static getter works without an instance; each new instance overwrites it in
     * initialization.
     */
    static                 ListView  mLvSections;
    private                QuickFactsSectionsAdapter mAdapter;
    private                TextView  textView;
    /**
     * Static like the list, and set to the same view as ivBmNext so onDestroy can tell whether it
     * still belongs to this instance.
     */
    static                 ImageView sectionNext;
    /**
     * Toolbar text captured in onAttach; it stays empty if that capture failed, which sends
     * onDetach to its second branch.
     */
    private                String    parentTitle     = "";
    /**
     * Holds "Section", "AboutHomeFragment" or empty, and decides what the next button opens; empty
     * makes the next button do nothing.
     */
    private                String    nextFragment    = "";
    public static          Bundle    nextTopicBundle = null;
    /**
     * Arguments of the last chapters fragment opened from the list, reused by the next button.
     */
    private                Bundle    nextFragmentBundle = null;
    /**
     * Both are read from the arguments in onCreateView and are used only by the previous button;
     * getBoolean gives false when the key is absent.
     */
    private boolean fromTopicFragment = false;
    private String title = "";

    public static ImageView getSectionNext() {
        return sectionNext;
    }

    public static void setSectionNext(ImageView sectionNext) {
        QuickfactsSectionFragment.sectionNext = sectionNext;
    }

    public static ListView getmLvSections() {
        return mLvSections;
    }

    public static void setmLvSections(ListView mLvSections) {
        QuickfactsSectionFragment.mLvSections = mLvSections;
    }

    /**
     * Obtained in initialization; onDetach reads its "Home" entry to choose the toolbar title.
     */
    private StorageUtil mStore;

    @Override
    public void updateTextSize() {
        // A new handler on each call resizes the text views under the root view, so this only
        // works after onCreateView has set mRootView.
        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_quickfacts_section, container, false);
        initialization();
        // Needs mLvSections from initialization, because it sets the adapter on that list.
        getSectionList();
        setOnClickListeners();
        // Arguments are read last because only onClick uses them, and no click can arrive before
        // this method returns.
        if (getArguments() != null){
            fromTopicFragment = getArguments().getBoolean("TopicFragment");
            title = getArguments().getString("Title");
        }

        return mRootView;

    }

    private void setOnClickListeners() {
        mLvSections.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    // The list, the next button and their descendants are hidden from
                    // accessibility services; nothing in this file turns them back on.
                    getmLvSections().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    sectionNext.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    // The clicked row's position indexes the adapter, whose items are the Sections
                    // parsed in getSectionList.
                    String idSection = ((Sections) mAdapter.getItem(position)).getSectionId();
                    Bundle bundle = new Bundle();
                    bundle.putString("chapterListResponse", idSection);
                    bundle.putString("sectionName", ((Sections) mAdapter.getItem(position)).getTitle());
                    // Remembered so a later press of the next button can reopen the same section
                    // without a new list click.
                    nextFragment = "Section";
                    nextFragmentBundle = bundle;

                    QuickFactsChaptersFragment chaptersFragment = new QuickFactsChaptersFragment();
                    chaptersFragment.setArguments(bundle);
                    // Replace removes this fragment's view, and the "sectionFragment" back-stack
                    // entry lets back navigation return here. A failure is only logged.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_fragment, chaptersFragment, "ChapterFragment")
                            .addToBackStack("sectionFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the next button is shown even when building or committing
                // the transaction threw.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getSectionList() {
        // The file read below is filesDirectory/VERSION2/Json/QUICKFACTS + ".json".
        File downloadFilesPath = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        if (!downloadFilesPath.exists()) {
            // popBackStack is asynchronous and there is no return, so the read below still runs
            // when the folder is missing.
            getFragmentManager().popBackStack();
        }
        try {
            File newJsonFolder = new File(downloadFilesPath.getAbsolutePath(), "Json");
            File newFile = new File(newJsonFolder.getAbsolutePath(), Configuration.QUICKFACTS + ".json");
            SectionResponse chaptersResponse = null;
            String json = HomeActivity.readFile(newFile.getAbsolutePath());
            Gson gsonQuicksections = new Gson();
            // An empty string skips parsing, and the list is left without an adapter.
            if (!json.isEmpty()) {
                try {
                    // Malformed JSON is caught here and only logged, which also leaves the list
                    // without an adapter.
                    chaptersResponse = gsonQuicksections.fromJson(json, SectionResponse.class);
                    mAdapter = new QuickFactsSectionsAdapter(getActivity(), chaptersResponse.getSections());
                    mLvSections.setAdapter(mAdapter);
                    // The adapter gets the parsed sections list, so the rows are the sections in
                    // the order Gson reads them.
                    mAdapter.notifyDataSetChanged();
                } catch (JsonSyntaxException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialization() {
        try {
            // Any exception below is logged and stops the bindings that follow, leaving the fields
            // after it unset.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            // The toolbar text view belongs to the activity's layout rather than this fragment's
            // root, so it is looked up through getActivity.
            textView = getActivity().findViewById(R.id.toolbartext);
            textView.setText(R.string.quickfacts);
            ImageView about;
            about = mRootView.findViewById(R.id.mIvLcAbout);
            // The same view goes into the static sectionNext and the instance ivBmNext; onDestroy
            // compares the two.
            sectionNext = mRootView.findViewById(R.id.mIvBmbNext);
            ivBmNext = sectionNext;
            ImageView previous = mRootView.findViewById(R.id.mIvBmbPrevious);
            mLvSections = mRootView.findViewById(R.id.medical_list);
            // Single-choice mode lets the list mark one row as checked.
            mLvSections.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            previous.setOnClickListener(this);
            ivBmNext.setOnClickListener(this);
            about.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The toolbar title is set again on every resume, for example when back navigation
            // returns to this fragment.
            textView = getActivity().findViewById(R.id.toolbartext);
            textView.setText(R.string.quickfacts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static is cleared only if it still holds this instance's button. If a newer instance
        // has already replaced it with its own button, the reference check fails and the newer one
        // is kept.
        if (sectionNext != null && sectionNext == ivBmNext) {
            sectionNext = null;
        }
        // findViewById on this instance's root returns the list inflated here, so only this
        // instance's list is cleared.
        if (mRootView != null && mLvSections == mRootView.findViewById(R.id.medical_list)) {
            mLvSections = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                // After super.onAttach, getActivity returns the attached activity; the toolbar
                // text shown before this fragment is saved for onDetach.
                textView = getActivity().findViewById(R.id.toolbartext);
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
            // Both branches map the same "Home" values to the same titles and differ only in their
            // final fallback. The first branch falls back to parentTitle; the second, taken when
            // parentTitle is empty or equals the about_merck_manuals string, falls back to
            // quickfacts. Matching ignores case, so a stored "news" gives news_commentary. Each
            // content description is the title followed by the header string.
            if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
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
                    textView.setContentDescription(getResources().getString(R.string.symptoms) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    textView.setText(R.string.setting);
                    textView.setContentDescription(getString(R.string.setting) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("Quick Facts")) {
                    textView.setText(R.string.quickfacts);
                    textView.setContentDescription(getString(R.string.quickfacts) + getString(R.string.header));
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                    textView.setContentDescription(getString(R.string.emergencies) + getString(R.string.header));
                } else {
                    // For example, with parentTitle "Drugs" and an unmatched "Home" value, the
                    // toolbar shows "Drugs" and its description is "Drugs" plus the header string.
                    textView.setText(parentTitle);
                    textView.setContentDescription(parentTitle + getString(R.string.header));
                }
            } else {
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
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    textView.setText(R.string.setting);
                    textView.setContentDescription(getString(R.string.setting) + getString(R.string.header));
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
                } else if (mStore.getString("Home").equalsIgnoreCase("Quick Facts")) {
                    textView.setText(R.string.quickfacts);
                    textView.setContentDescription(getString(R.string.quickfacts) + getString(R.string.header));
                } else {
                    // Fallback for the second branch when no stored "Home" value matches: the
                    // quickfacts title.
                    textView.setText(getString(R.string.quickfacts));
                    textView.setContentDescription(getString(R.string.quickfacts) + getString(R.string.header));
                }
            }
        } catch (Exception e) {
            // A null textView or mStore, for example after a failed onAttach or initialization,
            // ends up here and the title is left unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.mIvBmbPrevious:
                try {
                    // The previous button sets the toolbar title before popping: the argument
                    // "Title" when the fragment was opened from a topic fragment, otherwise the
                    // resources string.
                    if (fromTopicFragment){
                        textView.setText(title);
                    } else
                        textView.setText(R.string.resources);
                    getFragmentManager().popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.mIvLcAbout:
                Bundle bundle1 = new Bundle();
                // The about fragment receives the target as it was before this click, for example
                // "Section" after a list click or empty on first use. The field is overwritten
                // only afterwards.
                bundle1.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment aboutFragment = new AboutHomeFragment();
                aboutFragment.setArguments(bundle1);
                // Add rather than replace keeps this fragment's view under the about fragment.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, aboutFragment, "AboutHomeFragment")
                        .addToBackStack("sectionFragment").commit();
                ivBmNext.setVisibility(View.VISIBLE);
                break;
            case R.id.mIvBmbNext:
                // The next button reopens the last chosen section. This uses add, unlike the list
                // click, so this fragment's view stays underneath.
                if (nextFragment.equals("Section")) {
                    // Without a saved bundle nothing happens, even though the target is "Section".
                    if (nextFragmentBundle != null) {
                        try {
                            getmLvSections().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                            sectionNext.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                            QuickFactsChaptersFragment chaptersFragment = new QuickFactsChaptersFragment();
                            chaptersFragment.setArguments(nextFragmentBundle);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .add(R.id.container_fragment, chaptersFragment, "ChapterFragment")
                                    .addToBackStack("sectionFragment").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (nextFragment.equals("AboutHomeFragment")) {
                    // Opens the about fragment again with "AboutHomeFragment" as its argument,
                    // under a different back-stack name than the about button uses.
                    Bundle bundle11 = new Bundle();
                    bundle11.putString("nextFragment", nextFragment);
                    AboutHomeFragment aboutFragment1 = new AboutHomeFragment();
                    aboutFragment1.setArguments(bundle11);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, aboutFragment1, "AboutHomeFragment")
                            .addToBackStack("homeFragment1").commit();
                    ivBmNext.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
