/*
 * Shows the user's saved quick-facts favorites as a list the user can drag and swipe, or a "none
 * saved" message when the stored topic list is empty. onCreateView reads four string lists from
 * StorageUtil, hands them to FavoritesQuickFactsAdapter with an ItemTouchHelper, and publishes the
 * list and next-arrow views through static fields. The static bundle and nextFragment fields
 * decide what the next arrow opens, and the about button writes nextFragment. onAttach saves the
 * toolbar title and replaces it, onResume sets it again, and onDetach picks the title to restore
 * from the saved title, an "AboutClicked" flag and a stored "Home" key.
 */
package com.mivonia.consumerChinese.ui.favorites;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.favorites.adapter.FavoritesQuickFactsAdapter;
import com.mivonia.consumerChinese.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.quickfacts.QuickFactsTopicsFragment;
import com.mivonia.consumerChinese.utils.AccessibilityUtils;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

/**
 * Implementing TextSizeChange lets callers ask this fragment to rescale its text through
 * updateTextSize.
 */
public class FavoritesQuickFactsFragment extends Fragment implements TextSizeChange {

    /**
     * These views are static so other classes can reach them through the getters. They point at
     * the views of the most recently created instance until its view is destroyed.
     */
    @SuppressLint("StaticFieldLeak")
    public static RecyclerView mLvOrders;
    @SuppressLint("StaticFieldLeak")
    public static ImageView ivBmNext;
    public ImageView ivBmPrevious, mIvLcAbout;
    private LinearLayout mLlFavorites, mLlFavoritesgone;
    private TextView selcteditem;
    /**
     * Each list comes from its own storage key and all four go to the adapter together; only the
     * topic list's size decides between the list and the empty message.
     */
    private List<String> favorite_TopicList, favorite_UrlList, favorite_SectionList, favorite_ChapterList;
    private StorageUtil mStore;
    private FavoritesQuickFactsAdapter favoriteMedicalTopicAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private TextView textView;
    private View mRootView;
    @SuppressLint("StaticFieldLeak")
    public static Bundle bundle=null;
    private Toolbar toolbar;
    /**
     * Toolbar text captured in onAttach before it is replaced, so onDetach can decide what to put
     * back; stays "" if the text could not be read.
     */
    private String parentTitle = "";
    /**
     * Set to "AboutHomeFragment" by the about click; the next arrow checks it only when bundle is
     * null, to reopen the about screen.
     */
    public static String nextFragment = "";
    private ImageView mImResImg;

    public static RecyclerView getmLvOrders() {
        return mLvOrders;
    }
    public static ImageView getIvBmNext() {
        return ivBmNext;
    }

    /**
     * A new TextViewUiHandler is built on each call and rescales the text views under mRootView,
     * so this only has an effect once onCreateView has inflated the root.
     */
    @Override
    public void updateTextSize() {
        TextViewUiHandler audioBoomerang = new TextViewUiHandler();
        audioBoomerang.updateTextViewSizes(mRootView);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        // The toolbar title view belongs to the activity layout, so it is looked up on the
        // activity, not on this fragment's root.
        textView = getActivity().findViewById(R.id.toolbartext);

        try {
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        selcteditem = mRootView.findViewById(R.id.selecteditem);

		mImResImg = mRootView.findViewById(R.id.mImResImg);
		mImResImg.setImageResource(R.drawable.icon_folder_topics_gray_96dp);
       
        // The four keys are read here; the reads below depend on mStore having been set by the try
        // block above.
        favorite_TopicList = mStore.getListString("quickFactsTopicName_fav");
        favorite_UrlList = mStore.getListString("quickFactsTopicUrl_fav");
        favorite_SectionList = mStore.getListString("quickFactsSectionName_fav");
        favorite_ChapterList = mStore.getListString("quickFactsChapterName_fav");
        updateTextSize();
      
        // HomeActivity.count gets the number of favorite topics, including 0 when none are saved.
        HomeActivity.count = favorite_TopicList.size();
        if (favorite_TopicList.size() != 0) {
            try {
                favoriteMedicalTopicAdapter = new FavoritesQuickFactsAdapter(getActivity(),
                        this, favorite_TopicList, favorite_UrlList, favorite_SectionList, favorite_ChapterList, false, getActivity().getSupportFragmentManager());

                mLvOrders = mRootView.findViewById(R.id.listview);

                // The callback wraps the adapter so drag and swipe gestures on the RecyclerView
                // are passed to the adapter.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(favoriteMedicalTopicAdapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(mLvOrders);


                mLvOrders.setLayoutManager(new LinearLayoutManager(getActivity()));

                mLvOrders.setAdapter(favoriteMedicalTopicAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Empty state: the list container is hidden and the message container is made visible
            // instead.
            selcteditem.setText(getString(R.string.noQuickFactsTopicFavSaved));
            mLlFavorites = mRootView.findViewById(R.id.Listview_fav);
            mLlFavorites.setVisibility(View.GONE);
            mLlFavoritesgone = mRootView.findViewById(R.id.mLFavList);
            mLlFavoritesgone.setVisibility(View.VISIBLE);
        }

        mIvLcAbout= mRootView.findViewById(R.id.mIvLcAbout);
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle = null;
                // This local shadows the static field that was just set to null, so the static
                // bundle stays null after the click.
                Bundle bundle = new Bundle();
                // The argument carries the value nextFragment had before this click; e.g. if it
                // was "" the about screen gets "" and the field then becomes "AboutHomeFragment".
                bundle.putString("nextFragment", nextFragment);
                nextFragment="AboutHomeFragment";
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                // add rather than replace keeps this fragment under the about screen, so back
                // returns to it.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("favMedicalTopicFrag")
                        .commit();
                // The next arrow is shown so that after going back the user can reopen the about
                // screen through the nextFragment path.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // Without a bundle the arrow keeps the visibility it has in the layout until the about
        // button is used.
        if (bundle != null) {

            ivBmNext.setVisibility(View.VISIBLE);
        }

        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A non-null bundle wins over nextFragment, so the topics screen opens even after
                // the about screen was visited.
                if (bundle != null) {
                    QuickFactsTopicsFragment quickFactsTopicFragment = new QuickFactsTopicsFragment();
                    quickFactsTopicFragment.setArguments(bundle);

                    try {
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, quickFactsTopicFragment, "TopicFragment")
                                .addToBackStack("favMedicalTopicFrag")
                                .commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Only the about screen is reopened here; any other nextFragment value makes
                    // the click do nothing.
                    if (nextFragment.equals("AboutHomeFragment")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("nextFragment", nextFragment);
                        AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                        aboutHomeFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                                .addToBackStack("homeFragment1")
                                .commit();

                    }
                }
            }
        });

        // Previous defers to the activity's back handling, which pops whatever was last added to
        // the back stack.
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return mRootView;
    }

