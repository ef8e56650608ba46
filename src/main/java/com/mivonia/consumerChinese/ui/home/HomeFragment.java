/*
 * Builds the home screen: a grid of section menu entries, two pinned favorite slots, a search
 * field that only launches a separate search screen, and a status card about content and app
 * updates. onCreateView finds the views and consumes any pending QR-code or resources deep-link
 * keys from StorageUtil. It then registers the listeners and paints the status card, and onResume
 * repaints the card and both favorite slots from storage. Navigation puts fragments into
 * R.id.container_fragment and pushes them on the back stack, and a back-stack listener restores
 * the home state when the stack empties. Favorites, deep-link payloads, update flags and font size
 * all live in the shared StorageUtil store, which other screens also read or write.
 */
package com.mivonia.consumerChinese.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.model.MediaResponse;
import com.mivonia.consumerChinese.model.SearchContentResponse;
import com.mivonia.consumerChinese.model.TopicSync;
import com.mivonia.consumerChinese.services.RetrofitRestClient;
import com.mivonia.consumerChinese.ui.DownloadActivity;
import com.mivonia.consumerChinese.ui.SyncNowFragment;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.emergency.EmergencyFragment;
import com.mivonia.consumerChinese.ui.emergency.InjuryFragment;
import com.mivonia.consumerChinese.ui.favorites.FavEmergencyFragment;
import com.mivonia.consumerChinese.ui.favorites.FavMedicaltopicsFragment;
import com.mivonia.consumerChinese.ui.favorites.FavResourcesFragment;
import com.mivonia.consumerChinese.ui.favorites.FavSymptomsFragment;
import com.mivonia.consumerChinese.ui.favorites.FavVideosFragment;
import com.mivonia.consumerChinese.ui.favorites.FavoritesFragment;
import com.mivonia.consumerChinese.ui.medicaltopics.SectionFragment;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.ui.quickfacts.QuickFactsTopicsFragment;
import com.mivonia.consumerChinese.ui.resources.CommonWebView;
import com.mivonia.consumerChinese.ui.resources.QuizzesQuestionFragment;
import com.mivonia.consumerChinese.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerChinese.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.consumerChinese.ui.resources.ResourceFragment;
import com.mivonia.consumerChinese.ui.resources.ResourceImageDetail;
import com.mivonia.consumerChinese.ui.resources.ResourcePronounceDetailFragment;
import com.mivonia.consumerChinese.ui.resources.ResourceTableDetail;
import com.mivonia.consumerChinese.ui.search.SearchActivity;
import com.mivonia.consumerChinese.ui.symptoms.SymptomsFragment;
import com.mivonia.consumerChinese.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerChinese.ui.video.VideoFragment;
import com.mivonia.consumerChinese.ui.video.VideoPlayFragment;
import com.mivonia.consumerChinese.utils.CheckForUpdates;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home dashboard fragment. Implementing TextSizeChange lets the host ask it to re-apply font
 * sizing to every TextView under mRootView.
 */
public class HomeFragment extends BaseFragment implements TextSizeChange {

    /**
     * Passed as the nextFragment argument to AboutHomeFragment. The field is private and nothing
     * in this class reassigns it, so that argument is always the empty string.
     */
    private String nextFragment = "";
    /**
     * Inflated content_main hierarchy. Every findViewById here goes through it, except the toolbar
     * and toolbar-title lookups, which go to the activity; updateTextSize walks it as its root.
     */
    private View mRootView;

    private AutoCompleteTextView mSearch;
    /**
     * Grid menu entries. initViews also collects them into mTvMenus so that setSelectionMenu can
     * toggle them as a group.
     */
    private TextView mTvCmTopics, mTvCmVideos, mTvCmSymptoms, mTvCmEmergencies, mTvCmResource
            , mTvCmFavorite, mTvCmAbout, mFavoriteItem1, mFavoriteItem2;
    /**
     * Nine entries after initViews: the seven menu entries plus both favorite slots, so selection
     * changes clear the slots too.
     */
    private List<TextView> mTvMenus;

    /**
     * Latest copies of the pinned favorites. Each click handler and repaint reads them again from
     * the store keys Favorite1 and Favorite2 before use, so these are never the only source of
     * truth.
     */
    private Favorite1Items favorite1 = null, favorite2 = null;
    /**
     * Delete badges over the two favorite slots. A long press on a filled slot shows a badge, and
     * the delete dialog or a repaint hides it again.
     */
    private ImageView mIvFavoriteItem1, mIvFavoriteItem2;
    private Toolbar toolbar;
    private TextView sync_text;
    /**
     * Host application. It is used for the network checks in contentCheck, checkForConnection and
     * checkUpdateStatus, and it is handed to CheckForUpdates.
     */
    ConsumerApplication application;
    private StorageUtil mStore;
    /**
     * Parallel lists read from the store: index i of the chapter list is the group of the symptom
     * topic at index i of the topic list.
     */
    private List<String> favorite_SymptomTopicList, favorite_SymptomChapterList;
    /**
     * Status card links. sync opens SyncNowFragment, content starts the download screen, and app
     * opens a confirmation dialog for the store URL.
     */
    private TextView sync_update_txt, content_update_txt, app_update_txt;
    private TextView content_text, app_text;
    private ScrollView scrollviewstatus;
    private CardView cardViewStatus;

    @Override
    public void updateTextSize() {
        // Delegates to TextViewUiHandler with the whole inflated hierarchy as the root.
        // onCreateView calls it right after inflation, before the listeners are set up.
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.content_main, container, false);

        mSearch = mRootView.findViewById(R.id.mSearch);
        mIvFavoriteItem1 = mRootView.findViewById(R.id.mIvFavoriteItem1);
        mIvFavoriteItem2 = mRootView.findViewById(R.id.mIvFavoriteItem2);
        // The cast assumes the host's Application subclass is ConsumerApplication. getActivity()
        // is usable here because onCreateView only runs while the fragment is attached.
        application = (ConsumerApplication) getActivity().getApplication();
        updateTextSize();
        content_text = mRootView.findViewById(R.id.content_text);
        content_update_txt = mRootView.findViewById(R.id.content_update_txt);


        gridLayout = mRootView.findViewById(R.id.gridLayout);
        // Fewer columns when the largest font size is selected
        int deviceTextSize = StorageUtil.getInstance(getActivity()).getInt("font_size");
        // getDimension returns pixels for the current display, and the stored integer is compared
        // with that value truncated to int minus one. For example, a dimension of 25.7 truncates
        // to 25, so only a stored size of 24 gives two columns; any other value keeps three.
        float maxTextSize = getActivity().getResources().getDimension(R.dimen.font_large);
        if (deviceTextSize == ((int) maxTextSize - 1)) {
            gridLayout.setColumnCount(2);
        } else {
            gridLayout.setColumnCount(3);
        }
        sync_text = mRootView.findViewById(R.id.sync_text);
        sync_update_txt = mRootView.findViewById(R.id.sync_update_txt);
        app_text = mRootView.findViewById(R.id.app_text);
        app_update_txt = mRootView.findViewById(R.id.app_update_txt);
        cardViewStatus = mRootView.findViewById(R.id.cardViewStatus);
        scrollviewstatus = mRootView.findViewById(R.id.scrollviewstatus);

