/*
 * Shows the user's saved video favorites as a list that reacts to touch gestures, or a "none
 * saved" panel when the category list is empty. onCreateView reads three string lists from
 * StorageUtil into FavoriteVideosAdapter and attaches an ItemTouchHelper built on
 * SimpleItemTouchHelperCallback to the same RecyclerView. The static bundle decides whether the
 * next arrow opens VideoPlayFragment. nextFragment is an instance field here, so the about-screen
 * target lasts only for this instance. onAttach saves the previous toolbar title, onDetach chooses
 * the title to restore from it, "AboutClicked" and "Home", and onResume sets the video-favorites
 * title.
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
import com.mivonia.consumerChinese.ui.favorites.adapter.FavoriteVideosAdapter;
import com.mivonia.consumerChinese.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.video.VideoPlayFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

/**
 * Implements TextSizeChange so the host can trigger updateTextSize on this fragment.
 */
public class FavVideosFragment extends BaseFragment implements TextSizeChange{

    /**
     * Static, so it survives new instances; while it is non-null the next arrow is visible and
     * opens VideoPlayFragment with it as arguments. The about click clears it.
     */
    public static Bundle bundle;
    View mRootView;
    private StorageUtil mStore;
    /**
     * Toolbar text saved in onAttach; empty if that lookup failed.
     */
    private String favVideoParentTitle = "";
    /**
     * Unlike the symptoms fragment, this field is per instance, so a recreated fragment starts
     * with "" and the next arrow does nothing until about is tapped again.
     */
    private String nextFragment = "";
    private TextView favVideoTextView;
    public ImageView ivBmNext;

