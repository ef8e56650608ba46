/*
 * Shows the terms of use as three HTML-formatted text blocks under an HTML header, with a back
 * arrow that closes the screen. Clicks on links in the second and third blocks are caught by
 * TextViewLinkHandler overrides. When the network is up, a confirmation dialog opens the address
 * in an outside app; when it is down, an error page with a Wi-Fi settings button and a back button
 * is shown instead. The dialog text takes its size from the stored "font_size" value.
 */
package com.mivonia.consumerChinese.ui.helpGuide;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextViewLinkHandler;

public class TermsofUseActivity extends AppCompatActivity {
    private ImageView ivBmPrevious;
    private StorageUtil mStore;
    private TextView termsTextView;
    private String termsParentTitle = "";
    private ConsumerApplication application;

    /**
     * Error page shown over the content when a link is tapped while offline; its back button only
     * hides it again.
     */
    private LinearLayout mErrorPage;
    private TextView errtextview2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termsofuse_layout);

        // This reference is not read later; createAlertDialog fetches its own StorageUtil
        // instance.
        mStore = StorageUtil.getInstance(getApplicationContext());

        application = (ConsumerApplication) getApplication();

        TextView tvAboutContent = findViewById(R.id.tvFaAboutContent);
        TextView tvAboutContent2 = findViewById(R.id.tvFaAboutContent2);
        TextView tvAboutContent3 = findViewById(R.id.tvFaAboutContent3);
        TextView tvAboutHeader = findViewById(R.id.tvFaAboutHeader);


        tvAboutHeader.setText(Html.fromHtml(getString(R.string.about_terms)));
        tvAboutContent.setText(Html.fromHtml(getString(R.string.about_terms_of_use)));
        tvAboutContent2.setText(Html.fromHtml(getString(R.string.about_terms_of_use2)));
        tvAboutContent3.setText(Html.fromHtml(getString(R.string.about_terms_of_use3)));

        ivBmPrevious = findViewById(R.id.mIvBmbPrevious);
        mErrorPage = findViewById(R.id.mErrorPage);
        Button btnOpenWifi = findViewById(R.id.button1);
        Button btnBack = findViewById(R.id.button2);

        errtextview2 = findViewById(R.id.errtextview2);

        btnOpenWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsumerApplication.openWifiSettings();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorPage.setVisibility(View.GONE);
            }
        });

        // Links in the first block are accepted but do nothing when tapped.
        tvAboutContent.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {

            }
        });

        tvAboutContent2.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                // Only addresses containing "http" are acted on; any other link is ignored.
                if (url.contains("http")) {
                    if (application.isNetworkAvailable())
                        createAlertDialog(url);
                    else {
                        // bringToFront puts the error page above the text blocks before it is
                        // shown.
                        mErrorPage.bringToFront();
                        mErrorPage.setVisibility(View.VISIBLE);
                        errtextview2.setText(R.string.not_connected);
                    }
                }
            }
        });

        tvAboutContent3.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                if (url.contains("http")) {
                    if (application.isNetworkAvailable())
                        createAlertDialog(url);
                    else {
                        mErrorPage.bringToFront();
                        mErrorPage.setVisibility(View.VISIBLE);
                        errtextview2.setText(R.string.not_connected);
                    }
                }
            }
        });

        initListeners();
    }

    private void initListeners() {
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds a dialog that cannot be dismissed by tapping outside it or pressing back, so the user
     * must choose a button. Proceed hands the address to any app that handles ACTION_VIEW; No
     * Thanks only closes the dialog.
     */
    private void createAlertDialog(String url) {
        AlertDialog.Builder noInternet = new AlertDialog.Builder(this);
        noInternet.setCancelable(false).setMessage(R.string.proceed_outside_app)
                .setNegativeButton(getString(R.string.noThanks), (dialogInterface, i) -> dialogInterface.dismiss())
                .setPositiveButton(getString(R.string.proceed), (dialogInterface, i) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    dialogInterface.dismiss();
                });

        AlertDialog menu = noInternet.create();
        menu.show();

        //to set default font size
        float fontSize = StorageUtil.getInstance(getApplicationContext()).getInt("font_size");

        TextView message = menu.findViewById(android.R.id.message);
        if (message != null)
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        Button yesButton = menu.getButton(Dialog.BUTTON_POSITIVE);
        if (yesButton != null)
            yesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        Button noButton = menu.getButton(Dialog.BUTTON_NEGATIVE);
        if (noButton != null)
            noButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }
}
