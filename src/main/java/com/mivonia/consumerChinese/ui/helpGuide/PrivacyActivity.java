/*
 * Shows the bundled privacy page in a full-screen WebView, with a back arrow that closes the
 * activity. onCreate calls init, which finds the views and sets url to "privacy.html", before
 * setWebView, which reads both; the back listener comes last. setWebView keeps the WebView
 * invisible while the page loads, runs a script once loading ends, and shows the page 200 ms
 * later. A progress layout is visible between the start and end of each load.
 */
package com.mivonia.consumerChinese.ui.helpGuide;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.mivonia.consumerChinese.R;

/**
 * The fields are filled by init and read by setWebView and its page callbacks.
 */
public class PrivacyActivity extends AppCompatActivity {
    ImageView mIvBmbPrevious;
    private WebView webView;
    private RelativeLayout rBarLayout;
    /**
     * Set in init to a path relative to the app assets.
     */
    private String url = "";
    TextView toolbartext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_webview);

        // Must come first: setWebView uses webView and url, and setOnClickListener uses
        // mIvBmbPrevious, all set here.
        init();

        setWebView();

        setOnClickListener();
    }

    private void setOnClickListener() {
        mIvBmbPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Hides the WebView, applies display and zoom settings, loads the page, then installs the
     * client that drives the progress layout and the reveal.
     */
    private void setWebView() {
        // The WebView stays hidden so the user does not see the page jump while the finish script
        // expands sections and scrolls.
        setVisibilityForWebView(false);

        // Scale 1 starts fully zoomed out; with overview mode and wide viewport below, the page
        // fits the screen width.
        webView.setInitialScale(1);

        // Check if the feature is supported
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // Dark Mode feature is supported

            int currentMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

            // Matches WebView dark rendering to the app's night mode. UI_MODE_NIGHT_UNDEFINED
            // matches neither case and leaves the WebView default.
            switch (currentMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    // Night mode is not active, we're using the light theme
                    WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    // Night mode is active, we're using dark theme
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

        if (!webView.getSettings().getLoadWithOverviewMode())
            webView.getSettings().setLoadWithOverviewMode(true);

        if (!webView.getSettings().getUseWideViewPort())
            webView.getSettings().setUseWideViewPort(true);

        webView.setWebChromeClient(new WebChromeClient());

        try {
            webView.loadUrl("file:///android_asset/" + url);
        } catch (Exception e) {
            webView.loadUrl(url);
            e.printStackTrace();
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                rBarLayout.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url_finished) {

                // The null check covers the case where init failed before the progress layout was
                // found.
                if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                    rBarLayout.setVisibility(View.GONE);
                }
                // Takes the part of the page address after '#' and waits 10 ms. If the target is
                // not inside an FHead, GHead, HHead or EHead section, it expands the target's own
                // header. Otherwise it expands the enclosing section, checking FHead first, then
                // EHead, then GHead, then HHead. It then animates a scroll to 20 px above the
                // target. The script relies on a $ function that the loaded page must provide.
                view.loadUrl("javascript:(function() { " +
                        "var currentHref = location.href.split('#')[1];" +
                        "setTimeout(function() {" +
                        "if (!$('#'+currentHref).parents('section.FHead').length && !$('#'+currentHref).parents('section.GHead').length && !$('#'+currentHref).parents('section.HHead').length && !$('#'+currentHref).parents('section.EHead').length) { " +
                        "$('#'+currentHref).find('header').addClass('expanded').end().find('.header-body').show(); " +
                        "} else {" +
                        "if($('#'+currentHref).parents('section.FHead').length) {" +
                        "$('#'+currentHref).parents('section.FHead').find('header').addClass('expanded').end().find('.header-body').show(); " +
                        "$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); " +
                        "$('#'+currentHref).parents('section.FHead').trigger('click'); " +
                        "}else if($('#'+currentHref).parents('section.EHead').length) {" +
                        "$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); " +
                        "}else if($('#'+currentHref).parents('section.GHead').length) {" +
                        "$('#'+currentHref).parents('section.GHead').find('header').addClass('expanded').end().find('.header-body').show(); " +
                        "} else {" +
                        "$('#'+currentHref).parents('section.HHead').find('header').addClass('expanded').end().find('.header-body').show(); " +
                        "} " +
                        "}" +
                        "$('html, body').animate({ " +
                        "scrollTop: $('#'+currentHref).offset().top - 20" +
                        "}, 'fast'); " +
                        "}, 10);" +
                        "})()");
                super.onPageFinished(view, url_finished);
                final Handler handler = new Handler();
                final int delay = 200; //milliseconds

                // The 200 ms delay gives the 10 ms script time to expand and scroll before the
                // WebView is shown.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        handler.removeCallbacks(this);
                        setVisibilityForWebView(true);
                    }
                }, delay);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }

    /**
     * Exceptions are printed and swallowed, so a missing view leaves the fields after it unset.
     */
    private void init() {
        try {
            mIvBmbPrevious = findViewById(R.id.mIvBmbPrevious);
            webView = findViewById(R.id.wvFcwWebVw);
            rBarLayout = findViewById(R.id.pBarLayout);

            url = "privacy.html";
            toolbartext = findViewById(R.id.toolbartext);
            toolbartext.setText(getString(R.string.privacy_policy));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setVisibilityForWebView(boolean enable) {
        if (webView != null) {
            webView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
