/*
 * Shows a report-a-problem screen inside the host activity, where the user can send feedback by
 * email or open an outside web page. onCreateView inflates the layout and wires up the offline
 * error panel and two link handlers, and the first link opens the feedback dialog when the network
 * is available. onAttach saves the toolbar title before onResume replaces it, and onDetach later
 * restores a title chosen from the stored "Home" value. In the feedback dialog, three text fields
 * must all be non-empty before sendEmail builds an ACTION_SENDTO intent with the device details
 * and the answers in its body. When there is no connection, either link shows the error panel
 * instead.
 */
package com.mivonia.consumerChinese.ui.about;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewLinkHandler;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TextSizeChange so the host can re-apply text sizes to the inflated view tree through
 * updateTextSize.
 */
public class ReportProblemFragment extends BaseFragment implements TextSizeChange {
    private TextView reportTextView;
    /**
     * Holds the toolbar title saved in onAttach; it starts empty, so onDetach treats a failed
     * capture the same as having no previous title.
     */
    private String reportParentTitle = "";
    private StorageUtil mStore;
    private LinearLayout mErrorPage;
    private Button button1;
    private Button button2;
    private TextView errtextview2;
    private ConsumerApplication application;
    private ImageView ivBmPrevious;
    /**
     * Kept so updateTextSize can reach the view tree after onCreateView; it is null until
     * inflation.
     */
    View mRootView;
    @Override
    public void updateTextSize() {
        // A new handler is created on each call, and it resizes every text view found under the
        // root view.
        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(mRootView);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_abt_report, container, false);
        // The storage helper is fetched with the application context, so it does not hold on to
        // the activity.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        // The toolbar text belongs to the activity's layout, not this fragment's, so it is looked
        // up through the activity.
        reportTextView = getActivity().findViewById(R.id.toolbartext);
        TextView tvFaReportLink = mRootView.findViewById(R.id.tvFaReportLink);
        application = (ConsumerApplication) getActivity().getApplication();
        mErrorPage = mRootView.findViewById(R.id.mErrorPage);
        button1 = mRootView.findViewById(R.id.button1);
        button2 = mRootView.findViewById(R.id.button2);
        errtextview2 = mRootView.findViewById(R.id.errtextview2);
        TextView tvFaAdverse = mRootView.findViewById(R.id.tvFaAdverse);
        // This must run after mRootView is assigned, because updateTextSize reads that field.
        updateTextSize();
        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        // initListeners has to follow the lookups of button1, button2 and ivBmPrevious, or it
        // would call setOnClickListener on null references.
        initListeners();
        // The click handler below ignores the url it receives, so any click on this link opens the
        // feedback dialog instead of following the href.
        tvFaReportLink.setText((Html.fromHtml("<a href=\"contact@mailhost.example\"><b>联系《诊疗手册》</b> </a> ")));
        tvFaReportLink.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(final String url) {
                // The network check decides between showing the feedback dialog and showing the
                // error panel.
                if (application.isNetworkAvailable()) {
                    showFeedbackAlertDialog();

                } else {
                    // bringToFront makes the panel draw over its sibling views, and the message
                    // then explains that there is no connection.
                    mErrorPage.bringToFront();
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.not_connected);
                }

            }
        });
        // This view's text is not set here, so its links come from the layout; the handler only
        // reacts to URLs that contain "http".
        tvFaAdverse.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(final String url) {
                if (url.contains("http")) {
                    if (application.isNetworkAvailable()) {
                        // The dialog cannot be cancelled, so the user has to pick either the
                        // decline button or the proceed button.
                        new AlertDialog.Builder(getActivity())
                                .setCancelable(false)
                                .setMessage(R.string.proceed_outside_app)
                                .setNegativeButton(getString(R.string.noThanks), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The page opened here is fixed and does not depend on
                                        // which link was clicked.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fda.gov/Safety/MedWatch/default.htm"));
                                        startActivity(intent);
                                        dialogInterface.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        mErrorPage.bringToFront();
                        mErrorPage.setVisibility(View.VISIBLE);
                        errtextview2.setText(R.string.not_connected);
                    }
                }
            }
        });
        return mRootView;

    }

    private void initListeners() {
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // button1 opens the system Wi-Fi settings through a static helper on the
                // application class.
                ConsumerApplication.openWifiSettings();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // button2 hides the error panel with GONE, so the panel also stops taking up
                // layout space.
                mErrorPage.setVisibility(View.GONE);
            }
        });
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation only happens when the back stack has entries; with zero entries
                // the click does nothing, so this button cannot close the activity.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    try {
                        // Any exception thrown while going back, such as one from a state change,
                        // is printed and then swallowed.
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * This runs before onResume overwrites the toolbar title, so the text saved here is the
     * previous screen's title.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            reportTextView = getActivity().findViewById(R.id.toolbartext);
            reportParentTitle = reportTextView.getText().toString();
            // The toolbar text is made non-clickable while this screen is shown.
            reportTextView.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Both branches map the same "Home" values, compared case-insensitively, to the same
            // strings; they differ only in the final fallback. For example, a saved title "Drugs"
            // with a Home value of "faq" gives the FAQ title, while an unmatched Home value gives
            // "Drugs".
            if (!reportParentTitle.equalsIgnoreCase("") && !reportParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    setAppBarText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    setAppBarText(R.string.setting);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    setAppBarText(R.string.resources);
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
                    // When no Home value matches, the title saved in onAttach is restored as it
                    // was.
                    setAppBarText(reportParentTitle);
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
                    // This branch is taken when the saved title was empty or was already the about
                    // title, so the about title is used as the fallback.
                    setAppBarText(getString(R.string.about_merck_manuals));
                }
            }

        } catch (Exception e) {
            // Any failure while restoring the title is printed, and the toolbar keeps whatever
            // text it had.
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        // The title is set again on every resume, so coming back from the email chooser or the
        // browser shows this screen's title again.
        super.onResume();
        try {
            reportTextView = getActivity().findViewById(R.id.toolbartext);
            setAppBarText(R.string.report);
            // The soft keyboard is kept hidden when the screen is entered.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFeedbackAlertDialog() {
        final Dialog dialog = new Dialog(getActivity());
        // requestWindowFeature must be called before setContentView, because Android rejects
        // window features once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.feedback_custom_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog_background);
        // WRAP_CONTENT in both directions sizes the dialog window to its layout rather than to the
        // screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView cancelText = dialog.findViewById(R.id.cancel_text);
        final TextView submitText = dialog.findViewById(R.id.submit_text);
        final TextView deviceModelDescText = dialog.findViewById(R.id.device_model_desc_text);
        final TextView deviceOsDescText = dialog.findViewById(R.id.device_os_desc_text);
        final TextView deviceTypeDescText = dialog.findViewById(R.id.device_type_desc_text);
        final TextView deviceAppVersionDescText = dialog.findViewById(R.id.device_app_version_desc_text);
        final EditText appDescEditText = dialog.findViewById(R.id.device_app_desc_text);
        final EditText expectedDescEditText = dialog.findViewById(R.id.device_expected_desc_text);
        final EditText happenDescEditText = dialog.findViewById(R.id.device_happen_desc_text);
        deviceModelDescText.setText(android.os.Build.MODEL);
        deviceOsDescText.setText(android.os.Build.VERSION.RELEASE);
        // The device type field shows the feedback subject string, which is the same text that
        // sendEmail uses as the email subject.
        deviceTypeDescText.setText(getString(R.string.feedback_subject));
        // The app version comes from the package info, as on the About screen; the email body
        // carries the same value.
        deviceAppVersionDescText.setText(getAppVersionName());
        // Back presses and outside touches do not close the dialog, so only the cancel text or a
        // successful submit dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        cancelText.setOnClickListener(v -> {
            dialog.dismiss();
        });
        submitText.setOnClickListener(v -> {
            // isEmpty only rejects zero-length input, so a field that contains only spaces counts
            // as filled.
            if (appDescEditText.getText().toString().isEmpty() || expectedDescEditText.getText().toString().isEmpty() || happenDescEditText.getText().toString().isEmpty()) {
                Toast.makeText(getActivity(), R.string.please_fill_all_fields, Toast.LENGTH_SHORT).show();
            } else {
                sendEmail(appDescEditText.getText().toString(), expectedDescEditText.getText().toString(), happenDescEditText.getText().toString());
                // The dialog closes right after sendEmail returns, even when sendEmail could only
                // show an error toast.
                dialog.dismiss();
            }
        });
        // Pressing Enter moves focus to the next field; returning true consumes the key so no
        // newline is typed. Only ACTION_DOWN is handled, and the matching key-up event returns
        // false.
        appDescEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    appDescEditText.clearFocus();
                    expectedDescEditText.requestFocus();
                    return true;
                }
                return false;
            }
        });
        // This listener works the same way and passes focus from the second field to the third.
        expectedDescEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    expectedDescEditText.clearFocus();
                    happenDescEditText.requestFocus();
                    return true;
                }
                return false;
            }
        });
        // The last field has no Enter handler, and with horizontal scrolling off and no line limit
        // its text wraps onto as many lines as needed.
        happenDescEditText.setHorizontallyScrolling(false);
        happenDescEditText.setMaxLines(Integer.MAX_VALUE);
        // The list gathers the value views and label views, including labels that have no local
        // variable, so they can all be resized in one pass.
        List<View> alertList = new ArrayList<View>();
        alertList.add(dialog.findViewById(R.id.cancel_text));
        alertList.add(dialog.findViewById(R.id.submit_text));
        alertList.add(dialog.findViewById(R.id.device_model_desc_text));
        alertList.add(dialog.findViewById(R.id.device_os_desc_text));
        alertList.add(dialog.findViewById(R.id.device_type_desc_text));
        alertList.add(dialog.findViewById(R.id.device_app_version_desc_text));
        alertList.add(dialog.findViewById(R.id.device_app_desc_text));
        alertList.add(dialog.findViewById(R.id.device_expected_desc_text));
        alertList.add(dialog.findViewById(R.id.device_happen_desc_text));
        alertList.add(dialog.findViewById(R.id.device_model_text));
        alertList.add(dialog.findViewById(R.id.device_os_text));
        alertList.add(dialog.findViewById(R.id.device_type_text));
        alertList.add(dialog.findViewById(R.id.device_desc_text));
        alertList.add(dialog.findViewById(R.id.device_desc_label1_text));
        alertList.add(dialog.findViewById(R.id.device_app_version_text));
        alertList.add(dialog.findViewById(R.id.device_desc_label3_text));
        alertList.add(dialog.findViewById(R.id.device_desc_label2_text));
        // Text views get the stored "font_size" value as sp; for example, a stored 18 gives 18sp
        // labels while the input fields stay at 16sp.
        for (View view : alertList) {
            // EditText is a TextView, so it is checked first to get its fixed 16sp.
            if (view instanceof EditText) {
                ((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, StorageUtil.getInstance(getActivity()).getInt("font_size"));
            }
        }
    }

    private String getAppVersionName() {
        try {
            // Flags of 0 request only the basic package info, which includes versionName.
            return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the version is an empty string, so the dialog and the email show a
            // blank version instead of crashing.
            return "";
        }
    }

    /**
     * The three arguments are the answers from the first, second and third input fields, in that
     * order.
     */
    private void sendEmail(String description1, String description2, String description3) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The empty mailto URI limits ACTION_SENDTO to apps that handle email.
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        // EXTRA_EMAIL expects an array of addresses, even when there is only one recipient.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mailhost.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
        // The body has one line each for the app title with the subject, the device model, the OS
        // release and the app version. A blank line and the description label follow, then each
        // prompt with the user's answer below it, with blank lines between the pairs.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_title) + ": " + getString(R.string.feedback_subject) +
                "\n" + getActivity().getString(R.string.device_model_text) + ": " + android.os.Build.MODEL + "\n" +
                getString(R.string.device_os_version_text) + ": " + android.os.Build.VERSION.RELEASE + "\n" +
                getString(R.string.app_version) + ": " + getAppVersionName() + "\n\n" + getString(R.string.feedback_description_label) + "\n" +
                getString(R.string.feedback_description1) + "\n" + description1 + "\n\n" + getString(R.string.feedback_description2) +
                "\n" + description2 + "\n\n" + getString(R.string.feedback_description3) + "\n" + description3);
        try {
            // Any exception from starting the chooser is shown to the user as a long toast with
            // the exception's message.
            getActivity().startActivity(Intent.createChooser(intent, "Send email..."));
        } catch (Exception exceptionMessage) {
            Toast.makeText(getActivity(), exceptionMessage.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
