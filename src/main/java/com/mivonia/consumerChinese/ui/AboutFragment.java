/*
 * Shows the about screen and takes over the activity's toolbar title while it is attached.
 * onAttach saves the current title text and replaces it with the about string, onResume sets that
 * string again, and onDetach puts the saved text back. The title view belongs to the host
 * activity, not to this fragment's layout, so the save in onAttach must happen before onDetach can
 * restore the earlier text.
 */
package com.mivonia.consumerChinese.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;

public class AboutFragment extends Fragment {

    private View mRootView;
    private TextView textView;
    private TextView tvFaPrivacyPolicy;
    private TextView tvFaDisclaimer;
    private TextView tvFaTermsofuse;
    private TextView tvFaEditorPublishing;
    private TextView tvFaContributors;
    private TextView tvFaEditorialBoard;
    private TextView tvFaReport;
    private Toolbar toolbar;
    /**
     * Empty until onAttach reads the toolbar title; onDetach writes this value back.
     */
    private String parentTitle = "";

    public AboutFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_about, container, false);

        // These views are only looked up; nothing here sets their text or click handling.
        tvFaPrivacyPolicy = mRootView.findViewById(R.id.tvFaPrivacyPolicy);
        tvFaDisclaimer = mRootView.findViewById(R.id.tvFaDisclaimer);
        tvFaTermsofuse = mRootView.findViewById(R.id.tvFaTermsofuse);
        tvFaEditorPublishing = mRootView.findViewById(R.id.tvFaEditorPublishing);
        tvFaContributors = mRootView.findViewById(R.id.tvFaContributors);
        tvFaEditorialBoard = mRootView.findViewById(R.id.tvFaEditorialBoard);
        tvFaReport = mRootView.findViewById(R.id.tvFaReport);

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity == null) {

        }
        else {
            try {
                // The title view is part of the activity layout, so it is found through the
                // activity. This fragment's own view does not exist yet at attach time.
                textView = getActivity().findViewById(R.id.toolbartext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (textView == null){

        } else {
            try {
                parentTitle = textView.getText().toString();
                // Taps on the title are disabled while this screen is shown.
                textView.setClickable(false);
                textView.setText(R.string.about_merck_manuals);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Restores the title saved in onAttach. If the title view was never found, the
            // NullPointerException is caught and printed.
            textView.setText(parentTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reapplies the about title every time the fragment resumes, so a title left by
            // another screen is replaced.
            textView.setText(R.string.about_merck_manuals);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
