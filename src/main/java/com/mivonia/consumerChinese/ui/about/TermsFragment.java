/*
 * Shows the terms of use as four HTML text blocks, and pops up an offline panel or a confirmation
 * dialog when a web link is tapped. onCreateView fills the blocks, attaches the link handlers and
 * wires the panel's two buttons and the back arrow. mErrorPage, errtextview2 and application are
 * set there and read later by the shared link handler. The toolbar title changes in three steps:
 * onAttach records the title of the screen underneath, onResume shows the terms title, and
 * onDetach puts the recorded title back.
 */
package com.mivonia.consumerChinese.ui.about;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewLinkHandler;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

/**
 * The terms of use inside the About screen: the same texts as TermsofUseActivity. Links in the
 * first block are ignored; web links in the other two ask before leaving the app, or show the
 * offline panel without a network.
 */
public class TermsFragment extends BaseFragment implements TextSizeChange {

    /**
     * Kept so that updateTextSize, called by the TextSizeChange interface, can resize every
     * TextView in the tree; it is only set once onCreateView has run.
     */
    private View mRootView;
    private LinearLayout mErrorPage;
    private TextView errtextview2;
    private ConsumerApplication application;
    /**
     * Starts as "" so that onDetach falls back to a fixed title if onAttach could not read the
     * toolbar.
     */
    private String termsParentTitle = "";

    @Override
    public void updateTextSize() {
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_abt_terms, container, false);
        // Cached for the network check that runs later, when a link in the second or third block
        // is tapped.
        application = (ConsumerApplication) getActivity().getApplication();
        TextView tvAboutHeader = mRootView.findViewById(R.id.tvFaAboutHeader);
        TextView tvAboutContent = mRootView.findViewById(R.id.tvFaAboutContent);
        TextView tvAboutContent2 = mRootView.findViewById(R.id.tvFaAboutContent2);
        TextView tvAboutContent3 = mRootView.findViewById(R.id.tvFaAboutContent3);
        mErrorPage = mRootView.findViewById(R.id.mErrorPage);
        errtextview2 = mRootView.findViewById(R.id.errtextview2);

        tvAboutHeader.setText(Html.fromHtml(getString(R.string.about_terms)));
        tvAboutContent.setText(Html.fromHtml(getString(R.string.about_terms_of_use)));
        tvAboutContent2.setText(Html.fromHtml(getString(R.string.about_terms_of_use2)));
        tvAboutContent3.setText(Html.fromHtml(getString(R.string.about_terms_of_use3)));

        tvAboutContent.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
            }
        });
        // One handler instance serves both the second and the third block.
        TextViewLinkHandler webLinkHandler = new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                // Only URLs containing "http" react; a "mailto:" link, for example, does nothing.
                if (url.contains("http")) {
                    if (application.isNetworkAvailable()) {
                        createAlertDialog(url);
                    } else {
                        // bringToFront draws the panel above the text blocks, and the message is
                        // set again on every offline tap.
                        mErrorPage.bringToFront();
                        mErrorPage.setVisibility(View.VISIBLE);
                        errtextview2.setText(R.string.not_connected);
                    }
                }
            }
        };
        tvAboutContent2.setMovementMethod(webLinkHandler);
        tvAboutContent3.setMovementMethod(webLinkHandler);

        mRootView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel stays open after this, so the user can come back and dismiss it or tap
                // the link again.
                ConsumerApplication.openWifiSettings();
            }
        });
        mRootView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel's only way out: it is hidden again but not removed.
                mErrorPage.setVisibility(View.GONE);
            }
        });
        mRootView.findViewById(R.id.mIvBmbPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only acts when the fragment manager has a back stack entry;
                // otherwise the tap is ignored.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().onBackPressed();
                }
            }
        });
        // Applies the stored text size once the texts are set, before the view is returned.
        updateTextSize();
        return mRootView;
    }

    private void createAlertDialog(final String url) {
        // Not cancelable, so a back press or an outside tap does not close it; only the two
        // buttons do.
        AlertDialog alert = new AlertDialog.Builder(getActivity()).setCancelable(false)
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Hands the URL to whichever app handles ACTION_VIEW, then closes the
                        // dialog.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        dialog.dismiss();
                    }
                }).create();
        alert.show();
        // The dialog's views exist only after show(); the stored "font_size" is applied as sp.
        float fontSize = StorageUtil.getInstance(getActivity()).getInt("font_size");
        TextView message = alert.findViewById(android.R.id.message);
        if (message != null) {
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        Button yesButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        if (yesButton != null) {
            yesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        Button noButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (noButton != null) {
            noButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
    }

    /**
     * Keeps the toolbar title of the screen underneath, so onDetach can put it back.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A missing toolbar view or a non-TextView throws here; the exception is caught and
            // termsParentTitle stays "".
            termsParentTitle = ((TextView) activity.findViewById(R.id.toolbartext)).getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the terms title comes back after another
        // screen changed the toolbar.
        setAppBarText(R.string.terms_of_use);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // An empty title means none was captured in onAttach, so the fixed About title is used
            // instead.
            if (termsParentTitle.isEmpty()) {
                setAppBarText(R.string.about_merck_manuals);
            } else {
                setAppBarText(termsParentTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
