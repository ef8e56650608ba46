/*
 * Shows one 3D model web page in a fragment, together with a list of related topic locations, a
 * favourite toggle, back and next buttons, and app bar titles. onCreateView binds the views, sets
 * up the WebView, then reads the arguments, loads the page or shows the error panel when offline,
 * and fills the location list from the threedmodels.json file or the database. Favourites and
 * shortcuts are kept as parallel string lists in StorageUtil. They are read when the page is set
 * up and written back when the favourite icon is tapped. The WebViewClient keeps the progress bar
 * and the next icon in step with the page history, and shows the WebView 200 ms after each page
 * finishes.
 */
package com.mivonia.consumerChinese.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.db.DbData;
import com.mivonia.consumerChinese.db.DbHelper;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.model.MediaResponse;
import com.mivonia.consumerChinese.model.ThreeDModel;
import com.mivonia.consumerChinese.model.TopicLocations;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.resources.adapter.RecyclerLocationAdapter;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements TextSizeChange so that a text size change is applied again to the text views under
 * the root view. It also handles clicks on the about, share, previous, next and favourite icons.
 */
public class Resource3DModelDetail extends BaseFragment implements View.OnClickListener, TextSizeChange {

    /**
     * Kept so that updateTextSize and the view lookups in initilization can reach the inflated
     * layout.
     */
    private View res3DDetailRootView;
    private LinearLayout mErrorPage;
    private RelativeLayout rBarLayout;
    /**
     * textView is the toolbar text found in the host activity, not in this fragment's layout; it
     * is null when the activity has no such view.
     */
    private TextView mTvTitle, textView, errtextview2;
    private WebView webView;
    /**
     * Toolbar text captured in onAttach, before this fragment changes it; onDetach uses it to
     * choose which title to restore.
     */
    private String parentTitle = "";
    private String url = "";
    private StorageUtil mStore;
    /**
     * Each group of lists is parallel: the same index in the topic, URL and category (or section
     * and chapter) lists describes one item, so every add or remove must touch all lists of a
     * group at the same index.
     */
    private List<String> shortcut_TopicList, shortcut_UrlList, shortcut_ChapterList, shortcut_SectionList, favResource_TopicList, favResource_UrlList, favResource_CategoryList;
    /**
     * True while the current title has been appended to the in-memory favourite lists but not yet
     * saved; the next favourite tap saves the lists and clears it.
     */
    private boolean added = false;
    /**
     * Set to "AboutHomeFragment" after the about icon is tapped, so the next icon can reopen that
     * page; cleared whenever the WebView follows a link.
     */
    private String nextFragment = "";
    private String title = "";
    private ImageView ivBmFavorite, ivBmNext;
    private ConsumerApplication application;
    private String mRelatedTopicID, mRelatedTopicName;
    private DbHelper dbHelper;
    /**
     * multiLocationCount holds topic names and mutiLocationTopic holds topic ids, in the same
     * order, for the location list adapter.
     */
    ArrayList<String> multiLocationCount;
    List<TopicLocations> multiLocation;
    RecyclerView locationRecyclerView;
    ArrayList<String> mutiLocationTopic;

