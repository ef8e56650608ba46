/*
 * Lists the saved medical-topic favourites in a RecyclerView with touch gestures, or shows an
 * empty-state panel when none are stored, and manages the shared toolbar title around the
 * fragment's lifetime. onAttach captures the title already showing, onResume replaces it with the
 * medical-topics favourites title, and onDetach restores a title from that captured text, the
 * stored "AboutClicked" flag and the stored "Home" value. Four string lists read from StorageUtil
 * under "_fav" keys feed the adapter. The static bundle and nextFragment fields outlive any one
 * instance and decide where the forward arrow goes: a non-null bundle reopens a TopicsFragment,
 * otherwise "AboutHomeFragment" reopens the about screen.
 */
package com.mivonia.consumerChinese.ui.favorites;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.favorites.adapter.FavoriteMedicalTopicsAdapter;
import com.mivonia.consumerChinese.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

public class FavMedicaltopicsFragment extends BaseFragment implements TextSizeChange {
    /**
     * Set in onCreateView; updateTextSize resizes the views under it, so it only has views to work
     * on once onCreateView has run.
     */
    View mRootView;
    public ImageView ivBmNext;
    public ImageView ivBmPrevious,mIvLcAbout;
    private TextView favMedTextView;
    /**
     * Static, so it is shared by every instance and survives this fragment being destroyed. When
     * non-null it becomes the arguments of the TopicsFragment opened by the forward arrow; this
     * class only reads it or clears it to null.
     */
    public static Bundle bundle;
    /**
     * Static marker read by the forward arrow when bundle is null; the value "AboutHomeFragment"
     * sends it to the about screen.
     */
    public static String nextFragment = "";
    /**
     * Toolbar text captured in onAttach; onDetach compares it to decide which title to restore,
     * and "" means nothing usable was captured.
     */
    private String favMedParentTitle = "";


    private StorageUtil mStore;