    @Override
    public void updateTextSize(){
        // Re-applies text sizes under mRootView through TextViewUiHandler.
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = inflater.inflate(
                R.layout.fragment_fav_medicaltopics, container, false);
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBackFV = mRootView.findViewById(R.id.mIvBmbPrevious);
        ImageView presentImage = mRootView.findViewById(R.id.mImResImg);
        presentImage.setImageResource(R.drawable.icon_folder_video_gray_96dp);
        TextView textView = mRootView.findViewById(R.id.selecteditem);
        // Looked up in the activity's view, because the toolbar is not part of this fragment's
        // layout.
        favVideoTextView = getActivity().findViewById(R.id.toolbartext);
        try{
            // A failure is only logged, leaving mStore null for the reads that follow.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // Lists are read under separate keys and passed together to the adapter.
        List<String> videoCategoryName = mStore.getListString("videosCategoryName_fav");
        List<String> videoTopicsName = mStore.getListString("videosTopicName_fav");
        List<String> videoTopicsUrl = mStore.getListString("videosTopicUrl_fav");

        // The count comes from the topic names, while emptiness is judged by the category list
        // below, so the two checks use different lists.
        HomeActivity.count = videoTopicsName.size();

        if(videoCategoryName.size()!=0){
            try {

                // The adapter takes this fragment and the activity's support fragment manager
                // along with the lists.
                FavoriteVideosAdapter favoriteCategoriesVideosAdapter = new FavoriteVideosAdapter(getActivity(),this, videoTopicsName, videoTopicsUrl, videoCategoryName,false, getActivity().getSupportFragmentManager());
                RecyclerView recyclerView = mRootView.findViewById(R.id.listview);

                // The callback forwards gestures that ItemTouchHelper recognises to the adapter;
                // the helper must be attached to the RecyclerView that shows that adapter.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(favoriteCategoriesVideosAdapter);

                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(recyclerView);

                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(favoriteCategoriesVideosAdapter);


            }catch (Exception e)
            {
                e.printStackTrace();
            }


        }
        else {
            // Empty case: hides the list container and shows the panel with the no-video text.
            textView.setText(R.string.noVideoFavSaved);
            LinearLayout  Listview = mRootView.findViewById(R.id.Listview_fav);

            Listview.setVisibility(View.GONE);
            LinearLayout  Listview_no = mRootView.findViewById(R.id.mLFavList);

            Listview_no.setVisibility(View.VISIBLE);
        }
        ImageView ivAbout = (mRootView.findViewById(R.id.mIvLcAbout));
        // Called before the listeners are attached; it depends only on the view tree already being
        // inflated.
        updateTextSize();
        ivAbout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clears the static bundle, then builds a local bundle holding the old
                // nextFragment before it becomes "AboutHomeFragment"; from a fresh instance the
                // about screen receives "".
                bundle=null;
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment aboutFragment = new AboutHomeFragment();
                aboutFragment.setArguments(bundle);
                addFragment(aboutFragment, "AboutHomeFragment", "homeFragment1");
                // The arrow stays visible with bundle null, so a tap follows the nextFragment
                // branch.
                ivBmNext.setVisibility(View.VISIBLE);

            }
        });

        // A bundle kept from before makes the arrow visible immediately.
        if (bundle !=null)
            ivBmNext.setVisibility(View.VISIBLE);
        ivBmNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A non-null bundle takes priority and opens the player. The fragment is added
                // with a null tag, so it cannot be found later by tag.
                if (bundle !=null) {

                    VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                    videoPlayFragment.setArguments(bundle);
                    addFragment(videoPlayFragment, null, "favoriteVideosFragment");

                }
                else{
                    if(nextFragment.equals("AboutHomeFragment"))
                    {
                        // nextFragment is not changed here, so each tap reopens the about screen.
                        Bundle bundle = new Bundle();
                        bundle.putString("nextFragment", nextFragment);
                        AboutHomeFragment aboutFragment = new AboutHomeFragment();
                        aboutFragment.setArguments(bundle);
                        addFragment(aboutFragment, "AboutHomeFragment", "homeFragment1");
                    }

                }

            }
        });

        ivBackFV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // Leaves through the activity's normal back handling.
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
     * Runs before onCreateView, so the toolbar still holds the title of the screen being left.
     * Lookup and read share one try, so a failure leaves the title empty.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            favVideoTextView = getActivity().findViewById(R.id.toolbartext);
            favVideoParentTitle = favVideoTextView.getText().toString();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Restores a toolbar title on leaving. AboutClicked is reset as soon as it is seen, so it
     * applies once; the saved title is reused, with the plain favourites title replaced by the
     * video-favorites title. Otherwise "Home" picks the section title.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (mStore.getBoolean("AboutClicked")){
                mStore.setBoolean("AboutClicked",false);
                if(favVideoParentTitle.equalsIgnoreCase(getString(R.string.favourites)))
                    setAppBarText(getString(R.string.videofavorites));
                else
                    setAppBarText(favVideoParentTitle);
            }
            else if (!favVideoParentTitle.equalsIgnoreCase("") && !favVideoParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))
            {
                // Branch for a saved title that is neither empty nor the about title. "Home" is
                // compared ignoring case, so "NEWS" gives the news title, and an unmatched value
                // falls back to favourites.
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
                else if (mStore.getString("Home").equalsIgnoreCase("Settings"))
                    setAppBarText(R.string.setting);
                else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                    setAppBarText(R.string.medical_topics);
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
            else {
                // Covers an empty or about title. The tests come in a different order, but each
                // "Home" value maps to the same title as above.
                if (mStore.getString("Home").equalsIgnoreCase("Videos"))
                    setAppBarText(R.string.videos);
                else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                    setAppBarText(R.string.resources);
                else if (mStore.getString("Home").equalsIgnoreCase("Settings"))
                    setAppBarText(R.string.setting);
                else if (mStore.getString("Home").equalsIgnoreCase("News"))
                    setAppBarText(R.string.news_commentary);
                else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
                    setAppBarText(R.string.favourites);
                else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
                    setAppBarText(R.string.calculators);
                else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                    setAppBarText(R.string.medical_topics);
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

    @Override
    public void onResume() {
        super.onResume();
        try {
            favVideoTextView = getActivity().findViewById(R.id.toolbartext);
            // Re-applied on every resume, so the video-favorites title returns after other screens
            // change the toolbar.
            setAppBarText(R.string.videofavorites);
        }catch (Exception e){
            e.printStackTrace();
        }


    }
}
