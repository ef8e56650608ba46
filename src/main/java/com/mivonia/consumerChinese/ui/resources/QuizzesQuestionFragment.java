/*
 * Shows one quiz page inside a WebView hosted by a fragment, with a bottom bar for back, forward,
 * favorite and About, and an error overlay for offline or failed states. onCreateView reads the
 * quiz title and URL from the arguments and loads the page only when the network is up. Links are
 * routed by the WebView client: quiz-site pages load in place, and other web links are looked up
 * as medical topics through callquizApi, which falls back to asking before opening a browser.
 * Favorites and shortcuts live in StorageUtil as parallel string lists. onAttach, onResume and
 * onDetach keep the shared toolbar title in step as this screen comes and goes.
 */
package com.mivonia.consumerChinese.ui.resources;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.model.MediaResponse;
import com.mivonia.consumerChinese.model.QuizResponse;
import com.mivonia.consumerChinese.services.RetrofitRestClient;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements TextSizeChange so a global font-size change can be pushed into this screen's text
 * views.
 */
public class QuizzesQuestionFragment extends BaseFragment implements TextSizeChange {

    private WebView mWvContent;
    private LinearLayout mErrorPage;
    private Button button1, button2;
    /**
     * quizQuesParentTitle holds the toolbar text read in onAttach, before this screen sets its own
     * title; it becomes the favorite's category and a fallback title in onDetach.
     */
    private String quizQuesParentTitle = "", title = "", url = "";
    private ImageView ivBmFavorite, ivBmNext;
    MediaResponse mediaResponse;
    /**
     * True while the in-memory favorite lists hold a pending entry for this quiz that is not yet
     * saved; the next favorite tap persists the lists, which turns that entry into a saved
     * favorite.
     */
    private boolean added = false;
    private ConsumerApplication application;
    private RelativeLayout rBarLayout;
    private TextView errtextview2;
    private StorageUtil mStore;
    String quizQuesTopicId = "";
    /**
     * Four index-aligned lists: position i in each describes the same shortcut, so any removal
     * must hit all four at the same index.
     */
    private List<String> shortcut_UrlList, shortcut_TopicList, shortcut_SectionList, shortcut_ChapterList;
    /**
     * Index-aligned favorite lists for resources: topic title, URL and category share one index
     * per entry.
     */
    private List<String> favResource_UrlList, favResource_TopicList, favResource_CategoryList;
    /**
     * Either empty or "AboutHomeFragment"; when it is the latter, the Next button reopens About
     * instead of moving forward in the web history.
     */
    private String nextFragment = "";
    /**
     * Snapshots of the two stored favorite slots, read on each favorite tap so a removed favorite
     * can also be cleared from a slot that names it.
     */
    private Favorite1Items favorite1 = null, favorite2 = null;
    private TextView quizQuesTextView;

    @Override
    public void updateTextSize() {
        // Walks the view tree under mRootView, so it must run only after the layout has been
        // inflated into mRootView.
        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(mRootView);
    }

