/*
 * Shows a local HTML file in a WebView. The "commonUrl" argument gives the file path and "parent"
 * gives the toolbar title. shouldOverrideUrlLoading handles every link tap: http(s) links go to a
 * confirmation dialog and then an external app, links containing "Contributors" load in place, and
 * other html links open a TopicsFragment on the back stack. The WebView stays invisible until 200
 * ms after a page finishes, and a progress layout shows while it loads. onAttach saves the
 * previous toolbar title, onDetach picks the title to restore from the "Home" value in
 * StorageUtil, and internalBackpress goes through the WebView's history before the fragment back
 * stack.
 */
package com.mivonia.consumerChinese.ui.about;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;

public class ContributorsWebView extends BaseFragment implements TextSizeChange {

    private StorageUtil mStore;
    /**
     * contributorParentTitle holds the toolbar text saved in onAttach; title holds the "parent"
     * argument, which is set again on every resume.
     */
    private String contributorParentTitle = "",title="";
    private TextView contributorTextView;
    private RelativeLayout rBarLayout;
    private WebView webView;

    public ContributorsWebView() {
        // Required empty public constructor
    }

    /**
     * Assigned in onCreateView; updateTextSize depends on it, so it is called only after
     * inflation.
     */
    View mRootView;

    @Override
    public void updateTextSize() {
        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_contributors_webview, container, false);
        rBarLayout = mRootView.findViewById(R.id.pBarLayout);
        webView = mRootView.findViewById(R.id.wvFcwWebVw);
        contributorTextView = getActivity().findViewById(R.id.toolbartext);
        // INVISIBLE keeps the WebView's layout space while hiding it until the delayed runnable in
        // onPageFinished shows it.
        setVisibilityForWebView(false);
        updateTextSize();
        // Together with overview mode and wide viewport set below, this opens the page zoomed out
        // instead of at the default scale.
        webView.setInitialScale(1);
        // Force-dark follows the system night flag; an undefined night mode matches neither case,
        // so the WebView's own setting is left as it is.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            switch (getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                    WebSettingsCompat.setForceDark(webView.getSettings(),
                            WebSettingsCompat.FORCE_DARK_ON);
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    WebSettingsCompat.setForceDark(webView.getSettings(),
                            WebSettingsCompat.FORCE_DARK_OFF);
                    break;
            }
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Each check only skips the setter when the value is already true, so the result is the
        // same either way.
        if (!webView.getSettings().getLoadWithOverviewMode()) {
            webView.getSettings().setLoadWithOverviewMode(true);
        }

        if (!webView.getSettings().getUseWideViewPort()) {
            webView.getSettings().setUseWideViewPort(true);
        }
        // The fragment must be created with an arguments bundle, where "commonUrl" is a filesystem
        // path and "parent" is the title text.
        String commonUrl = getArguments().getString("commonUrl");
        title = getArguments().getString("parent");
        ImageView ivBmShare = mRootView.findViewById(R.id.mIvBmbShare);
        ImageView ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        try {
            // mStore is read later in onDetach; if this fails, it stays null and the try block
            // there absorbs the resulting exception.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setAppBarText(title);
        try {
            File commonFile = null;
            String commonPath = null;
            if (commonUrl != null) {
                commonFile = new File(commonUrl);
            }
            if (commonFile != null) {
                commonPath = commonFile.getAbsolutePath();
            }
            webView.loadUrl("file://" + commonPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The progress layout is shown at every page start and hidden again in
                // onPageFinished.
                rBarLayout.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Substring test: any URL containing "http" anywhere, "https" included, goes to
                // the confirmation dialog instead of loading.
                if (url.contains("https") || url.contains("http")) {
                    createDialog(url);
                } else {
                    if (url.contains("Contributors")) {
                        // Loads in this WebView, adding to the history that internalBackpress
                        // walks back through.
                        webView.loadUrl(url);
                    } else if (url.contains("html")) {
                        try {
                            // Takes the text after "professional_folder2/" (the topic-link folder
                            // of the local pages, as in AboutHomeFragment) and drops its last 5
                            // characters (".html"). For ".../professional_folder2/abc123.html" the
                            // topic id is "abc123". A link without the marker is ignored.
                            String newUrl = url.split("professional_folder2/")[1];
                            String newId = newUrl.substring(0, newUrl.length() - 5);
                            TopicsFragment af = new TopicsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("topicId", newId);
                            af.setArguments(bundle);
                            // add, not replace, keeps this fragment beneath the topic page, and
                            // the "chapterFragment" back-stack entry lets back return here, where
                            // onResume sets the title again.
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .add(R.id.container_fragment, af, "TopicFragment")
                                    .addToBackStack("chapterFragment").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returning true for every URL means the WebView never navigates by itself; a link
                // that matches none of the branches is dropped.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (rBarLayout != null) {
                    if (rBarLayout.getVisibility() == View.VISIBLE) {
                        rBarLayout.setVisibility(View.GONE);
                    }
                }
                super.onPageFinished(view, url);

                // Show the WebView shortly after the page has finished loading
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

        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Unlike the other about fragments, this button calls back without checking the back-stack
        // count.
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
        ivBmShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return mRootView;
    }

    /**
     * The dialog cannot be cancelled by tapping outside or pressing back, so only its two buttons
     * close it; the positive button hands the URL to launchWebUrl.
     */
    private void createDialog(final String url) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        alertDialogBuilder
                .setCancelable(false)
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchWebUrl(url);
                        dialog.dismiss();
                    }
                });


        // create alert dialog
        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
        // The text sizes are applied after show() because the message view and buttons are looked
        // up only then. The stored "font_size" int is used in sp, so 18 gives 18sp text.
        float currentSize = StorageUtil.getInstance(getActivity()).getInt("font_size");
        TextView message = alertDialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentSize);
        }
        Button b1 = alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);
        if (b1 != null) {
            b1.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentSize);
        }
        Button b2 = alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE);
        if (b2 != null) {
            b2.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentSize);
        }
    }

    /**
     * Runs before onCreateView, so it saves the previous toolbar text before setAppBarText(title)
     * overwrites it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            contributorTextView = getActivity().findViewById(R.id.toolbartext);
            contributorParentTitle = contributorTextView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the saved title is non-empty and is not the about title, "Home" picks a section title and
     * falls back to the saved text. Otherwise the same mapping falls back to the about title. For
     * example, a saved title "A" with Home "FAQ" gives the faq string, and with Home "X" gives
     * "A".
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if ((!contributorParentTitle.equalsIgnoreCase("")) && (!contributorParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))) {
                // Each branch reads "Home" from the store again; the case-insensitive comparison
                // matches "faq" as well as "FAQ".
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    setAppBarText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    setAppBarText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    setAppBarText(R.string.setting);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    setAppBarText(R.string.news_commentary);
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
                } else {
                    setAppBarText(contributorParentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    setAppBarText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    setAppBarText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    setAppBarText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    setAppBarText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    setAppBarText(R.string.setting);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    setAppBarText(R.string.calculators);
                }else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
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
                else {
                    setAppBarText(getString(R.string.about_merck_manuals));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs outside the try, so the progress layout is hidden even if restoring the title
        // threw.
        if (rBarLayout != null) {
            if (rBarLayout.getVisibility() == View.VISIBLE) {
                rBarLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            contributorTextView = getActivity().findViewById(R.id.toolbartext);
            // Sets the "parent" title again, for example when a TopicsFragment added above is
            // popped.
            setAppBarText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back order: WebView history first, then one fragment back-stack entry, and only when both
     * are empty is the activity finished.
     */
    public void internalBackpress(){
        if(webView.canGoBack()){
            webView.goBack();
        }else {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }

    }

    /**
     * INVISIBLE rather than GONE, so showing the view again does not change the layout.
     */
    private void setVisibilityForWebView(boolean isVisible) {
        if (webView != null) {
            webView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Tries the listed packages in order and opens the first one that resolves. If none resolves,
     * the link is opened with any app that handles it.
     */
    private void launchWebUrl(String url) {
        try {
            Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            // Tried in array order; setPackage limits the intent to one package, and
            // resolveActivity returns null when that package is missing or cannot open the link.
            String[] packages={"com.android.chrome", "com.sec.android.app.sbrowser", "com.opera.browser",
                    "com.microsoft.emmx", "com.tencent.mm", "com.UCMobile", "com.baidu.browser.apps",
                    "com.mi.globalbrowser", "com.qihoo.browser"};

            boolean launched = false;
            for(String packageName :packages){
                openURL.setPackage(packageName);
                if (openURL.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(openURL);
                    launched = true;
                    break;
                }
            }
            if (!launched) {
                // Clearing the package lets the system pick any installed handler for the link.
                openURL.setPackage(null);
                startActivity(openURL);
            }
        } catch (android.content.ActivityNotFoundException anfe) {
            // Reached if no app can open the link.
            Toast.makeText(getActivity(), "No application available to open this link.", Toast.LENGTH_SHORT).show();
        }
    }

}
