/*
 * Builds the editorial board page of the About section at run time from two parallel string
 * arrays, one header and one content text per row, and keeps the shared activity toolbar title in
 * step with the screen. onAttach saves the toolbar title that was showing before this page,
 * onCreateView adds the rows and wires the back button, and onResume shows this page's title.
 * onDetach chooses what the toolbar shows after leaving, based on the stored "Home" value and the
 * saved title. Text size changes go through TextViewUiHandler on the inflated root.
 */
package com.mivonia.consumerChinese.ui.about;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

public class EditorialBoardFragment extends BaseFragment implements TextSizeChange {

    /**
     * Container that the rows are appended to; it must be found before initViews runs.
     */
    private LinearLayout llMain;
    private ImageView ivBmPrevious;
    /**
     * Empty until onAttach reads the toolbar; an empty value sends onDetach to its default-title
     * branch.
     */
    private String editBoardParentTitle = "";
    private StorageUtil mStore;
    private TextView editBoardTextView;
    /**
     * Root kept so that updateTextSize can resize every row added under it.
     */
    private View mRootView;

    @Override
    public void updateTextSize() {
        // Acts on mRootView, so on this page it only has an effect after onCreateView has stored
        // the root.
        TextViewUiHandler mTextViewUiHandler = new TextViewUiHandler();
        mTextViewUiHandler.updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_abt_editorial, container, false);
        // onDetach reads the "Home" key through this instance, so it has to be set while the view
        // is created.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        editBoardTextView = getActivity().findViewById(R.id.toolbartext);
        llMain = mRootView.findViewById(R.id.llFaeMain);
        // Order matters: initViews both fills llMain and assigns ivBmPrevious, which initListeners
        // then uses.
        initViews();
        initListeners();
        return mRootView;
    }

    private void initViews() {
        Resources resources = getResources();
        String[] header = resources.getStringArray(R.array.editorial_header);
        String[] content = resources.getStringArray(R.array.editorial_content);
        // The loop runs to the header count, so content needs at least as many entries. Example:
        // with 5 headers and 4 contents, content[4] throws after that row's header is set, the
        // catch skips the row, and 4 rows are added. Content entries past the header count are
        // never shown.
        for (int i = 0; i < header.length; i++) {
            try {
                // The inflater is fetched again on each pass; the null checks mean a missing
                // inflater or row only skips that row.
                LayoutInflater mInflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View mInflatedLayout = null;
                if (mInflater != null) {
                    // Inflated with no parent, so the row's own layout_ attributes are not applied
                    // and addView gives it the LinearLayout's default params.
                    mInflatedLayout = mInflater.inflate(R.layout.editorial_row_about, null);
                }
                if (mInflatedLayout != null) {
                    TextView tvRow, tvRowText;
                    tvRow = mInflatedLayout.findViewById(R.id.mTvEraHeader);
                    tvRowText = mInflatedLayout.findViewById(R.id.mTvEraContent);
                    tvRow.setText(header[i]);
                    tvRowText.setText(content[i]);
                    // Rows are appended in array order, so the on-screen order follows the
                    // resource arrays.
                    llMain.addView(mInflatedLayout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The back button is found here rather than in onCreateView, and this must stay ahead of
        // initListeners.
        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
    }

    private void initListeners() {

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {

            /*
            * Screen prev
            */

            @Override
            public void onClick(View v) {

                // Going back only happens when the back stack has entries, so a tap on the first
                // screen does nothing.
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
            editBoardTextView = getActivity().findViewById(R.id.toolbartext);
            // onResume has not yet replaced the title, so this reads the title of the screen that
            // opened this page.
            editBoardParentTitle = editBoardTextView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the lookup threw, the view may be null; the check skips disabling clicks, and the
        // saved title stays empty.
        if (editBoardTextView != null) {
            editBoardTextView.setClickable(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {

            /*
            * Toolbar Text
            */

            if (!editBoardParentTitle.equalsIgnoreCase("")
                    && !editBoardParentTitle
                    .equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // "Home" is read again for every test; if it returns null, the exception is caught
                // below and the toolbar keeps this page's title.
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
                    // An unmatched Home value restores the title saved in onAttach.
                    setAppBarText(editBoardParentTitle);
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
                    // An empty or default saved title with an unmatched Home value leaves the
                    // default About title.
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
            editBoardTextView = getActivity().findViewById(R.id.toolbartext);
            // Set on every resume, so returning to this page from a screen pushed over it shows
            // the editorial board title again.
            setAppBarText(R.string.editorial_board);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