    /**
     * Kept as a field so updateTextSize can reach the whole layout when the interface is called
     * later.
     */
    View mRootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_quizzes_question, container, false);
        // The argument is either a MediaResponse carrying both title and URL, or a bare URL String
        // with the title under "quiz_name"; any other value leaves both as empty strings.
        Serializable serializable = getArguments().getSerializable("quiz_res");
        if (serializable instanceof MediaResponse) {
            mediaResponse = (MediaResponse) serializable;
            title = mediaResponse.getTitle();
            url = mediaResponse.getUrl();
        } else if (serializable instanceof String)
        {
            url = (String) serializable;
            title = getArguments().getString("quiz_name");
        }

        // Runs right after inflation so the text views start at the user's chosen size.
        updateTextSize();
        mErrorPage = mRootView.findViewById(R.id.mErrorPage);
        button1 = mRootView.findViewById(R.id.button1);
        button2 = mRootView.findViewById(R.id.button2);
        errtextview2 = mRootView.findViewById(R.id.errtextview2);
        // The toolbar title view belongs to the host activity, not this layout, so it is looked up
        // through the activity.
        quizQuesTextView = getActivity().findViewById(R.id.toolbartext);
        //on click button for network connectivity
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWifiSettings();
            }
        });


        // Dismiss path of the error overlay: leaves this screen through the back stack if there is
        // an entry, then hides the overlay.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
                mErrorPage.setVisibility(View.GONE);
            }
        });
        application = (ConsumerApplication) getActivity().getApplication();

        //webview init
        mWvContent = mRootView.findViewById(R.id.mWvRqlWView);
        mWvContent.setWebViewClient(new WebViewClient());
        //load webview url
        if (application.isNetworkAvailable()) {
            mWvContent.loadUrl(url);

        } else {
            mErrorPage.setVisibility(View.VISIBLE);
            mErrorPage.bringToFront();
            errtextview2.setText(R.string.not_connected);
        }


        // Title updates are wrapped because the toolbar view may not exist in the host activity; a
        // failure only leaves the old title.
        try {
            setAppBarText(title);

        } catch (Exception e) {
            e.printStackTrace();
        }
        //bottom navigation elements
        rBarLayout = mRootView.findViewById(R.id.pBarLayout);
        ivBmFavorite = mRootView.findViewById(R.id.mIvBmbFavorite);
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);

        try {
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //saved list for favourite functionality maintenance
        favResource_CategoryList = mStore.getListString("resourceCategoryName_fav");
        favResource_TopicList = mStore.getListString("resourceTopicName_fav");
        favResource_UrlList = mStore.getListString("resourceTopicUrl_fav");
        if (!favResource_TopicList.contains(title)) {
            favResource_TopicList.add(title);
            favResource_UrlList.add(url);
            favResource_CategoryList.add(quizQuesParentTitle);
            added = true;
        } else {
            // An existing favorite keeps added false and shows the active icon, so the first tap
            // removes it.
            ivBmFavorite.setImageResource(R.drawable.favoriteactive);
        }

        // INVISIBLE hides the page while it loads and lays out; onPageFinished reveals it after
        // its injected script has started.
        setVisibilityForWebView(false);

        //enabling zoom for webview
        mWvContent.setInitialScale(1);
        // JavaScript must be on for the script that onPageFinished injects to expand and scroll to
        // the linked section.
        mWvContent.getSettings().setJavaScriptEnabled(true); // enable javascript
        mWvContent.getSettings().setAllowFileAccess(true);
        mWvContent.getSettings().setAllowContentAccess(true);
        mWvContent.getSettings().setDomStorageEnabled(true);
        mWvContent.getSettings().setLoadsImagesAutomatically(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden by the next
        // settings.
        mWvContent.getSettings().setBuiltInZoomControls(true);
        mWvContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWvContent.getSettings().setDisplayZoomControls(false);
        mWvContent.getSettings().setSupportZoom(true);
        if (!mWvContent.getSettings().getLoadWithOverviewMode()) {
            mWvContent.getSettings().setLoadWithOverviewMode(true);
        }
        if (!mWvContent.getSettings().getUseWideViewPort()) {
            mWvContent.getSettings().setUseWideViewPort(true);
        }
        // Pages are always fetched from the network, never served from the WebView cache.
        mWvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (getActivity() != null)
        {
            // rBarLayout stays visible while a page or topic lookup is pending; onPageFinished and
            // the lookup callbacks hide it.
            rBarLayout.setVisibility(View.VISIBLE);
        }

        // This client replaces the plain one set above and handles every page start, link click
        // and page finish from here on.
        mWvContent.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //handling forward navigation
                if (mWvContent.canGoForward()) {
                    // Next shows only when the WebView history has a forward entry.
                    ivBmNext.setVisibility(View.VISIBLE);
                } else {
                    ivBmNext.setVisibility(View.GONE);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                //handling clicking internal hyperlinks
                try {
                    // A URL with "http" anywhere in it is treated as a web link; anything else,
                    // such as an in-page or non-web scheme, is loaded directly in the view.
                    if (url.contains("http"))
                        if (isQuizSiteUrl(url)) {
                            //quiz site pages stay inside the webview when online
                            if (application.isNetworkAvailable()) {
                                mWvContent.loadUrl(url);
                            } else {
                                mErrorPage.setVisibility(View.VISIBLE);
                                mErrorPage.bringToFront();
                                errtextview2.setText(R.string.not_connected);
                                // The offline overlay re-binds both buttons: one opens Wi-Fi
                                // settings, the other only hides the overlay and keeps the user on
                                // the current page.
                                button1.setVisibility(View.VISIBLE);
                                button1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        openWifiSettings();
                                    }
                                });

                                button2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mErrorPage.setVisibility(View.GONE);
                                    }
                                });
                            }

                        } else {
                            // handling Open in external mode pop-up for urls not from merck site
                            if (application.isNetworkAvailable()) {
                                // Non-quiz web links are not opened here; callquizApi tries to map
                                // them to an in-app medical topic first.
                                callquizApi(url);
                            } else {
                                mErrorPage.setVisibility(View.VISIBLE);
                                mErrorPage.bringToFront();
                                errtextview2.setText(R.string.not_connected);
                                button1.setVisibility(View.VISIBLE);
                                button1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        openWifiSettings();
                                    }
                                });

                                button2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mErrorPage.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    else {
                        view.loadUrl(url);
                    }
                    // Following a link clears the About shortcut, so Next goes back to moving
                    // forward through web history.
                    nextFragment = "";
                    if (mWvContent.canGoForward()) {
                        ivBmNext.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                // Load finished, so the loading bar goes away and Next is re-evaluated against the
                // new history.
                rBarLayout.setVisibility(View.GONE);
                if (mWvContent.canGoForward()) {
                    ivBmNext.setVisibility(View.VISIBLE);
                } else {
                    ivBmNext.setVisibility(View.GONE);
                }

                // Injected script: takes the part of the URL after '#', waits 10 ms, then expands
                // the matching section's header and body and those of its enclosing FHead, EHead,
                // GHead or HHead section, and scrolls to 20 px above it. It relies on jQuery being
                // present on the page.
                view.loadUrl("javascript:(function() { var currentHref = location.href.split('#')[1];" +
                        "setTimeout(function() {" +
                        "if (!$('#'+currentHref).parents('section.FHead').length && !$('#'+currentHref).parents('section.GHead').length && !$('#'+currentHref).parents('section.HHead').length && !$('#'+currentHref).parents('section.EHead').length) { $('#'+currentHref).find('header').addClass('expanded').end().find('.header-body').show(); } else {" +
                        "if($('#'+currentHref).parents('section.FHead').length) {$('#'+currentHref).parents('section.FHead').find('header').addClass('expanded').end().find('.header-body').show(); $('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); $('#'+currentHref).parents('section.FHead').trigger('click'); }else if($('#'+currentHref).parents('section.EHead').length) {$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); }else if($('#'+currentHref).parents('section.GHead').length) {$('#'+currentHref).parents('section.GHead').find('header').addClass('expanded').end().find('.header-body').show(); } else {$('#'+currentHref).parents('section.HHead').find('header').addClass('expanded').end().find('.header-body').show(); } }" +
                        "$('html, body').animate({ scrollTop: $('#'+currentHref).offset().top - 20}, 'fast'); }, 10);})()");

                // Reveals the WebView 200 ms after the page finishes, which outlasts the script's
                // own 10 ms timer so expansion and scrolling have begun before the page becomes
                // visible.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeCallbacks(this);
                        setVisibilityForWebView(true);
                    }
                }, 200);
            }

        });

        //about image click handling
        ImageView ivLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
        ivLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //saving current values for dynamic navigation
                AboutHomeFragment aboutFragment;
                Bundle bundle = new Bundle();
                // The bundle carries the previous nextFragment value, and the field is then set so
                // that after returning here, Next reopens About.
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                aboutFragment = new AboutHomeFragment();
                aboutFragment.setArguments(bundle);
                addFragment(aboutFragment, "AboutHomeFragment", "homeFragment1");
                // Next is forced visible because reopening About no longer depends on web history.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        //bottom navigation next click handling
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After About was visited, Next reopens it with "AboutHomeFragment" passed as
                // nextFragment; otherwise it steps forward in the page history if there is a
                // forward entry.
                if (nextFragment.equals("AboutHomeFragment")) {
                    AboutHomeFragment aboutFragment;
                    Bundle bundle = new Bundle();
                    bundle.putString("nextFragment", nextFragment);
                    aboutFragment = new AboutHomeFragment();
                    aboutFragment.setArguments(bundle);
                    addFragment(aboutFragment, "AboutHomeFragment", "homeFragment1");
                    ivBmNext.setVisibility(View.VISIBLE);
                } else if (mWvContent.canGoForward()) {
                    mWvContent.goForward();
                }
            }
        });


        // Shortcut lists are loaded once here so the favorite handler can remove a matching
        // shortcut together with the favorite.
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");

        //bottom navigation previous click handling
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //backstack navigation for back click
                if (mWvContent.canGoBack()) {
                    mWvContent.goBack();

                } else {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //bottom navigation  favourite button  functionality
        ivBmFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
                    favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
                    mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                    mStore.putListString("resourceTopicName_fav", favResource_TopicList);
                    mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);
                    if (!added) {
                        if (favResource_TopicList.contains(title)) {
                            // indexOf finds the first entry with this title; the three favorite
                            // lists are cut at that same index so they stay aligned.
                            int favPosition = favResource_TopicList.indexOf(title);
                            if(favPosition != -1)
                            {
                                // A favorite slot that names the removed title is cleared, so no
                                // slot keeps pointing at a deleted favorite.
                                if(favorite1 != null && favorite1.getName()!=null && favorite1.getName().equals(favResource_TopicList.get(favPosition)))
                                {
                                    mStore.putObject("Favorite1", null);
                                }
                                if(favorite2 != null && favorite2.getName()!=null && favorite2.getName().equals(favResource_TopicList.get(favPosition)))
                                {
                                    mStore.putObject("Favorite2", null);
                                }
                                favResource_CategoryList.remove(favPosition);
                                favResource_TopicList.remove(favPosition);
                                favResource_UrlList.remove(favPosition);
                                mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                                mStore.putListString("resourceTopicName_fav", favResource_TopicList);
                                mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);

                                if (shortcut_TopicList != null && shortcut_TopicList.size() != 0) {
                                    int shortPosition = shortcut_TopicList.indexOf(title);
                                    if (shortPosition != -1) {
                                        // Shortcuts before index pinnedCount are pinned. Removing
                                        // one of them lowers the count: with pinnedCount 3,
                                        // removing index 1 saves 2, while removing index 4 leaves
                                        // 3.
                                        int count = mStore.getInt("pinnedCount");
                                        if (shortPosition < count) {
                                            mStore.setInt("pinnedCount", count - 1);
                                        }
                                        shortcut_TopicList.remove(shortPosition);
                                        shortcut_UrlList.remove(shortPosition);
                                        shortcut_SectionList.remove(shortPosition);
                                        shortcut_ChapterList.remove(shortPosition);
                                        mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                                        mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                                        mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                                        mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                                    }
                                }
                            }
                            // After removal, a pending entry is appended to memory and added
                            // becomes true, so the next tap's save makes this quiz a favorite
                            // again.
                            ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                            added = true;
                            favResource_TopicList.add(title);
                            favResource_UrlList.add(url);
                            favResource_CategoryList.add(quizQuesParentTitle);
                        }
                    } else {
                        // The pending entry was already persisted at the top of this handler, so
                        // only the icon and flag change here.
                        ivBmFavorite.setImageResource(R.drawable.favoriteactive);
                        added = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return mRootView;
    }

    /**
     * Opens the system Wi-Fi screen through the platform settings action. NEW_TASK starts it in
     * its own task.
     */
    public void openWifiSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //calling quiz api
    private void callquizApi(final String finalUrl) {
        // The loading bar covers the time the lookup takes; every outcome below hides it again.
        rBarLayout.setVisibility(View.VISIBLE);
        String topicName;
        try {
             // The name is the clicked link's last path segment. Decoding turns "%20" and "+"
             // into spaces, so "Heart%20Attack" becomes "Heart Attack". UTF-8 is always
             // supported, so the fallback to an empty name does not occur in practice.
             topicName = URLDecoder.decode(finalUrl.substring(finalUrl.lastIndexOf('/') + 1), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            Log.w("EXCEPTION",e);
            topicName = "";
        }
        if (application.isNetworkAvailable()) {
            RetrofitRestClient retrofitRestClient = new RetrofitRestClient();
            // Calls the topic-id-by-name endpoint on the configured base URL; enqueue runs it off
            // the main thread and delivers the callbacks back on it.
            Call<QuizResponse> quizResponseCall = retrofitRestClient.urlInfoRetrofit(Configuration.BASE_URL).
                    getQuizResponse("merck-manuals/v1/topicidbyname", Configuration.VERSION,
                            Configuration.LOCALE, topicName, Configuration.BRAND, finalUrl);
            quizResponseCall.enqueue(new Callback<QuizResponse>() {
                @Override
                public void onResponse(Call<QuizResponse> call, Response<QuizResponse> response) {

                    // Retrofit returns a null body both for an empty reply and for a non-success
                    // HTTP status, so either one falls through to the external-link prompt.
                    QuizResponse quizResponse = response.body();
                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                        rBarLayout.setVisibility(View.GONE);
                    }
                    if (quizResponse != null) {
                        quizQuesTopicId = quizResponse.getTopicId();
                        // The returned topic id is stored in quizQuesTopicId and passed to the
                        // topic screen under "topicId".
                        final TopicsFragment topicFragment = new TopicsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("topicId", quizQuesTopicId);
                        try {

                            addFragment(topicFragment, "TopicFragment", "resourceQuizFragment");
                            topicFragment.setArguments(bundle);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        //no matching topic: ask before leaving the app
                        if (getActivity() == null) return;
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // Not cancelable, so the user must choose: the negative button dismisses,
                        // and the positive one opens the URL through ACTION_VIEW in whatever app
                        // handles it.
                        builder.setCancelable(false)
                                .setMessage(R.string.proceed_outside_app)
                                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Opening the URL in browser
                                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(finalUrl));
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        // Font sizes are applied only after show(), because the dialog's message
                        // and button views exist only once it is shown; the null checks cover a
                        // view that is still missing.
                        float fontSize = StorageUtil.getInstance(getActivity()).getInt("font_size");

                        TextView alertTextView = alertDialog.findViewById(android.R.id.message);
                        if (alertTextView != null) alertTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (btnPositive != null) btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        if (btnNegative != null) btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                    }
                }

                @Override
                public void onFailure(Call<QuizResponse> call, Throwable t) {
                    // Called for transport failures such as no connection or a timeout, not for
                    // HTTP error codes; the overlay hides the Wi-Fi button because connectivity
                    // was not the known cause.
                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                        rBarLayout.setVisibility(View.GONE);
                    }
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(getString(R.string.weCantProcessRequest));
                    button1.setVisibility(View.GONE);
                    // Dismissing this error leaves the screen through the back stack when
                    // possible, as well as hiding the overlay.
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getFragmentManager().getBackStackEntryCount() > 0) {
                                getFragmentManager().popBackStack();
                            }
                            mErrorPage.setVisibility(View.GONE);
                        }
                    });
                }
            });
        } else {
            // Offline before the lookup starts: no request is made and the overlay offers Wi-Fi
            // settings or leaving the screen.
            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                rBarLayout.setVisibility(View.GONE);
            }
            mErrorPage.setVisibility(View.VISIBLE);
            errtextview2.setText(R.string.not_connected);
            button1.setVisibility(View.VISIBLE);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConsumerApplication.openWifiSettings();
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                        rBarLayout.setVisibility(View.GONE);
                    }
                    mErrorPage.setVisibility(View.GONE);
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //saving current  activity reference for dynamic title appbar
        if (activity != null) {
            try {
                quizQuesTextView = activity.findViewById(R.id.toolbartext);
                quizQuesParentTitle = quizQuesTextView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                // Falls back to the parent title only when this quiz has no title.
                if(title != null)
                {
                    setAppBarText(title);
                }else {
                    setAppBarText(quizQuesParentTitle);
                }

            } else {
                // An empty parent title or the About page's own title is not used as a fallback;
                // those cases go to the argument-driven branch below.
                if(!quizQuesParentTitle.equalsIgnoreCase("") && !quizQuesParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))
                {
                    if(mStore.getString("Home").equalsIgnoreCase("Videos"))
                    {
                        setAppBarText(R.string.videos);
                    }
                    else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                    {
                        setAppBarText(R.string.resources);
                    }
                    else if (mStore.getString("Home").equalsIgnoreCase("News"))
                    {
                        setAppBarText(R.string.news_commentary);
                    }
                    else if (mStore.getString("Home").equalsIgnoreCase("Settings"))
                    {
                        setAppBarText(R.string.setting);
                    }
                    else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
                    {
                        setAppBarText(R.string.favourites);
                    }
                    else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
                    {
                        setAppBarText(R.string.calculators);
                    }
                    else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                    {
                        setAppBarText(R.string.medical_topics);
                    }
                    else if (mStore.getString("Home").equalsIgnoreCase("About"))
                    {
                        setAppBarText(R.string.about_the_merck_manuals);
                    }
                    else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
                    {
                        setAppBarText(R.string.faq);
                    }
                    else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                    {
                        setAppBarText(R.string.sync_now);
                    }
                    else if (mStore.getString("Home").equalsIgnoreCase("Symptoms"))
                    {
                        setAppBarText(R.string.symptoms);
                    }
                    else if (mStore.getString("Home").equalsIgnoreCase("Emergency"))
                    {
                        setAppBarText(R.string.emergencies);
                    }
                    else if(mStore.getString("ResourceClicked").equalsIgnoreCase("ResQuiz"))
                    {
                        setAppBarText(getString(R.string.quizzes));
                        // The marker is set back to "Resource" after use, so it sets the quizzes
                        // title only once.
                        mStore.setString("ResourceClicked","Resource");
                    }
                    else {
                        setAppBarText(quizQuesParentTitle);
                    }

                }
                else
                {
                    // "Clicked" tells whether this screen was opened from the quizzes list or the
                    // case studies list.
                    if (getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("QuizClicked")) {
                        setAppBarText(getString(R.string.quizzes));

                    } else if (getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("CaseStudiesClicked")) {
                        setAppBarText(getString(R.string.casestudies));

                    }
                    else
                        {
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
                            }
                            else if(mStore.getString("HomeFav").equalsIgnoreCase("QuizzesFavorite"))
                            {
                                setAppBarText(R.string.resources_fav);
                            }
                            else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                                setAppBarText(R.string.favourites);
                            }

                            else {
                                setAppBarText(getString(R.string.quizzes));
                            }
                        }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hides the loading bar in case a page load or lookup was still pending when the screen
        // went away.
        if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
            rBarLayout.setVisibility(View.GONE);
        }

    }
    @Override
    public void onResume(){
        super.onResume();
        try{
            quizQuesTextView = getActivity().findViewById(R.id.toolbartext);
            setAppBarText(title);
        }catch(Exception e){e.printStackTrace();}
    }
    private static boolean isQuizSiteUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("merckmanualquiz.com") || host.endsWith(".merckmanualquiz.com")
                || host.equals("msdmanualquiz.com") || host.endsWith(".msdmanualquiz.com");
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden page still takes its space and keeps laying
     * out; it does nothing before the WebView has been found.
     */
    private void setVisibilityForWebView(boolean flag) {
        if(mWvContent != null)
        {
            mWvContent.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        }

    }



}
