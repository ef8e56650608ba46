/*
 * Shows one news item in a WebView, with a progress bar, an offline error panel and a toolbar of
 * previous, next, about and favourite buttons. The page address comes from the "mediaResponse"
 * argument: either a NewsMediaResponse whose item id is built into a content URL, or a ready-made
 * URL string. Favourites live in StorageUtil as three parallel string lists (category, title,
 * URL), with matching entries also kept in the shortcut lists and the "Favorite1"/"Favorite2"
 * slots. The activity's toolbar title is saved on attach, replaced by the item name while shown
 * and restored on detach.
 */
package com.mivonia.consumerChinese.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.model.NewsMediaResponse;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;

import java.io.Serializable;
import java.util.List;

public class NewsDetail extends Fragment {

    /**
     * Progress overlay, shown from page start until page finish.
     */
    private RelativeLayout rBarLayout;


    private ImageView ivBmShare;
    private TextView textView;
    /**
     * Toolbar title read in onAttach before this screen changes it, so onDetach can put it back.
     */
    private String parentTitle = "";
    private ImageView ivBmPrevious;
    private ImageView ivBmNext;
    private WebView webView;
    private StorageUtil mStore;
    private ConsumerApplication application;
    private LinearLayout mErrorPage;
    private TextView errtextview2;
    private Button button1, button2;
    private ImageView mIvLcAbout;
    /**
     * Item title shown in the toolbar and used as the key into the favourite and shortcut lists;
     * lookups match on this text, not on the URL.
     */
    private String name = "";

    private String mloadUrl = "";
    /**
     * These three lists are parallel: index i in each describes the same favourite, so every add
     * or remove must touch all three at the same index.
     */
    private List<String> favNews_TopicList;
    private List<String> favNews_UrlList;
    private List<String> favNews_CategoryList;
    /**
     * True while the current item sits at the end of the in-memory favourite lists but has not yet
     * been written by a favourite tap; false once it has been written, or when it was already
     * saved on entry.
     */
    private boolean added = false;
    /**
     * Empty until the about icon is first tapped; the next button only acts once this holds
     * "AboutHomeFragment".
     */
    private String nextFragment = "";

    private ImageView mIvBmbFavorite;
    /**
     * Quick-access favourite slots read from storage on each favourite tap, so a removed item can
     * be cleared from them.
     */
    private Favorite1Items favorite1 = null;
    private Favorite1Items favorite2 = null;

