/*
 * Shows the saved emergency favorites held in StorageUtil as four parallel string lists: topic
 * names, URLs, section names and chapter names. They appear in a RecyclerView with drag and swipe
 * support, or in an empty-state panel when no names are stored. onAttach captures the toolbar
 * title before onResume replaces it with the emergencies-favorites title. onDetach then chooses a
 * title to restore from the "AboutClicked" flag, that captured title and the stored "Home" value.
 * The static nextFragment and bundle are shared by every instance and drive the forward arrow. A
 * non-null bundle opens an InjuryFragment, otherwise a remembered "AboutHomeFragment" reopens the
 * about screen.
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
import com.mivonia.consumerChinese.ui.emergency.InjuryFragment;
import com.mivonia.consumerChinese.ui.favorites.adapter.FavEmergenciesAdapter;
import com.mivonia.consumerChinese.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

/**
 * Favorites Emergency Fragment Class.
 */
public class FavEmergencyFragment extends BaseFragment implements TextSizeChange {
    /**
     * Static, so the value outlives this instance. The about icon sets it to "AboutHomeFragment"
     * and the forward arrow reads it. While it stays empty, the arrow acts only when bundle is
     * non-null.
     */
    public static String nextFragment = "";
    /**
     * Static arguments for an InjuryFragment. When non-null, the forward arrow is shown at
     * creation and opens that fragment; tapping the about icon sets it back to null.
     */
    public static Bundle bundle;
    /**
     * Forward arrow. It is made visible when bundle is held at creation or after the about icon is
     * tapped.
     */
    public ImageView ivBmNext;
    View mRootView;
    private TextView favEmgTextView;
    private StorageUtil mStore;
    /**
     * Toolbar title read in onAttach. It stays empty if the toolbar or its text was missing, which
     * sends onDetach to its final branch.
     */
    private String favEmgParentTitle = "";

