/*
 * Builds the medical-topics start screen. It reads a list of sections from a JSON file in app
 * storage and loads recently viewed topics from the database into an overlay. Tapping a section
 * opens ChaptersFragment, tapping a recent topic opens TopicsFragment, and the info icon opens
 * AboutHomeFragment. The fields nextFragment and nextFragmentBundle record the last forward move,
 * so the next arrow can repeat it; the previous arrow defers to the activity's back handling. The
 * toolbar title is captured in onAttach and restored in onDetach from the stored "Home" value, and
 * onResume rebuilds the recent-topic list each time the screen returns.
 */
package com.mivonia.consumerChinese.ui.medicaltopics;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.db.DbHelper;
import com.mivonia.consumerChinese.model.RecentTopic;
import com.mivonia.consumerChinese.model.SectionResponse;
import com.mivonia.consumerChinese.model.Sections;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.medicaltopics.adapter.RecentTopicAdapter;
import com.mivonia.consumerChinese.ui.medicaltopics.adapter.SectionsAdapter;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A BaseFragment that also implements TextSizeChange, so the text-size update can be run on its
 * inflated views.
 */
public class SectionFragment extends BaseFragment implements TextSizeChange{

    View mRootView;
    private SectionsAdapter mAdapter;
    private ImageView ivBmNext;
    /**
     * Toolbar text read in onAttach. It stays "" if that read fails, which sends onDetach into its
     * second branch.
     */
    private String sectionParentTitle = "";
    private TextView sectionTextView;
    /**
     * Set in onCreateView. If that lookup throws, it stays null, and the "Home" lookups in
     * onDetach fail into that method's catch.
     */
    private StorageUtil mStore;
    private RelativeLayout overlayLayout;
    private TextView overlayCloseText;
    private RecyclerView recyclerViewRecentTopics;
    private List<RecentTopic> recentTopics;
    RecentTopicAdapter recentTopicAdapter;
    /**
     * Holds "" (nothing to repeat yet), "Section" or "AboutHomeFragment". The next-arrow handler
     * branches on these exact strings.
     */
    private String nextFragment="";
    /**
     * Arguments from the most recent section tap. They are replayed when nextFragment is
     * "Section".
     */
    private Bundle nextFragmentBundle=null;
    public static Bundle nextTopicBundle;
    @Override
    public void updateTextSize() {

        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(mRootView);


    }

