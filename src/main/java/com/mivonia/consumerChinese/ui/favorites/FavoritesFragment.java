/*
 * Shows the favorites screen: a count of saved items for each category, read from the StorageUtil
 * singleton, a reorderable shortcut list, and category tiles that push child screens through
 * addFragment. A "next" arrow replays forward navigation from static fields that every instance
 * shares: nextBundle opens a detail screen, while nextFragment and nextFragment1 reopen About or a
 * category list. The "previous" arrow pops the back stack and clears part of that state. The
 * toolbar title is captured in onAttach, set to favourites in onResume, and restored in onDetach
 * from the stored "Home" value.
 */
package com.mivonia.consumerChinese.ui.favorites;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.emergency.InjuryFragment;
import com.mivonia.consumerChinese.ui.favorites.adapter.RecyclerListAdapter;
import com.mivonia.consumerChinese.ui.helper.OnStartDragListener;
import com.mivonia.consumerChinese.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.ui.quickfacts.QuickFactsTopicsFragment;
import com.mivonia.consumerChinese.ui.resources.CommonWebView;
import com.mivonia.consumerChinese.ui.resources.QuizzesQuestionFragment;
import com.mivonia.consumerChinese.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerChinese.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.consumerChinese.ui.resources.ResourceImageDetail;
import com.mivonia.consumerChinese.ui.resources.ResourcePronounceDetailFragment;
import com.mivonia.consumerChinese.ui.resources.ResourceTableDetail;
import com.mivonia.consumerChinese.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerChinese.ui.video.VideoPlayFragment;
import com.mivonia.consumerChinese.utils.MyLinearLayoutManager;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

/**
 * Acts as the drag listener for its own list adapter, so a drag that starts in a row reaches the
 * ItemTouchHelper. As a TextSizeChange, it lets text sizes be reapplied to the whole inflated
 * view.
 */
public class FavoritesFragment extends BaseFragment implements OnStartDragListener, TextSizeChange {
    /**
     * Assigned only when the setup try block in onCreateView runs past its creation, and
     * onStartDrag depends on that setup.
     */
    private ItemTouchHelper mItemTouchHelper;
    public ImageView ivBmNext, ivBmPrevious, mIvLcAbout;
    /**
     * The same storage instance serves the counters and shortcut list in onCreateView and the
     * title choice in onDetach.
     */
    private StorageUtil mStore;
    View mRootView;
    private TextView favTextView;
    /**
     * Holds the toolbar text as it was at attach time. onDetach compares it with the about title
     * and falls back to it when the stored "Home" value matches no known key.
     */
    public static String favParentTitle = "";
    public static RelativeLayout mRlquickfact;
    /**
     * When non-null, the next arrow opens a detail screen picked by this bundle's "fragmentName".
     * Every tile click and the previous arrow reset it to null.
     */
    public static Bundle nextBundle = null;
    /**
     * nextFragment comes from the "nextFragment" argument, or becomes "AboutHomeFragment" after
     * the about icon is tapped. nextFragment1 records the last category tile opened. Both are
     * static, so they outlive a single instance.
     */
    public static String nextFragment = "", nextFragment1 = "";

    public FavoritesFragment() {
    }


    @Override
    public void updateTextSize() {
        // Walks the inflated root view, so it must only run after mRootView has been assigned in
        // onCreateView.
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The helper was attached to the RecyclerView in onCreateView, so passing the holder here
        // starts the drag-to-reorder gesture for that row.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false because the fragment manager adds the returned view to the container
        // itself.
        mRootView = inflater.inflate(R.layout.favorites_fragment, container, false);
        mIvLcAbout = mRootView.findViewById(R.id.mIvLcAbout);

        // An argument overrides the shared static value. Without arguments, whatever an earlier
        // instance left in nextFragment is kept.
        if (getArguments() != null) {
            nextFragment = getArguments().getString("nextFragment");
        }

        // The toolbar text view belongs to the activity layout, not to this fragment's view, so it
        // is looked up on the activity.
        favTextView = getActivity().findViewById(R.id.toolbartext);
        RecyclerView recyclerView = mRootView.findViewById(R.id.content);
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);

