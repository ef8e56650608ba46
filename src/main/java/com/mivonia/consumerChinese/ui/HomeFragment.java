/*
 * Drives the home screen: a grid of section entries, two user-pinned favourite tiles, a search
 * box, and a status banner about new content and app updates. onAttach finds the toolbar title.
 * onCreateView binds views, wires listeners and starts the update check, and onResume repeats the
 * check and reloads the favourite tiles from StorageUtil. Each section entry empties the back
 * stack and pushes its fragment, and each filled favourite tile pushes a detail fragment chosen by
 * the stored item's type. The update check is a chain: a Retrofit call sets contentUpdateStr, then
 * an AsyncTask fetches the store version into playStoreAppVersion, then contentCheck decides which
 * banner lines to show from both values.
 */
package com.mivonia.consumerChinese.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.common.CommonWebView;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.model.TopicSync;
import com.mivonia.consumerChinese.search.SearchActivity;
import com.mivonia.consumerChinese.services.RetrofitRestClient;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeFragment extends Fragment {


    /**
     * mFavoriteItem1 and mFavoriteItem2 are the two favourite tiles. Their displayed text doubles
     * as state: the click and long-click handlers treat a tile whose text equals the
     * add_favourites string as empty, whatever storage holds.
     */
    private TextView mTvCmAbout, mFavoriteItem1, mFavoriteItem2;
    private TextView  mTvCmTopics, mTvCmVideos, mTvCmSymptoms;
    private TextView  mTvCmEmergencies, mTvCmFavorite,mTvCmResource;
    /**
     * Delete badges for the two tiles. Only a long press on a filled tile shows one, and either
     * delete-dialog button or the tile refresh code hides it again.
     */
    private ImageView mIvFavoriteItem1, mIvFavoriteItem2;
    /**
     * Banner views. content_text and content_syncnow_txt form the new-content line with its Sync
     * Now link, and app_text and app_update_txt form the app-update line. contentCheck and
     * checkUpdateStatus decide which of them are visible.
     */
    private TextView content_syncnow_txt,content_text,app_text,app_update_txt;
    /**
     * Title view in the activity's toolbar, looked up in onAttach. It stays null if the activity
     * has no such view, and every use of it sits inside a try block.
     */
    private TextView textView;
    private Toolbar toolbar;
    private View mRootView;
    /**
     * nextFragment is passed to AboutHomeFragment as an argument and keeps its empty initial value
     * in this class. LastUpdatedDate receives the stored last-sync value, which the sync callback
     * compares as an integer against the server date.
     */
    private String nextFragment = "",LastUpdatedDate;
    /**
     * Parallel lists read from storage when a symptom favourite is opened. The entry at index i of
     * the chapter list is the group of the topic at index i of the topic list.
     */
    private List<String> favorite_SymptomTopicList, favorite_SymptomChapterList;
    /**
     * Last values read from the Favorite1 and Favorite2 storage keys. Each handler re-reads
     * storage before use, so these fields only cache the latest read.
     */
    private Favorite1Items favorite1 = null, favorite2 = null;
    private StorageUtil mStore;

    private AutoCompleteTextView mSearch;
    /**
     * Kept as a string rather than a boolean. The sync callback sets it to "true" only when the
     * server reports a newer date with its full-update flag set, and contentCheck compares it
     * case-insensitively.
     */
    private String contentUpdateStr ="false";

    ConsumerApplication application;

    /**
     * Every section entry plus both favourite tiles, in the order initViews adds them.
     * setSelectionMenu walks this list to mark at most one item selected.
     */
    private List<TextView> mTvMenus;

    /**
     * Version string scraped from the store page by the background task, or null when the fetch or
     * either regex fails. contentCheck treats null as equal to the installed versionName.
     */
    private String playStoreAppVersion;

    /**
     * Kept so onDestroyView can unregister it. A fragment that was replaced gets a fresh view when
     * it is popped back, and each fresh view runs initListeners again, which registers a new
     * listener.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.content_main, container, false);
        mSearch = (AutoCompleteTextView) mRootView.findViewById(R.id.mSearch);
        mIvFavoriteItem1 = (ImageView) mRootView.findViewById(R.id.mIvFavoriteItem1);
        mIvFavoriteItem2 = (ImageView) mRootView.findViewById(R.id.mIvFavoriteItem2);
        // Gives the update checks access to isNetworkAvailable. The cast requires the activity's
        // Application object to be a ConsumerApplication.
        application = (ConsumerApplication)getActivity().getApplication();
        content_text = (TextView)mRootView.findViewById(R.id.content_text);
        content_syncnow_txt = (TextView)mRootView.findViewById(R.id.content_syncnow_txt);
        app_text = (TextView)mRootView.findViewById(R.id.app_text);
        app_update_txt = (TextView)mRootView.findViewById(R.id.app_update_txt);
        try {
            // If getInstance or the toolbar lookup throws, the exception is only printed and the
            // method carries on, leaving mStore or toolbar null.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters here: initListeners dereferences the menu and tile fields that initViews
        // assigns.
        initViews();
        initListeners();
        // Starts the update check. onResume calls it again, so a newly created view sends the
        // topic-sync request twice.
        checkUpdateStatus();
        // The search box acts as a button: a click opens SearchActivity, and any failure to start
        // it is only printed.
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent searchRestaurantIntent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(searchRestaurantIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Sync Now clears the toolbar menu and adds SyncNowFragment on top of this one. Using add
        // rather than replace keeps this fragment's view in the container underneath, and the back
        // stack entry lets Back return here.
        content_syncnow_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toolbar.getMenu().clear();

                Fragment fragment = new SyncNowFragment();
                getFragmentManager().beginTransaction().add(R.id.container_fragment,fragment,"SyncNow").addToBackStack("homeFragment").commit();


            }
        });
        app_update_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The update link asks for confirmation first. setCancelable(false) means Back and
                // outside taps do not close the dialog, so one of the two buttons must be chosen.
                new AlertDialog.Builder(getActivity()).setCancelable(false)
                        .setMessage(getActivity().getString(R.string.redirect_to_app_store))
                        .setNegativeButton(R.string.noThanks,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();

                            }
                        })
                        .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {


                                try {
                                    // Opens the store URL with ACTION_VIEW. If no app can handle
                                    // it or starting it fails, a toast is shown, and the dialog is
                                    // still dismissed afterwards.
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Configuration.appstoreURL));
                                    startActivity(browserIntent);

                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();

                                    e.printStackTrace();
                                }

                                dialogInterface.dismiss();
                            }
                        }).show();

            }
        });
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkUpdateStatus();
        // Without braces this if guards only the try block. The toolbar title is reset to the home
        // logo only when nothing is stacked above home, while the favourite refresh below always
        // runs.
        if( getFragmentManager().getBackStackEntryCount()==0)
        try {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homelogo, 0, 0);
            textView.setText("");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reloads favourite 1 from storage on every resume. A stored item with a null name counts
        // as empty. In the filled case the badge is also hidden, and in the empty case the tile
        // gets the plus icon and the add text.
        favorite1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
        if (favorite1 != null && favorite1.getName()!=null) {
            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
            mFavoriteItem1.setText(favorite1.getName());
            mIvFavoriteItem1.setVisibility(View.GONE);
        } else {
            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
            mFavoriteItem1.setText(R.string.add_favourites);
        }
        // Same refresh for the second tile, read from the Favorite2 key.
        favorite2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
        if (favorite2 != null && favorite2.getName()!=null) {
            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
            mFavoriteItem2.setText(favorite2.getName());
            mIvFavoriteItem2.setVisibility(View.GONE);
        } else {
            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
            mFavoriteItem2.setText(R.string.add_favourites);
        }
    }



    @Override
    public void onDestroyView() {
        // Unregisters the listener as the view goes away, so it does not keep firing into views of
        // a destroyed hierarchy. Also prevents listeners from piling up across later onCreateView
        // calls.
        if (getFragmentManager() != null && mBackStackListener != null) {
            getFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
        }
        super.onDestroyView();
    }

    private void popAll() {
        // popBackStack only queues a pop, so the count is taken once up front and the loop queues
        // exactly that many pops. For example, 3 entries lead to 3 queued pops. The menu handlers
        // commit their new transaction after this, behind the queued pops.
        int back_count = getFragmentManager().getBackStackEntryCount();

        for (int i = back_count; i >= 1; i--) {
            getFragmentManager().popBackStack();

        }
    }

    private void initListeners() {

        // The listener is registered on the fragment manager and stored in mBackStackListener so
        // it can be removed later. It fires on every push and pop but only acts when the stack
        // becomes empty, which is when home is showing again.
        getFragmentManager().addOnBackStackChangedListener(mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {

                try {

                    if( getFragmentManager() !=null && getFragmentManager().getBackStackEntryCount()==0){

                        // Clears leftover search text and restores the left search icon.
                        mSearch.setText("");
                        mSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_large,0,0,0);

                        // Another screen may have left toolbar menu items. Clearing them and
                        // restoring the logo title returns the toolbar to the home look.
                        toolbar.getMenu().clear();
                        textView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.homelogo,0,0);
                        // Re-reads both favourites, because a picker or deletion may have changed
                        // storage while another fragment was on top.
                        favorite1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
                        favorite2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
                        // Unlike onResume, this refresh also hides both badges in the empty
                        // branches, so no delete badge is left showing after a return to home.
                        if (favorite1 != null && favorite1.getName()!=null) {
                            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
                            mFavoriteItem1.setText(favorite1.getName());
                            mIvFavoriteItem1.setVisibility(View.GONE);
                        } else {
                            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                            mFavoriteItem1.setText(R.string.add_favourites);
                            mIvFavoriteItem1.setVisibility(View.GONE);
                            mIvFavoriteItem2.setVisibility(View.GONE);
                        }
                        if (favorite2 != null && favorite2.getName()!=null) {
                            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
                            mFavoriteItem2.setText(favorite2.getName());
                            mIvFavoriteItem2.setVisibility(View.GONE);
                        } else {
                            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                            mFavoriteItem2.setText(R.string.add_favourites);
                            mIvFavoriteItem1.setVisibility(View.GONE);
                            mIvFavoriteItem2.setVisibility(View.GONE);

                        }
                    }

                } catch (Exception e) {
                    // Any exception, for example from a null textView or toolbar, is printed and
                    // the remaining refresh steps are skipped.
                    e.printStackTrace();
                }
            }
        });

        // Tile 1 click. The tile's text, not the stored object, decides between opening the picker
        // and opening the favourite. favorite1 is re-read first so the dispatch below uses current
        // storage.
        mFavoriteItem1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                favorite1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
                // Empty tile: the picker replaces this fragment and is pushed on the stack. Back
                // then pops to an empty stack, and the back stack listener refreshes the tile.
                if (mFavoriteItem1.getText().toString().equals(getString(R.string.add_favourites))) {
                    try {
                        Fragment mFragment = new HomeFavoriteFragment();
                        final FragmentManager mFragmentManager = getActivity().getFragmentManager();
                        mFragmentManager
                                .beginTransaction()
                                .replace(R.id.container_fragment, mFragment, "HomeFavoriteFragment").addToBackStack("homeFragment")

                                .commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Filled tile: the stored type string picks the destination, compared mostly
                    // against localized resource strings. If the stored object or its type is
                    // null, no branch matches and the click does nothing.
                    if (favorite1 != null && favorite1.getType()!=null && favorite1.getType().equals(getString(R.string.medical_topics))) {
                        // open topic details
                        TopicsFragment fragment = new TopicsFragment();
                        Bundle bundle = new Bundle();
                        // A pre-pinned topic name is the topic followed by '-PrePinned-' and a
                        // suffix, and its URL carries an anchor after '#'. For name
                        // 'Asthma-PrePinned-Causes' and URL 'page#sec2', topicName is 'Asthma',
                        // PrePinnedTitle is the full name, and PrePinnedAnchor is 'sec2'.
                        if(favorite1.getName()!=null && favorite1.getName().contains("-PrePinned-")) {// check if the topic is pre-pinned
                            String[] parts = favorite1.getName().split("-PrePinned-");
                            bundle.putString("topicName",parts[0]);
                            bundle.putString("PrePinnedTitle", favorite1.getName());
                            // Index 1 of the split exists only if the URL contains a '#' followed
                            // by text. The anchor is the text between the first and second '#'.
                            bundle.putString("PrePinnedAnchor", favorite1.getUrl().split("#")[1]);

                        }else bundle.putString("topicName", favorite1.getName());
                        fragment.setArguments(bundle);
                        try {
                            // Using add rather than replace keeps home's view under the topic
                            // screen.
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "TopicFragment").addToBackStack("homeFavoriteFragment").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (favorite1 != null && favorite1.getType() !=null && favorite1.getType().equals(getString(R.string.symptoms))) { // For Symptoms
                        // Symptom favourites also need a group name, which is looked up from the
                        // two parallel stored lists.
                        SymtomsSubTopicFragment myBookmarkView = new SymtomsSubTopicFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("symptoms_name", favorite1.getName());
                        favorite_SymptomTopicList = mStore.getListString("medicalSymptomTopicName_fav");
                        favorite_SymptomChapterList = mStore.getListString("medicalSymptomChapterName_fav");
                        int mPosition = 0;
                        String symptomGrpName = "";
                        // Linear search for the favourite's name in the topic list, whose index
                        // then selects the chapter. With topics [A, B] and chapters [X, Y], name B
                        // stops at mPosition 1 and gives group Y. With no match, the group stays
                        // an empty string.
                        for (String str : favorite_SymptomTopicList) {
                            if (str.equals(favorite1.getName())) {
                                symptomGrpName = favorite_SymptomChapterList.get(mPosition);
                                break;
                            }
                            mPosition++;
                        }
                        try {
                            bundle.putString("symptomsGroup_name", symptomGrpName);
                            // For this type, the favourite's URL field carries the symptom id.
                            bundle.putString("symptoms_id", favorite1.getUrl());
                            bundle.putString("topicName", favorite1.getName());
                            myBookmarkView.setArguments(bundle);
                            getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, myBookmarkView, "SymptomsSubTopicFragment").addToBackStack("symptomsFragment").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (favorite1!= null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.emergencies))) {
                        try {
                            Bundle bundle = new Bundle();
                            // Emergency favourites pass the name as both the injury name and the
                            // topic name, and the URL as the injury id.
                            bundle.putString("injuryName", favorite1.getName());
                            bundle.putString("injuryId", favorite1.getUrl());
                            bundle.putString("topicName", favorite1.getName());
                            InjuryFragment fragment = new InjuryFragment();
                            fragment.setArguments(bundle);
                            getActivity().getFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.container_fragment, fragment, "InjuryFragment").addToBackStack("emergencyFragment")
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (favorite1!= null && favorite1.getType() != null && favorite1.getType().equals("\u52a8\u753b\u548c\u89c6\u9891")) {
                        // The video type is matched against a fixed literal string rather than a
                        // resource. The URL goes in under both mVideoURL and path, and the name
                        // goes in as videoResponse.
                        VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("mVideoURL", favorite1.getUrl());
                        bundle.putString("path", favorite1.getUrl());
                        bundle.putString("videoResponse", favorite1.getName());
                        videoPlayFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, videoPlayFragment).addToBackStack("homeFavoriteFragment").commit();
                    } else if (favorite1!= null && favorite1.getType() != null && favorite1.getType().contains(getString(R.string.pronunciations))) {
                        // Pronunciation types are matched with contains, because the stored type
                        // can carry extra text. Only the text after the first '/' becomes the
                        // description. For a type 'P/Entry', where P holds the pronunciations
                        // string, the description is 'Entry'; with no '/', the whole type is used.
                        try {
                            ResourcePronounceDetailFragment mPronounceDetails = new ResourcePronounceDetailFragment();
                            Bundle mPronounceBundle = new Bundle();
                            mPronounceBundle.putString("audioName", favorite1.getName());
                            mPronounceBundle.putString("audioPath", favorite1.getUrl());
                            String fromsplit = favorite1.getType();
                            if (fromsplit.contains("/"))
                                fromsplit = fromsplit.substring(fromsplit.indexOf("/") + 1, fromsplit.length());
                            mPronounceBundle.putString("description", fromsplit);
                            mPronounceDetails.setArguments(mPronounceBundle);
                            getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment")
                                    .add(R.id.container_fragment, mPronounceDetails).commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ( favorite1!= null && favorite1.getType() != null && (favorite1.getType().equals(getString(R.string.images)) ||
                            favorite1.getType().equals(getString(R.string.figures)))) {
                        ResourceImageDetail imageDetails = new ResourceImageDetail();
                        Bundle bundle = new Bundle();
                        // Images and figures share one detail screen. The URL goes in as
                        // mediaResponse, along with the name and the type itself.
                        bundle.putString("mediaResponse", favorite1.getUrl());
                        bundle.putString("figure_name", favorite1.getName());
                        bundle.putString("type", favorite1.getType());
                        imageDetails.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, imageDetails, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();
                    } else if ( favorite1!= null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.quizzes))) {
                        QuizzesQuestionFragment mQuestionFragment = new QuizzesQuestionFragment();
                        Bundle mQuestionBundle = new Bundle();
                        // Quiz favourites pass URL and name as serializable values. This branch
                        // also stores the bundle in the static FavResourcesFragment.bundle, which
                        // every section menu handler resets to null.
                        mQuestionBundle.putSerializable("quiz_res", favorite1.getUrl());
                        mQuestionBundle.putSerializable("quiz_name", favorite1.getName());
                        FavResourcesFragment.bundle = mQuestionBundle;
                        mQuestionFragment.setArguments(mQuestionBundle);
                        getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment").replace(R.id.container_fragment, mQuestionFragment, "QuizzesQuestionFragment")
                                .commit();
                    }else if ( favorite1!= null && favorite1.getType() != null && favorite1.getType().equals("News & Commentary")) {
                        // News favourites are matched against a fixed English literal rather than
                        // a resource string.
                        NewsDetail newsDetails = new NewsDetail();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mediaResponse", favorite1.getUrl());
                        bundle.putSerializable("mediaName", favorite1.getName());
                        newsDetails.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, newsDetails).addToBackStack("homeFavoriteFragment").commit();
                    } else if( favorite1!= null && favorite1.getType()!=null){
                        // Fallback for any other non-null type: the URL is shown in CommonWebView,
                        // with the favourite's name passed as parent.
                        CommonWebView webView = new CommonWebView();
                        Bundle bundle = new Bundle();
                        bundle.putString("commonUrl", favorite1.getUrl());
                        bundle.putString("parent", favorite1.getName());
                        webView.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, webView, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();
                    }

                }
            }
        });

        // Tile 2 mirrors tile 1, using the Favorite2 key and HomeFavoriteFragment2 as picker. It
        // differs in two ways: videos are matched against R.string.videos, and the quiz branch
        // does not set FavResourcesFragment.bundle.
        mFavoriteItem2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                favorite2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
                if (mFavoriteItem2.getText().toString().equals(getString(R.string.add_favourites))) {
                    try {
                        // Picker for the second slot, tagged with the same fragment tag as the
                        // first slot's picker.
                        Fragment mFragment = new HomeFavoriteFragment2();
                        final FragmentManager mFragmentManager = getActivity().getFragmentManager();
                        mFragmentManager
                                .beginTransaction()
                                .replace(R.id.container_fragment, mFragment, "HomeFavoriteFragment").addToBackStack("homeFragment")
                                .commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (favorite2!= null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.medical_topics))) {
                        //open topic details
                        TopicsFragment fragment = new TopicsFragment();
                        Bundle bundle = new Bundle();
                        if(favorite2.getName()!=null && favorite2.getName().contains("-PrePinned-")) {// check if the topic is pre-pinned
                            String[] parts = favorite2.getName().split("-PrePinned-");
                            bundle.putString("topicName",parts[0]);
                            bundle.putString("PrePinnedTitle", favorite2.getName());
                            // Same pre-pinned split as tile 1. The part before '-PrePinned-' is
                            // the topic, and the URL needs a '#' for the anchor index to exist.
                            bundle.putString("PrePinnedAnchor", favorite2.getUrl().split("#")[1]);

                        }else bundle.putString("topicName", favorite2.getName());
                        fragment.setArguments(bundle);
                        try {
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "TopicFragment").addToBackStack("homeFavoriteFragment").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (favorite2!= null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.symptoms))) { // For Symptoms
                        SymtomsSubTopicFragment myBookmarkView = new SymtomsSubTopicFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("symptoms_name", favorite2.getName());
                        favorite_SymptomTopicList = mStore.getListString("medicalSymptomTopicName_fav");
                        favorite_SymptomChapterList = mStore.getListString("medicalSymptomChapterName_fav");
                        int mPosition = 0;
                        String symptomGrpName = "";
                        // Same parallel-list lookup as tile 1; an unmatched name leaves the group
                        // empty.
                        for (String str : favorite_SymptomTopicList) {
                            if (str.equals(favorite2.getName())) {
                                symptomGrpName = favorite_SymptomChapterList.get(mPosition);
                                break;
                            }
                            mPosition++;
                        }
                        try {
                            bundle.putString("symptomsGroup_name", symptomGrpName);
                            bundle.putString("symptoms_id", favorite2.getUrl());
                            bundle.putString("topicName", favorite2.getName());
                            myBookmarkView.setArguments(bundle);
                            getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, myBookmarkView, "SymptomsSubTopicFragment").addToBackStack("symptomsFragment").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (favorite2!= null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.emergencies))) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("injuryName", favorite2.getName());
                            bundle.putString("injuryId", favorite2.getUrl());
                            bundle.putString("topicName", favorite2.getName());
                            InjuryFragment fragment = new InjuryFragment();
                            fragment.setArguments(bundle);
                            getActivity().getFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.container_fragment, fragment, "InjuryFragment").addToBackStack("emergencyFragment")
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (favorite2!= null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.videos))) {
                        // Same argument layout as tile 1's video branch: the URL goes in under two
                        // keys, and the name goes in as videoResponse.
                        VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("mVideoURL", favorite2.getUrl());
                        bundle.putString("path", favorite2.getUrl());
                        bundle.putString("videoResponse", favorite2.getName());
                        videoPlayFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, videoPlayFragment).addToBackStack("homeFavoriteFragment").commit();
                    } else if (favorite2!= null && favorite2.getType() != null && favorite2.getType().contains(getString(R.string.pronunciations))) {
                        try {
                            ResourcePronounceDetailFragment mPronounceDetails = new ResourcePronounceDetailFragment();
                            Bundle mPronounceBundle = new Bundle();
                            mPronounceBundle.putString("audioName", favorite2.getName());
                            mPronounceBundle.putString("audioPath", favorite2.getUrl());
                            // Keeps only the text after the first '/' of the type as the
                            // description, or the whole type when there is no '/'.
                            String fromsplit = favorite2.getType();
                            if (fromsplit.contains("/"))
                                fromsplit = fromsplit.substring(fromsplit.indexOf("/") + 1, fromsplit.length());
                            mPronounceBundle.putString("description", fromsplit);
                            mPronounceDetails.setArguments(mPronounceBundle);
                            getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment")
                                    .add(R.id.container_fragment, mPronounceDetails).commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ( favorite2!= null && favorite2.getType() != null && (favorite2.getType().equals(getString(R.string.images)) ||
                            favorite2.getType().equals(getString(R.string.figures)))) {
                        ResourceImageDetail imageDetails = new ResourceImageDetail();
                        Bundle bundle = new Bundle();
                        bundle.putString("mediaResponse", favorite2.getUrl());
                        bundle.putString("figure_name", favorite2.getName());
                        bundle.putString("type", favorite2.getType());
                        imageDetails.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, imageDetails, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();
                    } else if ( favorite2!= null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.quizzes))) {
                        QuizzesQuestionFragment mQuestionFragment = new QuizzesQuestionFragment();
                        Bundle mQuestionBundle = new Bundle();
                        mQuestionBundle.putSerializable("quiz_res", favorite2.getUrl());
                        mQuestionBundle.putSerializable("quiz_name", favorite2.getName());
                        mQuestionFragment.setArguments(mQuestionBundle);
                        getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment").replace(R.id.container_fragment, mQuestionFragment, "QuizzesQuestionFragment")
                                .commit();
                    }else if ( favorite2!= null && favorite2.getType() != null && favorite2.getType().equals("News & Commentary")) {
                        NewsDetail newsDetails = new NewsDetail();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mediaResponse", favorite2.getUrl());
                        bundle.putSerializable("mediaName", favorite2.getName());
                        newsDetails.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, newsDetails).addToBackStack("homeFavoriteFragment").commit();
                    } else if( favorite2!= null && favorite2.getType()!=null){
                        CommonWebView webView = new CommonWebView();
                        Bundle bundle = new Bundle();
                        bundle.putString("commonUrl", favorite2.getUrl());
                        bundle.putString("parent", favorite2.getName());
                        webView.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, webView, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();
                    }

                }
            }
        });

        // A long press on a filled tile shows its delete badge and brings it to the front.
        // Returning true consumes the press, so the click listener does not also fire. On an empty
        // tile nothing is shown, but the press is still consumed.
        mFavoriteItem1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(!mFavoriteItem1.getText().toString().equals(getString(R.string.add_favourites))) {
                    mIvFavoriteItem1.setVisibility(View.VISIBLE);
                    mIvFavoriteItem1.bringToFront();
                }

                return true;
            }
        });

        mFavoriteItem2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(!mFavoriteItem2.getText().toString().equals(getString(R.string.add_favourites))) {
                    mIvFavoriteItem2.setVisibility(View.VISIBLE);
                    mIvFavoriteItem2.bringToFront();
                }


                return true;
            }
        });

        // Badge 1 asks before deleting, and the dialog ignores Back and outside taps. Yes stores
        // null under Favorite1 and resets the tile to its empty look; No only hides the badge.
        mIvFavoriteItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setCancelable(false);
                alert.setMessage(R.string.wouldYouLikeToDeleteFav);
                alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                        mFavoriteItem1.setText(R.string.add_favourites);
                        mIvFavoriteItem1.setVisibility(View.GONE);
                        // A null object fails the non-null check in every refresh path, so later
                        // refreshes show the slot as empty.
                        mStore.putObject("Favorite1", null);
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIvFavoriteItem1.setVisibility(View.GONE);
                        dialog.dismiss();

                    }
                }).show();

            }
        });
        // Same confirmation for slot 2, using the Favorite2 key.
        mIvFavoriteItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setCancelable(false);
                alert.setMessage(R.string.wouldYouLikeToDeleteFav);
                alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                        mFavoriteItem2.setText(R.string.add_favourites);
                        mIvFavoriteItem2.setVisibility(View.GONE);
                        mStore.putObject("Favorite2", null);
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIvFavoriteItem2.setVisibility(View.GONE);
                        dialog.dismiss();

                    }
                }).show();
            }
        });

        // All section handlers follow one sequence. They reset the static bundle fields of the
        // favourites fragments, hide the keyboard, empty the back stack, then put the section in
        // the container with one pushed entry so Back returns home.
        mTvCmTopics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear bundles of all fragments.
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavNewsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;

                // Hides the soft keyboard using the search box's window token, in case the box had
                // focus.
                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());

                // Emptying the stack first means the section sits directly above home with one
                // entry, however deep the user had navigated.
                popAll();

                // setSelectionMenu with this view's id marks the entry selected, and
                // setSelectionMenu(-1) later clears everything again. -1 is View.NO_ID, which none
                // of the listed views carry, since each was found by its own id.
                setSelectionMenu(v.getId());
                SectionFragment fragment = new SectionFragment();
                try {
                    getActivity().getFragmentManager().beginTransaction().replace(R.id.container_fragment,fragment,"SectionFragment").addToBackStack("homeFragment").commit();
                }catch (Exception e){
                    e.printStackTrace();
                }
                setSelectionMenu(-1);
            }
        });
        mTvCmVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear bundles of all fragments.
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavNewsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;

                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());

                popAll();
                setSelectionMenu(v.getId());
                setSelectionMenu(-1);
                // Videos also clears the toolbar menu before switching, as Sync Now does.
                toolbar.getMenu().clear();
                VideoFragment fragment = new VideoFragment();
                getFragmentManager().beginTransaction().replace(R.id.container_fragment,fragment,"VideoFragment").addToBackStack("homeFragment").commit();


            }
        });

        mTvCmSymptoms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear bundles of all fragments.
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavNewsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;

                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());

                popAll();

                setSelectionMenu(v.getId());
                SymptomsFragment fragment = new SymptomsFragment();
                getFragmentManager().beginTransaction().replace(R.id.container_fragment,fragment,"SymptomsFragment").addToBackStack("homeFragment").commit();
                setSelectionMenu(-1);
            }
        });

        mTvCmEmergencies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear bundles of all fragments.
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavNewsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;

                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());

                popAll();
                setSelectionMenu(v.getId());
                EmergencyFragment fragment = new EmergencyFragment();
                getFragmentManager().beginTransaction().replace(R.id.container_fragment,fragment,"EmergencyFragment").addToBackStack("homeFragment").commit();
                setSelectionMenu(-1);

            }
        });

        mTvCmResource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear bundles of all fragments.
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavNewsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;

                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());

                popAll();

                setSelectionMenu(v.getId());
                getFragmentManager().beginTransaction().addToBackStack("homeFragment")
                        .replace(R.id.container_fragment, new ResourceFragment()).commit();
                setSelectionMenu(-1);
            }
        });

        mTvCmFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear bundles of all fragments.
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavNewsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;
                // Besides the shared resets, the favourites screen has its static nextFragment set
                // to null and receives an empty nextFragment argument.
                FavoritesFragment.nextFragment = null;
                 ConsumerApplication.hideInputWindow(mSearch.getWindowToken());
                popAll();
                setSelectionMenu(v.getId());
                FavoritesFragment fragment=new FavoritesFragment();
                Bundle bun=new Bundle();
                bun.putString("nextFragment","");
                fragment.setArguments(bun);
                getFragmentManager().beginTransaction().addToBackStack("homeFragment").replace(R.id.container_fragment, fragment,"FavoriteFragment").commit();
                setSelectionMenu(-1);

            }
        });

        mTvCmAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear bundles of all fragments.
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavNewsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;

                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());
                popAll();
                setSelectionMenu(v.getId());
                Bundle bundle = new Bundle();
                // Passes this class's nextFragment, which is still empty here. This transaction is
                // pushed under the name 'about' rather than 'homeFragment'.
                bundle.putString("nextFragment", nextFragment);
                AboutHomeFragment fragment = new AboutHomeFragment();
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.container_fragment,fragment,"AboutFragment").addToBackStack("about").commit();

                setSelectionMenu(-1);

            }
        });


    }

    /**
     * Walks every menu view and tile. The one whose id equals selectedId is selected and focused,
     * and all others are deselected and lose focus. An id that matches none clears every item.
     */
    private void setSelectionMenu(int selectedId){
        for (TextView mMenuId: mTvMenus) {
            if(mMenuId.getId() == selectedId){
                mMenuId.setSelected(true);
                mMenuId.requestFocus();
            }else {
                mMenuId.setSelected(false);
                mMenuId.clearFocus();
            }
        }
    }


    /**
     * Binds the seven section entries and both tiles, assigning each field as it is added to
     * mTvMenus. Because the tiles are in the list too, setSelectionMenu also deselects them.
     */
    private void initViews() {
        mTvMenus = new ArrayList<>();
        mTvMenus.add(mTvCmTopics = (TextView) mRootView.findViewById(R.id.mTvCmTopics));
        mTvMenus.add(mTvCmVideos = (TextView) mRootView.findViewById(R.id.mTvCmVideos));
        mTvMenus.add(mTvCmSymptoms = (TextView) mRootView.findViewById(R.id.mTvCmSymptoms));
        mTvMenus.add(mTvCmEmergencies = (TextView) mRootView.findViewById(R.id.mTvCmEmergencies));
        mTvMenus.add(mTvCmResource = (TextView) mRootView.findViewById(R.id.mTvCmResource));
        mTvMenus.add(mTvCmFavorite = (TextView) mRootView.findViewById(R.id.mTvCmFavorite));
        mTvMenus.add(mTvCmAbout = (TextView) mRootView.findViewById(R.id.mTvCmAbout));
        mTvMenus.add(mFavoriteItem1 = (TextView) mRootView.findViewById(R.id.mFavoriteItem1));
        mTvMenus.add(mFavoriteItem2 = (TextView) mRootView.findViewById(R.id.mFavoriteItem2));
    }

    /**
     * onAttach runs before onCreateView, so the toolbar title is found here and is ready when
     * onResume or the back stack listener sets the home logo.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity!=null){
            try{
                textView = (TextView) activity.findViewById(R.id.toolbartext);
                if (textView != null){
                    // The title is made non-clickable while home is attached.
                    textView.setClickable(false);
                }
            }catch (Exception e){
               e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the banner from two inputs: contentUpdateStr, and whether the store version differs
     * from versionName. Online, both true shows both lines; content only shows the sync line;
     * version only shows the update line; neither shows the online status text. Offline shows just
     * the offline text. An exception, for example from getPackageInfo, leaves the banner
     * unchanged.
     */
    private void contentCheck(){
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            // When the store lookup fails, the store version is taken as equal to versionName,
            // so no app-update line is shown.
            String mFinalVersionname = String.valueOf(pInfo.versionName);
            String mFinalPlaystorever = playStoreAppVersion != null ? playStoreAppVersion : mFinalVersionname;

            // Connectivity is checked again at display time, independently of the check made
            // before the sync request.
            if(application.isNetworkAvailable()) {
                // Versions are compared as exact strings, so any textual difference counts as an
                // available update, not only a higher number.
                if (contentUpdateStr.equalsIgnoreCase("true") && !mFinalPlaystorever.equals(mFinalVersionname)) {
                    content_text.setVisibility(View.VISIBLE);
                    content_syncnow_txt.setVisibility(View.VISIBLE);
                    app_text.setVisibility(View.VISIBLE);
                    app_update_txt.setVisibility(View.VISIBLE);
                    content_text.setText(getString(R.string.new_content_available));
                    SpannableString content = new SpannableString(getString(R.string.syncnow));
                    // Underlines the whole link text, from index 0 to its length, with no span
                    // flags.
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    content_syncnow_txt.setText(content);
                    app_text.setText(getString(R.string.app_update_available));
                    SpannableString content1 = new SpannableString(getString(R.string.update));
                    content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
                    app_update_txt.setText(content1);
                } else if (contentUpdateStr.equalsIgnoreCase("true")) {
                    // New content only: the app-update line is hidden and the sync link shown.
                    content_text.setVisibility(View.VISIBLE);
                    content_syncnow_txt.setVisibility(View.VISIBLE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    content_text.setText(getString(R.string.new_content_available));
                    SpannableString content = new SpannableString(getString(R.string.syncnow));
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    content_syncnow_txt.setText(content);
                } else if (!mFinalPlaystorever.equals(mFinalVersionname)){
                    // Update only: the new-content line and its link are hidden.
                    content_text.setVisibility(View.GONE);
                    content_syncnow_txt.setVisibility(View.GONE);
                    app_text.setVisibility(View.VISIBLE);
                    app_update_txt.setVisibility(View.VISIBLE);
                    app_text.setText(getString(R.string.app_update_available));
                    SpannableString content = new SpannableString(getString(R.string.update));
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    app_update_txt.setText(content);
                }else {

                    // Neither update applies: only content_text is shown, holding the online
                    // status string.
                    content_text.setVisibility(View.VISIBLE);
                    content_syncnow_txt.setVisibility(View.GONE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    content_text.setText(getString(R.string.online_app_status));


                }
            }else {

                // Offline: only the offline status text is visible.
                content_text.setVisibility(View.VISIBLE);
                content_syncnow_txt.setVisibility(View.GONE);
                app_text.setVisibility(View.GONE);
                app_update_txt.setVisibility(View.GONE);
                content_text.setText(getString(R.string.offline_check_app_status));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Fetches the store version off the UI thread. doInBackground writes the shared
     * playStoreAppVersion field, and onPostExecute then runs on the UI thread, so contentCheck
     * sees the new value. As an inner class it keeps a reference to this fragment while running.
     */
    @SuppressLint("StaticFieldLeak")
    private class getAppVersionAsync extends AsyncTask<String, Void,String> {
        getAppVersionAsync(Context mContext) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // The result, null on failure, overwrites whatever an earlier run had stored in
                // the field.
                playStoreAppVersion = getPlayStoreAppVersion();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return playStoreAppVersion;
        }

        @Override
        protected void onPostExecute(String result) {
            // contentCheck runs here, not right after execute, because the store version is only
            // known once the background work has finished.
            contentCheck();

        }
    }



    /**
     * Online, it asks the topic-sync endpoint for the server's last content date and its
     * full-update flag. The success callback then sets contentUpdateStr and starts the version
     * task, which ends in contentCheck. Offline, the offline text is shown at once and no request
     * is made.
     */
    private void checkUpdateStatus(){

        if(application.isNetworkAvailable()) {
            RetrofitRestClient mRetrofitRestClient = new RetrofitRestClient();
            mRetrofitRestClient
                    .urlInfoRetrofit(Configuration.BASE_URL)
                    .getTopicSyncResponse("merck-manuals/v1/topicsyncdate",Configuration.VERSION,Configuration.LOCALE,new Callback<TopicSync>() {


                        @Override

                        public void success(TopicSync mTopicSync, Response response) {


                            try {
                                String TopicSyncDate = mTopicSync.getTopicSyncDate();
                                // Keeps the date part before 'T' in the timestamp, parses it as
                                // yyyy-MM-dd and reformats it as yyyyMMdd. Year, month and day are
                                // ordered most significant first, so comparing these eight-digit
                                // numbers as integers orders them as dates. A timestamp without
                                // 'T' makes indexOf return -1, and substring then throws into the
                                // catch below.
                                String TopicSyncDate1 = TopicSyncDate.substring(0, TopicSyncDate.indexOf("T"));

                                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(TopicSyncDate1);
                                String finalDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date);

                                String contentUPdate = mTopicSync.getUpdateFull();

                                // If the stored value is missing or not numeric, Integer.valueOf
                                // below throws. The catch prints the exception and the version
                                // task is never started, so the banner keeps its previous state.
                                LastUpdatedDate = mStore.getString("LastUpdatedDate");

                                if (Integer.valueOf(finalDate)> Integer.valueOf(LastUpdatedDate)) {
                                    // contentUpdateStr follows the server flag only when the server
                                    // date is newer than the stored one. Otherwise it is "false".
                                    if("true".equalsIgnoreCase(contentUPdate))
                                        contentUpdateStr="true";
                                    else
                                        contentUpdateStr="false";

                                } else {
                                    contentUpdateStr="false";
                                }


                                // Started only after contentUpdateStr is set, because contentCheck
                                // reads that field when the task completes.
                                new getAppVersionAsync(getActivity()).execute();



                            }catch(Exception e){
                                e.printStackTrace();
                            }

                        }


                        @Override

                        public void failure(RetrofitError error) {

                            // On failure only the text changes; visibilities left by an earlier
                            // contentCheck stay as they were.
                            content_text.setText(getString(R.string.offline_check_app_status));

                        }

                    });
        }else {
            // Same visibility set as contentCheck's offline branch, applied without any request.
            content_text.setVisibility(View.VISIBLE);
            content_syncnow_txt.setVisibility(View.GONE);
            app_text.setVisibility(View.GONE);
            app_update_txt.setVisibility(View.GONE);
            content_text.setText(getString(R.string.offline_check_app_status));
        }
    }


    // Reads the store page and extracts the published version from its HTML.
    private String getPlayStoreAppVersion(){

        // Each step reports failure by printing and carrying on with nulls. A bad URL or failed
        // open leaves mHuc null, which skips the header and the reading. An empty body then makes
        // the first regex fail, so the method returns null.
        URL mUrl = null;
        URLConnection mHuc = null;
        BufferedReader mHrd = null;
        StringBuilder mSbData = new StringBuilder();

        try {
            mUrl = new URL(Configuration.appstoreURL);

            try {

                if (mUrl != null) {

                    mHuc = mUrl.openConnection();

                }
                else {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace(); }}

        catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (mHuc != null) {
            // The header must be set before getInputStream below, because that call connects and
            // URLConnection rejects request properties once connected. A fixed browser-style
            // User-Agent is sent.
            mHuc.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
        }

        try {
            if (mHuc != null) {
                // Decodes the response with the platform default charset, since no charset is
                // given.
                mHrd = new BufferedReader(new InputStreamReader(mHuc.getInputStream()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String mData = null;

        try {
            // Lines are appended without separators, so the page becomes one string and the
            // patterns can match across former line breaks.
            while (mHrd != null && (mData = mHrd.readLine()) != null) {
                mSbData.append(mData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the reader even when readLine throws partway through.
            if (mHrd != null) {
                try {
                    mHrd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // First pass: find a div whose text is 'Current', one whitespace, 'Version', followed
            // by a span, and lazily capture what follows up to the first '><div'. The second pass
            // then takes, from inside that capture, the run of non-'<' characters between
            // 'htlgb">' and '</s'. For example, 'htlgb">abc</span' yields 'abc'.
            String mStartToken = "<div[^>]*?>Current\\sVersion</div><span[^>]*?>(.*?)" + "><div[^>]*?>(.*?)" + "><span[^>]*?>(.*?)</span>";
            String latestVersion1 = getAppVersion(mStartToken, mSbData.toString());

            if (latestVersion1 != null) {
                String mStartToken2 = "htlgb\">([^<]*)</s";
                String latestVersion2 = getAppVersion(mStartToken2, latestVersion1);

                if (latestVersion2 != null) {
                    return latestVersion2;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns group 1 of the first match of mUpdateToken in mInput, or null when nothing matches
     * or the pattern does not compile. Both patterns used here have at least one group, so
     * group(1) exists.
     */
    private String getAppVersion(String mUpdateToken,String mInput){
        try {
            Pattern p = Pattern.compile(mUpdateToken);
            if (p != null) {
                Matcher m = p.matcher(mInput);
                // Uses find rather than matches, so the pattern may sit anywhere in the input and
                // only the first occurrence counts.
                if (m.find()) {
                    return m.group(1);
                }
            }
        }catch (PatternSyntaxException e){
            e.printStackTrace();
        }
        return null;
    }

}