    @Override
    public void updateTextSize() {
        TextViewUiHandler uiHelperClass = new TextViewUiHandler();
        uiHelperClass.updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // FavResourcesFragment inflates the same layout, so both screens share these view ids.
        mRootView = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);


        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        // The toolbar belongs to the activity's layout, so it is looked up on the activity rather
        // than on mRootView.
        favMedTextView = getActivity().findViewById(R.id.toolbartext);
        // The list reads below use mStore outside this try, so they depend on getInstance
        // succeeding here.
        try {
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs right after inflation so the new views are resized before the fragment returns its
        // view.
        TextSizeChange textSizeChange=this;
        textSizeChange.updateTextSize();
        final TextView parentTextView = mRootView.findViewById(R.id.selecteditem);
        ImageView icon = mRootView.findViewById(R.id.mImResImg);
        icon.setImageResource(R.drawable.icon_folder_topics_gray_96dp);

        // Read as parallel lists: index i of each (name, URL, section, chapter) describes the same
        // saved topic, and all four are handed together to the adapter.
        List<String> listOfMedicalTopicItemsName = mStore.getListString("medicalTopicName_fav");
        List<String> listOfMedicalTopicItemsUrl = mStore.getListString("medicalTopicUrl_fav");
        List<String> listOfMedicalSectionItemsName = mStore.getListString("medicalSectionName_fav");
        List<String> listOfMedicalChapterItemsName = mStore.getListString("medicalChapterName_fav");

        // Publishes the number of saved topics into the static HomeActivity.count field.
        HomeActivity.count = listOfMedicalTopicItemsName.size();


        // The topic-name list alone picks the branch: for example two saved names build a two-row
        // list, while zero shows the empty-state panel.
        if (listOfMedicalTopicItemsName.size() != 0) {
            try {


                FavoriteMedicalTopicsAdapter topicsAdapter = new FavoriteMedicalTopicsAdapter(getActivity(), this, listOfMedicalTopicItemsName, listOfMedicalTopicItemsUrl, listOfMedicalSectionItemsName, listOfMedicalChapterItemsName, false, getActivity().getSupportFragmentManager());


                RecyclerView recyclerView = mRootView.findViewById(R.id.listview);
                // The callback wraps the adapter, so gestures detected by ItemTouchHelper on this
                // RecyclerView are passed through to it.
                SimpleItemTouchHelperCallback itemTouchHelperCallback = new SimpleItemTouchHelperCallback(topicsAdapter);
                ItemTouchHelper touchHelper = new ItemTouchHelper(itemTouchHelperCallback);
                touchHelper.attachToRecyclerView(recyclerView);

                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(topicsAdapter);


            } catch (Exception e) {
                // A failure here is only printed; the list stays without an adapter and the
                // empty-state panel is not shown.
                e.printStackTrace();
            }
        } else {
            // Empty state: the message goes into the header text, the list container is hidden and
            // the empty-state container is shown.
            parentTextView.setText(R.string.noMedicalTopicFavSaved);
            LinearLayout linearLayout_list = mRootView.findViewById(R.id.Listview_fav);
            linearLayout_list.setVisibility(View.GONE);

            LinearLayout linearLayout_fav_list = mRootView.findViewById(R.id.mLFavList);
            linearLayout_fav_list.setVisibility(View.VISIBLE);


        }

        mIvLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared topic bundle so the forward arrow later falls through to the
                // about branch instead of reopening a topic.
                FavMedicaltopicsFragment.bundle = null;
                Bundle bundle = new Bundle();
                // Captures the old nextFragment before the next line overwrites it; the first tap
                // sends "" and later taps send "AboutHomeFragment".
                bundle.putString("nextFragment", FavMedicaltopicsFragment.nextFragment);
                FavMedicaltopicsFragment.nextFragment = "AboutHomeFragment";
                AboutHomeFragment fragmentName = new AboutHomeFragment();
                fragmentName.setArguments(bundle);
                addFragment(fragmentName, "AboutHomeFragment", "homeFragment1");
                // Makes the forward arrow available so the about screen can be reopened after
                // backing out of it.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // On creation the forward arrow is only forced visible when a topic bundle is stored;
        // otherwise the layout's own visibility applies.
        if (FavMedicaltopicsFragment.bundle != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }



        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A stored topic bundle wins over the about marker when both are set.
                if(FavMedicaltopicsFragment.bundle != null){

                    TopicsFragment fragmentName = new TopicsFragment();
                    fragmentName.setArguments(FavMedicaltopicsFragment.bundle);
                    try {
                        addFragment(fragmentName, "TopicFragment", "favoriteMedicalFragment");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(FavMedicaltopicsFragment.nextFragment.equals("AboutHomeFragment")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("nextFragment", FavMedicaltopicsFragment.nextFragment);
                    AboutHomeFragment fragmentName = new AboutHomeFragment();
                    fragmentName.setArguments(bundle);
                    addFragment(fragmentName, "AboutHomeFragment", "homeFragment1");
                }
            }
        });
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Back arrow defers to the activity's back handling; any exception is only
                    // printed.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // onAttach runs before onResume sets this fragment's own title, so the text read here
            // is the title that was showing before it appeared.
            favMedTextView = getActivity().findViewById(R.id.toolbartext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (favMedTextView.getText() != null) {
            try {
                favMedParentTitle = favMedTextView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {


            // The "AboutClicked" flag is reset as soon as it is seen, so it changes the title for
            // one detach only, and the method returns before the "Home" mapping.
            if (mStore.getBoolean("AboutClicked")) {

                mStore.setBoolean("AboutClicked", false);

                // A captured generic favourites title is swapped for the medical-topics favourites
                // title; any other captured title is restored as it was.
                if (favMedParentTitle.equalsIgnoreCase(getString(R.string.favourites))) {
                    setAppBarText(getString(R.string.medicaltopicsfavorites));

                } else {
                    setAppBarText(favMedParentTitle);

                }

                return;

            }

            // An empty or about-screen title gives nothing to restore, so the title comes from the
            // stored "Home" value: "News" gives news_commentary, and an unmatched value such as
            // "TableFavorite" falls to favourites.
            if (favMedParentTitle.equalsIgnoreCase("") || favMedParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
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
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    setAppBarText(R.string.setting);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    setAppBarText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    setAppBarText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    setAppBarText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    setAppBarText(R.string.sync_now);

                }else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    setAppBarText(R.string.symptoms);

                }else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    setAppBarText(R.string.emergencies);

                }else {
                    setAppBarText(getString(R.string.favourites));
                }

            } else {
                // Same mapping as the branch above with a different check order; the values are
                // distinct, so each "Home" value still gives the same title.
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

                }else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    setAppBarText(R.string.symptoms);

                }else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    setAppBarText(R.string.emergencies);

                } else {
                    setAppBarText(getString(R.string.favourites));

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            favMedTextView = getActivity().findViewById(R.id.toolbartext);
            // Every resume overwrites the toolbar with the medical-topics favourites title, which
            // is why onAttach reads the earlier title first.
            setAppBarText(R.string.medicaltopicsfavorites);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