    /**
     * Inflates the layout and loads the section list before wiring the click handlers. It then
     * builds the recent-topics overlay and returns the root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Define the Layout for the fragment
        mRootView = inflater.inflate(R.layout.fragment_medical_topics, container, false);


        try {
            // Both lookups go through getActivity(). If there is no host activity, the exception
            // is only logged and mStore stays null.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            sectionTextView = getActivity().findViewById(R.id.toolbartext);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        setAppBarText(R.string.medical_topics);
        updateTextSize();
        //Fetch the required ids from the Layout of the fragment
        ImageView mIvLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView mIvBmbPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        ListView medicalList = mRootView.findViewById(R.id.medical_list);

        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment",nextFragment);
                // The bundle was filled before this assignment, so it carries the value from
                // before the click: "" on a first visit, or "Section" after a section tap.
                nextFragment="AboutHomeFragment";
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);

                addFragment(aboutHomeFragment,"AboutHomeFragment", "homeFragment1");
                // After any forward move the next arrow becomes visible, so the user can repeat
                // the move after coming back.
                ivBmNext.setVisibility(View.VISIBLE);


            }
        });


            // The section file path is <filesDirectory>/<VERSION2>/Json/<SECTION>s.json.
            File homeDir = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            if (!homeDir.exists()) {
                // Popping the back stack does not stop this method. The read below still runs, and
                // its exceptions are caught and logged.
                getFragmentManager().popBackStack();
            }

            try {
                File file = new
                        File(homeDir.getAbsolutePath(), "Json");
                File sectionNewFile = new
                        File(file.getAbsolutePath(),
                        Configuration.SECTION + "s.json");
                String jsonString = HomeActivity.readFile(sectionNewFile.getAbsolutePath());
                Gson gson = new Gson();
                List<Sections> sectionListFromJason;
                // With empty content no adapter is set, and the list shows nothing. Malformed JSON
                // is caught by the inner catch and has the same result.
                if (!jsonString.isEmpty()) {
                    try {
                        SectionResponse sectionResponse = gson.fromJson(jsonString, SectionResponse.class);
                        sectionListFromJason = sectionResponse.getSections();
                        mAdapter = new SectionsAdapter(getActivity(), sectionListFromJason);
                        medicalList.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        medicalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String sectionId = "";


                try {

                    // Items come from the adapter as Sections. Their id travels under the key
                    // "chapterListResponse" and their title under "sectionName".
                    sectionId = ((Sections) mAdapter.getItem(position)).getSectionId();
                    Bundle args = new Bundle();
                    args.putString("chapterListResponse", sectionId);
                    args.putString("sectionName", ((Sections) mAdapter.getItem(position)).getTitle());
                    // These are saved so the next arrow can reopen this same chapter list with the
                    // same arguments.
                    nextFragment="Section";
                    nextFragmentBundle = args;
                    ChaptersFragment chapterFragment = new ChaptersFragment();
                    chapterFragment.setArguments(args);
                    addFragment(chapterFragment, "ChapterFragment","sectionFragment");

                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // This runs even if the navigation above threw, because it sits outside the try.
                ivBmNext.setVisibility(View.VISIBLE);

            }
        });
        medicalList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler replays the last forward move. When nextFragment is still "",
                // neither branch matches and the click does nothing.
                if(nextFragment.equals("Section")) {
                    // A null bundle means no section was tapped yet, so the handler skips creating
                    // a chapter list with no arguments.
                    if(nextFragmentBundle!= null) {
                        try {
                            ChaptersFragment chapterFragment = new ChaptersFragment();
                            chapterFragment.setArguments(nextFragmentBundle);
                            addFragment(chapterFragment, "ChapterFragment", "sectionFragment");
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }else if(nextFragment.equals("AboutHomeFragment")){
                    Bundle bundle = new Bundle();
                    bundle.putString("nextFragment",nextFragment);
                    AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                    aboutHomeFragment.setArguments(bundle);

                    addFragment(aboutHomeFragment,"AboutHomeFragment", "homeFragment1");
                    ivBmNext.setVisibility(View.VISIBLE);
                }
            }
        });

            // Click Listener for the Previous button
        mIvBmbPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Back navigation is left to the activity, so this button behaves the same as
                    // the system back key.
                    getActivity().onBackPressed();
                }catch(Exception ex){
                    ex.printStackTrace();
                }

            }
        });
        overlayLayout = mRootView.findViewById(R.id.overlayLayout);
        overlayCloseText = mRootView.findViewById(R.id.overlayTextView);
        recyclerViewRecentTopics = mRootView.findViewById(R.id.overlayRecyclerView);
        medicalList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The overlay is first shown, then hidden again below if the database holds no recent
        // topics.
        overlayLayout.setVisibility(View.VISIBLE);
        recentTopics = new ArrayList<>();
        DbHelper dbHelper = new DbHelper(getActivity());
        recentTopics = dbHelper.getRecentTopicData();
        // Drop duplicates and reverse the stored order
        recentTopics = new ArrayList<>(new LinkedHashSet<>(recentTopics));
        // Example: stored [A, B, A, C] becomes [A, B, C] after deduplication (first occurrence
        // kept, by RecentTopic equality), then [C, B, A] after reversal.
        Collections.reverse(recentTopics);


        recyclerViewRecentTopics.setLayoutManager(new LinearLayoutManager(getActivity()));
        recentTopicAdapter = new RecentTopicAdapter(recentTopics);
          // An empty recent list hides the whole overlay, including its close text.
          if(recentTopicAdapter.getItemCount()==0){
                overlayLayout.setVisibility(View.GONE);
            }else {
              overlayLayout.setVisibility(View.VISIBLE);
          }
        recentTopicAdapter.setOnItemClickListener(new RecentTopicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecentTopic stringName) {

                TopicsFragment topicFragment = new TopicsFragment();
                Bundle args = new Bundle();

                                        // TopicsFragment receives the chapter, section and topic
                                        // names plus the topic id as arguments.
                                        args.putString("chapterName", stringName.getChapterName());

                                        args.putString("sectionName", stringName.getSectionName());


                    args.putString("topicName", stringName.getTopicName());
                    args.putString("topicId", stringName.getTopicID());
                    // The same four values are also written to StorageUtil under the same keys, so
                    // they persist beyond this bundle.
                    StorageUtil.getInstance(getActivity()).setString("topicName", stringName.getTopicName());
                    StorageUtil.getInstance(getActivity()).setString("sectionName", stringName.getSectionName());
                    StorageUtil.getInstance(getActivity()).setString("chapterName", stringName.getChapterName());
                    StorageUtil.getInstance(getActivity()).setString("topicId",  stringName.getTopicID());

                topicFragment.setArguments(args);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Unlike the other moves, which go through addFragment, this one replaces the
                // container directly. Adding it to the back stack under "sectionFragment" lets
                // back return to this screen.
                fragmentManager.beginTransaction().replace(R.id.container_fragment, topicFragment, "TopicFragment").addToBackStack("sectionFragment").commit();

            }
        });
        recyclerViewRecentTopics.setAdapter(recentTopicAdapter);
        overlayCloseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                // The dialog can only be closed through its buttons, not by a tap outside or the
                // back key.
                dialog.setCancelable(false)
                        .setMessage(R.string.clear_recentTopics)
                        .setPositiveButton(R.string.no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DbHelper dbHelper = new DbHelper(getActivity());
                                dbHelper.deleteRecentLIst();
                                // Only the overlay is hidden here. The adapter keeps its old items
                                // until onResume rebuilds the list from the now-empty table.
                                overlayLayout.setVisibility(View.GONE);
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
                // The stored int is used as an sp size for the message and both buttons. It is
                // applied after show(), because the message view and buttons can only be looked up
                // once the dialog is on screen.
                float fontSize = StorageUtil.getInstance(getActivity()).getInt("font_size");
                TextView textView = alertDialog.findViewById(android.R.id.message);
                // Each view is null-checked, so a dialog without one of these views still shows,
                // just with its default size.
                if (textView != null) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                }

                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (btnPositive != null) {
                    btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                }

                Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (btnNegative != null) {
                    btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                }


            }
        });

        return mRootView;
    }
    /**
     * Runs each time the fragment returns to the foreground, for example after back from a topic.
     * It resets the toolbar title and reloads the recent list, so topics viewed meanwhile appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            sectionTextView = getActivity().findViewById(R.id.toolbartext);
            setAppBarText(R.string.medical_topics);
            recentTopics = new ArrayList<>();
            DbHelper dbHelper = new DbHelper(getActivity());
            recentTopics = dbHelper.getRecentTopicData();
            // The same dedupe-and-reverse as in onCreateView. Example: [X, Y, X] becomes [X, Y],
            // then [Y, X], so the latest distinct entry comes first.
            recentTopics = new ArrayList<>(new LinkedHashSet<>(recentTopics));
            Collections.reverse(recentTopics);
            // The new adapter shows the fresh list and keeps the listener set in onCreateView,
            // which all adapters share.
            recyclerViewRecentTopics.setLayoutManager(new LinearLayoutManager(getActivity()));
            recentTopicAdapter = new RecentTopicAdapter(recentTopics);
            recyclerViewRecentTopics.setAdapter(recentTopicAdapter);
            // The overlay's visibility is worked out again here, so an emptied or newly filled
            // list shows or hides it correctly.
            if (recentTopicAdapter.getItemCount() == 0) {
                overlayLayout.setVisibility(View.GONE);
            } else {
                overlayLayout.setVisibility(View.VISIBLE);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Records the toolbar title the host showed before this fragment took over, so onDetach can
     * restore it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity != null) {
            try {
                // After super.onAttach the host is attached, so getActivity() returns it here. A
                // missing toolbar view throws, and sectionParentTitle then stays "".
                sectionTextView = getActivity().findViewById(R.id.toolbartext);
                sectionParentTitle = sectionTextView.getText().toString();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Restores the toolbar title when the fragment leaves, mapping the stored "Home" value to a
     * title resource. Both branches map the same twelve values: Videos, Resources, News,
     * Favorites, Calculator, MedicalTopics, About, FAQ, Settings, SyncNow, Symptoms and Emergency.
     * They differ only in the fallback for an unmatched value.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // This branch runs when a title was captured and it differs from the
            // about_merck_manuals text. All comparisons ignore case, so "videos" also matches
            // "Videos".
            if(!sectionParentTitle.equalsIgnoreCase("") && !sectionParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {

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


                }else if(mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    setAppBarText(R.string.emergencies);

                }else
                    setAppBarText(sectionParentTitle);
            }else {
                if(mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    setAppBarText(R.string.videos);

                } else if(mStore.getString("Home").equalsIgnoreCase("Resources")){
                    setAppBarText(R.string.resources);

                } else if(mStore.getString("Home").equalsIgnoreCase("News")){
                    setAppBarText(R.string.news_commentary);

                } else if(mStore.getString("Home").equalsIgnoreCase("Favorites")){
                    setAppBarText(R.string.favourites);

                } else if(mStore.getString("Home").equalsIgnoreCase("Calculator")){
                    setAppBarText(R.string.calculators);

                } else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    setAppBarText(R.string.medical_topics);

                } else if(mStore.getString("Home").equalsIgnoreCase("Settings")){
                    setAppBarText(R.string.setting);

                } else if(mStore.getString("Home").equalsIgnoreCase("About")){
                    setAppBarText(R.string.about_the_merck_manuals);

                } else if(mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    setAppBarText(R.string.faq);

                }else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")){
                    setAppBarText(R.string.sync_now);

                }else if(mStore.getString("Home").equalsIgnoreCase("Symptoms")){
                    setAppBarText(R.string.symptoms);

                }else if(mStore.getString("Home").equalsIgnoreCase("Emergency")){
                    setAppBarText(R.string.emergencies);

                } else
                    setAppBarText(  getString(R.string.medical_topics));
            }
        }catch (Exception ex){
            // Any exception here, such as a null mStore, is only logged and leaves the toolbar
            // text as it was.
            ex.printStackTrace();
        }
    }


}