        RelativeLayout mRlmedicaltopic = mRootView.findViewById(R.id.relativelayout1);
        RelativeLayout mRlresources = mRootView.findViewById(R.id.mRlresources);
        RelativeLayout mRlvideos = mRootView.findViewById(R.id.mRlVideos);
        RelativeLayout mRlsymtoms = mRootView.findViewById(R.id.mRlsymptoms);
        RelativeLayout mRlemergencies = mRootView.findViewById(R.id.mRlemergencies);
        TextView mCountMedicalTopic = mRootView.findViewById(R.id.medicaltopic_count);
        TextView mCountresources = mRootView.findViewById(R.id.mResourceCounter);
        TextView mCountnews = mRootView.findViewById(R.id.mNewsCounter);
        TextView mCountvidoes = mRootView.findViewById(R.id.mVideosCounter);
        TextView mCountsymtoms = mRootView.findViewById(R.id.mSymptomsCounter);
        TextView mCountemergencies = mRootView.findViewById(R.id.mEmergenciesCounter);
        TextView mCountquickfacts = mRootView.findViewById(R.id.mResourceCounter_quick);
        mRlquickfact = mRootView.findViewById(R.id.mRlquickfact);
        LinearLayout mLShortcutList = mRootView.findViewById(R.id.mLShortcutlist);


        // Hides the next arrow when there is no target. The block further down decides the final
        // visibility either way.
        if (nextFragment != null && !nextFragment.equals("")) {
        } else {
            ivBmNext.setVisibility(View.GONE);
        }

        updateTextSize();