    /**
     * Runs before onCreateView, so the title seen here is still the one the previous screen left
     * in the toolbar.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            textView = getActivity().findViewById(R.id.toolbartext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (textView != null) {
            if (textView.getText() != null) {
                try {
                    parentTitle = textView.getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The toolbar is switched to the quick-facts favorites title only when the title view
            // was found.
            textView.setText(R.string.quickfactsfavorites);
            AccessibilityUtils.setAccessibilityForTextView(textView);
        }
    }

    /**
     * Chooses the title to restore: after a flagged about visit the saved title is used (or the
     * quick-facts favorites title if it was the favourites title); otherwise the stored "Home" key
     * is mapped to a screen title.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {

            // The flag is read once and reset to false, so it affects only this detach.
            if (mStore.getBoolean("AboutClicked")) {

                mStore.setBoolean("AboutClicked", false);
                if (parentTitle.equalsIgnoreCase(getString(R.string.favourites))) {
                    textView.setText(getString(R.string.quickfactsfavorites));
                } else {
                    textView.setText(parentTitle);
                }
            } else if ((!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    textView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    textView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    textView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    textView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    textView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    textView.setText(R.string.medical_topics);

                } else if (mStore.getString("Home").equalsIgnoreCase("Quick Facts")) {
                    textView.setText(R.string.quickfacts);
                } else if (mStore.getString("Home").equalsIgnoreCase("QuickFactsMedicalTopics")) {
                    textView.setText(R.string.quickfacts);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    textView.setText(R.string.setting);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    textView.setText(R.string.symptoms);

                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                } else {
                    // Any unmatched "Home" value falls back to the favourites title.
                    textView.setText(getString(R.string.favourites));
                }

            } else {
                // This chain checks the same keys in a different order and maps each to the same
                // string as the branch above, so the result depends only on the "Home" value.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    textView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    textView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    textView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    textView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    textView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    textView.setText(R.string.medical_topics);

                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("Quick Facts")) {
                    textView.setText(R.string.quickfacts);
                } else if (mStore.getString("Home").equalsIgnoreCase("QuickFactsMedicalTopics")) {
                    textView.setText(R.string.quickfacts);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    textView.setText(R.string.setting);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    textView.setText(R.string.symptoms);

                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                } else {
                    textView.setText(getString(R.string.favourites));
                }

            }
            // Accessibility settings are applied again because the text has changed.
            AccessibilityUtils.setAccessibilityForTextView(textView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the title each time the fragment comes back to the front, e.g. when the about screen
     * added on top is popped.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            textView = getActivity().findViewById(R.id.toolbartext);
            textView.setText(R.string.quickfactsfavorites);
            AccessibilityUtils.setAccessibilityForTextView(textView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The statics are cleared only if they still hold this instance's views; e.g. if a newer
     * instance has since overwritten them, findViewById on this root returns different objects and
     * the newer views are kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRootView != null) {
            if (ivBmNext != null && ivBmNext == mRootView.findViewById(R.id.mIvBmbNext)) {
                ivBmNext = null;
            }
            if (mLvOrders != null && mLvOrders == mRootView.findViewById(R.id.listview)) {
                mLvOrders = null;
            }
        }
    }
}