        // The store and the activity's toolbar are looked up inside a try, so a failed lookup only
        // prints a trace. The handlers below use both fields without a null check.
        try {
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            toolbar = getActivity().findViewById(R.id.toolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replaces the toolbar title view fetched in onAttach with a lookup on the current
        // activity.
        textView = getActivity().findViewById(R.id.toolbartext);

        // The order matters. initViews assigns the menu fields and slots that initListeners
        // attaches handlers to, and contentCheck needs the status views found above.
        initViews();
        initListeners();
        contentCheck();

        // The search field takes no input here. A tap only starts SearchActivity, and the try
        // keeps a failed launch from crashing the home screen.
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The content-upgrade link starts the download flow and ends the current activity.
        content_update_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are written to the shared store for the download screen. This class
                // never reads them back.
                mStore.setBoolean("UpdateNow", true);
                mStore.setBoolean("unzipcompleted", true);
                Intent intent = new Intent(getActivity(), DownloadActivity.class);
                startActivity(intent);
                // The download screen opens a new dashboard.
                getActivity().finish();
            }
        });

        sync_update_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu items are cleared from the shared toolbar first. The sync screen is then
                // added over home instead of replacing it, so back returns to the home view
                // underneath.
                toolbar.getMenu().clear();
                SyncNowFragment fragment = new SyncNowFragment();
                getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "SyncNow")
                        .addToBackStack("homeFragment").commit();
            }
        });
        app_update_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation cannot be dismissed by back or by an outside touch. The user
                // must choose No thanks or Proceed.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false)
                        .setMessage(getActivity().getString(R.string.redirect_to_app_store))
                        .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // An ACTION_VIEW intent passes Configuration.appstoreURL to
                                    // whatever app handles it. If none can, startActivity throws
                                    // and a toast appears instead; the dialog closes either way.
                                    Intent viewIntent = new Intent("android.intent.action.VIEW",
                                            Uri.parse(Configuration.appstoreURL));
                                    startActivity(viewIntent);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        });
                // create() and show() come before the size changes because the message view and
                // the buttons only exist once the dialog has been shown.
                AlertDialog alert = builder.create();
                alert.show();
                // The stored integer is used directly as an sp size for the message and both
                // buttons. Each null check skips a view the dialog layout lacks.
                float dSize = StorageUtil.getInstance(getActivity()).getInt("font_size");
                TextView tvCancelReasonText = alert.findViewById(android.R.id.message);
                if (tvCancelReasonText != null) {
                    tvCancelReasonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, dSize);
                }
                Button btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                if (btnPositive != null) {
                    btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, dSize);
                }
                Button btnNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (btnNegative != null) {
                    btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, dSize);
                }
            }
        });

        return mRootView;
    }

    /**
     * Menu grid. onCreateView sets its column count from the stored font size.
     */
    GridLayout gridLayout;

    /**
     * Held in a field so that onDestroyView can unregister the exact instance that initListeners
     * added.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    @Override
    public void onDestroyView() {
        // initListeners registers a new listener each time a view is created. Removing it here
        // stops callbacks from reaching views of a destroyed layout and keeps listeners from
        // piling up across view recreation.
        if (backStackListener != null && getFragmentManager() != null) {
            getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
        backStackListener = null;
        super.onDestroyView();
    }

    /**
     * Acts only when offline. It forces the offline message and hides the sync and app-update
     * links; when online it leaves the state that contentCheck painted untouched.
     */
    public void checkForConnection() {
        if (!application.isNetworkAvailable()) {
            sync_text.setVisibility(View.VISIBLE);
            sync_update_txt.setVisibility(View.GONE);
            app_text.setVisibility(View.GONE);
            app_update_txt.setVisibility(View.GONE);
            sync_text.setText(getString(R.string.offline_check_app_status));
        }
    }
    /**
     * Result of the version comparison in contentCheck. 10 is the reset value, and only a result
     * of exactly 1 is treated as an app update being available.
     */
    private int output;
    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title view belongs to the activity and is shared, so the home logo is
        // applied again on each resume.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homelogo, 0, 0);
        checkForConnection();
        // CheckForUpdates gets the application. contentCheck runs right after and paints with
        // whatever update state is stored at that moment.
        CheckForUpdates checkForUpdates = new CheckForUpdates(application);
        checkForUpdates.checkUpdateStatus();
        checkForUpdates.getVersionNum();
        contentCheck();

        // Writes a marker under the key HomeRecycleFav. Nothing in this class reads it back.
        mStore.setString("HomeRecycleFav", "HomeRecycleFav");
        // The title text is cleared only when home is the top screen, that is, when the back stack
        // is empty.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            try {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homelogo, 0, 0);
                textView.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Slot repaint. A stored favorite with a name shows the favorite icon and its label;
        // otherwise the slot shows the plus icon and the add-favourites text. The click handlers
        // compare against that text to decide whether to open the picker.
        favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
        if (null != favorite1 && null != favorite1.getName()) {
            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
            // The greedy pattern removes everything up to and including the last -PrePinned-
            // marker. A stored name of Heart-PrePinned-Valves shows as Valves, and a name without
            // the marker shows unchanged.
            mFavoriteItem1.setText(favorite1.getName().replaceFirst(".*-PrePinned-", ""));
            mIvFavoriteItem1.setVisibility(View.GONE);
        } else {
            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
            mFavoriteItem1.setText(R.string.add_favourites);
        }

        // The same repaint for slot 2. Unlike the back-stack listener, an empty slot here leaves
        // its badge visibility as it was.
        favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
        if (null != favorite2 && null != favorite2.getName()) {
            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
            mFavoriteItem2.setText(favorite2.getName().replaceFirst(".*-PrePinned-", ""));
            mIvFavoriteItem2.setVisibility(View.GONE);
        } else {
            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
            mFavoriteItem2.setText(R.string.add_favourites);
        }
    }

    /**
     * popBackStack is asynchronous, so the loop queues one pop for each current entry; three
     * entries queue three pops. The menu handlers commit their transaction right after, and the
     * manager runs the queued pops before that commit.
     */
    private void popAll() {
        int entry = getFragmentManager().getBackStackEntryCount();
        for (int i = entry; i >= 1; i--) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Content-update flag kept as a string, where only a case-insensitive true counts.
     * contentCheck loads it again from the store key contentUpdateStr each time it runs.
     */
    private String contentUpdateStr = "false";
    /**
     * Handles pending deep links first, then registers the back-stack listener, the slot click,
     * long-press and delete handlers, and the menu handlers.
     */
    private void initListeners() {

        // Opened from a QR code deep link
        String url_payload = StorageUtil.getInstance(getActivity()).getString("qr_code_deeplink_url");
        // The same payload is tried as a topic title and then as a table title. If both match,
        // both fragments are committed, and the table detail is added on top. The key is cleared
        // on a topic or table match, so a payload that matches neither stays stored and is tried
        // again on the next onCreateView.
        if(!url_payload.isEmpty()) {
            // Each lookup opens only its first exact title match. Both use the same payload string
            // read above.
            getMedicalTopicList(url_payload);
            loadResouceTableContent(url_payload);
        }

        // Opened from a resources deep link
        String resources_deeplink_url = StorageUtil.getInstance(getActivity()).getString("resources_deeplink_url");
        // getResourcesContent clears this key whatever its value, so an unrecognised payload is
        // used up without opening a screen.
        if(!resources_deeplink_url.isEmpty()) {
            getResourcesContent(resources_deeplink_url);
        }

        // Runs on every back-stack change but acts only when the stack becomes empty and home is
        // visible again. It then resets the search field and the toolbar and repaints both slots
        // from storage, so slot changes made while home was covered appear.
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                try {
                    // getFragmentManager() is checked again because the callback can arrive when
                    // the fragment is no longer attached. The whole body sits in a try, so a
                    // failure only prints a trace.
                    if (null != getFragmentManager() && getFragmentManager().getBackStackEntryCount() == 0) {
                        mSearch.setText("");
                        mSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_large, 0, 0, 0);
                        // The toolbar menu items set by other screens are removed once home is
                        // showing again.
                        toolbar.getMenu().clear();
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homelogo, 0, 0);
                        textView.setText("");
                        favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
                        favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
                        if (null != favorite1 && null != favorite1.getName()) {
                            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
                            mFavoriteItem1.setText(favorite1.getName().replaceFirst(".*-PrePinned-", ""));
                            mIvFavoriteItem1.setVisibility(View.GONE);
                        } else {
                            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                            mFavoriteItem1.setText(R.string.add_favourites);
                            // In this listener an empty slot hides both delete badges, not only
                            // its own.
                            mIvFavoriteItem1.setVisibility(View.GONE);
                            mIvFavoriteItem2.setVisibility(View.GONE);
                        }
                        if (null != favorite2 && null != favorite2.getName()) {
                            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
                            mFavoriteItem2.setText(favorite2.getName().replaceFirst(".*-PrePinned-", ""));
                            mIvFavoriteItem2.setVisibility(View.GONE);
                        } else {
                            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                            mFavoriteItem2.setText(R.string.add_favourites);
                            mIvFavoriteItem1.setVisibility(View.GONE);
                            mIvFavoriteItem2.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        getFragmentManager().addOnBackStackChangedListener(backStackListener);

        // Slot 1 click dispatch. The stored favorite's type label picks a branch in the order
        // below, and the first match wins. The picker check uses the text shown on screen, not the
        // stored object, so the picker opens whenever the slot shows the add-favourites text.
        mFavoriteItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at click time so that a favorite changed on another screen is used
                // without waiting for a repaint.
                favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
                if (mFavoriteItem1.getText().toString().equals(getString(R.string.add_favourites))) {
                    try {
                        // The slot-1 picker replaces the home view and is pushed under the name
                        // homeFragment.
                        Fragment fragment = new HomeFavoriteFragment();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment, "HomeFavoriteFragment")
                                .addToBackStack("homeFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().contains(getString(R.string.audio))) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("audioName", favorite1.getName());
                        bundle.putString("audioPath", favorite1.getUrl());
                        String mDescription = favorite1.getType();
                        if (mDescription.contains("/")) {
                            // Keeps only the text after the first slash, so Audio/Heart sounds
                            // becomes Heart sounds. A label without a slash is passed whole.
                            mDescription = mDescription.substring(mDescription.indexOf("/") + 1, mDescription.length());
                        }
                        bundle.putString("description", mDescription);

                        ResourceAudioDetailFragment resourceDetailFragment = new ResourceAudioDetailFragment();
                        resourceDetailFragment.setArguments(bundle);
                        // add keeps the home view underneath, and back pops straight to it.
                        getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment")
                                .add(R.id.container_fragment, resourceDetailFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.tables))) {
                    ResourceTableDetail tableFragment = new ResourceTableDetail();
                    Bundle bundle = new Bundle();
                    // For tables the stored name is passed as mediaResponse, and the stored URL is
                    // passed as both topicId and url.
                    bundle.putString("mediaResponse", favorite1.getName());
                    bundle.putString("topicId", favorite1.getUrl());
                    bundle.putString("url", favorite1.getUrl());
                    tableFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, tableFragment).
                            addToBackStack("tableResFragment").commit();
                } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.quickfacts))) {
                    final QuickFactsTopicsFragment topicFragment = new QuickFactsTopicsFragment();
                    Bundle bundle = new Bundle();
                    String topicName = "";
                    // Pre-pinned favorites store a name like Topic-PrePinned-Section and a URL
                    // with a # anchor. For Heart-PrePinned-Valves with a URL ending in #valves,
                    // topicName becomes Heart and PrePinnedAnchor becomes valves, the text after
                    // the first #. The [1] index needs a # in the URL, or it throws.
                    if (favorite1.getName() != null && favorite1.getName().contains("-PrePinned-")) {
                        bundle.putString("topicName", favorite1.getName().split("-PrePinned-")[0]);
                        bundle.putString("PrePinnedTitle", favorite1.getName());
                        bundle.putString("PrePinnedAnchor", favorite1.getUrl().split("#")[1]);
                        topicName = favorite1.getName().split("-PrePinned-")[0];
                    }
                    else {
                        bundle.putString("topicName", favorite1.getName());
                        topicName = favorite1.getName();
                    }
                    topicFragment.setArguments(bundle);
                    // The topic, section and chapter also go to the store keys topicNameQ,
                    // SectionNameQ and ChapterNameQ. The QR deep-link path in getMedicalTopicList
                    // writes topicNameQ as well.
                    StorageUtil.getInstance(getActivity()).setString("topicNameQ", topicName);
                    StorageUtil.getInstance(getActivity()).setString("SectionNameQ", favorite1.getSectionName());
                    StorageUtil.getInstance(getActivity()).setString("ChapterNameQ", favorite1.getChapterName());
                    try {
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, topicFragment, "TopicFragment")
                                .addToBackStack("homeFavoriteFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.medical_topics))) {
                    final TopicsFragment topicFragment = new TopicsFragment();
                    Bundle bundle = new Bundle();
                    String topicName = "";
                    if (favorite1.getName() != null && favorite1.getName().contains("-PrePinned-")) {
                        bundle.putString("topicName", favorite1.getName().split("-PrePinned-")[0]);
                        bundle.putString("PrePinnedTitle", favorite1.getName());
                        bundle.putString("PrePinnedAnchor", favorite1.getUrl().split("#")[1]);
                        topicName = favorite1.getName().split("-PrePinned-")[0];
                    }
                    else {
                        bundle.putString("topicName", favorite1.getName());
                        topicName = favorite1.getName();
                    }
                    topicFragment.setArguments(bundle);
                    // Medical topics record the current topic under the plain topicName key, while
                    // quick facts use the Q-suffixed keys.
                    StorageUtil.getInstance(getActivity()).setString("topicName", topicName);
                    try {
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, topicFragment, "TopicFragment")
                                .addToBackStack("homeFavoriteFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.symptoms))) {
                    final SymtomsSubTopicFragment symp_fragment = new SymtomsSubTopicFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("symptoms_name", favorite1.getName());
                    // The group title is found by position: the first index where the topic list
                    // equals the favorite's name selects the same index in the chapter list. With
                    // topics [Cough, Fever] and chapters [Chest, General], a favorite named Fever
                    // gives General. No match leaves the title empty, and the lists must have the
                    // same order and length.
                    favorite_SymptomTopicList = mStore.getListString("medicalSymptomTopicName_fav");
                    favorite_SymptomChapterList = mStore.getListString("medicalSymptomChapterName_fav");
                    int count = 0;
                    String group_title = "";
                    for (String c : favorite_SymptomTopicList) {
                        if (c.equals(favorite1.getName())) {
                            group_title = favorite_SymptomChapterList.get(count);
                            break;
                        } else {
                            count++;
                        }
                    }
                    try {
                        bundle.putString("symptomsGroup_name", group_title);
                        bundle.putString("symptoms_id", favorite1.getUrl());
                        bundle.putString("topicName", favorite1.getName());
                        symp_fragment.setArguments(bundle);
                        // The same values go to the store under topicNameInS, symtomGroupName and
                        // symtopicid as well as into the bundle.
                        StorageUtil.getInstance(getActivity()).setString("topicNameInS", favorite1.getName());
                        StorageUtil.getInstance(getActivity()).setString("symtomGroupName", group_title);
                        StorageUtil.getInstance(getActivity()).setString("symtopicid", favorite1.getUrl());
                        // Goes through the activity's support fragment manager and is pushed under
                        // the name symptomsFragment.
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, symp_fragment, "SymptomsSubTopicFragment")
                                .addToBackStack("symptomsFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.emergencies))) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("injuryName", favorite1.getName());
                        bundle.putString("injuryId", favorite1.getUrl());
                        bundle.putString("topicName", favorite1.getName());
                        final InjuryFragment injuryFragment = new InjuryFragment();
                        injuryFragment.setArguments(bundle);
                        // Emergencies copy their arguments into the store keys injuryName,
                        // injuryId and topicNameI.
                        StorageUtil.getInstance(getActivity()).setString("injuryName", favorite1.getName());
                        StorageUtil.getInstance(getActivity()).setString("injuryId", favorite1.getUrl());
                        StorageUtil.getInstance(getActivity()).setString("topicNameI", favorite1.getName());
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, injuryFragment, "InjuryFragment")
                                .addToBackStack("emergencyFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals("3D Models")) {
                    Resource3DModelDetail modelFragment = new Resource3DModelDetail();
                    Bundle bundle = new Bundle();
                    bundle.putString("3DModelResponse", favorite1.getUrl());
                    bundle.putString("3DModel_name", favorite1.getName());
                    modelFragment.setArguments(bundle);
                    try {
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, modelFragment)
                                .addToBackStack("3DModelResFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals("动画和视频")) {

                    VideoPlayFragment videoFragment = new VideoPlayFragment();
                    Bundle bundle = new Bundle();
                    // The stored URL is passed as both mVideoURL and path, and the name as
                    // videoResponse.
                    bundle.putString("mVideoURL", favorite1.getUrl());
                    bundle.putString("path", favorite1.getUrl());
                    bundle.putString("videoResponse", favorite1.getName());
                    videoFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, videoFragment)
                            .addToBackStack("homeFavoriteFragment").commit();
                } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().contains(getString(R.string.pronunciations))) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("audioName", favorite1.getName());
                        bundle.putString("audioPath", favorite1.getUrl());
                        String mDescription = favorite1.getType();
                        if (mDescription.contains("/")) {
                            mDescription = mDescription.substring(mDescription.indexOf("/") + 1, mDescription.length());
                        }
                        bundle.putString("description", mDescription);
                        final ResourcePronounceDetailFragment pronounceDetailFragment = new ResourcePronounceDetailFragment();
                        pronounceDetailFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction()
                                .addToBackStack("homeFavoriteFragment").add(R.id.container_fragment, pronounceDetailFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (favorite1 != null && favorite1.getType() != null && (favorite1.getType().equals(getString(R.string.images)) ||
                        favorite1.getType().equals(getString(R.string.figures)))) {
                    // Images and figures share one detail screen. The Clicked value tells it which
                    // of the two labels matched.
                    final ResourceImageDetail activityFragment = new ResourceImageDetail();
                    Bundle bundle = new Bundle();
                    if (favorite1.getType().equals(getString(R.string.images))) {
                        bundle.putString("Clicked", "ImagesClicked");
                    } else if (favorite1.getType().equals(getString(R.string.figures))) {
                        bundle.putString("Clicked", "FiguresClicked");
                    }
                    bundle.putString("mediaResponse", favorite1.getUrl());
                    bundle.putString("figure_name", favorite1.getName());
                    bundle.putString("type", favorite1.getType());
                    activityFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, activityFragment, "FavoriteMedicalWebViewFragment").
                            addToBackStack("homeFavoriteFragment").commit();
                } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals(getString(R.string.quizzes))) {
                    final QuizzesQuestionFragment questionFragment = new QuizzesQuestionFragment();
                    Bundle bundle = new Bundle();
                    // The URL and name go in as Serializable strings. Slot 1 also publishes this
                    // bundle through the static FavResourcesFragment.bundle, which every menu
                    // handler below resets to null.
                    bundle.putSerializable("quiz_res", favorite1.getUrl());
                    bundle.putSerializable("quiz_name", favorite1.getName());
                    FavResourcesFragment.bundle = bundle;
                    questionFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment").
                            replace(R.id.container_fragment, questionFragment, "QuizzesQuestionFragment").commit();
                } else if (favorite1 != null && favorite1.getType() != null) {
                    final CommonWebView commonFragment = new CommonWebView();
                    Bundle bundle = new Bundle();
                    if (favorite1.getType().equalsIgnoreCase(getString(R.string.healthy_living))) {
                        bundle.putBoolean("isshareIconEnable", true);
                    } else {
                        bundle.putBoolean("isshareIconEnable", false);
                    }
                    bundle.putString("commonUrl", favorite1.getUrl());
                    bundle.putString("parent", favorite1.getName());
                    commonFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, commonFragment, "FavoriteMedicalWebViewFragment")
                            .addToBackStack("homeFavoriteFragment").commit();
                }
            }
        });

        // Same dispatch as slot 1, but medical topics are checked before audio and the static quiz
        // bundle is not set. Each slot reads only its own store key.
        mFavoriteItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
                if (mFavoriteItem2.getText().toString().equals(getString(R.string.add_favourites))) {
                    try {
                        // Slot 2 has its own picker class but uses the same fragment tag as the
                        // slot-1 picker.
                        Fragment fragment = new HomeFavoriteFragment2();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment, "HomeFavoriteFragment")
                                .addToBackStack("homeFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.medical_topics))) {
                    final TopicsFragment topicFragment = new TopicsFragment();
                    Bundle bundle = new Bundle();
                    String topicName = "";
                    // The same Topic-PrePinned-Section split as slot 1. The URL again needs a #
                    // for the anchor index.
                    if (favorite2.getName() != null && favorite2.getName().contains("-PrePinned-")) {
                        bundle.putString("topicName", favorite2.getName().split("-PrePinned-")[0]);
                        bundle.putString("PrePinnedTitle", favorite2.getName());
                        bundle.putString("PrePinnedAnchor", favorite2.getUrl().split("#")[1]);
                        topicName = favorite2.getName().split("-PrePinned-")[0];
                    }
                    else {
                        bundle.putString("topicName", favorite2.getName());
                        topicName = favorite2.getName();
                    }
                    topicFragment.setArguments(bundle);
                    StorageUtil.getInstance(getActivity()).setString("topicName", topicName);
                    try {
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, topicFragment, "TopicFragment")
                                .addToBackStack("homeFavoriteFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().contains(getString(R.string.audio))) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("audioName", favorite2.getName());
                        bundle.putString("audioPath", favorite2.getUrl());
                        String mDescription = favorite2.getType();
                        if (mDescription.contains("/")) {
                            mDescription = mDescription.substring(mDescription.indexOf("/") + 1, mDescription.length());
                        }
                        bundle.putString("description", mDescription);
                        ResourceAudioDetailFragment resourceDetailFragment = new ResourceAudioDetailFragment();
                        resourceDetailFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment")
                                .add(R.id.container_fragment, resourceDetailFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.quickfacts))) {
                    final QuickFactsTopicsFragment topicFragment = new QuickFactsTopicsFragment();
                    Bundle bundle = new Bundle();
                    String topicName = "";
                    if (favorite2.getName() != null && favorite2.getName().contains("-PrePinned-")) {
                        bundle.putString("topicName", favorite2.getName().split("-PrePinned-")[0]);
                        bundle.putString("PrePinnedTitle", favorite2.getName());
                        bundle.putString("PrePinnedAnchor", favorite2.getUrl().split("#")[1]);
                        topicName = favorite2.getName().split("-PrePinned-")[0];
                    }
                    else {
                        bundle.putString("topicName", favorite2.getName());
                        topicName = favorite2.getName();
                    }
                    topicFragment.setArguments(bundle);
                    StorageUtil.getInstance(getActivity()).setString("topicNameQ", topicName);
                    StorageUtil.getInstance(getActivity()).setString("SectionNameQ", favorite2.getSectionName());
                    StorageUtil.getInstance(getActivity()).setString("ChapterNameQ", favorite2.getChapterName());
                    try {
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, topicFragment, "TopicFragment")
                                .addToBackStack("homeFavoriteFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.symptoms))) {
                    final SymtomsSubTopicFragment symp_fragment = new SymtomsSubTopicFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("symptoms_name", favorite2.getName());
                    // The same positional lookup across the two parallel symptom lists as for slot
                    // 1.
                    favorite_SymptomTopicList = mStore.getListString("medicalSymptomTopicName_fav");
                    favorite_SymptomChapterList = mStore.getListString("medicalSymptomChapterName_fav");
                    int count = 0;
                    String group_title = "";
                    for (String c : favorite_SymptomTopicList) {
                        if (c.equals(favorite2.getName())) {
                            group_title = favorite_SymptomChapterList.get(count);
                            break;
                        } else {
                            count++;
                        }
                    }
                    try {
                        bundle.putString("symptomsGroup_name", group_title);
                        bundle.putString("symptoms_id", favorite2.getUrl());
                        bundle.putString("topicName", favorite2.getName());
                        symp_fragment.setArguments(bundle);
                        StorageUtil.getInstance(getActivity()).setString("topicNameInS", favorite2.getName());
                        StorageUtil.getInstance(getActivity()).setString("symtomGroupName", group_title);
                        StorageUtil.getInstance(getActivity()).setString("symtopicid", favorite2.getUrl());
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, symp_fragment, "SymptomsSubTopicFragment")
                                .addToBackStack("symptomsFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.tables))) {

                    ResourceTableDetail tableFragment = new ResourceTableDetail();
                    Bundle bundle = new Bundle();
                    bundle.putString("mediaResponse", favorite2.getName());
                    bundle.putString("topicId", favorite2.getUrl());
                    bundle.putString("url", favorite2.getUrl());
                    tableFragment.setArguments(bundle);
                    // Unlike the slot-1 table branch, this one uses the activity's support
                    // fragment manager.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, tableFragment).
                            addToBackStack("tableResFragment").commit();
                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.emergencies))) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("injuryName", favorite2.getName());
                        bundle.putString("injuryId", favorite2.getUrl());
                        bundle.putString("topicName", favorite2.getName());
                        final InjuryFragment injuryFragment = new InjuryFragment();
                        injuryFragment.setArguments(bundle);
                        StorageUtil.getInstance(getActivity()).setString("injuryName", favorite2.getName());
                        StorageUtil.getInstance(getActivity()).setString("injuryId", favorite2.getUrl());
                        StorageUtil.getInstance(getActivity()).setString("topicNameI", favorite2.getName());
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, injuryFragment, "InjuryFragment")
                                .addToBackStack("emergencyFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals("3D Models")) {
                    final Resource3DModelDetail modelFragment = new Resource3DModelDetail();
                    Bundle bundle = new Bundle();
                    bundle.putString("3DModelResponse", favorite2.getUrl());
                    bundle.putString("3DModel_name", favorite2.getName());
                    modelFragment.setArguments(bundle);
                    try {
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, modelFragment)
                                .addToBackStack("3DModelResFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals("动画和视频")) {

                    final VideoPlayFragment videoFragment = new VideoPlayFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("mVideoURL", favorite2.getUrl());
                    bundle.putString("path", favorite2.getUrl());
                    bundle.putString("videoResponse", favorite2.getName());
                    videoFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, videoFragment)
                            .addToBackStack("homeFavoriteFragment").commit();
                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().contains(getString(R.string.pronunciations))) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("audioName", favorite2.getName());
                        bundle.putString("audioPath", favorite2.getUrl());
                        String mDescription = favorite2.getType();
                        if (mDescription.contains("/")) {
                            mDescription = mDescription.substring(mDescription.indexOf("/") + 1, mDescription.length());
                        }
                        bundle.putString("description", mDescription);
                        final ResourcePronounceDetailFragment pronounceDetailFragment = new ResourcePronounceDetailFragment();
                        pronounceDetailFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction()
                                .addToBackStack("homeFavoriteFragment").add(R.id.container_fragment, pronounceDetailFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (favorite2 != null && favorite2.getType() != null && (favorite2.getType().equals(getString(R.string.images)) ||
                        favorite2.getType().equals(getString(R.string.figures)))) {
                    final ResourceImageDetail activityFragment = new ResourceImageDetail();
                    Bundle bundle = new Bundle();
                    if (favorite2.getType().equals(getString(R.string.images))) {
                        bundle.putString("Clicked", "ImagesClicked");
                    } else if (favorite2.getType().equals(getString(R.string.figures))) {
                        bundle.putString("Clicked", "FiguresClicked");
                    }
                    bundle.putString("mediaResponse", favorite2.getUrl());
                    bundle.putString("figure_name", favorite2.getName());
                    bundle.putString("type", favorite2.getType());
                    activityFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, activityFragment, "FavoriteMedicalWebViewFragment").
                            addToBackStack("homeFavoriteFragment").commit();
                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals(getString(R.string.quizzes))) {
                    QuizzesQuestionFragment questionFragment = new QuizzesQuestionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("quiz_res", favorite2.getUrl());
                    bundle.putSerializable("quiz_name", favorite2.getName());
                    questionFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment").
                            replace(R.id.container_fragment, questionFragment, "QuizzesQuestionFragment").commit();
                } else if (favorite2 != null && favorite2.getType() != null) {
                    final CommonWebView commonFragment = new CommonWebView();
                    Bundle bundle = new Bundle();
                    if (favorite2.getType().equalsIgnoreCase(getString(R.string.healthy_living))) {
                        bundle.putBoolean("isshareIconEnable", true);
                    } else {
                        bundle.putBoolean("isshareIconEnable", false);
                    }
                    bundle.putString("commonUrl", favorite2.getUrl());
                    bundle.putString("parent", favorite2.getName());
                    commonFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, commonFragment, "FavoriteMedicalWebViewFragment")
                            .addToBackStack("homeFavoriteFragment").commit();
                }
            }
        });

        // A long press reveals the delete badge only when the slot holds a favorite. Returning
        // true consumes the press, so the normal click does not fire as well.
        mFavoriteItem1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!mFavoriteItem1.getText().toString().equals(getString(R.string.add_favourites))) {
                    mIvFavoriteItem1.setVisibility(View.VISIBLE);
                    // bringToFront raises the badge above the slot label in its parent's drawing
                    // order.
                    mIvFavoriteItem1.bringToFront();
                }
                return true;
            }
        });
        mFavoriteItem2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!mFavoriteItem2.getText().toString().equals(getString(R.string.add_favourites))) {
                    mIvFavoriteItem2.setVisibility(View.VISIBLE);
                    mIvFavoriteItem2.bringToFront();
                }
                return true;
            }
        });

        mIvFavoriteItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes repaints slot 1 as empty and stores null under Favorite1, which later reads
                // treat as no favorite. No only hides the badge. The dialog cannot be cancelled.
                new AlertDialog.Builder(getActivity()).setCancelable(false)
                        .setMessage(R.string.wouldYouLikeToDeleteFav)
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                                mFavoriteItem1.setText(R.string.add_favourites);
                                mIvFavoriteItem1.setVisibility(View.GONE);
                                mStore.putObject("Favorite1", null);
                            }
                        })
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mIvFavoriteItem1.setVisibility(View.GONE);
                                dialogInterface.dismiss();
                            }
                        }).show();
            }
        });
        mIvFavoriteItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same confirmation for slot 2, clearing the store key Favorite2 on Yes.
                new AlertDialog.Builder(getActivity()).setCancelable(false)
                        .setMessage(R.string.wouldYouLikeToDeleteFav)
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                                mFavoriteItem2.setText(R.string.add_favourites);
                                mIvFavoriteItem2.setVisibility(View.GONE);
                                mStore.putObject("Favorite2", null);
                            }
                        })
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mIvFavoriteItem2.setVisibility(View.GONE);
                                dialogInterface.dismiss();
                            }
                        }).show();
            }
        });
        // Every menu handler follows the same steps. It resets the static bundles of the favorites
        // screens, hides the keyboard, queues pops for every stacked screen, marks the tapped
        // entry, opens its screen pushed under homeFragment, and then clears the selection with
        // -1.
        mTvCmTopics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These static fields are shared with the favorites screens. Setting them to null
                // drops any state left by an earlier favorites visit before a new section opens.
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;
                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());
                // Popping first leaves the new screen directly over home, so one back press
                // returns home.
                popAll();
                setSelectionMenu(v.getId());
                SectionFragment sectionFragment = new SectionFragment();
                try {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, sectionFragment, "SectionFragment")
                            .addToBackStack("homeFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No menu view has the id -1 because each was found by a real id, so this call
                // clears the selection and focus set a moment earlier.
                setSelectionMenu(-1);
            }
        });

        mTvCmVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;
                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());
                popAll();
                setSelectionMenu(v.getId());
                setSelectionMenu(-1);
                // Videos clears the toolbar menu before opening, and the other grid entries do
                // not.
                toolbar.getMenu().clear();
                VideoFragment videoFragment = new VideoFragment();
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, videoFragment, "VideoFragment")
                        .addToBackStack("homeFragment").commit();
            }
        });
        mTvCmSymptoms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;
                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());
                popAll();
                setSelectionMenu(v.getId());
                SymptomsFragment symptomFragment = new SymptomsFragment();
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, symptomFragment, "SymptomsFragment")
                        .addToBackStack("homeFragment").commit();
                setSelectionMenu(-1);
            }
        });

        mTvCmEmergencies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;
                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());
                popAll();
                setSelectionMenu(v.getId());
                EmergencyFragment emergencyFragment = new EmergencyFragment();
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, emergencyFragment,
                        "EmergencyFragment").addToBackStack("homeFragment").commit();
                setSelectionMenu(-1);
            }
        });

        mTvCmResource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;
                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());
                popAll();
                setSelectionMenu(v.getId());
                // The resources screen is created inline and has no tag.
                getFragmentManager().beginTransaction().addToBackStack("homeFragment").replace(R.id.container_fragment, new ResourceFragment()).commit();
                setSelectionMenu(-1);
            }
        });

        mTvCmFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;
                // The favorites entry also resets the static FavoritesFragment.nextFragment and
                // passes an empty nextFragment argument.
                FavoritesFragment.nextFragment = null;
                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());
                popAll();
                setSelectionMenu(v.getId());

                Fragment favoriteFragment = new FavoritesFragment();
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", "");
                favoriteFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().addToBackStack("homeFragment").replace(R.id.container_fragment, favoriteFragment, "FavoriteFragment").commit();
                setSelectionMenu(-1);
            }
        });

        mTvCmAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;
                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());
                popAll();
                setSelectionMenu(v.getId());

                Bundle bundle = new Bundle();
                // Always the empty string, because nextFragment is never reassigned in this class.
                bundle.putString("nextFragment", nextFragment);
                AboutHomeFragment aboutFragment = new AboutHomeFragment();
                aboutFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, aboutFragment, "AboutFragment").
                        addToBackStack("about").commit();
                setSelectionMenu(-1);

            }
        });
    }

    /**
     * Marks the entry whose id equals resId as selected and focused, and unselects and unfocuses
     * the rest. An id that matches none clears them all.
     */
    private void setSelectionMenu(int resId) {
        for (TextView tv : mTvMenus) {
            if (tv.getId() == resId) {
                tv.setSelected(true);
                tv.requestFocus();
            } else {
                tv.setSelected(false);
                tv.clearFocus();
            }
        }
    }

    private void initViews() {
        // A new list is built on each call, so it holds only the current view's nine entries.
        mTvMenus = new ArrayList<>();
        mTvCmTopics = mRootView.findViewById(R.id.mTvCmTopics);
        mTvMenus.add(mTvCmTopics);
        mTvCmVideos = mRootView.findViewById(R.id.mTvCmVideos);
        mTvMenus.add(mTvCmVideos);
        mTvCmSymptoms = mRootView.findViewById(R.id.mTvCmSymptoms);
        mTvMenus.add(mTvCmSymptoms);
        mTvCmEmergencies = mRootView.findViewById(R.id.mTvCmEmergencies);
        mTvMenus.add(mTvCmEmergencies);
        mTvCmResource = mRootView.findViewById(R.id.mTvCmResource);
        mTvMenus.add(mTvCmResource);
        mTvCmFavorite = mRootView.findViewById(R.id.mTvCmFavorite);
        mTvMenus.add(mTvCmFavorite);
        mTvCmAbout = mRootView.findViewById(R.id.mTvCmAbout);
        mTvMenus.add(mTvCmAbout);
        mFavoriteItem1 = mRootView.findViewById(R.id.mFavoriteItem1);
        mTvMenus.add(mFavoriteItem1);
        mFavoriteItem2 = mRootView.findViewById(R.id.mFavoriteItem2);
        mTvMenus.add(mFavoriteItem2);

    }



    /**
     * Title view of the activity's toolbar. It is found in onAttach and again in onCreateView, and
     * home shows the logo drawable on it with empty text.
     */
    private TextView textView;

    /**
     * Activity overload of onAttach. It makes the toolbar title view non-clickable while this
     * fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                textView = activity.findViewById(R.id.toolbartext);
                if (textView != null) {
                    textView.setClickable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Paints the status card from three stored inputs: the contentUpdateStr flag, the UpdateLater
     * flag, and whether the store version is newer than the installed one (output == 1). When
     * online, the first block chooses the sync and app rows, the second overrides them for
     * UpdateLater, and the last shows plain online status when nothing is pending. When offline,
     * it shows the upgrade row or the offline text. Any exception is caught and leaves the views
     * as they were.
     */
    private void contentCheck() {
        try {
            // Reset before each check so that a missing store version never reuses an earlier
            // comparison.
            output = 10;
            // Only versionName from this package info is used below.
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            contentUpdateStr = StorageUtil.getInstance(getActivity()).getString("contentUpdateStr");
            String appversion = StorageUtil.getInstance(getActivity()).getString("playStoreAppVersion");
            // The versions are compared only when a store version string has been saved. Otherwise
            // output stays 10 and no app-update row appears.
            if (appversion != null && !appversion.isEmpty()) {
                CheckForUpdates.Version currentVersion = new CheckForUpdates.Version(pinfo.versionName);
                CheckForUpdates.Version playStoreVersion = new CheckForUpdates.Version(appversion);
                output = playStoreVersion.compareTo(currentVersion);
            }
            if (application.isNetworkAvailable()) {
                // Flag true with a newer store version shows both the sync and app rows. Flag true
                // alone shows only sync, and a newer version alone shows only the app row.
                if (contentUpdateStr.equalsIgnoreCase("true") && output == 1 ) {
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.VISIBLE);
                    app_text.setVisibility(View.VISIBLE);
                    app_update_txt.setVisibility(View.VISIBLE);
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    sync_text.setText(getString(R.string.new_content_available));
                    // The link texts are underlined across their full length so they read as
                    // tappable.
                    SpannableString content = new SpannableString(getString(R.string.syncnow));
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    sync_update_txt.setText(content);
                    app_text.setText(getString(R.string.app_update_available));
                    SpannableString contents = new SpannableString(getString(R.string.update));
                    contents.setSpan(new UnderlineSpan(), 0, contents.length(), 0);
                    app_update_txt.setText(contents);
                } else if (contentUpdateStr.equalsIgnoreCase("true")) {
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.VISIBLE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    content_text.setVisibility(View.GONE);
                    content_update_txt.setVisibility(View.GONE);
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    sync_text.setText(getString(R.string.new_content_available));
                    SpannableString content = new SpannableString(getString(R.string.syncnow));
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    sync_update_txt.setText(content);
                } else if (output == 1) {
                    sync_text.setVisibility(View.GONE);
                    sync_update_txt.setVisibility(View.GONE);
                    content_text.setVisibility(View.GONE);
                    content_update_txt.setVisibility(View.GONE);
                    app_text.setVisibility(View.VISIBLE);
                    app_update_txt.setVisibility(View.VISIBLE);
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    app_text.setText(getString(R.string.app_update_available));
                    SpannableString content = new SpannableString(getString(R.string.update));
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    app_update_txt.setText(content);
                }

                // UpdateLater without a pending content flag replaces whatever the first block
                // showed with just the content-upgrade row.
                if (mStore.getBoolean("UpdateLater") && !contentUpdateStr.equalsIgnoreCase("true")) {
                    content_text.setVisibility(View.VISIBLE);
                    content_update_txt.setVisibility(View.VISIBLE);
                    sync_text.setVisibility(View.GONE);
                    sync_update_txt.setVisibility(View.GONE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    content_text.setText(getString(R.string.content_update_available));
                    SpannableString content = new SpannableString(getString(R.string.upgrade_now));
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    content_update_txt.setText(content);
                } else if (mStore.getBoolean("UpdateLater") && contentUpdateStr.equalsIgnoreCase("true")) {
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.VISIBLE);
                    content_text.setVisibility(View.GONE);
                    content_update_txt.setVisibility(View.GONE);
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    sync_text.setText(getString(R.string.new_content_available));
                    SpannableString content = new SpannableString(getString(R.string.sync_now));
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    sync_update_txt.setText(content);
                }
                // Nothing pending: the card still shows, with only the online status line in
                // normal weight.
                if (!contentUpdateStr.equalsIgnoreCase("true") && output != 1 && !mStore.getBoolean("UpdateLater")) {
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.GONE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    content_text.setVisibility(View.GONE);
                    content_update_txt.setVisibility(View.GONE);
                    sync_text.setTypeface(null, Typeface.NORMAL);
                    sync_text.setText(getString(R.string.online_app_status));
                }
            } else {
                // Offline, only the upgrade row and the status line can appear, and the sync and
                // app links stay hidden.
                if (mStore.getBoolean("UpdateLater")) {
                    content_text.setVisibility(View.VISIBLE);
                    content_update_txt.setVisibility(View.VISIBLE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.GONE);
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    sync_text.setTypeface(null, Typeface.NORMAL);
                    content_text.setText(getString(R.string.content_update_available));
                    SpannableString content = new SpannableString(getString(R.string.upgrade_now));
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    content_update_txt.setText(content);
                } else {
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.GONE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    content_text.setVisibility(View.GONE);
                    content_update_txt.setVisibility(View.GONE);
                    sync_text.setTypeface(null, Typeface.NORMAL);
                    sync_text.setText(getString(R.string.offline_check_app_status));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored last update date, read as an eight-digit number in the sync callback.
     */
    private String LastUpdatedDate;

    /**
     * Calls the topicsyncdate endpoint for the server's latest topic date and full-update flag,
     * then starts the store-version task. When offline, it shows the offline text and starts the
     * task at once.
     */
    private void checkUpdateStatus() {
        if (application.isNetworkAvailable()) {
            RetrofitRestClient restClient = new RetrofitRestClient();
            Call<TopicSync> subCall = restClient.urlInfoRetrofit(Configuration.BASE_URL).
                    getTopicSyncResponse("merck-manuals/v1/topicsyncdate", Configuration.VERSION, Configuration.LOCALE);
            subCall.enqueue(new Callback<TopicSync>() {
                @Override
                public void onResponse(Call<TopicSync> call, Response<TopicSync> response) {
                    // body() is null for an HTTP error response. The lines below then throw into
                    // the catch, so neither the flag update nor the version task runs in that
                    // case.
                    TopicSync sync = response.body();
                    SimpleDateFormat sdf;
                    try {
                        String onlineDate = sync.getTopicSyncDate();
                        // The server timestamp is cut at its T, parsed as yyyy-MM-dd and formatted
                        // again as yyyyMMdd. The result is an eight-digit integer that compares in
                        // calendar order, and LastUpdatedDate must have the same form. An empty or
                        // non-numeric stored date makes Integer.valueOf throw into the catch.
                        onlineDate = onlineDate.substring(0, onlineDate.indexOf("T"));
                        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date d = sdf.parse(onlineDate);
                        sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        onlineDate = sdf.format(d);
                        String contentUpdate = sync.getUpdateFull();
                        LastUpdatedDate = mStore.getString("LastUpdatedDate");
                        int onlineDateInt = Integer.valueOf(onlineDate);
                        int localDateInt = Integer.valueOf(LastUpdatedDate);
                        // The flag changes only when the server date is strictly later. On the
                        // same or an earlier date the previous value stays.
                        if (onlineDateInt > localDateInt) {
                            if ("true".equalsIgnoreCase(contentUpdate)) {
                                contentUpdateStr = "true";
                            } else {
                                contentUpdateStr = "false";
                            }
                        }
                        // Started only when the callback succeeds. onFailure does nothing, so a
                        // failed call also skips the version task.
                        new HomeFragment.getAppVersionAsync(getActivity()).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<TopicSync> call, Throwable t) {
                }
            });

        } else {
            sync_text.setVisibility(View.VISIBLE);
            sync_update_txt.setVisibility(View.GONE);
            app_text.setVisibility(View.GONE);
            app_update_txt.setVisibility(View.GONE);
            sync_text.setText(getString(R.string.offline_check_app_status));
            new HomeFragment.getAppVersionAsync(getActivity()).execute();
        }
    }

    /**
     * Written by the background task on its worker thread and returned as the task's result.
     */
    private String playStoreAppVersion;

    /**
     * Fetches the store version off the main thread, then repaints the status card with
     * contentCheck in onPostExecute on the main thread. The constructor ignores its context
     * argument.
     */
    private class getAppVersionAsync extends AsyncTask<String, Void, String> {
        getAppVersionAsync(Context applicationContext) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any exception only prints a trace, and the field keeps its earlier value, which
                // is then returned.
                playStoreAppVersion = getPlayStoreAppVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return playStoreAppVersion;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, so contentCheck may touch the views. The result s is not
            // read.
            contentCheck();
        }
    }

    // Reads the store page and extracts the published version string from its HTML
    private String getPlayStoreAppVersion() {
        // Reads the store page into one string and pulls out the version with two regex passes.
        // Returns null for a malformed URL or when nothing matches; a failed connection leaves the
        // text empty, which also gives null.
        StringBuilder newVersion = new StringBuilder();
        URL url = null;
        try {
            url = new URL(Configuration.appstoreURL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        URLConnection connection = null;
        try {
            if (url != null) {
                connection = url.openConnection();
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (connection != null) {
            // A desktop browser User-Agent header is sent with the request.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
        }
        BufferedReader reader = null;
        try {
            if (connection != null) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (reader != null) {
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are appended without separators, so the patterns below can match
                    // across the original line breaks without multiline flags.
                    newVersion.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The first pass takes group 1 of the markup after the Current Version label. The second
        // pass takes the text between htlgb"> and the next </s inside it, so htlgb">ABC</span>
        // gives ABC.
        String newVersionString = getAppVersion("<div[^>]*?>Current\\sVersion</div><span[^>]*?>(.*?)><div[^>]*?>(.*?)><span[^>]*?>(.*?)</span>", newVersion.toString());
        if (newVersionString != null) {
            return getAppVersion("htlgb\">([^<]*)</s", newVersionString);
        }
        return null;
    }

    /**
     * Compiles the pattern and returns group 1 of the first match in input. It returns null when
     * nothing matches or the pattern does not compile.
     */
    private String getAppVersion(String patternString, String input) {
        try {
            Pattern pattern = Pattern.compile(patternString);
            if (pattern != null) {
                Matcher matcher = pattern.matcher(input);
                if (matcher.find()) {
                    return matcher.group(1);
                }
            } else {
                return null;
            }
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up a deep-link payload in the offline search index
     * filesDirectory/VERSION2/Json/<SEARCHCONTENT>.json. Only the first exact topic-title match
     * opens a screen: titles with the literal prefix go to the quick-facts screen and all others
     * to the topic screen. The deep-link key is cleared only on a match.
     */
    public void getMedicalTopicList(String url_payload) {
        try{
            File file = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            File jsonDir = new File(file.getAbsolutePath(), "Json");
            File jsonSearchFile = new File(jsonDir.getAbsolutePath(), Configuration.SEARCHCONTENT + ".json");
            String json = HomeActivity.readFile(jsonSearchFile.getAbsolutePath());
            Gson gson = new Gson();
            Type listType = new TypeToken<List<SearchContentResponse>>() {
            }.getType();
            // Gson gives a list of SearchContentResponse. If the parse result is null, the isEmpty
            // call throws into the catch and no screen opens.
            List<SearchContentResponse> topicList = (List<SearchContentResponse>) gson.fromJson(json, listType);
            if (!topicList.isEmpty()) {
                for (SearchContentResponse sCR: topicList) {
                    if(sCR != null) {
                        // The prefix test comes first, so a prefixed title that matches never
                        // reaches the general topic branch.
                        if(sCR.getTopicTitle() != null && sCR.getTopicTitle().startsWith("简介：") && sCR.getTopicTitle().equals(url_payload)) {
                            final QuickFactsTopicsFragment topicFragment = new QuickFactsTopicsFragment();
                            // topicNameQ and topicIdQ in the store mirror the bundle values for
                            // the quick-facts screen.
                            StorageUtil.getInstance(getActivity()).setString("topicNameQ", sCR.getTopicTitle());
                            StorageUtil.getInstance(getActivity()).setString("topicIdQ", sCR.getTopicId());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("chapterTopicResponse", sCR);
                            bundle.putString("sectionId", sCR.getSectionId());
                            bundle.putString("sectionName", sCR.getSectionTitle());
                            bundle.putString("chapterName", sCR.getChapterTitle());
                            bundle.putString("chapterId", sCR.getChapterId());
                            bundle.putString("topicNameQ", sCR.getTopicTitle());
                            bundle.putString("topicIdQ", sCR.getTopicId());
                            bundle.putString("topicUrl", sCR.getTopicUrl());
                            topicFragment.setArguments(bundle);
                            // This branch is pushed under HomeFragment and the topic branch under
                            // homeFragment; the two names differ in case.
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, topicFragment, "QuickFactsTopicsFragment").
                                    addToBackStack("HomeFragment").commit();
                            StorageUtil.getInstance(getActivity()).setString("qr_code_deeplink_url","");
                            break;
                        } else if(sCR.getTopicTitle() != null && sCR.getTopicTitle().equals(url_payload)) {
                            final TopicsFragment topicFragment = new TopicsFragment();
                            // The topic screen's current topic, id, chapter and section go to the
                            // plain store keys as well as the bundle.
                            StorageUtil.getInstance(getActivity()).setString("topicName", sCR.getTopicTitle());
                            StorageUtil.getInstance(getActivity()).setString("topicId", sCR.getTopicId());
                            StorageUtil.getInstance(getActivity()).setString("chapterName", sCR.getChapterTitle());
                            StorageUtil.getInstance(getActivity()).setString("sectionName", sCR.getSectionTitle());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("chapterTopicResponse", sCR);
                            bundle.putString("topicName", sCR.getTopicTitle());
                            bundle.putString("topicId", sCR.getTopicId());
                            bundle.putString("topicUrl", sCR.getTopicUrl());
                            topicFragment.setArguments(bundle);
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, topicFragment, "TopicFragment").
                                    addToBackStack("homeFragment").commit();
                            StorageUtil.getInstance(getActivity()).setString("qr_code_deeplink_url","");
                            break;
                        }
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Searches tables.json in the same versioned Json directory for the first item whose title
     * equals the payload and opens a table detail for it. It uses add, not replace, so the table
     * sits over whatever is in the container, including a topic screen just committed by
     * getMedicalTopicList.
     */
    private void loadResouceTableContent(String url_payload) {
        try {
            File versionfile = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            // If the versioned directory is missing, the top back-stack entry is popped. The
            // lookup below still runs.
            if(!versionfile.exists()){
                getActivity().getSupportFragmentManager().popBackStack();
            }
            File jsonDir = new File(versionfile.getAbsolutePath(), "Json");
            File jsonMedicalFile = new File(jsonDir.getAbsolutePath(), "tables" + ".json");
            String json = HomeActivity.readFile(jsonMedicalFile.getAbsolutePath());
            Gson gson = new Gson();
            Type listType = new TypeToken<List<MediaResponse>>() {
            }.getType();
            List<MediaResponse> mediaResponses = gson.fromJson(json, listType);
            if(mediaResponses != null) {
                for(MediaResponse mr : mediaResponses) {
                    // getTitle is not null-checked, so a null title throws into the outer catch
                    // and ends the scan.
                    if(mr.getTitle().equals(url_payload)) {
                        ResourceTableDetail tableFragment = new ResourceTableDetail();
                        Bundle bundle = new Bundle();
                        // The whole MediaResponse goes in as Serializable. Its title, topic id and
                        // URL are also set as strings and written to the store.
                        bundle.putSerializable("mediaResponse", mr);
                        StorageUtil.getInstance(getActivity()).setString("topicName", mr.getTitle());
                        StorageUtil.getInstance(getActivity()).setString("topicId", mr.getTopicId());
                        StorageUtil.getInstance(getActivity()).setString("topicUrl", mr.getUrl());
                        bundle.putString("topicName", mr.getTitle());
                        bundle.putString("topicId", mr.getTopicId());
                        bundle.putString("topicUrl", mr.getUrl());
                        tableFragment.setArguments(bundle);
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, tableFragment).
                                    addToBackStack("tableResFragment").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clearing the key here means a payload that matched a topic and a table
                        // has now been cleared by both lookups.
                        StorageUtil.getInstance(getActivity()).setString("qr_code_deeplink_url","");
                        break;
                    }
                }
            }

        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a resources deep-link key to a screen: one key opens the common medical tests page, a
     * literal second key opens the weights and measures page, and any other value opens nothing.
     * The key is cleared in every case, so a payload is used at most once.
     */
    private void getResourcesContent(String resources_deeplink_url){
        switch(resources_deeplink_url) {
            case "common-medical-tests":
                loadCommonMedicalTestWebview();
                break;
            case "重量和测量":
                loadWeightsMeasuresWebview();
                break;
        }
        StorageUtil.getInstance(getActivity()).setString("resources_deeplink_url","");
    }

    /**
     * Opens weightsandmeasures.html from the versioned files directory in CommonWebView, with
     * sharing on and Weights and Measures as the parent title. The view is added over the current
     * screen and pushed as resourceFragment.
     */
    private void loadWeightsMeasuresWebview() {
        Bundle bundle = new Bundle();
        try {
            File versionfile = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            File WeightsMeasuresFile = new File(versionfile.getAbsolutePath(), "weightsandmeasures.html");
            String filepath = WeightsMeasuresFile.getAbsolutePath();
            bundle.putString("commonUrl", filepath);

            CommonWebView commonWebViewFragment = new CommonWebView();
            bundle.putBoolean("isshareIconEnable", true);
            bundle.putString("parent", "Weights and Measures");
            commonWebViewFragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("resourceFragment")
                    .add(R.id.container_fragment, commonWebViewFragment).commit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens commonmedicaltests.html from the versioned files directory, titled Common Medical
     * Tests with sharing on. It is added over the current screen and pushed as resourceFragment.
     */
    private void loadCommonMedicalTestWebview() {
        Bundle bundle = new Bundle();
        try {
            File versionfile = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            File commonMedicalTestFile = new File(versionfile.getAbsolutePath(), "commonmedicaltests.html");
            String filepath = commonMedicalTestFile.getAbsolutePath();
            bundle.putBoolean("isshareIconEnable", true);
            bundle.putString("commonUrl", filepath);

            CommonWebView commonWebViewFragment = new CommonWebView();
            bundle.putBoolean("isshareIconEnable", true);
            bundle.putString("parent", "Common Medical Tests");
            commonWebViewFragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("resourceFragment")
                    .add(R.id.container_fragment, commonWebViewFragment).commit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
