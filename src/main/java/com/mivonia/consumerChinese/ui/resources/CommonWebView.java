package com.mivonia.consumerChinese.ui.resources;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.utils.OutsideLinkDialog;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;

/**
 * Shows one reference page (blood tests, medical tests, one-page manual, medical terms, weights and
 * measures, abbreviations, or a favourite page) in a WebView. Arguments: "commonUrl" is an absolute
 * file path, or an http(s) address loaded as it is; "parent" is the toolbar title;
 * "isshareIconEnable" shows the share icon. Links to a topic page (<TopicId>.html) open the topic
 * reader, outside links go through a confirmation dialog, other links load in place.
 */
public class CommonWebView extends BaseFragment implements TextSizeChange {

    private String commonParentTitle = "", title = "", pageUrl = "";
    private RelativeLayout rBarLayout;
    private WebView webView;
    private View mRootView;

    public CommonWebView() {
        // Required empty public constructor
    }

    @Override
    public void updateTextSize() {
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_common_webview, container, false);
        rBarLayout = mRootView.findViewById(R.id.pBarLayout);
        webView = mRootView.findViewById(R.id.wvFcwWebVw);
        ImageView ivBmShare = mRootView.findViewById(R.id.mIvBmbShare);
        ImageView ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        updateTextSize();

        String commonUrl = getArguments().getString("commonUrl");
        title = getArguments().getString("parent");
        ivBmShare.setVisibility(getArguments().getBoolean("isshareIconEnable") ? View.VISIBLE : View.GONE);
        setAppBarText(title);

        // The WebView stays INVISIBLE, keeping its space, until 200 ms after onPageFinished.
        setVisibilityForWebView(false);
        webView.setInitialScale(1);
        // Force dark follows the system night mode; an undefined night mode keeps the default.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                    WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
                    break;
            }
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                rBarLayout.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String path = Uri.parse(url).getPath();
                if (url.startsWith("http")) {
                    OutsideLinkDialog.show(getActivity(), url);
                } else if (url.startsWith("file:") && path != null && path.endsWith(".html")
                        && !path.equals(Uri.parse(view.getUrl() == null ? "" : view.getUrl()).getPath())) {
                    // A topic page such as ".../T0101.html" opens as topic "T0101" on top of this
                    // page, which reappears on back.
                    String topicId = path.substring(path.lastIndexOf('/') + 1, path.length() - ".html".length());
                    TopicsFragment topicsFragment = new TopicsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("topicId", topicId);
                    topicsFragment.setArguments(bundle);
                    StorageUtil.getInstance(getActivity()).setString("topicId", topicId);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, topicsFragment, "TopicFragment")
                            .addToBackStack("commonWebView").commit();
                } else {
                    // Anchors in this page and other local files load here, building the history
                    // that internalBackpress walks back through.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                    rBarLayout.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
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

        if (commonUrl != null) {
            pageUrl = commonUrl.startsWith("http") ? commonUrl : "file://" + new File(commonUrl).getAbsolutePath();
            webView.loadUrl(pageUrl);
        }

        ivBmNext.setVisibility(View.GONE);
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
                sharePage();
            }
        });
        return mRootView;
    }

    /**
     * Shares the page: a local page as an HTML file through the app's FileProvider, an online page
     * as its address. The page title goes as the subject.
     */
    private void sharePage() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        try {
            if (pageUrl.startsWith("file://")) {
                Uri uri = FileProvider.getUriForFile(getActivity(), "com.mivonia.consumerChinese.provider",
                        new File(Uri.parse(pageUrl).getPath()));
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, pageUrl);
            }
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers the toolbar title shown when this page opens, so onDetach can put it back.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            TextView toolbarText = activity.findViewById(R.id.toolbartext);
            commonParentTitle = toolbarText.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (!commonParentTitle.isEmpty()) {
            setAppBarText(commonParentTitle);
        }
        if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
            rBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages opened on top change the toolbar, so the title is set again.
        setAppBarText(title);
    }

    /**
     * Steps back through the WebView history first, then pops the fragment back stack; finishes
     * the activity only when both are empty.
     */
    public void internalBackpress() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    private void setVisibilityForWebView(boolean isVisible) {
        if (webView != null) {
            webView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
