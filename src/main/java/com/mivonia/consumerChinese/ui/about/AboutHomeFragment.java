package com.mivonia.consumerChinese.ui.about;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.services.ConnectionDetector;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.ui.video.VideoPlayFragment;
import com.mivonia.consumerChinese.utils.DateUtil;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;

public class AboutHomeFragment extends BaseFragment implements TextSizeChange
{
    /**
     * Toolbar title view that belongs to the host activity, not to this fragment's layout; it is
     * looked up again in onAttach, onCreateView and onResume because the activity owns it.
     */
    private TextView aboutHomeTextView;
    /**
     * Toolbar text captured in onAttach before this screen changes it. The empty default stays
     * only if that capture threw, and then onDetach takes the branch that falls back to the About
     * title.
     */
    private String aboutHomeParentTitle = "";
    private TextView tvFaVisit, tvFaContinueRead, tvFaReport, tvFaFAQ, errtextview2,
            tvFaPrivacyPolicy, tvFaDisclaimer, tvFaTermsofuse, tvFaEditorPublishing,
            tvFaContributors, tvFaEditorialBoard, tvFaContentProv;
    private ImageView ivBmNext, ivBmPrevious;
    /**
     * Key of the page the next arrow should open. It starts as the "nextFragment" argument and is
     * overwritten by each menu tap with one of "AboutDetail", "Disclaimer", "Report", "FAQ",
     * "Editorial", "Privacy", "Publishing", "Terms" or "Contributors".
     */
    private String nextFragment;
    /**
     * Root view kept across onCreateView calls, so a second call reuses the same tree (and its
     * current state) instead of inflating a new one.
     */
    private View mRootView = null;
    StorageUtil mStore;
    private WebView webAboutContent;
    private LinearLayout mErrorPage;

    /**
     * Delegates to TextViewUiHandler with the cached root view; onCreateView calls it once, and
     * callers of the TextSizeChange interface can call it again after the size setting changes.
     */
    @Override
    public void updateTextSize() {
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate only the first time; later calls skip inflation but still redo every lookup and
        // listener below on the same views.
        if(mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_about_home, container, false);
        }
        // Store used for the font size in the dialogs and for the "Home" value read in onDetach,
        // so onDetach depends on this assignment having run.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        aboutHomeTextView = getActivity().findViewById(R.id.toolbartext);
        mErrorPage = mRootView.findViewById(R.id.mErrorPage);
        Button btnWifi = mRootView.findViewById(R.id.button1);
        Button btnRefresh = mRootView.findViewById(R.id.button2);
        errtextview2 = mRootView.findViewById(R.id.errtextview2);
        tvFaPrivacyPolicy = mRootView.findViewById(R.id.tvFaPrivacyPolicy);
        tvFaDisclaimer = mRootView.findViewById(R.id.tvFaDisclaimer);
        tvFaTermsofuse = mRootView.findViewById(R.id.tvFaTermsofuse);
        tvFaEditorPublishing = mRootView.findViewById(R.id.tvFaEditorPublishing);
        tvFaContributors = mRootView.findViewById(R.id.tvFaContributors);
        tvFaEditorialBoard = mRootView.findViewById(R.id.tvFaEditorialBoard);
        tvFaReport = mRootView.findViewById(R.id.tvFaReport);
        tvFaFAQ = mRootView.findViewById(R.id.tvFaFAQ);
        tvFaContinueRead = mRootView.findViewById(R.id.tvFaContinueRead);
        tvFaVisit = mRootView.findViewById(R.id.mLLFaVisit);
        tvFaContentProv = mRootView.findViewById(R.id.mLLFaContentProv);
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        // Requires an arguments bundle, since getArguments() is dereferenced directly; if the key
        // is absent the value is null and the next arrow does nothing until a menu entry is
        // tapped.
        nextFragment = getArguments().getString("nextFragment");
        webAboutContent = mRootView.findViewById(R.id.tvFaAboutContent);