        // Storage and list setup are wrapped, so an exception here is printed instead of escaping
        // onCreateView.
        try {
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            FragmentActivity activity = getActivity();
            recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
            FragmentManager supportFragmentManager=getActivity().getSupportFragmentManager();
            // The fragment is passed twice because it fills two roles for the adapter: the drag
            // listener and the text-size handler.
            RecyclerListAdapter adapter = new RecyclerListAdapter(activity,this, this,supportFragmentManager);

            // The callback wraps the adapter, so gestures the helper detects on the attached
            // RecyclerView are forwarded to the adapter.
            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(recyclerView);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current nextFragment is put into the bundle before it is overwritten, so
                // About receives the earlier value. For example, if it was "HomeFragment", About
                // gets "HomeFragment", and the static field becomes "AboutHomeFragment" so a later
                // tap on next reopens About. Swapping the order would pass "AboutHomeFragment"
                // instead.
                nextBundle = null;
                Bundle mBundle = new Bundle();
                mBundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment mAboutmerckFragment = new AboutHomeFragment();
                mAboutmerckFragment.setArguments(mBundle);
                addFragment(mAboutmerckFragment, "AboutHomeFragment", "homeFragment1");
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        mRlmedicaltopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile records its own name in nextFragment1 and clears nextBundle. A later
                // tap on next then reopens this category list rather than an older detail screen,
                // and the arrow is shown because a forward target now exists.
                nextFragment1 = "FavMedicalTopicFragment";
                nextBundle = null;
                FavMedicaltopicsFragment mFavMedicaltopicsFragment = new FavMedicaltopicsFragment();
                addFragment(mFavMedicaltopicsFragment, "FavMedicalTopicFragment", "favorites");
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });


        mRlsymtoms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nextFragment1 = "FavSymptomsFragment";
                nextBundle = null;
                FavSymptomsFragment mFavSymptomsFragment = new FavSymptomsFragment();
                addFragment(mFavSymptomsFragment, "FavSymptomsFragment", "favorites");
                ivBmNext.setVisibility(View.VISIBLE);

            }
        });
        mRlquickfact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before opening quick facts, the tile and the next arrow, along with their
                // descendants, are hidden from accessibility services. Nothing in this class sets
                // them back.
                mRlquickfact.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                ivBmNext.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                nextFragment1 = "FavQuickFactsFragment";
                nextBundle = null;
                FavoritesQuickFactsFragment mFavoritesQuickFactsFragment = new FavoritesQuickFactsFragment();
                addFragment(mFavoritesQuickFactsFragment, "FavQuickFactsFragment", "favorites");
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        mRlemergencies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment1 = "FavEmergenciesFragment";
                nextBundle = null;
                FavEmergencyFragment mFavEmergencyFragment = new FavEmergencyFragment();
                addFragment(mFavEmergencyFragment, "FavEmergenciesFragment", "favorites");
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        mRlresources.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment1 = "FavResourcesFragment";
                nextBundle = null;
                FavResourcesFragment mFavResourcesFragment = new FavResourcesFragment();
                addFragment(mFavResourcesFragment, "FavResourcesFragment", "favorites");
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        mRlvideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment1 = "FavVideosFragment";
                nextBundle = null;
                ivBmNext.setVisibility(View.VISIBLE);
                FavVideosFragment mFavVideosFragment = new FavVideosFragment();
                addFragment(mFavVideosFragment, "FavVideosFragment", "favorites");
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });


        // A pending bundle always shows the arrow. Otherwise only nextFragment is checked against
        // the listed names. For example, "FavVideosFragment" shows the arrow, while
        // "TopicFragment", null or "" hides it.
        if (nextBundle != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        } else {


            if (nextFragment != null && !nextFragment.equals("")) {
                if (nextFragment.equals("HomeFragment")
                        || nextFragment.equals("FavMedicalTopicFragment")
                        || nextFragment.equals("FavSymptomsFragment")
                        || nextFragment.equals("FavEmergenciesFragment")
                        || nextFragment.equals("FavVideosFragment")
                        || nextFragment.equals("FavoriteFragment")
                        || nextFragment.equals("FavQuickFactsFragment")
                        || nextFragment.equals("FavResourcesFragment")
                        || nextFragment.equals("FavNewsFragment")
                        || nextFragment.equals("AboutFragment")
                        || nextFragment.equals("AboutHomeFragment")) {
                    ivBmNext.setVisibility(View.VISIBLE);
                } else {

                    ivBmNext.setVisibility(View.GONE);
                }
            } else {
                ivBmNext.setVisibility(View.GONE);
            }
        }


        // Each counter shows the size of the list stored under its key. For example, three saved
        // medical topic names display "3". The news count is set even though no news tile handler
        // is wired here.
        List<String> favTopicArray = mStore.getListString("medicalTopicName_fav");
        List<String> resourceTopicArray = mStore.getListString("resourceTopicName_fav");
        List<String> newsTopicArray = mStore.getListString("newsTopicName_fav");
        List<String> videoTopicArray = mStore.getListString("videosTopicName_fav");
        List<String> symptomsTopicArray = mStore.getListString("medicalSymptomTopicName_fav");
        List<String> emergencyTopicArray = mStore.getListString("medicalEmergencyTopicName_fav");
        List<String> quickFactsTopicArray = mStore.getListString("quickFactsTopicName_fav");
        mCountMedicalTopic.setText(String.valueOf(favTopicArray.size()));
        mCountresources.setText(String.valueOf(resourceTopicArray.size()));
        mCountquickfacts.setText(String.valueOf(quickFactsTopicArray.size()));
        mCountnews.setText(String.valueOf(newsTopicArray.size()));
        mCountvidoes.setText(String.valueOf(videoTopicArray.size()));
        mCountsymtoms.setText(String.valueOf(symptomsTopicArray.size()));
        mCountemergencies.setText(String.valueOf(emergencyTopicArray.size()));

        // The shortcut count is copied into HomeActivity.count. A non-empty list shows the
        // reorderable RecyclerView and hides the placeholder layout. An empty list does the
        // reverse.
        List<String> medicalShortcutsTopicArray = mStore.getListString("medicalTopicName_shortcuts");
        HomeActivity.count = medicalShortcutsTopicArray.size();
        if (medicalShortcutsTopicArray.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            mLShortcutList.setVisibility(View.GONE);
        } else {

            recyclerView.setVisibility(View.GONE);
            mLShortcutList.setVisibility(View.VISIBLE);
        }


        // A pending bundle takes priority over the name fields. The bundle path picks a screen
        // from "fragmentName", and the name path reopens About or the last category list.
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextBundle != null) {
                    ivBmNext.setVisibility(View.VISIBLE);
                    String mFragmentName = nextBundle.getString("fragmentName");
                    // A bundle without "fragmentName" does nothing. Names are compared with string
                    // resources, so the stored name must match the resource text loaded for the
                    // current configuration.
                    if (mFragmentName != null) {
                        if (mFragmentName.equals(getString(R.string.videos))) {
                            VideoPlayFragment mVideoPlayFragment = new VideoPlayFragment();
                            mVideoPlayFragment.setArguments(nextBundle);

                            addFragment(mVideoPlayFragment, null, "favorites");
                        } else if (mFragmentName.equals(getString(R.string.resources))) {
                            CommonWebView mCommonWebView = new CommonWebView();
                            mCommonWebView.setArguments(nextBundle);
                            addFragment(mCommonWebView, null, "favorites");
                        } else if (mFragmentName.equals(getString(R.string.figures)) || mFragmentName.equals(getString(R.string.images))) {
                            ResourceImageDetail mResourceImageDetail = new ResourceImageDetail();
                            mResourceImageDetail.setArguments(nextBundle);
                            addFragment(mResourceImageDetail, null, "favorites");
                        } else if (mFragmentName.equals(getString(R.string.symptoms))) {
                            try {
                                SymtomsSubTopicFragment mSymtomsSubTopicFragment = new SymtomsSubTopicFragment();
                                mSymtomsSubTopicFragment.setArguments(nextBundle);
                                addFragment(mSymtomsSubTopicFragment, "SymptomsSubTopicFragment", "favorites");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (mFragmentName.equals(getString(R.string.emergencies))) {
                            try {
                                InjuryFragment mInjuryFragment = new InjuryFragment();
                                mInjuryFragment.setArguments(nextBundle);
                                addFragment(mInjuryFragment, "InjuryFragment", "favorites");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (mFragmentName.contains(getString(R.string.pronunciations))) {
                            try {
                                ResourcePronounceDetailFragment mResourcePronounceDetailFragment = new ResourcePronounceDetailFragment();
                                mResourcePronounceDetailFragment.setArguments(nextBundle);
                                addFragment(mResourcePronounceDetailFragment, null, "favorites");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (mFragmentName.contains(getString(R.string.audio))) {
                            try {
                                ResourceAudioDetailFragment mResourceAudioDetailFragment = new ResourceAudioDetailFragment();
                                mResourceAudioDetailFragment.setArguments(nextBundle);
                                addFragment(mResourceAudioDetailFragment, null, "favorites");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (mFragmentName.equals(getString(R.string.quizzes))) {
                            QuizzesQuestionFragment mQuizzesQuestionFragment = new QuizzesQuestionFragment();
                            mQuizzesQuestionFragment.setArguments(nextBundle);
                            addFragment(mQuizzesQuestionFragment, "QuizzesQuestionFragment", "favorites");
                        } else if (mFragmentName.equals(getString(R.string.tables))) {
                            ResourceTableDetail mResourceTableDetail = new ResourceTableDetail();
                            mResourceTableDetail.setArguments(nextBundle);
                            addFragment(mResourceTableDetail, "TableDetailFragment", "favorites");

                        } else if (mFragmentName.equals("3D Models")) {
                            Resource3DModelDetail mResource3DModelDetail = new Resource3DModelDetail();
                            mResource3DModelDetail.setArguments(nextBundle);
                            addFragment(mResource3DModelDetail, null, "favorites");
                        } else if (mFragmentName.equals(getString(R.string.resources))) {

                            CommonWebView mFavoriteMedicalWebViewFragment = new CommonWebView();
                            mFavoriteMedicalWebViewFragment.setArguments(nextBundle);
                            addFragment(mFavoriteMedicalWebViewFragment, "FavoriteMedicalWebViewFragment", "favorites");
                        } else if (mFragmentName.equals("QuickFacts")) {

                            QuickFactsTopicsFragment mQuickFactsTopicsFragment = new QuickFactsTopicsFragment();
                            mQuickFactsTopicsFragment.setArguments(nextBundle);
                            try {
                                addFragment(mQuickFactsTopicsFragment, "QuickFactsTopicsFragment", "favorites");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            // Any other non-null name falls through to the general topics screen.
                            TopicsFragment mTopicsFragment = new TopicsFragment();
                            mTopicsFragment.setArguments(nextBundle);
                            try {
                                addFragment(mTopicsFragment, "TopicFragment", "favorites");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }
                } else if ((nextFragment != null && !nextFragment.equals("")) || (nextFragment1 != null && !nextFragment1.equals(""))) {
                    if ("AboutHomeFragment".equals(nextFragment)) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("nextFragment", nextFragment);

                        AboutHomeFragment mAboutmerckFragment = new AboutHomeFragment();
                        mAboutmerckFragment.setArguments(mBundle);
                        addFragment(mAboutmerckFragment, "AboutHomeFragment", "homeFragment1");
                    } else if (nextFragment1.equals("FavMedicalTopicFragment")) {
                        FavMedicaltopicsFragment mFavMedicaltopicsFragment = new FavMedicaltopicsFragment();
                        addFragment(mFavMedicaltopicsFragment, "FavMedicalTopicFragment", "favorites");
                    } else if (nextFragment1.equals("FavSymptomsFragment")) {
                        FavSymptomsFragment mFavSymptomsFragment = new FavSymptomsFragment();
                        addFragment(mFavSymptomsFragment, "FavSymptomsFragment", "favorites");
                    } else if (nextFragment1.equals("FavQuickFactsFragment")) {
                        FavoritesQuickFactsFragment mFavoritesQuickFactsFragment = new FavoritesQuickFactsFragment();
                        addFragment(mFavoritesQuickFactsFragment, "FavQuickFactsFragment", "favorites");
                    } else if (nextFragment1.equals("FavEmergenciesFragment")) {
                        FavEmergencyFragment mFavEmergencyFragment = new FavEmergencyFragment();
                        addFragment(mFavEmergencyFragment, "FavEmergenciesFragment", "favorites");
                    } else if (nextFragment1.equals("FavResourcesFragment")) {
                        FavResourcesFragment mFavResourcesFragment = new FavResourcesFragment();
                        addFragment(mFavResourcesFragment, "FavResourcesFragment", "favorites");
                    } else if (nextFragment1.equals("FavVideosFragment")) {
                        FavVideosFragment mFavVideosFragment = new FavVideosFragment();
                        addFragment(mFavVideosFragment, "FavVideosFragment", "favorites");
                    }
                }


            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top back-stack entry, then clears the bundle and nextFragment.
                // nextFragment1 is left as it was, so a later tap on next can still reopen the
                // last category list.
                getFragmentManager().popBackStack();
                nextBundle = null;
                nextFragment = "";
            }
        });

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                favTextView = activity.findViewById(R.id.toolbartext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (favTextView != null) {
                    favParentTitle = favTextView.getText().toString();
                    favTextView.setClickable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        // Both chains map the same twelve stored "Home" values, compared ignoring case, to toolbar
        // titles. For example, "calculator" gives the calculators title. They differ only in the
        // fallback: if a non-empty, non-about title was captured, an unknown value restores that
        // title; otherwise favourites is used. Any exception is printed, leaving the title
        // unchanged.
        super.onDetach();
        try {
            if (!favParentTitle.equalsIgnoreCase("") && !favParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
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
                    setAppBarText(favParentTitle);
                }
            } else if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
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
            } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                setAppBarText(R.string.emergencies);
            } else {
                setAppBarText(getString(R.string.favourites));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, including a return from a pushed child screen. It re-fetches the
        // toolbar view and sets the favourites title again.
        super.onResume();
        try {
            favTextView = getActivity().findViewById(R.id.toolbartext);
            setAppBarText(R.string.favourites);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
