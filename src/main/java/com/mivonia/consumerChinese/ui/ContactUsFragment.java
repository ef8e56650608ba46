/*
 * Shows the contact page, loaded from an HTML file under the app's files directory, in a WebView,
 * and sends mail and phone links to other apps. onCreateView must run init() before setWebView(),
 * because init() finds the views and builds the file path that setWebView() reads. The WebView
 * stays invisible while loading. Its client shows a progress layout, and when the page finishes it
 * runs a script that expands and scrolls to the section named in the URL fragment, then reveals
 * the view 200 ms later. onAttach records the toolbar text so that onDetach can put a fitting
 * title back, while onResume sets this page's own title.
 */
package com.mivonia.consumerChinese.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ContactUsFragment extends BaseFragment implements TextSizeChange {
    /**
     * Inflated layout root; init() finds every view through it and updateTextSize() rescales the
     * text under it.
     */
    private View mRootView;
    private ConsumerApplication application;
    private Button button1, button2;
    TextView txtBack;
    /**
     * Error layout brought to the front when a remote page is requested while offline.
     */
    private LinearLayout mErrorPage;
    private TextView errtextview2;
    private RelativeLayout rBarLayout;
    /**
     * Toolbar text captured in onAttach. While it stays empty, onDetach takes its second branch.
     */
    private String commonParentTitle = "";
    /**
     * Set by init() to an absolute path under the files directory. That path reaches the
     * local-file branch of setWebView() unless it happens to contain "http".
     */
    private String url = "";
    private String title = "";
    private WebView webView;
    private StorageUtil mStore;

    /**
     * Hands the whole root view to TextViewUiHandler. This only has an effect after onCreateView
     * has inflated mRootView.
     */
    @Override
    public void updateTextSize() {
        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_contactus, container, false);
        // init() must run first: it assigns webView, the buttons and url, which setWebView()
        // reads.
        init();
        setWebView();
        return mRootView;
    }

    private void setWebView() {
        // Hidden until 200 ms after onPageFinished, so the page is not shown before the section
        // script has expanded and scrolled it.
        setVisibilityForWebView(false);
        // An initial scale of 1 percent is below any scale the page allows, so the WebView settles
        // on its smallest scale. Together with the overview and wide-viewport settings below, this
        // fits the page width.
        webView.setInitialScale(1);
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // Follows the system night mode: night off forces dark off and night on forces it on.
            // An undefined mode leaves the WebView's default in place.
            switch (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK) {
                case android.content.res.Configuration.UI_MODE_NIGHT_NO:
                    WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
                    break;
                case android.content.res.Configuration.UI_MODE_NIGHT_YES:
                    WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                    break;
            }
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsumerApplication.openWifiSettings();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the top back-stack entry if there is one. Otherwise it falls back to the
                // activity's own back handling, which may close the activity.
                if (getFragmentManager().getBackStackEntryCount() > 0)
                    getFragmentManager().popBackStack();
                else
                    getActivity().onBackPressed();
            }
        });

        // Both flags are turned on only if they are off. With the initial scale they make the page
        // open zoomed out to its full width.
        if (!webView.getSettings().getLoadWithOverviewMode()) {
            webView.getSettings().setLoadWithOverviewMode(true);
        }
        if (!webView.getSettings().getUseWideViewPort()) {
            webView.getSettings().setUseWideViewPort(true);
        }
        webView.setWebChromeClient(new WebChromeClient());

        try {
            // A remote page is downloaded with Jsoup so a stylesheet link can be added to its head
            // before display. A local path is loaded directly.
            if (url.contains("http")) {

                if (application.isNetworkAvailable()) {
                    // Waits up to 60 000 ms (60 * 1000) for the download before it fails into the
                    // catch below.
                    Document document = Jsoup.connect(url).timeout(60 * 1000).get();
                    document.head().appendElement("link").attr("rel", "stylesheet")
                            .attr("type", "text/css").attr("href", "custom_mobile_styles.css");
                    String newHtml = document.outerHtml();
                    webView.loadDataWithBaseURL("file:///android_asset/custom_mobile_styles",
                            newHtml, "text/html", "UTF-8", null);
                } else {
                    // When offline, nothing is loaded; the error layout covers the WebView and
                    // shows the not-connected text.
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                }
            } else {
                // A relative url would resolve against the process working directory; an empty url
                // yields that directory itself.
                File file = new File(url);
                String path = file.getAbsolutePath();
                webView.loadUrl("file://" + path);
            }
        } catch (Exception e) {
            webView.loadUrl(url);
            e.printStackTrace();
        }

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The progress layout appears at every page start, including in-page navigations,
                // and onPageFinished hides it.
                rBarLayout.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Mailto links go to a mail app and tel links to the dialer. Any other link is
                // left to the WebView.
                try {
                    if (!MailTo.isMailTo(url)) {
                        // tel: links are sent to the dialer only while the fragment is attached.
                        // When it is detached they fall through to return false, and the WebView
                        // handles them itself.
                        if (getActivity() != null && url.startsWith("tel:")) {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        }
                        return false;
                    }
                    // getActivity() is null once the fragment is detached; in that case the mailto
                    // URL is handed back to the WebView instead of starting an intent.
                    if (getActivity() != null) {
                        MailTo mt = MailTo.parse(url);
                        Intent i = newEmailIntent(getActivity(), mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                        getActivity().startActivity(i);
                        return true;
                    }
                    view.loadUrl(url);
                    return true;
                } catch (Exception e) {
                    // A parse failure, or a launch with no app to receive the intent, is printed
                    // and still returns true, so the WebView does not follow the link.
                    e.printStackTrace();
                    return true;
                }
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                // rBarLayout is null if init() failed before finding it, so it is checked before
                // hiding.
                if(rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                    rBarLayout.setVisibility(View.GONE);
                }
                // Expands the section named by the URL fragment (or its enclosing sections) and scrolls to it
                String javascript = "javascript:(function() { "
                        + "var currentHref = location.href.split('#')[1];"
                        + "setTimeout(function() {"
                        + "if (!$('#'+currentHref).parents('section.FHead').length && !$('#'+currentHref).parents('section.GHead').length && !$('#'+currentHref).parents('section.HHead').length && !$('#'+currentHref).parents('section.EHead').length) "
                        + "{ $('#'+currentHref).find('header').addClass('expanded').end().find('.header-body').show(); }"
                        + " else {"
                        + "if($('#'+currentHref).parents('section.FHead').length) "
                        + "{$('#'+currentHref).parents('section.FHead').find('header').addClass('expanded').end().find('.header-body').show(); $('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); $('#'+currentHref).parents('section.FHead').trigger('click'); }"
                        + "else if($('#'+currentHref).parents('section.EHead').length) "
                        + "{$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); }"
                        + "else if($('#'+currentHref).parents('section.GHead').length) "
                        + "{$('#'+currentHref).parents('section.GHead').find('header').addClass('expanded').end().find('.header-body').show(); }"
                        + " else {$('#'+currentHref).parents('section.HHead').find('header').addClass('expanded').end().find('.header-body').show(); } }"
                        + "$('html, body').animate({ scrollTop: $('#'+currentHref).offset().top - 20}, 'fast'); "
                        // scroll to expanded/shown section 20px from the top
                        + "}, 10);"
                        + "})()";

                // The script runs 10 ms later inside the page and relies on the page's own $
                // (jQuery). For a URL ending in "#faq" it takes "faq". If the element has an
                // enclosing section of class FHead, EHead, GHead or HHead, it expands the first
                // match in that order; an FHead match also expands the EHead ancestors and gets
                // clicked. Otherwise it expands the element itself. It then scrolls the element to
                // 20 px from the top.
                view.loadUrl(javascript);
                super.onPageFinished(view, url);
                // Handler() binds to the current thread's looper, and onPageFinished runs on the
                // UI thread, so the reveal happens there 200 ms after the script is started.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Stop the handler.
                        handler.removeCallbacks(this);
                        setVisibilityForWebView(true);
                    }
                    // Set the handler delay to 200 milliseconds.
                }, 200);
            }
        });
    }

    private void init() {
        try {
            // All lookups share one try block. A failure part way through leaves the later fields
            // null and leaves url and title at their empty defaults.
            application = (ConsumerApplication) getActivity().getApplication();
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            webView = mRootView.findViewById(R.id.wvFcwWebVw);
            button1 = mRootView.findViewById(R.id.button1);
            button2 = mRootView.findViewById(R.id.button2);
            rBarLayout = mRootView.findViewById(R.id.pBarLayout);
            mErrorPage = mRootView.findViewById(R.id.mErrorPage);
            errtextview2 = mRootView.findViewById(R.id.errtextview2);
            txtBack = mRootView.findViewById(R.id.txtBack);
            txtBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike button2, the back text does nothing when the back stack is empty.
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                }
            });
            File home = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            File file = new File(home.getAbsolutePath(), "Contactus_CV.html");
            url = file.getAbsolutePath();
            title = getString(R.string.contactus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setVisibilityForWebView(boolean visibility) {
        if (webView != null) {
            webView.setVisibility((visibility)? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Runs before onResume sets this page's title, so the toolbar still shows the previous
     * screen's text when it is read here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getActivity() != null) {
            TextView textView = getActivity().findViewById(R.id.toolbartext);
            if (textView != null) {
                commonParentTitle = textView.getText().toString();
            }
        }
    }

    /**
     * Chooses a toolbar title from the "Home" value in StorageUtil, ignoring case; for example a
     * stored "news" sets news_commentary. Both branches map the same thirteen keys to the same
     * strings and differ only for an unknown key. The first branch puts back the captured title.
     * The second branch, used when nothing was captured or the captured title equals one
     * about-screen string, sets the contact-us title.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (!commonParentTitle.equalsIgnoreCase("") && !commonParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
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
                } else if (mStore.getString("Home").equalsIgnoreCase("ContactUs")) {
                    setAppBarText(R.string.contactus);
                } else {
                    setAppBarText(commonParentTitle);
                }
            } else {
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
                } else if (mStore.getString("Home").equalsIgnoreCase("ContactUs")) {
                    setAppBarText(R.string.contactus);
                } else {
                    setAppBarText(getString(R.string.contactus));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets this page's title on every resume, replacing the text captured in onAttach until
     * onDetach restores a title.
     */
    @Override
    public void onResume() {
        super.onResume();
        setAppBarText(title);
    }

    /**
     * Builds a send intent from the parsed mailto parts. The message/rfc822 type limits the
     * chooser to apps that accept mail. Recipient and CC are wrapped in one-element arrays because
     * those extras take arrays, and CC is added only when the link has one.
     */
    private Intent newEmailIntent(Context context, String address, String subject,
                                  String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (cc != null) {
            intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        }
        intent.setType("message/rfc822");
        return intent;
    }
}
