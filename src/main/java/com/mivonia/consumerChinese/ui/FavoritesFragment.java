/*
 * Builds a favourites screen that shows how many items are saved in six categories, read as string
 * lists from StorageUtil, plus a draggable shortcut list, and opens a category or detail fragment
 * on top of itself when a tile or arrow is tapped. Every navigation step adds a new fragment into
 * R.id.container_fragment and pushes it on the back stack, so this screen stays underneath. The
 * static fields nextFragment, nextFragment1 and nextBundle are shared by every instance and decide
 * what the next arrow reopens. The previous arrow pops the stack and clears two of those fields.
 * The toolbar title is swapped in onAttach and restored in onDetach.
 */
package com.mivonia.consumerChinese.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.adapter.RecyclerListAdapter;
import com.mivonia.consumerChinese.adapter.helper.OnStartDragListener;
import com.mivonia.consumerChinese.adapter.helper.SimpleItemTouchHelperCallback;
import com.mivonia.consumerChinese.common.CommonWebView;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.utils.MyLinearLayoutManager;
import com.mivonia.consumerChinese.utils.StorageUtil;

import java.util.List;

/**
 * Implements OnStartDragListener so the shortcut list can start a drag through this fragment's
 * ItemTouchHelper.
 */
public class FavoritesFragment extends Fragment implements OnStartDragListener {

    /**
     * Set inside the try block of onCreateView; the counter lookups later in that method read it
     * after the block.
     */
    private StorageUtil mStore;
    /**
     * Static, so its value outlives this instance. It is filled from the "nextFragment" argument
     * on each onCreateView, set to "AboutHomeFragment" when the about icon opens that screen, and
     * emptied by the previous arrow.
     */
    public static String nextFragment = "";
    /**
     * Static name of the last category tile opened here. The previous arrow leaves it as it is, so
     * the next arrow can open that category again.
     */
    public static  String nextFragment1 = "";

    /**
     * Static arguments for a detail screen. This class only ever clears it. When it is non-null,
     * the next arrow opens the screen named by its "fragmentName" entry and passes the whole
     * bundle on.
     */
    public static Bundle nextBundle;
    public ImageView ivBmNext, ivBmPrevious;
    public ImageView mIvLcAbout, mpin;

    /**
     * Built in onCreateView and used by onStartDrag, so a drag can only start once onCreateView
     * has run.
     */
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Static toolbar text captured on attach and written back on detach.
     */
    public static String parentTitle = "";
    private TextView textView;


