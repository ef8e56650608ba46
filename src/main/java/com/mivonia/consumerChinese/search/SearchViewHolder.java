/*
 * Binds one search result to a list row and handles taps on it. bind fills the title and a
 * localized type label from a DbData record, then sets a click listener that hides the keyboard,
 * clears the activity's toolbar menu and puts the result title in the toolbar. Topic, video,
 * figure and image results start HomeActivity with a Bundle whose "SearchActivity" key names what
 * to show. Table results instead open a non-cancelable dialog holding a WebView over a locally
 * stored HTML page. The toolbar views come from the host activity, so every holder writes to the
 * same shared toolbar.
 */
package com.mivonia.consumerChinese.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.db.DbData;
import com.mivonia.consumerChinese.services.ConnectionDetector;
import com.mivonia.consumerChinese.ui.HomeActivity;

import java.io.File;
import java.net.URLDecoder;

public class SearchViewHolder extends RecyclerView.ViewHolder {

    /**
     * Host activity, used for strings, starting activities and building dialogs, and the source of
     * the toolbar views.
     */
    private SearchActivity activ;
    private TextView mTvTitle, mTvType;
    private LinearLayout mLLSearchItem;
    /**
     * Activity-level toolbar and its title view, not part of the row; all holders created for the
     * same activity point at the same two views.
     */
    private Toolbar toolbar;
    private TextView textView;

    /**
     * itemView must contain mTvTitle, mTvType and mLLSearchItem, and the activity layout must
     * contain toolbar and toolbartext, or the lookups return null and later calls on them throw.
     */
    public SearchViewHolder(View itemView, final SearchActivity activity) {

        super(itemView);

        this.activ = activity;

        mTvTitle = (TextView) itemView.findViewById(R.id.mTvTitle);
        mTvType = (TextView) itemView.findViewById(R.id.mTvType);
        mLLSearchItem = (LinearLayout) itemView.findViewById(R.id.mLLSearchItem);
        toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        textView = (TextView) activ.findViewById(R.id.toolbartext);
    }