    /**
     * Parallel shortcut lists indexed like the favourite lists; the first "pinnedCount" entries
     * are the pinned ones.
     */
    private List<String> shortcut_TopicList;
    private List<String> shortcut_UrlList;
    private List<String> shortcut_SectionList;
    private List<String> shortcut_ChapterList;
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_common_webview, container, false);

        webView = mRootView.findViewById(R.id.wvFcwWebVw);
        try {
            // The toolbar text view belongs to the host activity, not this layout, so it is looked
            // up through getActivity().
            textView = getActivity().findViewById(R.id.toolbartext);

            application = (ConsumerApplication) getActivity().getApplication();
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }

        mErrorPage = mRootView.findViewById(R.id.mErrorPage);
        button1 = mRootView.findViewById(R.id.button1);
        button2 = mRootView.findViewById(R.id.button2);
        errtextview2 = mRootView.findViewById(R.id.errtextview2);

        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        mIvBmbFavorite = mRootView.findViewById(R.id.mIvBmbFavorite);

        ivBmShare = mRootView.findViewById(R.id.mIvBmbShare);
        rBarLayout = mRootView.findViewById(R.id.pBarLayout);

        // JavaScript, DOM storage and pinch zoom without on-screen zoom buttons are turned on for
        // the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);

        // Before KitKat the page is reflowed to a single column; from KitKat on, overview mode
        // with a wide viewport scales the page to fit the screen width instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (webView.getSettings().getLayoutAlgorithm() != WebSettings.LayoutAlgorithm.SINGLE_COLUMN) {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
        } else {
            if (!webView.getSettings().getLoadWithOverviewMode()) {
                webView.getSettings().setLoadWithOverviewMode(true);
            }
            if (!webView.getSettings().getUseWideViewPort()) {
                webView.getSettings().setUseWideViewPort(true);
            }
        }

        webView.setWebChromeClient(new WebChromeClient());
        // Share is hidden here and again in onResume.
        ivBmShare.setVisibility(View.GONE);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWifiSettings();
            }
        });
        // From the first load's error panel, the second button leaves the screen by popping the
        // back stack and then hides the panel.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0)
                    fm.popBackStack();
                mErrorPage.setVisibility(View.GONE);
            }
        });


        favNews_CategoryList = mStore.getListString("newsCategoryName_fav");
        favNews_TopicList = mStore.getListString("newsTopicName_fav");
        favNews_UrlList = mStore.getListString("newsTopicUrl_fav");
        // getArguments() must be non-null and hold "mediaResponse"; any other type leaves mloadUrl
        // and name empty and loads nothing.
        final Object mo = getArguments().getSerializable("mediaResponse");
        if (mo instanceof NewsMediaResponse) {
            NewsMediaResponse nMR = (NewsMediaResponse) mo;
            String itemid = nMR.getItemId();
            // A null item id leaves the title unset and nothing loaded.
            if (itemid != null) {
                name = nMR.getTitle();
                textView.setText(name);
                // With item id "42" the URL ends in "&itemid=42&itemtype=news"; the base and
                // locale come from Configuration.
                mloadUrl = Configuration.NEWS_DETAILS + "api/content/pagecontent?version=consumer&language=" + Configuration.LOCALE + "&itemid=" + itemid + "&itemtype=news";
                // Offline, the page is never loaded and the error panel is raised above the
                // WebView instead.
                if (application.isNetworkAvailable())
                    webView.loadUrl(mloadUrl);
                else {
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                }

            }
        } else if (mo instanceof String) {
            mloadUrl = (String) mo;
            name = getArguments().getString("mediaName");
            textView.setText(name);

            if (application.isNetworkAvailable())
                webView.loadUrl(mloadUrl);
            else {
                mErrorPage.setVisibility(View.VISIBLE);
                mErrorPage.bringToFront();
                errtextview2.setText(R.string.not_connected);
            }
        }
        // A title not yet saved is appended to the in-memory lists at once and only written on the
        // next favourite tap; a saved title just gets the active icon.
        if (!favNews_TopicList.contains(name)) {
            added = true;
            // staged in memory; saved when the favourite button is tapped
            String cat = "News & Commentary";
            favNews_CategoryList.add(cat);
            favNews_TopicList.add(name);
            favNews_UrlList.add(mloadUrl);

        } else {
            mIvBmbFavorite.setImageResource(R.drawable.favoriteactive);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                rBarLayout.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // The null check guards against a finish callback arriving after the view
                // references are gone.
                if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
                    rBarLayout.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String finalUrl) {
                // Returning true below stops the WebView from following any link itself. Links
                // containing "http" are offered to an external app after confirmation; all other
                // links do nothing.
                if (finalUrl.contains("http")) {
                    if (application.isNetworkAvailable()) {

                        // The dialog cannot be cancelled by tapping outside, so the user must
                        // choose one of the two buttons.
                        new AlertDialog.Builder(getActivity())
                                .setCancelable(false)
                                .setMessage(R.string.proceed_outside_app)
                                .setNegativeButton(
                                        getString(R.string.noThanks),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .setPositiveButton(
                                        getString(R.string.proceed),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                // ACTION_VIEW hands the URL to whatever app handles
                                                // it, usually a browser.
                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                                                startActivity(browserIntent);
                                                dialog.dismiss();
                                            }
                                        }).show();
                    } else {

                        // Offline during a link tap, the error panel is shown and both buttons are
                        // rebound. The second button now only hides the panel instead of popping
                        // the back stack as it does after a failed first load.
                        mErrorPage.setVisibility(View.VISIBLE);
                        mErrorPage.bringToFront();
                        errtextview2.setText(R.string.not_connected);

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

                return true;
            }
        });
        mIvLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The bundle gets nextFragment's value before it is changed, so the first tap
                // passes an empty string and later taps pass "AboutHomeFragment".
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment ahf = new AboutHomeFragment();
                ahf.setArguments(bundle);

                // add, not replace, puts About on top of this screen, which stays alive
                // underneath; back returns to it.
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.container_fragment, ahf, "AboutHomeFragment")
                        .addToBackStack("homeFragment1")
                        .commit();
                // Making next visible here pairs with nextFragment now holding
                // "AboutHomeFragment", so next reopens About.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                // Back is only forwarded when this fragment's manager has entries, so the tap
                // never closes the activity from an empty stack.
                if (fm.getBackStackEntryCount() > 0) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nextFragment.equals("AboutHomeFragment")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("nextFragment", nextFragment);

                    AboutHomeFragment ahf = new AboutHomeFragment();
                    ahf.setArguments(bundle);

                    getFragmentManager()
                            .beginTransaction()
                            .add(R.id.container_fragment, ahf, "AboutHomeFragment")
                            .addToBackStack("topicFragment")
                            .commit();
                }
            }
        });

        // Shortcut lists are loaded once per view creation; a favourite removal edits these copies
        // and writes them back.
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");

        mIvBmbFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The two slots are re-read on every tap because other screens may have
                    // changed them since this view opened.
                    favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
                    favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
                    // The current lists are written first on every tap. When added is true this
                    // saves the staged entry; otherwise the following branch edits and rewrites
                    // them.
                    mStore.putListString("newsCategoryName_fav", favNews_CategoryList);
                    mStore.putListString("newsTopicName_fav", favNews_TopicList);
                    mStore.putListString("newsTopicUrl_fav", favNews_UrlList);
                    // Second state: the item was just saved, so the icon turns active and the next
                    // tap removes it.
                    if (added) {
                        mIvBmbFavorite.setImageResource(R.drawable.favoriteactive);
                        added = false;
                    } else {
                        if (favNews_TopicList.contains(name)) {
                            // indexOf returns the first match, so with duplicate titles only the
                            // earliest entry is removed.
                            int index = favNews_TopicList.indexOf(name);
                            if (index != -1) {
                                // A quick-access slot showing this title is cleared so it no
                                // longer points at a removed favourite.
                                if (favorite1 != null && favorite1.getName() != null && favorite1.getName().equals(favNews_TopicList.get(index))) {
                                    mStore.putObject("Favorite1", null);
                                }
                                if (favorite2 != null && favorite2.getName() != null && favorite2.getName().equals(favNews_TopicList.get(index))) {
                                    mStore.putObject("Favorite2", null);
                                }

                                favNews_CategoryList.remove(index);
                                favNews_TopicList.remove(index);
                                favNews_UrlList.remove(index);
                                mStore.putListString("newsCategoryName_fav", favNews_CategoryList);
                                mStore.putListString("newsTopicName_fav", favNews_TopicList);
                                mStore.putListString("newsTopicUrl_fav", favNews_UrlList);

                                if (shortcut_TopicList != null && shortcut_TopicList.size() != 0) {
                                    int shindex = shortcut_TopicList.indexOf(name);
                                    if (shindex != -1) {
                                        int pinCount = mStore.getInt("pinnedCount");
                                        // Removing a pinned shortcut shrinks the pinned block:
                                        // with pinnedCount 3, removing index 1 leaves 2, while
                                        // removing index 4 leaves 3.
                                        if (shindex < pinCount) mStore.setInt("pinnedCount", pinCount - 1);
                                        // The same index is removed from all four shortcut lists
                                        // to keep them aligned.
                                        shortcut_TopicList.remove(shindex);
                                        shortcut_UrlList.remove(shindex);
                                        shortcut_SectionList.remove(shindex);
                                        shortcut_ChapterList.remove(shindex);

                                        mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                                        mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                                        mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                                        mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);

                                    }
                                }

                            }
                        }
                        // After removal the item is staged again in memory with added set to true.
                        // It is not written here, so the next tap saves it and makes the icon
                        // active again.
                        mIvBmbFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                        added = true;

                        String cat = "News & Commentary";
                        favNews_CategoryList.add(cat);
                        favNews_TopicList.add(name);
                        favNews_UrlList.add(mloadUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return mRootView;
    }

    /**
     * The Wi-Fi settings screen is opened through the platform settings action. It starts in a
     * new task, outside this app's stack.
     */
    public void openWifiSettings() {
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The current toolbar title is captured before onCreateView replaces it with the item
        // name.
        if (activity != null) {
            try {
                textView = getActivity().findViewById(R.id.toolbartext);
                parentTitle = textView.getText().toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The WebView is destroyed and the saved title restored; failures are only logged so
        // detaching goes on.
        try {
            webView.destroy();
            textView.setText(parentTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs before onDetach, so the WebView's destroy call happens here first and again in
        // onDetach.
        webView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On returning from a covering screen such as About, the share icon stays hidden and the
        // toolbar shows this item's title again.
        ivBmShare.setVisibility(View.GONE);
        try {
            textView.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