    /**
     * Wires the whole screen in one pass: it finds the views, sets up the shortcut list, attaches
     * the click listeners, then fills the counters. The layout is inflated with attachToRoot false
     * because the fragment manager adds the returned view to its container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.favorites_fragment, container,
                false);
        mIvLcAbout = v.findViewById(R.id.mIvLcAbout);
        // getArguments() must be non-null, so callers have to set arguments. A missing key yields
        // null, which the checks below treat like an empty string.
        nextFragment = getArguments().getString("nextFragment");
        RecyclerView recyclerView = v
                .findViewById(R.id.content);
        ivBmNext = v.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = v.findViewById(R.id.mIvBmbPrevious);
        RelativeLayout rlMedicalTopics = v.findViewById(R.id.relativelayout1);
        RelativeLayout rlResources = v.findViewById(R.id.mRlresources);
        RelativeLayout rlVideos = v.findViewById(R.id.mRlVideos);
        RelativeLayout rlNews = v.findViewById(R.id.mRlnews);
        RelativeLayout rlSymptoms = v.findViewById(R.id.mRlsymptoms);

        RelativeLayout rlEmergency = v.findViewById(R.id.mRlemergencies);

        TextView mTvMedicalTopicsCount = v
                .findViewById(R.id.medicaltopic_count);

        TextView mTvResourcesCount = v
                .findViewById(R.id.mResourceCounter);

        TextView mTvNewsCount = v.findViewById(R.id.mNewsCounter);
        TextView mTvVideosCount = v.findViewById(R.id.mVideosCounter);
        TextView mTvSymptomsCount = v
                .findViewById(R.id.mSymptomsCounter);
        TextView mTvEmergencyCount = v.findViewById(R.id.mEmergenciesCounter);

        LinearLayout mLayoutShortcuts = v.findViewById(R.id.mLShortcutlist);

        // Hides the next arrow when there is no target name. The block after the listeners decides
        // its visibility again with the full rule.
        if (nextFragment != null && !nextFragment.equals("")) {

        } else {
            ivBmNext.setVisibility(View.GONE);
        }
        // Any exception in this block is only printed, and mStore or the adapter may then stay
        // unset.
        try {
            mStore = StorageUtil.getInstance(getActivity()
                    .getApplicationContext());
            recyclerView.setLayoutManager(new MyLinearLayoutManager(
                    getActivity()));

            // The fragment itself is handed to the adapter. onStartDrag below forwards a row's
            // holder to mItemTouchHelper.
            RecyclerListAdapter adapter = new RecyclerListAdapter(getActivity(), this, this);
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            // The helper is built from a callback that wraps the adapter. Attaching it makes it
            // listen for touches on this list.
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(recyclerView);

            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        mIvLcAbout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the bundle makes a later next tap follow the name rules instead of
                // reopening a detail screen.
                nextBundle = null;
                Bundle bundle = new Bundle();
                // The old value of nextFragment goes into the bundle before it is overwritten.
                // AboutHomeFragment therefore receives the previous target name, not its own.
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";


                AboutHomeFragment fragment = new AboutHomeFragment();
                fragment.setArguments(bundle);
                // add keeps this view underneath. The back stack entry lets the previous arrow or
                // the back key remove the new screen.
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.container_fragment, fragment,
                                "AboutHomeFragment")
                        .addToBackStack("homeFragment1")
                        .commit();
                // Shown because nextFragment is now non-empty, so the next arrow can reopen the
                // about screen after it is popped.
                ivBmNext.setVisibility(View.VISIBLE);


            }
        });

        // Each category tile follows the same steps. It stores its name in nextFragment1, drops
        // any detail bundle, adds the category fragment tagged with that name on the "favorites"
        // back stack, and shows the next arrow.
        rlMedicalTopics.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                nextFragment1 = "FavMedicalTopicFragment";
                nextBundle = null;
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();

                FavMedicaltopicsFragment ft = new FavMedicaltopicsFragment();
                fragmentTransaction
                        .add(R.id.container_fragment, ft,
                                "FavMedicalTopicFragment")
                        .addToBackStack("favorites").commit();

                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // Same steps as the medical topics tile, for saved symptoms.
        rlSymptoms.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View languageView) {
                nextFragment1 = "FavSymptomsFragment";
                nextBundle = null;
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();


                FavSymptomsFragment symptomsVal = new FavSymptomsFragment();

                fragmentTransaction
                        .add(R.id.container_fragment, symptomsVal,
                                "FavSymptomsFragment")

                        .addToBackStack("favorites").commit();

                ivBmNext.setVisibility(View.VISIBLE);
            }

        });

        // Same steps for emergencies. The stored name "FavEmergenciesFragment" differs from the
        // class name, and the next arrow matches on that stored string.
        rlEmergency.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                nextFragment1 = "FavEmergenciesFragment";
                nextBundle = null;
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                FavEmergencyFragment emergencyVal = new FavEmergencyFragment();
                fragmentTransaction
                        .add(R.id.container_fragment, emergencyVal,
                                "FavEmergenciesFragment")
                        .addToBackStack("favorites").commit();

                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // Same steps for saved resources.
        rlResources.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                nextFragment1 = "FavResourcesFragment";
                nextBundle = null;
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();

                FavResourcesFragment emergencyVal = new FavResourcesFragment();

                fragmentTransaction
                        .add(R.id.container_fragment, emergencyVal,
                                "FavResourcesFragment")
                        .addToBackStack("favorites").commit();

                ivBmNext.setVisibility(View.VISIBLE);

            }
        });
        // Same steps for saved videos.
        rlVideos.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                nextFragment1 = "FavVideosFragment";
                nextBundle = null;

                FragmentManager fragmentManager = getFragmentManager();

                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                FavVideosFragment emergencyVal = new FavVideosFragment();
                fragmentTransaction
                        .add(R.id.container_fragment, emergencyVal,
                                "FavVideosFragment")
                        .addToBackStack("favorites").commit();

                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // Same steps for saved news.
        rlNews.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                nextFragment1 = "FavNewsFragment";
                nextBundle = null;
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                FavNewsFragment emergencyVal = new FavNewsFragment();
                fragmentTransaction
                        .add(R.id.container_fragment, emergencyVal,
                                "FavNewsFragment")
                        .addToBackStack("favorites").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // Java binds && tighter than ||, so this reads as: nextBundle is non-null, or nextFragment
        // is non-empty and is one of the listed names. For example, with nextBundle null and
        // nextFragment "AboutHomeFragment", that name is not in the list and the arrow stays
        // hidden; with "FavNewsFragment" it shows. nextFragment1 plays no part here.
        if (nextBundle != null
                || (nextFragment != null && !nextFragment.equals(""))
                && (nextFragment.equals("HomeFragment")
                || nextFragment
                .equals("FavMedicalTopicFragment")
                || nextFragment.equals("FavSymptomsFragment")
                || nextFragment.equals("FavEmergenciesFragment")
                || nextFragment.equals("FavVideosFragment")
                || nextFragment.equals("FavoriteFragment")
                || nextFragment.equals("FavResourcesFragment")
                || nextFragment.equals("FavNewsFragment") ||
                nextFragment.equals("AboutFragment"))) {
            ivBmNext.setVisibility(View.VISIBLE);
        } else {
            ivBmNext.setVisibility(View.GONE);
        }

        // Each key holds one saved list, and its size is the number shown on the matching tile.
        // size() is called directly, so each lookup must return a list, even an empty one.
        List<String> fav_medicaltopics = mStore
                .getListString("medicalTopicName_fav");

        List<String> fav_resources = mStore
                .getListString("resourceTopicName_fav");
        List<String> fav_news = mStore.getListString("newsTopicName_fav");
        List<String> fav_videos = mStore.getListString("videosTopicName_fav");
        List<String> fav_symptoms = mStore
                .getListString("medicalSymptomTopicName_fav");
        List<String> fav_emergencies = mStore
                .getListString("medicalEmergencyTopicName_fav");

        mTvMedicalTopicsCount.setText(String.valueOf(fav_medicaltopics.size()));
        mTvResourcesCount.setText(String.valueOf(fav_resources.size()));
        mTvNewsCount.setText(String.valueOf(fav_news.size()));
        mTvVideosCount.setText(String.valueOf(fav_videos.size()));
        mTvSymptomsCount.setText(String.valueOf(fav_symptoms.size()));
        mTvEmergencyCount.setText(String.valueOf(fav_emergencies.size()));
        List<String> shortcuts = mStore
                .getListString("medicalTopicName_shortcuts");
        // The shortcut count is published on HomeActivity's static field each time this view is
        // built.
        HomeActivity.count = shortcuts.size();

        // With no shortcuts, the empty-state layout replaces the list. For example, three saved
        // shortcuts show the list and hide that layout.
        if (shortcuts.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            mLayoutShortcuts.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            mLayoutShortcuts.setVisibility(View.VISIBLE);
        }

        // Next arrow: a pending detail bundle wins over the name fields. Without one, the about
        // name in nextFragment is tried first, then the category in nextFragment1.
        ivBmNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (nextBundle != null) {
                    ivBmNext.setVisibility(View.VISIBLE);
                    // A null fragmentName opens nothing, though the arrow stays shown.
                    String s = nextBundle.getString("fragmentName");

                    if (s != null) {

                        // Names are compared with localized string resources, so the value stored
                        // in the bundle must match the text for the current locale. Branches are
                        // tried top to bottom, and the first equal one wins.
                        if (s.equals(getString(R.string.videos))) {

                            VideoPlayFragment videoPlay = new VideoPlayFragment();
                            videoPlay.setArguments(nextBundle);
                            getFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.container_fragment, videoPlay)
                                    .addToBackStack("favorites")
                                    .commit();

                        } else if (s.equals(getString(R.string.news_commentary))) {
                            NewsDetail newsDetailTwo = new NewsDetail();
                            newsDetailTwo.setArguments(nextBundle);
                            getFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.container_fragment, newsDetailTwo)
                                    .addToBackStack("favorites")
                                    .commit();

                        } else if (s.equals(getString(R.string.resources))) {

                            // Resource entries open in CommonWebView with the same bundle.
                            CommonWebView webView = new CommonWebView();
                            webView.setArguments(nextBundle);
                            getFragmentManager()
                                    .beginTransaction()
                                    .addToBackStack("favorites")
                                    .add(R.id.container_fragment, webView).commit();
                        } else if (s.equals(getString(R.string.figures)) ||
                                s.equals(getString(R.string.images))) {

                            // Both figures and images open the image detail screen.
                            ResourceImageDetail detail = new ResourceImageDetail();
                            detail.setArguments(nextBundle);
                            getFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.container_fragment, detail)
                                    .addToBackStack("favorites")
                                    .commit();

                        } else if (s.equals(getString(R.string.symptoms))) {
                            // A failure while building or committing is printed, and the tap then
                            // does nothing more.
                            try {
                                SymtomsSubTopicFragment symptomsData = new SymtomsSubTopicFragment();
                                symptomsData.setArguments(nextBundle);
                                getFragmentManager()
                                        .beginTransaction()
                                        .add(R.id.container_fragment,
                                                symptomsData,
                                                "SymptomsSubTopicFragment")
                                        .addToBackStack("favorites")
                                        .commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (s.equals(getString(R.string.emergencies))) {
                            try {
                                InjuryFragment subTopics = new InjuryFragment();
                                subTopics.setArguments(nextBundle);

                                getFragmentManager()
                                        .beginTransaction()
                                        .add(R.id.container_fragment, subTopics,
                                                "InjuryFragment")
                                        .addToBackStack("favorites")
                                        .commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (s.contains(getString(R.string.pronunciations))) {
                            try {
                                ResourcePronounceDetailFragment pro = new ResourcePronounceDetailFragment();
                                pro.setArguments(nextBundle);

                                FragmentTransaction fragmentTransaction1 = getFragmentManager()
                                        .beginTransaction();
                                fragmentTransaction1.addToBackStack("favorites");
                                fragmentTransaction1.add(
                                        R.id.container_fragment,
                                        pro);
                                fragmentTransaction1.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (s.equals(getString(R.string.quizzes))) {
                            // Quizzes open the question screen, tagged so it can be looked up by
                            // name.
                            QuizzesQuestionFragment quesDetail = new QuizzesQuestionFragment();
                            quesDetail.setArguments(nextBundle);
                            getFragmentManager()
                                    .beginTransaction()
                                    .addToBackStack("favorites")
                                    .add(R.id.container_fragment, quesDetail,
                                            "QuizzesQuestionFragment")
                                    .commit();

                        }

                        else if (s.equals(getString(R.string.resources))) {

                            FavoriteMedicalWebViewFragment webView = new FavoriteMedicalWebViewFragment();
                            webView.setArguments(nextBundle);
                            getFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.container_fragment, webView, "FavoriteMedicalWebViewFragment")
                                    .addToBackStack("favorites")
                                    .commit();
                        }

                        else {
                            // Any other non-null name falls through to the topics screen with the
                            // same bundle.
                            TopicsFragment topics = new TopicsFragment();
                            topics.setArguments(nextBundle);
                            try {
                                getFragmentManager()
                                        .beginTransaction()
                                        .add(R.id.container_fragment, topics,
                                                "TopicFragment")
                                        .addToBackStack("favorites")
                                        .commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }

                } else {
                    // Runs only when at least one name is non-empty. With both empty, the tap does
                    // nothing.
                    if ((nextFragment != null && !nextFragment.equals(""))
                            || (nextFragment1 != null && !nextFragment1.equals(""))) {

                        // The literal comes first, so a null nextFragment cannot throw here.
                        // AboutHomeFragment again receives the current name in its arguments.
                        if ("AboutHomeFragment".equals(nextFragment)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("nextFragment", nextFragment);

                            AboutHomeFragment fragment = new AboutHomeFragment();
                            fragment.setArguments(bundle);
                            getFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.container_fragment, fragment,
                                            "AboutHomeFragment")
                                    .addToBackStack("homeFragment1")
                                    .commit();
                        }
                        else
                        if (nextFragment1.equals("FavMedicalTopicFragment")) {

                            // Reached when nextFragment is not the about name, so nextFragment1
                            // picks the category. This mirrors the tile listeners without touching
                            // the static fields, and each tap adds a new instance on the stack.
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager
                                    .beginTransaction();

                            FavMedicaltopicsFragment ft = new FavMedicaltopicsFragment();
                            fragmentTransaction
                                    .add(R.id.container_fragment, ft,
                                            "FavMedicalTopicFragment")
                                    .addToBackStack("favorites").commit();

                        } else if (nextFragment1.equals("FavSymptomsFragment")) {
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager
                                    .beginTransaction();

                            FavSymptomsFragment symptomsVal = new FavSymptomsFragment();

                            fragmentTransaction
                                    .add(R.id.container_fragment, symptomsVal,
                                            "FavSymptomsFragment")

                                    .addToBackStack("favorites").commit();

                        } else if (nextFragment1.equals("FavEmergenciesFragment")) {
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager
                                    .beginTransaction();
                            FavEmergencyFragment emergencyVal = new FavEmergencyFragment();
                            fragmentTransaction
                                    .add(R.id.container_fragment, emergencyVal,
                                            "FavEmergenciesFragment")
                                    .addToBackStack("favorites").commit();

                        } else if (nextFragment1.equals("FavResourcesFragment")) {
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager
                                    .beginTransaction();

                            FavResourcesFragment emergencyVal = new FavResourcesFragment();

                            fragmentTransaction
                                    .add(R.id.container_fragment, emergencyVal,
                                            "FavResourcesFragment")
                                    .addToBackStack("favorites").commit();

                        } else if (nextFragment1.equals("FavVideosFragment")) {
                            // Example: tap the videos tile, press previous, then next. nextBundle
                            // and nextFragment are now cleared, but nextFragment1 is still
                            // "FavVideosFragment", so a fresh FavVideosFragment is added here.
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager
                                    .beginTransaction();
                            FavVideosFragment emergencyVal = new FavVideosFragment();
                            fragmentTransaction
                                    .add(R.id.container_fragment, emergencyVal,
                                            "FavVideosFragment")
                                    .addToBackStack("favorites").commit();

                        } else if (nextFragment1.equals("FavNewsFragment")) {
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager
                                    .beginTransaction();
                            FavNewsFragment emergencyVal = new FavNewsFragment();
                            fragmentTransaction
                                    .add(R.id.container_fragment, emergencyVal,
                                            "FavNewsFragment")
                                    .addToBackStack("favorites").commit();
                        }

                    }
                }
            }
        });

        // Pops the newest back stack entry, which is the last fragment added on top. It clears
        // nextBundle and nextFragment but keeps nextFragment1, so the next arrow can still reopen
        // the last category.
        ivBmPrevious.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FragmentManager fm = getFragmentManager();
                fm.popBackStack();
                nextBundle = null;

                nextFragment = "";
            }
        });

        return v;
    }

    /**
     * Finds the toolbar text in the activity layout, saves its current text in parentTitle and
     * shows the favourites title. If the view is missing, textView stays null and the title is
     * left untouched.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                textView = activity.findViewById(R.id.toolbartext);
            } catch (Exception e) {
                e.printStackTrace();
            }try {


                // The null check keeps parentTitle from being overwritten when the toolbar text
                // view is absent.
                if (textView != null) {
                    parentTitle = textView.getText().toString();
                    textView.setText(R.string.favourites);
                    // Made unclickable while this screen is attached.
                    textView.setClickable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts back the title saved on attach. If textView is null, the exception is printed and
     * nothing changes.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            textView.setText(parentTitle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called with a shortcut row's holder, and starts the helper's drag for that row.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Re-applies the favourites title on every resume. As in onDetach, a null textView only leads
     * to a printed exception.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            textView.setText(R.string.favourites);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
