/*
 * Shows the user's saved favorite videos in a list, or an empty-state message when none are saved,
 * using three parallel string lists read from StorageUtil. onCreateView inflates the layout, loads
 * the lists, attaches the adapter and an ItemTouchHelper, and wires the bottom bar, whose buttons
 * push AboutHomeFragment or VideoPlayFragment onto the back stack or go back. The static bundle,
 * shared by every instance, decides whether the next button opens a video. onAttach saves the
 * toolbar title and replaces it, onResume sets the favorites title again, and onDetach restores
 * the saved title.
 */
package com.mivonia.consumerChinese.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.adapter.FavoriteVideosAdapter;
import com.mivonia.consumerChinese.adapter.helper.SimpleItemTouchHelperCallback;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;

import java.util.List;

public class FavVideosFragment extends Fragment {

    private View mRootView;
    /**
     * Static, so its value outlives this instance; this class only clears it. When it is non-null,
     * the next button is shown and opens VideoPlayFragment with it as arguments.
     */
    public static Bundle bundle;

    /*BottomBar*/
    public ImageView ivBmNext;
    private ImageView ivBmPrevious;

    private ImageView mImResImg;
    private ImageView mIvLcAbout;

    private FavoriteVideosAdapter favoriteVideosAdapter;

    private TextView textView;
    /**
     * Toolbar text captured in onAttach so that onDetach can put it back.
     */
    private String parentTitle = "";
    /**
     * Empty until the About icon is tapped, then "AboutHomeFragment", which lets the next button
     * reopen About.
     */
    private String nextFragment = "";

    private StorageUtil mStore;
    /**
     * The three lists are read as parallel: index i of category, topic and url describe the same
     * video.
     */
    private List<String> favVideo_CategoryList;
    private List<String> favVideo_TopicList;
    private List<String> favVideo_UrlList;
    private List<String> favVideos_CategoryList;
    private List<String> favVideos_TopicList;
    private List<String> favVideos_UrlList;

    private LinearLayout mLlFavorites;
    private LinearLayout mLlFavoritesgone;
    private TextView selcteditem;

    private RecyclerView mLvOrders;
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);

        /*BottomBar*/
        ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);

        mImResImg = (ImageView) mRootView.findViewById(R.id.mImResImg);
        mImResImg.setImageResource(R.drawable.icon_folder_video_gray_96dp);

        selcteditem = (TextView) mRootView.findViewById(R.id.selecteditem);

        try{
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception ex){
            ex.printStackTrace();
        }
        // These keys must match the keys used when the favorites are saved, or the lists come back
        // without the saved entries.
        favVideo_CategoryList = mStore.getListString("videosCategoryName_fav");
        favVideo_TopicList = mStore.getListString("videosTopicName_fav");
        favVideo_UrlList = mStore.getListString("videosTopicUrl_fav");

        // HomeActivity.count is set to the number of saved topics each time the view is created.
        HomeActivity.count = favVideo_TopicList.size();

        // Emptiness is decided by the category list alone; for example, zero categories shows the
        // empty view even if the other lists have entries.
        if (favVideo_CategoryList.size() != 0) {
            /*RecyclerView*/
            try{
                favoriteVideosAdapter = new FavoriteVideosAdapter(getActivity(),FavVideosFragment.this,favVideo_TopicList, favVideo_UrlList,favVideo_CategoryList,false);
                mLvOrders = (RecyclerView) mRootView.findViewById(R.id.listview);
                // The callback wraps the adapter so that touch gestures on rows are passed to it;
                // the helper must be attached to the same RecyclerView that gets the adapter.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(favoriteVideosAdapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(mLvOrders);
                mLvOrders.setLayoutManager(new LinearLayoutManager(getActivity()));
                mLvOrders.setAdapter(favoriteVideosAdapter);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }else{
            /*No data found code*/
            selcteditem.setText(R.string.noVideoFavSaved);

            /*Hide the list, show the empty view*/
            mLlFavorites = (LinearLayout) mRootView.findViewById(R.id.Listview_fav);
            mLlFavorites.setVisibility(View.GONE);

            mLlFavoritesgone = (LinearLayout) mRootView.findViewById(R.id.mLFavList);
            mLlFavoritesgone.setVisibility(View.VISIBLE);


        }

        /*****************************************************************************BottomBar function Start here**************************************************************/
        mIvLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the shared bundle means the next button afterwards reopens About
                // instead of a video.
                bundle = null;
                Bundle args_aboutHome = new Bundle();
                // The argument is the value before the update below, so the first tap passes ""
                // and later taps pass "AboutHomeFragment".
                args_aboutHome.putString("nextFragment",nextFragment);
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(args_aboutHome);
                // add rather than replace keeps this fragment underneath, and the back-stack entry
                // lets back return to it.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("homeFragment1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });


        // The next arrow is only made visible here when a video bundle exists; otherwise it keeps
        // its layout visibility.
        if (bundle != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }

        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored video bundle takes priority over reopening About.
                if (bundle != null) {
                    bundle.getString("videoResponse");
                    VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                    videoPlayFragment.setArguments(bundle);
                    // The same static Bundle object is handed to the new fragment as its
                    // arguments.
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment).addToBackStack("favoriteVideosFragment").commit();
                } else if (nextFragment.equals("AboutHomeFragment")) {
                    Bundle args_aboutHome = new Bundle();
                    args_aboutHome.putString("nextFragment", nextFragment);
                    AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                    aboutHomeFragment.setArguments(args_aboutHome);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                            .addToBackStack("homeFragment1").commit();
                }
            }
        });
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Delegates to the Activity's back handling, which pops the latest back-stack
                    // entry if there is one.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /*****************************************************************************BottomBar function Ends here**************************************************************/

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The toolbar text view belongs to the host Activity; if the lookup fails, textView
            // stays null and the later calls in onDetach and onResume throw and are caught.
            textView = (TextView) getActivity().findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();
            textView.setText(R.string.videofavorites);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Restores the title captured in onAttach, or "" if that capture failed.
            textView.setText(parentTitle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // Sets the favorites title again whenever this fragment resumes, for example after
            // returning from a fragment pushed on top.
            textView.setText(R.string.videofavorites);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