        TextView textView = mRootView.findViewById(R.id.hyperlinkTextView);
        // Html.fromHtml turns the markup in the string resource into styled spans, and
        // LinkMovementMethod makes their links respond to taps.
        textView.setText(Html.fromHtml(getString(R.string.hyperlink_text)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvVersion = mRootView.findViewById(R.id.tvAboutVersion);

        TextView copyright = mRootView.findViewById(R.id.copyright);
        // The year comes from DateUtil at creation time, so the notice always shows the year in
        // which the view was built.
        copyright.setText("版权所有 © "+DateUtil.getInstance().getCurrentYear()+" Sample Pharma Group, Anytown 及其附属公司。保留所有权利。");

        // Applied after the views are found so that the stored text size covers the whole inflated
        // tree.
        updateTextSize();

        try {
            // Reads this app's own package info for versionName; on any failure the trace is
            // printed and the version view keeps its layout text.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            String tempVersionText = String.format("%s: %s", getString(R.string.version), pInfo.versionName);
            tvVersion.setText(tempVersionText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offered from the offline panel so the user can turn on a connection.
                ConsumerApplication.openWifiSettings();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the error panel; connectivity is checked again when the user next
                // taps an external entry.
                mErrorPage.setVisibility(View.GONE);
            }
        });
        // Listeners go first and the WebView second, and both rely on the fields found above;
        // moving either call earlier would use null views.
        initListeners();
        setWebView();

        return mRootView;
    }