    /**
     * Runs before onResume overwrites the toolbar, so the host's current title can be kept for
     * onDetach to restore.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                favEmgTextView = getActivity().findViewById(R.id.toolbartext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (favEmgTextView != null && favEmgTextView.getText() != null) {
            try {
                favEmgParentTitle = favEmgTextView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Restores the toolbar title on leaving. If "AboutClicked" was set, the flag is cleared and
     * the captured title is restored, except that the favourites title becomes the
     * emergencies-favorites title. In every other case the title follows the stored "Home" value,
     * compared ignoring case, so "news" gives the news-commentary title. The three branches below
     * map the same keys to the same titles, and any unknown value falls back to the favourites
     * title. An exception is printed and the title is left unchanged.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                // Example: if the host toolbar read the favourites string, leaving after the about
                // screen shows the emergencies-favorites title instead.
                if (favEmgParentTitle.equalsIgnoreCase(getString(R.string.favourites))) {
                    setAppBarText(getString(R.string.emergenciesfavorites));
                } else {
                    setAppBarText(favEmgParentTitle);
                }

            } else if (!favEmgParentTitle.equalsIgnoreCase("")) {
                if (!favEmgParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                /*set appbar text */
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
                        // Fallback for an empty or unrecognised "Home" value.
                        setAppBarText(getString(R.string.favourites));
                    }
                } else {
                /*set appbar text */
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        setAppBarText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        setAppBarText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                        setAppBarText(R.string.news_commentary);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        setAppBarText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                        setAppBarText(R.string.setting);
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
                        setAppBarText(getString(R.string.favourites));
                    }
                }

            } else {
            /*set appbar text */
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    setAppBarText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    setAppBarText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    setAppBarText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    setAppBarText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    setAppBarText(R.string.setting);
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
                    setAppBarText(getString(R.string.favourites));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update text size.
     */
    @Override
    public void updateTextSize() {
        // Resizes text across the inflated view tree, so it can only run once mRootView exists.
        // Besides being called from onCreateView, it also serves the TextSizeChange interface.
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ibtnBack = mRootView.findViewById(R.id.mIvBmbPrevious);
        // Refreshed here because the activity's view may differ from the one seen in onAttach.
        favEmgTextView = getActivity().findViewById(R.id.toolbartext);
        TextView mImgResName;
        ImageView mImgRes;
        mImgResName = mRootView.findViewById(R.id.selecteditem);
        mImgRes = mRootView.findViewById(R.id.mImResImg);
        mImgRes.setImageResource(R.drawable.icon_folder_topics_gray_96dp);

        try {
            // The store backs the four list reads below and every title lookup in onDetach.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateTextSize();

        // The four lists are parallel and are passed to the adapter together, so each position in
        // one belongs to the same position in the others.
        List<String> topicNames = mStore.getListString("medicalEmergencyTopicName_fav");
        List<String> topicUrls = mStore.getListString("medicalEmergencyTopicUrl_fav");
        List<String> sectionNames = mStore.getListString("medicalEmergencySectionName_fav");
        List<String> chapterName = mStore.getListString("medicalEmergencyChapterName_fav");

        // Publishes the number of saved favorites to HomeActivity, including zero when nothing is
        // saved.
        HomeActivity.count = topicNames.size();
        if (topicNames.size() != 0) {
            try {
                RecyclerView listFavFragments;
                FavEmergenciesAdapter adapter;
                // The adapter receives this fragment, all four lists and the activity's fragment
                // manager.
                adapter = new FavEmergenciesAdapter(getActivity(), this, topicNames, topicUrls, sectionNames, chapterName, false, getActivity().getSupportFragmentManager());
                listFavFragments = mRootView.findViewById(R.id.listview);
                //call custom drag and drop drag and swipe
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
                ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(listFavFragments);
                RecyclerView.LayoutManager mLayoutManager;
                mLayoutManager = new LinearLayoutManager(getActivity());
                listFavFragments.setLayoutManager(mLayoutManager);
                listFavFragments.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Empty state: the list container is hidden and the message panel is shown in its
            // place.
            mImgResName.setText(R.string.noEmergencyFavSaved);

            ((LinearLayout) mRootView.findViewById(R.id.Listview_fav)).setVisibility(View.GONE);
            ((LinearLayout) mRootView.findViewById(R.id.mLFavList)).setVisibility(View.VISIBLE);

        }
        ((ImageView) mRootView.findViewById(R.id.mIvLcAbout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing bundle makes the forward arrow lead to the about screen rather than an
                // injury page.
                bundle = null;
                Bundle bundleAbout = new Bundle();
                // The argument is written before nextFragment is overwritten, so the about screen
                // receives the previous value, for example an empty string the first time.
                bundleAbout.putString("nextFragment", nextFragment);

        /*hold previous fragment name*/
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundleAbout);
                addFragment(aboutHomeFragment, "AboutHomeFragment", "homeFragment1");
                ivBmNext.setVisibility(View.VISIBLE);

            }
        });

        // The arrow becomes visible on creation only when injury arguments are still held from
        // before.
        if (bundle != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A held bundle takes precedence over nextFragment.
                if (bundle != null) {
                    try {
                        InjuryFragment injuryFragment = new InjuryFragment();
                        injuryFragment.setArguments(bundle);
                        addFragment(injuryFragment, "InjuryFragment", "favoriteEmergencyFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other value of nextFragment, including empty, leaves the arrow doing
                    // nothing.
                    if (nextFragment.equals("AboutHomeFragment")) {
                        Bundle bundleAbout = new Bundle();
                        bundleAbout.putString("nextFragment", nextFragment);

                        AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                        aboutHomeFragment.setArguments(bundleAbout);
                        addFragment(aboutHomeFragment, "AboutHomeFragment", "homeFragment1");

                    }
                }


            }
        });

        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The back arrow hands off to the activity's own back handling.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onResume() {
        // Sets the title on every resume. This is why onAttach has to read the earlier title
        // before this point.
        super.onResume();
        try {
            favEmgTextView = getActivity().findViewById(R.id.toolbartext);
            setAppBarText(R.string.emergenciesfavorites);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
