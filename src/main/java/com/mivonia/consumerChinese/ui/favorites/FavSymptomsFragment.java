/*
 * Shows the user's saved symptom favorites as a list that reacts to touch gestures, or a "none
 * saved" panel when nothing is stored. onCreateView reads four string lists from StorageUtil and
 * hands them to FavSymptomsAdapter, and an ItemTouchHelper built on SimpleItemTouchHelperCallback
 * is attached to the same RecyclerView. The static bundle and nextFragment fields outlive each
 * instance and decide where the next arrow leads: to SymtomsSubTopicFragment when bundle is set,
 * otherwise to the about screen once the about icon has been used. onAttach saves the toolbar
 * title of the screen being left. onDetach uses that title, the stored "AboutClicked" flag and the
 * "Home" key to pick the toolbar text to restore, and onResume sets the symptoms-favorites title.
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
import com.mivonia.consumerChinese.ui.favorites.adapter.FavSymptomsAdapter;
import com.mivonia.consumerChinese.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

/**
 * Implements TextSizeChange so the host can ask this fragment to re-apply text sizes through
 * updateTextSize.
 */
public class FavSymptomsFragment  extends BaseFragment implements TextSizeChange{

    /**
     * Holds the toolbar text saved in onAttach and stays empty until then; onDetach compares it
     * with the favourites title and the about title.
     */
    private String favSymParentTitle = "";
    View mRootView;
    private StorageUtil mStore;
    private TextView favSymTextView;
    /**
     * Static, so a value set earlier survives into a new instance; while it is non-null the next
     * arrow is shown and passes it as arguments to SymtomsSubTopicFragment. The about click clears
     * it.
     */
    public static Bundle bundle;
    public ImageView ivBmNext;
    /**
     * Static target for the next arrow; once the about icon sets it to "AboutHomeFragment", a next
     * tap with no bundle reopens the about screen.
     */
    public static String nextFragment = "";