    private void initListeners() {
        // Folder of the local HTML pages, captured by every listener below, so about.html resolves
        // to the absolute path of froot joined with "about.html".
        File froot = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        tvFaVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked on every tap rather than once, so the result reflects
                // the network at the moment of the tap.
                ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
                Boolean isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // The dialog is not cancelable, so back presses or taps outside do not close
                    // it; only the two buttons do.
                    AlertDialog alert11 = builder.setCancelable(false).setMessage(R.string.proceed_outside_app).setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The browser is started before the dialog is dismissed; launchWebUrl
                            // handles the case where no app can open the link.
                            launchWebUrl("https://www.healthguide.example/zh");
                            dialog.dismiss();
                        }
                    }).create();

                    // show() must come first, because the message view and buttons of an
                    // AlertDialog are only available after it is shown; before that these lookups
                    // can return null, which the checks below guard.
                    alert11.show();
                    // The stored font size is an int used as a size in sp; for example, a stored
                    // 18 gives 18sp text in the message and both buttons.
                    float value = StorageUtil.getInstance(getActivity()).getInt("font_size");
                    TextView alertTextView = alert11.findViewById(android.R.id.message);
                    if (alertTextView != null) {
                        alertTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
                    }
                    Button btnPositive = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (btnPositive != null) {
                        btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
                    }
                    Button btnNegative = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if (btnNegative != null) {
                        btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
                    }
                } else {
                    // Without a connection no dialog appears; the error panel is shown and raised
                    // above the menu so that it covers it.
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                }
            }
        });

        // Same confirm-then-open flow as the entry above, with a different web address.
        tvFaContentProv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
                Boolean isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    AlertDialog alert11 = builder.setCancelable(false).setMessage(R.string.proceed_outside_app).setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            launchWebUrl("https://www.healthguide-cn.example/home/resourcespages/content-providers");
                            dialog.dismiss();
                        }
                    }).create();

                    alert11.show();
                    float value = StorageUtil.getInstance(getActivity()).getInt("font_size");
                    TextView alertTextView = alert11.findViewById(android.R.id.message);
                    if (alertTextView != null) {
                        alertTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
                    }
                    Button btnPositive = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (btnPositive != null) {
                        btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
                    }
                    Button btnNegative = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if (btnNegative != null) {
                        btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
                    }
                } else {
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                }
            }
        });

        tvFaContinueRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is recorded before the page opens so that the next arrow can reopen the
                // same page later.
                nextFragment = "AboutDetail";
                // Every in-app entry is first reset to grey; the two external entries are not part
                // of this set. The chosen entry is then painted red, which leaves exactly one red
                // entry.
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));

                tvFaContinueRead.setTextColor(Color.parseColor("#bd272e"));
                // Absolute path of the local page, which commonLoad passes on to
                // ContributorsWebView together with the header string.
                String commonUrl = new File(froot.getAbsolutePath(), "about.html").getAbsolutePath();
                commonLoad(commonUrl, getString(R.string.about_merck_manuals));
                // Once a page has been chosen the next arrow is shown, because nextFragment now
                // holds a key it can replay.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        tvFaDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));

                // Here the key is set after the reset rather than before; the order does not
                // matter because the reset touches only colours.
                nextFragment = "Disclaimer";
                tvFaDisclaimer.setTextColor(Color.parseColor("#bd272e"));
                String commonUrl = new File(froot.getAbsolutePath(), "disclaimer.html").getAbsolutePath();
                commonLoad(commonUrl, getString(R.string.disclaimer));
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        tvFaReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextFragment = "Report";
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));

                tvFaReport.setTextColor(Color.parseColor("#bd272e"));
                // Uses getFragmentManager() with the tag "Report", while commonLoad uses the
                // activity's support manager; both add on top of R.id.container_fragment, so this
                // screen's view stays underneath.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new ReportProblemFragment(), "Report").addToBackStack("AboutHome1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        tvFaFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextFragment = "FAQ";
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));

                tvFaFAQ.setTextColor(Color.parseColor("#bd272e"));
                // Adds the FAQ page on top under the shared back-stack name, in the same way as
                // the report page.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new FAQFragment(), "FAQ").addToBackStack("AboutHome1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        tvFaEditorialBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextFragment = "Editorial";
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));

                tvFaEditorialBoard.setTextColor(Color.parseColor("#bd272e"));
                // Local HTML page opened through commonLoad, like the about and disclaimer
                // entries.
                String commonUrl = new File(froot.getAbsolutePath(), "editorialboard.html").getAbsolutePath();
                commonLoad(commonUrl, getString(R.string.editorial_board));
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        tvFaPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextFragment = "Privacy";
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));

                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#bd272e"));
                // Adds the privacy page on top; the back arrow or the system back pops it again.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new PrivacyFragment(), "Privacy").addToBackStack("AboutHome1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        tvFaEditorPublishing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextFragment = "Publishing";
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));

                tvFaEditorPublishing.setTextColor(Color.parseColor("#bd272e"));
                // Local HTML page for the publishing staff, opened through commonLoad with its own
                // header.
                String commonUrl = new File(froot.getAbsolutePath(), "publishingproductionstaff.html").getAbsolutePath();
                commonLoad(commonUrl, getString(R.string.editor_publishing));
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        tvFaTermsofuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));

                nextFragment = "Terms";
                tvFaTermsofuse.setTextColor(Color.parseColor("#bd272e"));
                // Adds the terms page on top under the shared back-stack name "AboutHome1".
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new TermsFragment(), "Terms").addToBackStack("AboutHome1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        tvFaContributors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is built before the colours change, because the fragment below needs it
                // as its "commonUrl" argument.
                String commonUrl = new File(froot.getAbsolutePath(), "contributors.html").getAbsolutePath();

                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));

                nextFragment = "Contributors";
                tvFaContributors.setTextColor(Color.parseColor("#bd272e"));
                // Repeats what commonLoad does with the contributors header, but with the
                // transaction in a try block so that a failed commit only prints the trace.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("commonUrl", commonUrl);
                    ContributorsWebView contributorsWebView = new ContributorsWebView();
                    bundle.putString("parent", getString(R.string.contributors));
                    contributorsWebView.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("AboutHome1").add(R.id.container_fragment, contributorsWebView).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while no key is set, for example when the "nextFragment" argument
                // was missing and no entry has been tapped yet.
                if (nextFragment != null && nextFragment != "") {
                    tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                    tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                    tvFaReport.setTextColor(Color.parseColor("#666666"));
                    tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                    tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                    tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                    tvFaContributors.setTextColor(Color.parseColor("#666666"));
                    tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                    tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));

                    // Dispatches on the recorded key. For example, after a tap on the FAQ entry
                    // the key is "FAQ", so the arrow paints that entry red and adds FAQFragment
                    // again; any unknown key leaves all entries grey and opens nothing.
                    if (nextFragment.equals("AboutDetail")) {
                        tvFaContinueRead.setTextColor(Color.parseColor("#bd272e"));
                        String commonUrl = new File(froot.getAbsolutePath(), "about.html").getAbsolutePath();
                        commonLoad(commonUrl, getString(R.string.about_merck_manuals));
                    } else if (nextFragment.equals("Disclaimer")) {
                        tvFaDisclaimer.setTextColor(Color.parseColor("#bd272e"));
                        String commonUrl = new File(froot.getAbsolutePath(), "disclaimer.html").getAbsolutePath();
                        commonLoad(commonUrl, getString(R.string.disclaimer));
                    } else if (nextFragment.equals("Report")) {
                        tvFaReport.setTextColor(Color.parseColor("#bd272e"));
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new ReportProblemFragment(), "Report").addToBackStack("AboutHome1").commit();
                    } else if (nextFragment.equals("FAQ")) {
                        tvFaFAQ.setTextColor(Color.parseColor("#bd272e"));
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new FAQFragment(), "FAQ").addToBackStack("AboutHome1").commit();
                    } else if (nextFragment.equals("Editorial")) {
                        tvFaEditorialBoard.setTextColor(Color.parseColor("#bd272e"));
                        String commonUrl = new File(froot.getAbsolutePath(), "editorialboard.html").getAbsolutePath();
                        commonLoad(commonUrl, getString(R.string.editorial_board));
                    } else if (nextFragment.equals("Terms")) {
                        tvFaTermsofuse.setTextColor(Color.parseColor("#bd272e"));
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new TermsFragment(), "Terms").addToBackStack("AboutHome1").commit();
                    } else if (nextFragment.equals("Contributors")) {
                        tvFaContributors.setTextColor(Color.parseColor("#bd272e"));
                        String commonUrl = new File(froot.getAbsolutePath(), "contributors.html").getAbsolutePath();
                        Bundle bundle = new Bundle();
                        bundle.putString("commonUrl", commonUrl);
                        ContributorsWebView contributorsWebView = new ContributorsWebView();
                        bundle.putString("parent", getString(R.string.contributors));
                        contributorsWebView.setArguments(bundle);
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("AboutHome1").add(R.id.container_fragment, contributorsWebView).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (nextFragment.equals("Publishing")) {
                        tvFaEditorPublishing.setTextColor(Color.parseColor("#bd272e"));
                        String commonUrl = new File(froot.getAbsolutePath(), "publishingproductionstaff.html").getAbsolutePath();
                        commonLoad(commonUrl, getString(R.string.editor_publishing));
                        ivBmNext.setVisibility(View.VISIBLE);
                    } else if (nextFragment.equals("Privacy")) {
                        tvFaPrivacyPolicy.setTextColor(Color.parseColor("#bd272e"));
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new PrivacyFragment(), "Privacy").addToBackStack("AboutHome1").commit();
                    }
                }
            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is only forwarded when this fragment manager has at least one entry; with
                // an empty stack the arrow does nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Captures the toolbar text before onResume replaces it, so that onDetach can restore it; the
     * toolbar is made non-clickable while this screen is attached. Any lookup failure is printed
     * and leaves the title empty.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            aboutHomeTextView = activity.findViewById(R.id.toolbartext);
            aboutHomeParentTitle = aboutHomeTextView.getText().toString();
            aboutHomeTextView.setClickable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The first branch applies when a real previous title was captured that differs from
            // the About title; otherwise the About title is the last fallback.
            if (!aboutHomeParentTitle.equalsIgnoreCase("") && !aboutHomeParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // Maps the stored "Home" value to a toolbar title, ignoring case. For example, a
                // stored "videos" gives the videos title; the same table appears in both branches,
                // and only the final fallback differs.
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
                } else {
                    // No stored value matched, so the title captured in onAttach is put back.
                    setAppBarText(aboutHomeParentTitle);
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
                    // No stored value matched and no usable previous title was captured, so the
                    // About title is kept.
                    setAppBarText(getString(R.string.about_merck_manuals));
                }

            }
        } catch (Exception ex) {
            // Any exception during the title lookup is printed and skipped, so detaching itself
            // never fails on it.
            ex.printStackTrace();
        }

        // With more than two entries on the back stack, the static flag on HomeActivity is set;
        // nothing in this class clears it.
        if (getFragmentManager().getBackStackEntryCount() > 2) {
            HomeActivity.about_stop = true;
        }
    }

    /**
     * Each resume fetches the toolbar view from the activity again and sets the About title.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            aboutHomeTextView = getActivity().findViewById(R.id.toolbartext);
            setAppBarText(R.string.about_merck_manuals);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from outside this class to handle back when a video was opened from About: it checks
     * the name of the top back-stack entry, and if that name is "VideoPlayAbout" it replaces the
     * top entries with a fresh video player.
     */
    public void internalBackpress() {
        try {
            String tag = "";

            // With an empty stack the tag stays "", so the check below fails and nothing happens;
            // with three entries the name is read from index 2, the most recent one.
            int count = getFragmentManager().getBackStackEntryCount();
            if (count >= 1) {
                String name = getFragmentManager().getBackStackEntryAt(count - 1).getName();
                tag = name;
            }
            if ("VideoPlayAbout".equals(tag)) {
                VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                Bundle bundle = new Bundle();
                bundle.putString("TopicVideo", "TopicVideo");
                // Passes on the "videoResponse" value that this fragment received in its own
                // arguments; the "TopicVideo" flag is set alongside it for the player.
                bundle.putSerializable("videoResponse", getArguments().getSerializable("videoResponse"));
                videoPlayFragment.setArguments(bundle);
                // Two pops remove the top two entries; popBackStack is queued rather than run at
                // once, and the add below is queued after it, so it runs only after both pops.
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                // The new player is added under the name "videoResponse", so a later check of the
                // top entry sees that name instead of "VideoPlayAbout".
                getFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment).addToBackStack("videoResponse").commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets up the preview WebView and loads about.html from the local content folder. The view
     * stays invisible until two seconds after the page finishes, and link taps inside it are
     * routed to in-app pages.
     */
    private void setWebView() {
        // Hidden while loading so that a half-rendered page is not shown; onPageFinished reveals
        // it later.
        setVisibilityForWebView(false);
        // A scale of 1 percent together with overview mode and the wide viewport below makes the
        // page open zoomed out to fit the view's width.
        webAboutContent.setInitialScale(1);

        // Force dark is set only where WebView supports the feature; the switch covers night mode
        // on and off, and any other uiMode value leaves the default unchanged.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            switch (getResources().getConfiguration().uiMode
                    & android.content.res.Configuration.UI_MODE_NIGHT_MASK) {
                case android.content.res.Configuration.UI_MODE_NIGHT_NO:
                    // Night mode is not active, we're using the light theme
                    WebSettingsCompat.setForceDark(webAboutContent.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
                    break;
                case android.content.res.Configuration.UI_MODE_NIGHT_YES:
                    // Night mode is active, we're using dark theme
                    WebSettingsCompat.setForceDark(webAboutContent.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                    break;
            }
        }

        webAboutContent.getSettings().setJavaScriptEnabled(true);
        webAboutContent.getSettings().setAllowFileAccess(true);
        webAboutContent.getSettings().setAllowContentAccess(true);
        webAboutContent.getSettings().setDomStorageEnabled(true);
        webAboutContent.getSettings().setLoadsImagesAutomatically(true);
        webAboutContent.getSettings().setBuiltInZoomControls(true);
        webAboutContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webAboutContent.getSettings().setDisplayZoomControls(false);
        webAboutContent.getSettings().setSupportZoom(true);
        webAboutContent.setWebChromeClient(new WebChromeClient());

        // Each of these two settings is turned on only when it is not already on; both are needed
        // for the fit-to-width scale set above.
        if (!webAboutContent.getSettings().getLoadWithOverviewMode()) {
            webAboutContent.getSettings().setLoadWithOverviewMode(true);
        }
        if (!webAboutContent.getSettings().getUseWideViewPort()) {
            webAboutContent.getSettings().setUseWideViewPort(true);
        }

        // Renders the WebView in software instead of hardware.
        webAboutContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        File froot = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        String commonUrl = new File(froot.getAbsolutePath(), "about.html").getAbsolutePath();
        try {
            File htmlFileChecking = null;
            if (commonUrl != null) {
                htmlFileChecking = new File(commonUrl);
            }
            String htmlUrl = null;
            if (htmlFileChecking != null) {
                htmlUrl = htmlFileChecking.getAbsolutePath();
            }
            webAboutContent.loadUrl("file://" + htmlUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The client is installed after loadUrl is called; loading runs asynchronously and reports
        // back on the main thread, so this client still receives the start, link and finish
        // callbacks.
        webAboutContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Returns true for every URL, so the WebView never navigates on its own; the only
            // in-place loads are the explicit ones below.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only local links are handled in the app; web links are not followed
                if (!url.contains("https") && !url.contains("http")) {
                    // Local contributors links are loaded inside this preview WebView instead of
                    // opening a new screen.
                    if (url.contains("Contributors")) {
                        webAboutContent.loadUrl(url);
                    } else if (url.contains("html")) {
                        try {
                            // Splits on the folder marker; the text after it names the topic file.
                            String[] topicIdFrURL = url.split("professional_folder2/");
                            // The topic id is the text after "professional_folder2/" with the last
                            // five characters (".html") removed, so
                            // ".../professional_folder2/abc123.html" gives "abc123". A link without
                            // that marker has no [1] part and is ignored by the catch below.
                            String topicId = topicIdFrURL[1].substring(0, topicIdFrURL[1].length() - 5);
                            TopicsFragment topicFragment = new TopicsFragment();
                            Bundle topicFragmentBundle = new Bundle();
                            topicFragmentBundle.putString("topicId", topicId);
                            topicFragment.setArguments(topicFragmentBundle);
                            // The topic page is added on top with the tag "TopicFragment" under
                            // the back-stack name "chapterFragment", not the "AboutHome1" name the
                            // menu uses.
                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, topicFragment, "TopicFragment").addToBackStack("chapterFragment").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The Handler is created here on the main thread, so the reveal runs on the UI
                // thread two seconds (2000 ms) after each page finish.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Removes any other pending posts of this same runnable before the WebView
                        // is shown.
                        handler.removeCallbacks(this);
                        setVisibilityForWebView(true);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Shows the preview or makes it INVISIBLE; INVISIBLE keeps the layout space, so the screen
     * does not jump when the page appears. A null WebView is ignored.
     */
    private void setVisibilityForWebView(boolean visibility) {
        if (webAboutContent != null) {
            webAboutContent.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Opens a local HTML page as a ContributorsWebView on top of the container, passing the file
     * path as "commonUrl" and the toolbar header as "parent".
     */
    private void commonLoad(String commonUrl, String header) {
        Bundle bundle = new Bundle();
        bundle.putString("commonUrl", commonUrl);
        ContributorsWebView contributorsWebView = new ContributorsWebView();
        bundle.putString("parent", header);
        contributorsWebView.setArguments(bundle);
        try {
            // Uses the activity's support fragment manager and the shared back-stack name
            // "AboutHome1", so back removes the page and shows this screen again; a failed commit
            // only prints the trace.
            getActivity().getSupportFragmentManager().
                    beginTransaction().addToBackStack("AboutHome1").add(R.id.container_fragment, contributorsWebView).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This opens the URL in the first listed package that can handle it. If none resolves, the
     * URL opens in any app that can handle it. The toast appears only when starting the activity throws.
     */
    private void launchWebUrl(String programmaticUrl) {
        // Only ActivityNotFoundException is caught here; any other exception from parsing or
        // starting the activity goes to the caller.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(programmaticUrl));
            final String[] chromeBrowsers = {"com.android.chrome", "com.sec.android.app.sbrowser", "com.opera.browser",
                    "com.microsoft.emmx", "com.tencent.mm", "com.UCMobile", "com.baidu.browser.apps",
                    "com.mi.globalbrowser", "com.qihoo.browser"};
            // Opens the link in the first listed browser that is installed
            for (int i = 0; i < chromeBrowsers.length; i++) {
                // Each candidate is tried by pinning the intent to that package and asking the
                // package manager whether it can resolve the intent; a package that is not
                // installed resolves to null.
                browserIntent.setPackage(chromeBrowsers[i]);
                if (browserIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(browserIntent);
                    return;
                }
            }
            // The intent still carries the last package tried in the loop, so it must be cleared
            // before the open launch; otherwise the launch would again target an app that was not
            // found.
            browserIntent.setPackage(null);
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app accepts the URL; the dialog that called this method is
            // dismissed as usual afterwards.
            Toast.makeText(getActivity(), "No application available to open this link.", Toast.LENGTH_SHORT).show();
        }
    }

}