    @Override
    public void updateTextSize() {
        // Walks the root view and applies the current text size to its text views.
        new TextViewUiHandler().updateTextViewSizes(res3DDetailRootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TAG ", "Share");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        res3DDetailRootView = inflater.inflate(R.layout.res_3dmodeldetail, container, false);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Order matters: initilization sets webView, mStore, dbHelper and the other views that the
        // next two calls use. setWebView installs the WebViewClient before set3DModelDetail calls
        // loadUrl, so the page start and finish callbacks fire for the first page.
        initilization();
        setWebView();
        set3DModelDetail();
        return res3DDetailRootView;
    }

    private void initilization() {
        // Any failure here is only printed, and the fields after the failing line stay null.
        try {

            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            application = (ConsumerApplication) getActivity().getApplication();
            dbHelper = new DbHelper(getActivity().getApplicationContext());
            mTvTitle = res3DDetailRootView.findViewById(R.id.mTvTitle);
            webView = res3DDetailRootView.findViewById(R.id.lab_detail_page);
            ImageView ivLcAbout = res3DDetailRootView.findViewById(R.id.mIvLcAbout);
            ImageView ivBmShare = res3DDetailRootView.findViewById(R.id.mIvBmbShare);
            ivBmFavorite = res3DDetailRootView.findViewById(R.id.mIvBmbFavorite);
            ivBmNext = res3DDetailRootView.findViewById(R.id.mIvBmbNext);
            ImageView ivBmPrevious = res3DDetailRootView.findViewById(R.id.mIvBmbPrevious);
            rBarLayout = res3DDetailRootView.findViewById(R.id.pBarLayout);
            // The toolbar text is looked up in the activity, not in this fragment's layout.
            textView = getActivity().findViewById(R.id.toolbartext);
            locationRecyclerView = res3DDetailRootView.findViewById(R.id.location_listview);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            Button buttonWifi = res3DDetailRootView.findViewById(R.id.button1);
            Button buttonBack = res3DDetailRootView.findViewById(R.id.button2);
            mErrorPage = res3DDetailRootView.findViewById(R.id.mErrorPage);
            errtextview2 = res3DDetailRootView.findViewById(R.id.errtextview2);
            ivLcAbout.setOnClickListener(this);
            ivBmShare.setOnClickListener(this);
            ivBmPrevious.setOnClickListener(this);
            ivBmNext.setOnClickListener(this);
            ivBmFavorite.setOnClickListener(this);
            builder.setCancelable(false)
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            paramDialogInterface.dismiss();
                        }
                    })
                    .create();
            // button1 and button2 sit on the offline error panel: one opens the Wi-Fi settings and
            // the other leaves this page.
            buttonWifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsumerApplication.openWifiSettings();
                }
            });
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void set3DModelDetail() {
        try {
            // The "3DModelResponse" argument is either a ThreeDModel object or the page URL as a
            // String.
            Serializable figures = getArguments().getSerializable("3DModelResponse");
            String type;

            // For a ThreeDModel, the title, URL and related topic come from the model, and the
            // favourite category is fixed to "3D Models".
            if (figures instanceof ThreeDModel) {
                ThreeDModel response = ((ThreeDModel) figures);
                title = response.getTitle();
                url = response.getPageUrl();
                mRelatedTopicID = response.getTopicId();
                mRelatedTopicName = response.getTopicTitle();
                type = "3D Models";
                get3DModelList();
            } else {
                // Otherwise the argument is cast to String; any other type throws
                // ClassCastException, which is caught below and leaves the title and page unset.
                url = (String) figures;
                title = getArguments().getString("3DModel_name");
                type = getArguments().getString("type");
                // The related topic is looked up in the database by title; get3DModelList may set
                // it again when the JSON entry has no topic locations.
                DbData data = dbHelper.getSingleDataWithFigureTitle(title);

                if (data != null) {
                    mRelatedTopicName = data.getRelatedTopicName();
                    mRelatedTopicID = data.getRelatedTopicId();
                }

                get3DModelList();

            }

            // setAppBarText is called only when a toolbar text view was found in the activity.
            if (textView != null) {
                this.setAppBarText(title);
            }

            mTvTitle.setText(title);
            favResource_CategoryList = mStore.getListString("resourceCategoryName_fav");
            favResource_TopicList = mStore.getListString("resourceTopicName_fav");
            favResource_UrlList = mStore.getListString("resourceTopicUrl_fav");

            // The icon starts active only if the title is already in the saved favourite topics.
            if (favResource_TopicList.contains(title)) {
                ivBmFavorite.setImageResource(R.drawable.favoriteactive);
            }
            // When offline, the error panel is brought in front of the WebView, which stays
            // invisible from setWebView.
            if (application.isNetworkAvailable())
                webView.loadUrl(url);
            else {
                mErrorPage.bringToFront();
                mErrorPage.setVisibility(View.VISIBLE);
                errtextview2.setText(R.string.not_connected);
            }
            // A title that is not yet a favourite is appended in memory only. For example, for
            // "Heart" the lists gain "Heart", its URL and its type, and added becomes true; the
            // next favourite tap saves the lists and turns the icon active.
            if (!favResource_TopicList.contains(title)) {
                favResource_TopicList.add(title);
                favResource_UrlList.add(url);
                favResource_CategoryList.add(type);
                added = true;
            }
            // The shortcut lists are loaded now so that removing a favourite can also remove a
            // matching shortcut.
            shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
            shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
            shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
            shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("RequiresFeature")
    private void setWebView() {

        // The WebView stays hidden until shortly after a page finishes. INVISIBLE still keeps its
        // space in the layout.
        setVisibilityForWebView(false);
        // The force dark setting follows the night bits of the UI mode. Any value other than night
        // yes or night no leaves the WebView default in place.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            switch (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK) {
                case android.content.res.Configuration.UI_MODE_NIGHT_NO:
                    // Light mode is active, turn off force dark
                    WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
                    break;
                case android.content.res.Configuration.UI_MODE_NIGHT_YES:
                    // Dark mode is active, turn on force dark
                    WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                    break;
            }
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        // Overview mode together with a wide viewport scales the page to fit the screen width.
        if (!webView.getSettings().getLoadWithOverviewMode())
            webView.getSettings().setLoadWithOverviewMode(true);
        if (!webView.getSettings().getUseWideViewPort())
            webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar is shown on every page start, and the next icon is shown only
                // when there is forward history.
                rBarLayout.setVisibility(View.VISIBLE);
                if (webView.canGoForward()) {
                    ivBmNext.setVisibility(View.VISIBLE);
                } else {
                    ivBmNext.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    nextFragment = "";
                    if (webView.canGoForward()) {
                        ivBmNext.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (webView.canGoForward()) {
                    ivBmNext.setVisibility(View.VISIBLE);
                } else {
                    ivBmNext.setVisibility(View.GONE);
                }
                // The progress bar is hidden once the page finishes loading.
                if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                    rBarLayout.setVisibility(View.GONE);
                }
                // A new Handler is created on each page finish and bound to the thread running the
                // callback, so the delayed show runs on that thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {  // Show the webview shortly after the page has finished loading.
                    @Override
                    public void run() {
                        handler.removeCallbacks(this);
                        setVisibilityForWebView(true);
                    }
                }, 200);
            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The toolbar text is read here, before this fragment sets its own title, so
            // parentTitle holds the previous screen's title.
            textView = getActivity().findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // When the stored AboutClicked flag is set, the flag is reset and this page's title is
            // restored, or parentTitle when the title is null.
            if (mStore.getBoolean("AboutClicked")) {
                ivBmNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked", false);
                if (title != null) {
                    this.setAppBarText(title);
                } else {
                    this.setAppBarText(parentTitle);
                }
            } else if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    this.setAppBarText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    this.setAppBarText(R.string.setting);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    this.setAppBarText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    this.setAppBarText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    this.setAppBarText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    this.setAppBarText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    this.setAppBarText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    this.setAppBarText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    this.setAppBarText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    this.setAppBarText(R.string.sync_now);
                } else if (mStore.getString("ResourceClicked").equalsIgnoreCase("Res3DModel")) {
                    this.setAppBarText(getString(R.string.Res3DModel));
                    mStore.setString("ResourceClicked", "Resource");
                } else {
                    this.setAppBarText(parentTitle);
                }
            } else {
                // When parentTitle is empty or is the about title, the checks run in this order:
                // the "Clicked" argument, the "Home" section, the HomeFav and HomeRecycleFav
                // values, and finally the 3D model list title.
                if (getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("3DModelClicked")) {
                    this.setAppBarText(getString(R.string.Res3DModel));
                } else if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    this.setAppBarText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    this.setAppBarText(R.string.setting);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    this.setAppBarText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    this.setAppBarText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    this.setAppBarText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    this.setAppBarText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    this.setAppBarText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    this.setAppBarText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    this.setAppBarText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    this.setAppBarText(R.string.sync_now);
                } else if (mStore.getString("HomeFav").equalsIgnoreCase("3DModelFavorite")) {
                    this.setAppBarText(R.string.resources_fav);
                } else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                    this.setAppBarText(R.string.favourites);
                } else {
                    this.setAppBarText(getString(R.string.Res3DModel));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The toolbar is looked up again and this page's title set, so returning from a page
            // opened on top shows the model title again.
            textView = getActivity().findViewById(R.id.toolbartext);
            this.setAppBarText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mIvLcAbout) {
            // The bundle gets the old nextFragment value, which is read before the field is set to
            // "AboutHomeFragment". The next icon is then shown so the about page can be reopened.
            Bundle bundle1 = new Bundle();
            bundle1.putString("nextFragment", nextFragment);
            nextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle1);
            this.addFragment(aboutHomeFragment, "AboutHomeFragment", "homeFragment1");
            ivBmNext.setVisibility(View.VISIBLE);
        } else if (id == R.id.mIvBmbPrevious) {
            // Previous first steps back in the WebView history, and leaves this page only when
            // there is no history.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.mIvBmbNext) {
            // Next first steps forward in the WebView history. Otherwise it reopens the about page
            // if that page was visited and no link was followed since.
            if (webView.canGoForward()) {
                webView.goForward();
            } else if (nextFragment.equals("AboutHomeFragment")) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("nextFragment", nextFragment);
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle1);
                this.addFragment(aboutHomeFragment, "AboutHomeFragment", "Res3DModelDetailFragment");

            }
        } else if (id == R.id.mIvBmbShare) {

        } else if (id == R.id.mIvBmbFavorite) {
            // The three Favorite slots are read before anything changes, so any slot holding this
            // title can be cleared below.
            Favorite1Items aFavorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
            Favorite1Items aFavorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
            Favorite1Items aFavorite3 = mStore.getObject("Favorite3", Favorite1Items.class);

            // The lists are saved first. On the added path, this persists the append made in
            // set3DModelDetail or at the end of an earlier removal.
            mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
            mStore.putListString("resourceTopicName_fav", favResource_TopicList);
            mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);
            // Saving path: the title is now stored, so the icon turns active and the pending flag
            // is cleared.
            if (added) {
                ivBmFavorite.setImageResource(R.drawable.favoriteactive);
                added = false;
            } else if (favResource_TopicList.contains(title)) {
                // indexOf finds the first match. The same index is removed from all three
                // favourite lists; for example, topics [A, Heart, B] with "Heart" removes index 1
                // from the category, topic and URL lists.
                int index = favResource_TopicList.indexOf(title);
                if (index != -1) {
                    if (aFavorite1 != null && aFavorite1.getName() != null && aFavorite1.getName().equals(favResource_TopicList.get(index))) {
                        mStore.putObject("Favorite1", null);
                    }
                    if (aFavorite2 != null && aFavorite2.getName() != null && aFavorite2.getName().equals(favResource_TopicList.get(index))) {
                        mStore.putObject("Favorite2", null);
                    }
                    if (aFavorite3 != null && aFavorite3.getName() != null && aFavorite3.getName().equals(favResource_TopicList.get(index))) {
                        mStore.putObject("Favorite3", null);
                    }
                    favResource_CategoryList.remove(index);
                    favResource_TopicList.remove(index);
                    favResource_UrlList.remove(index);
                    mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                    mStore.putListString("resourceTopicName_fav", favResource_TopicList);
                    mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);

                    // The first pinnedCount shortcut entries count as pinned, so removing one of
                    // them lowers the count. For example, count 2 and pos 0 gives count 1, while
                    // pos 3 leaves it at 2.
                    if (shortcut_TopicList != null && shortcut_TopicList.size() != 0) {
                        int pos = shortcut_TopicList.indexOf(title);
                        if (pos != -1) {
                            int count = mStore.getInt("pinnedCount");
                            if (pos < count) {
                                mStore.setInt("pinnedCount", (count - 1));
                            }
                            shortcut_TopicList.remove(pos);
                            shortcut_UrlList.remove(pos);
                            shortcut_SectionList.remove(pos);
                            shortcut_ChapterList.remove(pos);
                            mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                            mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                            mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                            mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                        }
                    }
                }
                // Puts the title back in memory with added set, so the next tap saves it again and
                // the icon turns active, under the category the favourites screens read.
                ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                added = true;
                favResource_TopicList.add(title);
                favResource_UrlList.add(url);
                favResource_CategoryList.add("3D Models");
            }
        }
    }

    private void get3DModelList() {
        try {

            // The JSON path is files directory / VERSION2 / Json / threedmodels.json.
            File filesDir = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
            File jsonDir = new File(filesDir.getAbsolutePath(), "Json");
            File Jsonfile_3dmodel = new File(jsonDir.getAbsolutePath(), "threedmodels.json");

            // A missing version directory pops the back stack, but the method still goes on to
            // read the file.
            if (!filesDir.exists()) {
                getFragmentManager().popBackStack();
            }

            String resourceJson = HomeActivity.readFile(Jsonfile_3dmodel.getAbsolutePath());
            // The anonymous TypeToken subclass keeps the generic List of MediaResponse type, so
            // Gson builds typed elements.
            List<MediaResponse> object = new Gson().fromJson(resourceJson, new TypeToken<List<MediaResponse>>() {
            }.getType());

            if (object != null) {
                for (int i = 0; i < object.size(); i++) {
                    MediaResponse response = object.get(i);

                    // Titles match case-insensitively, and the loop does not stop at a match, so
                    // each matching entry rebuilds the list and the last one wins.
                    if (title.equalsIgnoreCase(response.getTitle())) {
                        // An entry with topic locations lists them all. Without them, one row is
                        // built from the database's related topic, and no list is set if the
                        // database has no row.
                        if (response.getTopicLocations() != null) {
                            setListView(response.getTopicLocations());
                        } else {
                            DbData data = dbHelper.getSingleDataWithFigureTitle(title);
                            if (data != null) {
                                mRelatedTopicName = data.getRelatedTopicName();
                                mRelatedTopicID = data.getRelatedTopicId();
                                multiLocationCount = new ArrayList<>();
                                mutiLocationTopic = new ArrayList<>();
                                multiLocationCount.add(mRelatedTopicName);
                                mutiLocationTopic.add(mRelatedTopicID);
                                callRecyclerAdapter(multiLocationCount, mutiLocationTopic);
                            }
                        }
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callRecyclerAdapter(ArrayList<String> multiLocationCount, ArrayList<String> mutiLocationTopic) {
        // The adapter gets the names, the ids in the same order, and the activity's fragment
        // manager.
        RecyclerLocationAdapter adapter = new RecyclerLocationAdapter(getActivity(), multiLocationCount, mutiLocationTopic, getActivity().getSupportFragmentManager());
        locationRecyclerView.setHasFixedSize(true);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationRecyclerView.setAdapter(adapter);
    }

    /**
     * Builds the name and id lists in the same order as the topic locations. A null input gives
     * empty lists and an empty adapter.
     */
    private void setListView(List<TopicLocations> multiLocation) {
        this.multiLocation = new ArrayList<>();
        this.multiLocationCount = new ArrayList<>();
        this.mutiLocationTopic = new ArrayList<>();
        this.multiLocation = multiLocation;
        if (multiLocation != null) {
            for (int i = 0; i < this.multiLocation.size(); i++) {
                this.multiLocationCount.add(this.multiLocation.get(i).getTopicName());
                this.mutiLocationTopic.add(this.multiLocation.get(i).getTopicId());
            }
        }

        callRecyclerAdapter(this.multiLocationCount, this.mutiLocationTopic);

    }

    /**
     * Used to set visibility of webview
     *
     * @param isVisible flag to show / hide webview
     */
    private void setVisibilityForWebView(boolean isVisible) {
        // Does nothing when the WebView was not found in the layout.
        if (webView != null) {
            webView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
