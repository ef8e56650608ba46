/*
 * Shows a static editing-and-publishing page in the About section and keeps the shared activity
 * toolbar title in step with it. onAttach records the toolbar title that was showing before this
 * page, onCreateView fills seven text views from HTML string resources and wires the back button,
 * and onResume puts this page's own title in the toolbar. onDetach then picks the title to leave
 * behind from the stored "Home" value, falling back on the recorded title. Text size changes are
 * applied through TextViewUiHandler to the root view inflated in onCreateView.
 */
package com.mivonia.consumerChinese.ui.about;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

public class EditPublishingFragment extends BaseFragment implements TextSizeChange {

    private ImageView ivBmPrevious;
    /**
     * Toolbar title captured in onAttach; it starts empty, so onDetach takes its default-title
     * branch when the capture fails.
     */
    private String editPublishParentTitle = "";
    private StorageUtil mStore;
    private TextView editPublishTextView;
    /**
     * Inflated root, kept so updateTextSize can reach the text views after onCreateView has run.
     */
    View mRootView;

    @Override
    public void updateTextSize() {
        // Resizes the text views under the saved root, so it only acts on this page once
        // onCreateView has set mRootView.
        TextViewUiHandler mTextViewUiHandler = new TextViewUiHandler();
        mTextViewUiHandler.updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_abt_edit_publishing, container, false);
        // mStore has to be set here because onDetach reads the "Home" key from it.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        // The toolbar text view belongs to the activity layout, not to this fragment's, so it is
        // looked up through getActivity().
        editPublishTextView = getActivity().findViewById(R.id.toolbartext);
        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        TextView tv1 = mRootView.findViewById(R.id.tvFaAboutContent1);
        TextView tv2 = mRootView.findViewById(R.id.tvFaAboutContent2);
        TextView tv3 = mRootView.findViewById(R.id.tvFaAboutContent3);
        TextView tv4 = mRootView.findViewById(R.id.tvFaAboutContent4);
        TextView tv5 = mRootView.findViewById(R.id.tvFaAboutContent5);
        TextView tv6 = mRootView.findViewById(R.id.tvFaAboutContent6);
        TextView tv7 = mRootView.findViewById(R.id.tvFaAboutContent7);
        // Each of the seven paragraphs comes from its own string resource and is parsed as HTML,
        // so inline tags render as styling rather than as raw text.
        tv1.setText(Html.fromHtml(getString(R.string.about_edit_publishing1)));
        tv2.setText(Html.fromHtml(getString(R.string.about_edit_publishing2)));
        tv3.setText(Html.fromHtml(getString(R.string.about_edit_publishing3)));
        tv4.setText(Html.fromHtml(getString(R.string.about_edit_publishing4)));
        tv5.setText(Html.fromHtml(getString(R.string.about_edit_publishing5)));
        tv6.setText(Html.fromHtml(getString(R.string.about_edit_publishing6)));
        tv7.setText(Html.fromHtml(getString(R.string.about_edit_publishing7)));

        // Must run after ivBmPrevious is found above, because initListeners attaches the click
        // handler to that view.
        initListeners();
        return mRootView;
    }

    private void initListeners() {

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {

            /*
            * Previous screen
            */

            @Override
            public void onClick(View v) {
                // Back is triggered only when the fragment manager has back stack entries; with
                // none, the tap does nothing, so it cannot close the activity.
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // onAttach runs before onResume writes this page's title, so the text read here is
            // still the title of the screen that opened this one.
            editPublishTextView = getActivity().findViewById(R.id.toolbartext);
            editPublishParentTitle = editPublishTextView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Title taps are switched off while this page is shown.
        editPublishTextView.setClickable(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {

            /*
            * ToolbarText
            */

            if (!editPublishParentTitle.equalsIgnoreCase("")
                    && !editPublishParentTitle
                    .equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // Each condition reads the "Home" key again; if that returns null, the
                // NullPointerException is caught below and the toolbar keeps this page's title.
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
                    // No known Home value matched, so the title captured in onAttach is put back
                    // unchanged.
                    setAppBarText(editPublishParentTitle);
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
                } else {
                    // The parent title was empty or was the default About title, and no Home value
                    // matched, so the default About title is shown.
                    setAppBarText(getString(R.string.about_merck_manuals));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            editPublishTextView = getActivity().findViewById(R.id.toolbartext);
            // Runs on every resume, including a return from a screen pushed on top, so this page's
            // title is applied again each time.
            setAppBarText(R.string.editor_publishing);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