    /**
     * Called each time the row is bound. The listener set here captures this model, so rebinding a
     * recycled holder replaces the listener and a tap acts on the latest record.
     */
    public void bind(DbData model) {

        mTvTitle.setText(model.getTopicName());
        // Maps the stored English type string to a localized label. A null type throws
        // NullPointerException, since switching on a String dereferences it. A type not listed
        // leaves mTvType with its previous text, which on a recycled row is the earlier record's
        // label.
        switch (model.getType()) {

            case "Medical Topics":
                mTvType.setText(activ.getString(R.string.medical_topics));
                break;

            case "Clinical Calculator":
                mTvType.setText(activ.getString(R.string.clinical_calculators));
                break;

            case "Figures":
                mTvType.setText(activ.getString(R.string.figures));
                break;

            case "Images":
                mTvType.setText(activ.getString(R.string.images));
                break;

            case "Videos":
                mTvType.setText(activ.getString(R.string.videos));
                break;

            case "Tables":
                mTvType.setText(activ.getString(R.string.tables));
                break;
        }

        mLLSearchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden first, because every branch below either leaves the
                // search screen or covers it with a dialog.
                ConsumerApplication.hideInputWindow(mLLSearchItem.getWindowToken());
                final String currentType = model.getType();
                final String currentTitle = model.getTopicName();
                final String currentTopicId = model.getTopicId();
                final String currentSubTopicName = model.getSubtopicName();
                final String currentSubTopicAnchor = model.getSubtopicAnchor();
                final String currentCopyRight = model.getFiguresCopyright();
                final String currentDescription = model.getFiguresDescription();
                model.getRelatedTopicName();
                final String mUrl = model.getTopicUrl();

                // This runs for every type before the branch, including "Clinical Calculator",
                // which has no case below, so a tap on it only changes the toolbar. For tables,
                // the dialog's Close button rebuilds the menu through invalidateOptionsMenu.
                toolbar.getMenu().clear();
                textView.setVisibility(View.VISIBLE);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textView.setText(currentTitle);


                switch (currentType) {

                    case "Medical Topics":

                        // HomeActivity reads "SearchActivity" to choose the screen; topics also
                        // pass the subtopic name and anchor so the target can jump inside the
                        // topic.
                        Intent topicIntent = new Intent(activ, HomeActivity.class);
                        Bundle topicsBundle = new Bundle();
                        topicsBundle.putString("SearchActivity", "topics");
                        topicsBundle.putString("topicName", currentTitle);
                        topicsBundle.putString("SearchSubtopic", currentSubTopicName);
                        topicsBundle.putString("searchSubTopicAnchor", currentSubTopicAnchor);
                        topicIntent.putExtras(topicsBundle);
                        activ.startActivity(topicIntent);
                        break;

                    case "Videos":

                        // The topic id travels under "path", and the title is stored twice: as
                        // "topicName" and as the Serializable "videoResponse".
                        Intent videoIntent = new Intent(activ, HomeActivity.class);
                        Bundle videoBundle = new Bundle();
                        videoBundle.putString("SearchActivity", "videos");
                        videoBundle.putString("topicName", currentTitle);
                        videoBundle.putSerializable("videoResponse", currentTitle);
                        videoBundle.putString("path", currentTopicId);
                        videoBundle.putString("mVideoURL", "searchType");
                        videoIntent.putExtras(videoBundle);
                        activ.startActivity(videoIntent);
                        break;

                    case "Figures":

                        // Figures and Images build identical bundles. Only the "type" value, which
                        // keeps the original English string, tells them apart in the receiver.
                        Intent figureIntent = new Intent(activ, HomeActivity.class);
                        Bundle figureAndImageBundle = new Bundle();
                        figureAndImageBundle.putString("SearchActivity", "figures/images");
                        figureAndImageBundle.putString("title", currentTitle);
                        figureAndImageBundle.putString("type", currentType);
                        figureAndImageBundle.putString("copyright", currentCopyRight);
                        figureAndImageBundle.putString("url", mUrl);
                        figureAndImageBundle.putString("description", currentDescription);
                        figureIntent.putExtras(figureAndImageBundle);
                        activ.startActivity(figureIntent);

                        break;

                    case "Images":

                        Intent imageIntent = new Intent(activ, HomeActivity.class);
                        Bundle figureBundle = new Bundle();
                        figureBundle.putString("SearchActivity", "figures/images");
                        figureBundle.putString("title", currentTitle);
                        figureBundle.putString("type", currentType);
                        figureBundle.putString("copyright", currentCopyRight);
                        figureBundle.putString("url", mUrl);
                        figureBundle.putString("description", currentDescription);
                        imageIntent.putExtras(figureBundle);
                        activ.startActivity(imageIntent);
                        break;

                    case "Tables":


                        // The WebView is built in code and lives only as long as the dialog below.
                        // JavaScript must stay enabled because onPageFinished injects a script.
                        // setInitialScale(1) asks for the smallest scale, so with the layout
                        // settings below a wide table starts zoomed out, and built-in zoom lets
                        // the user enlarge it.
                        final WebView mWebViewContent = new WebView(activ);
                        mWebViewContent.setInitialScale(1);
                        mWebViewContent.getSettings().setJavaScriptEnabled(true);
                        mWebViewContent.getSettings().setDomStorageEnabled(true);
                        mWebViewContent.getSettings().setLoadsImagesAutomatically(true);
                        mWebViewContent.getSettings().setBuiltInZoomControls(true);
                        mWebViewContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        mWebViewContent.getSettings().setDisplayZoomControls(true);
                        mWebViewContent.getSettings().setSupportZoom(true);

                        // Before KitKat, the SINGLE_COLUMN layout fits content to the screen
                        // width. From KitKat on, wide viewport plus overview mode give the fit
                        // instead, and each is set only when not already on.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                            if (!mWebViewContent.getSettings().getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)) {
                                mWebViewContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            }
                        } else {

                            if (!mWebViewContent.getSettings().getLoadWithOverviewMode()) {
                                mWebViewContent.getSettings().setLoadWithOverviewMode(true);
                            }
                            if (!mWebViewContent.getSettings().getUseWideViewPort()) {
                                mWebViewContent.getSettings().setUseWideViewPort(true);
                            }

                        }

                        mWebViewContent.setWebChromeClient(new WebChromeClient());
                        // The fragment after '#' is the search result's anchor inside the page.
                        // For example, topic id "T5" and url "tbl3" give "T5.html#tbl3", which the
                        // injected script later reads back as "tbl3".
                        final String mark = currentTopicId + ".html" + "#" + mUrl;
                        // The page loaded is <filesDirectory>/<Configuration.VERSION2>/<topicId>/<topicId>.html#<url>.
                        // The same base folder is used below to decide which local links may load.
                        final File files = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                        final File assetDir2 = new File(files.getAbsolutePath(), currentTopicId);

                        String mDownloadedPath = assetDir2.getAbsolutePath();