    @Override
    public void updateTextSize(){
        // Hands the inflated root to TextViewUiHandler; mRootView is null until onCreateView has
        // run.
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //inflate custom layout with listview
        mRootView = inflater.inflate(
                R.layout.fragment_fav_medicaltopics, container, false);
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBackFS = mRootView.findViewById(R.id.mIvBmbPrevious);
        // A failure is only logged, leaving mStore null, and the list reads below depend on it.
        try{
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // The toolbar text view belongs to the host activity's layout, not to this fragment's
        // view.
        favSymTextView = getActivity().findViewById(R.id.toolbartext);
        TextView textView = mRootView.findViewById(R.id.selecteditem);
        ImageView imageView = mRootView.findViewById(R.id.mImResImg);
        imageView.setImageResource(R.drawable.icon_folder_topics_gray_96dp);

        // The four lists are read under separate keys and passed to the adapter together; only the
        // names list decides the count and whether the list is shown.
        final List<String> favSymptomsTopicsName = mStore.getListString("medicalSymptomTopicName_fav");
        final List<String> favSymptomsTopicsUrl = mStore.getListString("medicalSymptomTopicUrl_fav");
        final List<String> favSymptomsSectionName = mStore.getListString("medicalSymptomSectionName_fav");
        final List<String> favSymptomsChapterName = mStore.getListString("medicalSymptomChapterName_fav");
        // Publishes the saved-symptom count through the static HomeActivity.count; for example,
        // three stored names set it to 3.
        HomeActivity.count = favSymptomsTopicsName.size();

        if(favSymptomsTopicsName.size()!=0){
            try {

                    // Besides the lists, the adapter receives this fragment and the activity's
                    // support fragment manager.
                    FavSymptomsAdapter adapter = new FavSymptomsAdapter(getActivity(), this, favSymptomsTopicsName, favSymptomsTopicsUrl, favSymptomsSectionName, favSymptomsChapterName, false, getActivity().getSupportFragmentManager());
                    RecyclerView recyclerView = mRootView.findViewById(R.id.listview);
                    // The callback wraps the adapter so gestures recognised by ItemTouchHelper
                    // reach it, and the helper must be attached to the same RecyclerView that
                    // shows the adapter.
                    ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);

                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                    itemTouchHelper.attachToRecyclerView(recyclerView);

                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setAdapter(adapter);


            }catch (Exception e)
            {
                e.printStackTrace();
            }


        }
        else {
            // Empty case: hides the list container and shows the message panel with the
            // no-symptoms text.
            textView.setText(R.string.noSymptomsFavSaved);
            LinearLayout Listview = mRootView.findViewById(R.id.Listview_fav);
            Listview.setVisibility(View.GONE);
            LinearLayout Listview_no = mRootView.findViewById(R.id.mLFavList);
            Listview_no.setVisibility(View.VISIBLE);
        }
        ImageView ivAbout = (mRootView.findViewById(R.id.mIvLcAbout));
        ivAbout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clears the static bundle so the next arrow stops targeting the sub-topic screen.
                // The local bundle is filled before nextFragment is reassigned, so it carries the
                // old value; starting from "", the about screen receives "" and nextFragment
                // becomes "AboutHomeFragment".
                bundle=null;
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment aboutFragment = new AboutHomeFragment();
                aboutFragment.setArguments(bundle);
                addFragment(aboutFragment, "AboutHomeFragment", "homeFragment1");
                // The arrow is shown although bundle is now null, so a tap takes the nextFragment
                // branch.
                ivBmNext.setVisibility(View.VISIBLE);

            }
        });

        // A bundle left by an earlier instance makes the arrow visible at once.
        if (bundle !=null)
            ivBmNext.setVisibility(View.VISIBLE);
        // Runs after the whole view tree exists, so sizes apply before the first display.
        updateTextSize();

        ivBmNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The bundle check comes first: a non-null bundle always opens the sub-topic
                // screen, whatever nextFragment holds.
                if (bundle !=null) {
                    try {

                        SymtomsSubTopicFragment symptomsSubTopicFragment = new SymtomsSubTopicFragment();
                        symptomsSubTopicFragment.setArguments(bundle);
                        addFragment(symptomsSubTopicFragment, "SymptomsSubTopicFragment", "favoriteSymptomsFragment");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                        if(nextFragment.equals("AboutHomeFragment"))
                        {
                            // This path leaves nextFragment unchanged, so repeated taps keep
                            // reopening the about screen.
                            Bundle bundle = new Bundle();
                            bundle.putString("nextFragment", nextFragment);
                            AboutHomeFragment aboutFragment = new AboutHomeFragment();
                            aboutFragment.setArguments(bundle);
                            addFragment(aboutFragment, "AboutHomeFragment", "homeFragment1");
                        }

                    }

            }
        });

        ivBackFS.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // The back arrow hands control to the activity's own back handling.
                    getActivity().onBackPressed();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        return mRootView;
    }



    /**
     * Runs before onCreateView, so the toolbar still shows the title of the screen being left, and
     * that title is kept for onDetach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            favSymTextView = getActivity().findViewById(R.id.toolbartext);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        if(favSymTextView.getText()!=null){
           try {
               favSymParentTitle = favSymTextView.getText().toString();
           }catch(Exception e)
           {
               e.printStackTrace();
           }
        }

    }

    /**
     * Restores a toolbar title on leaving. If AboutClicked is set, it is reset first so it acts
     * only once, and the saved title is reused, with the plain favourites title replaced by the
     * symptoms-favorites title. Otherwise the stored "Home" value picks a section title.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                if (favSymParentTitle.equalsIgnoreCase(getString(R.string.favourites)))
                    setAppBarText(getString(R.string.symptomsfavorites));
                else
                    setAppBarText(favSymParentTitle);
            } else if (!favSymParentTitle.equalsIgnoreCase("") && !favSymParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // Branch for a saved title that is neither empty nor the about title. "Home" is
                // matched ignoring case, so "videos" gives the videos title, and any unmatched
                // value falls back to favourites.
                if (mStore.getString("Home").equalsIgnoreCase("Videos"))
                    setAppBarText(R.string.videos);
                else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                    setAppBarText(R.string.resources);
                else if (mStore.getString("Home").equalsIgnoreCase("News"))
                    setAppBarText(R.string.news_commentary);
                else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
                    setAppBarText(R.string.favourites);
                else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
                    setAppBarText(R.string.calculators);
                else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                    setAppBarText(R.string.medical_topics);
                else if (mStore.getString("Home").equalsIgnoreCase("Settings"))
                    setAppBarText(R.string.setting);
                else if (mStore.getString("Home").equalsIgnoreCase("About"))
                    setAppBarText(R.string.about_the_merck_manuals);
                else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
                    setAppBarText(R.string.faq);
                else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                    setAppBarText(R.string.sync_now);
                else if (mStore.getString("Home").equalsIgnoreCase("Symptoms"))
                    setAppBarText(R.string.symptoms);
                else if (mStore.getString("Home").equalsIgnoreCase("Emergency"))
                    setAppBarText(R.string.emergencies);
                else
                    setAppBarText(getString(R.string.favourites));

            } else {
                // An empty or about title lands here; the mapping matches the branch above, so
                // both paths give the same text.
                if (mStore.getString("Home").equalsIgnoreCase("Videos"))
                    setAppBarText(R.string.videos);
                else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                    setAppBarText(R.string.resources);
                else if (mStore.getString("Home").equalsIgnoreCase("News"))
                    setAppBarText(R.string.news_commentary);
                else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
                    setAppBarText(R.string.favourites);
                else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
                    setAppBarText(R.string.calculators);
                else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                    setAppBarText(R.string.medical_topics);
                else if (mStore.getString("Home").equalsIgnoreCase("Settings"))
                    setAppBarText(R.string.setting);
                else if (mStore.getString("Home").equalsIgnoreCase("About"))
                    setAppBarText(R.string.about_the_merck_manuals);
                else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
                    setAppBarText(R.string.faq);
                else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                    setAppBarText(R.string.sync_now);
                else if (mStore.getString("Home").equalsIgnoreCase("Symptoms"))
                    setAppBarText(R.string.symptoms);
                else if (mStore.getString("Home").equalsIgnoreCase("Emergency"))
                    setAppBarText(R.string.emergencies);
                else
                    setAppBarText(getString(R.string.favourites));
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every return to the foreground, so the symptoms-favorites title comes back even
     * after another screen changed the toolbar.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {

            favSymTextView = getActivity().findViewById(R.id.toolbartext);
            setAppBarText(R.string.symptomsfavorites);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