                        if (mDownloadedPath != null) {
                            try {
                                // The load is requested before the WebViewClient below is
                                // attached. Loading is asynchronous and its callbacks arrive on
                                // this thread later, so the client is already in place when this
                                // page finishes.
                                mWebViewContent.loadUrl("file://" + mDownloadedPath + "/" + mark);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        mWebViewContent.setWebViewClient(new WebViewClient() {

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);
                            }

                            // Always returns true, so the WebView never follows a link by itself;
                            // every allowed load is issued here through view.loadUrl. Any
                            // exception is printed and that link is dropped.
                            @Override
                            public boolean shouldOverrideUrlLoading(final WebView view, String url) {

                                try {
                                    // Same base folder as the initial load; local links are
                                    // accepted only under this path.
                                    final File files = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                                    final String filessParentPath = files.getAbsolutePath();

                                    // Any URL with "http" anywhere in it counts as external and
                                    // never loads inside the WebView. It needs a connection and
                                    // the user's confirmation, otherwise only a toast appears.
                                    if (url.contains("http")) {

                                        final String finalUrl = url;

                                        ConnectionDetector cd = new ConnectionDetector(activ);

                                        // external links open in the browser after confirmation
                                        if (cd.isConnectingToInternet()) {

                                            // Not cancelable, so the user must choose either to
                                            // stay in the app or to proceed.
                                            new AlertDialog.Builder(activ)
                                                    .setCancelable(false)
                                                    .setMessage(activ.getString(R.string.proceed_outside_app))
                                                    .setNegativeButton(activ.getString(R.string.noThanks),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(final DialogInterface dialog, final int which) {

                                                                    dialog.dismiss();
                                                                }
                                                            }).setPositiveButton(activ.getString(R.string.proceed),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int which) {

                                                            // ACTION_VIEW hands the URL to whichever installed
                                                            // app handles it, normally a browser.
                                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                                                            activ.startActivity(browserIntent);
                                                            dialog.dismiss();

                                                        }
                                                    }).show();

                                        } else {

                                            Toast.makeText(activ, activ.getString(R.string.turnOnInternet), Toast.LENGTH_LONG).show();

                                        }

                                    } else if (url.contains("file://" + files.getAbsolutePath() + "/")) {

                                        final String newUrlPath = URLDecoder.decode(url.split("file://" + files.getAbsolutePath() + "/")[1], "UTF-8");

                                        if (newUrlPath.contains("#")) {

                                            try {

                                                // Only the part before '#' is a file name; in the
                                                // example above "T2/T2.html" is checked and "sec1"
                                                // is kept as the anchor.
                                                final String[] split = newUrlPath.split("#");
                                                final String tempFileName = split[0];

                                                final File file = new File(filessParentPath, tempFileName);

                                                // A missing target returns true with nothing loaded,
                                                // so a tap on a link to an absent local file does
                                                // nothing.
                                                if (file.exists()) {
                                                    // The fragment is kept on the reloaded URL so
                                                    // onPageFinished can scroll to it. This uses the
                                                    // "file:" form followed by the absolute path.
                                                    view.loadUrl("file:" + filessParentPath + "/" + newUrlPath);
                                                } else {
                                                    return true;
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {

                                            // Without a fragment, the whole decoded path must name
                                            // an existing file under the base folder.
                                            final File file = new File(filessParentPath, newUrlPath);

                                            if (file.exists()) {
                                                view.loadUrl("file:" + filessParentPath + "/" + newUrlPath);
                                            } else {
                                                return true;
                                            }

                                        }
                                    } else {

                                        // Links that are neither "http" nor under the base folder
                                        // are loaded in place as they are.
                                        view.loadUrl(url);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return true;
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {

                                // The script takes the fragment of the current page and waits 1000
                                // ms before acting. If the anchor element lies inside a section
                                // with class FHead, EHead, GHead or HHead, it marks that section's
                                // header as expanded and shows its .header-body. In every case it
                                // clicks the element, whitens the element's offset parent and
                                // unbinds its click handlers, hides button.show-tab, then scrolls
                                // to 20 px above the element. It relies on the page defining $
                                // with jQuery-style calls.
                                String script = "javascript:(function() { var currentHref = location.href.split('#')[1];" +
                                        "setTimeout(function() {if (!$('#'+currentHref).parents('section.FHead').length && !$('#'+currentHref).parents('section.GHead').length && !$('#'+currentHref).parents('section.HHead').length && !$('#'+currentHref).parents('section.EHead').length) { document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} else {if($('#'+currentHref).parents('section.FHead').length) {$('#'+currentHref).parents('section.FHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}else if($('#'+currentHref).parents('section.EHead').length) {$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}else if($('#'+currentHref).parents('section.GHead').length) {$('#'+currentHref).parents('section.GHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} else {$('#'+currentHref).parents('section.HHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} }$('html, body').animate({ scrollTop: $('#'+currentHref).offset().top - 20}, 'fast'); }, 1000);})()";
                                // expand the section holding the anchor and scroll to it
                                view.loadUrl(script);
                                super.onPageFinished(view, url);
                            }

                        });

                        // The dialog is not cancelable, so the Close button is the only way out
                        // and always runs the cleanup below.
                        AlertDialog.Builder builderTables = new AlertDialog.Builder(activ);
                        builderTables.setView(mWebViewContent);
                        builderTables.setCancelable(false)
                                .setNeutralButton(activ.getString(R.string.close),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.dismiss();
                                                // The WebView is destroyed after dismissal because
                                                // nothing reuses it; a new one is built on the next
                                                // tap.
                                                mWebViewContent.destroy();
                                                // This rebuilds the toolbar menu that the click
                                                // cleared before opening the table.
                                                activ.invalidateOptionsMenu();
                                            }
                                        }).show();

                        break;
                }
            }
        });

    }

}
