/*
 * Shows disclaimer text taken from a string resource and rendered as HTML, and sets the toolbar to
 * the disclaimer title on every resume. onAttach saves the toolbar's previous text. onDetach
 * restores a section title chosen from the "Home" value in StorageUtil, and falls back to the
 * saved text or the about title. The back image acts only when the fragment manager has back-stack
 * entries.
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

public class DisclaimerFragment extends BaseFragment implements TextSizeChange {

    private StorageUtil mStore;
    /**
     * The empty default sends onDetach into its second branch if the lookup in onAttach failed.
     */
    private String disclaimerParentTitle ="";
    private ImageView ivBmPrevious;
    private TextView disclaimerTextView;

    public DisclaimerFragment() {
        // Required empty public constructor
    }

    View mRootView;

    @Override
    public void updateTextSize() {
        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_abt_disclaimer, container, false);
        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        // Set during view creation; onDetach reads it inside a try, so a null store there only
        // prints the exception.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        disclaimerTextView = getActivity().findViewById(R.id.toolbartext);

        TextView tvMessage = mRootView.findViewById(R.id.tvFaAboutContent);
        // The resource holds HTML markup, which is turned into styled text instead of being shown
        // literally.
        tvMessage.setText(Html.fromHtml(getString(R.string.about_disclaimer)));
        initListeners();
        updateTextSize();
        return mRootView;
    }

    private void initListeners() {
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty back stack the tap does nothing.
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
            // Uses the activity parameter directly, so the toolbar view comes from the host
            // layout.
            disclaimerTextView = activity.findViewById(R.id.toolbartext);
            disclaimerParentTitle = disclaimerTextView.getText().toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        // This line is outside the try, so it needs the toolbar text view to exist in the activity
        // layout.
        disclaimerTextView.setClickable(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // A saved title that is non-empty and not the about title takes the first branch,
            // which falls back to that saved text. For example, a saved "" with Home "News" gives
            // the news string, while Home "Other" gives the about title.
            if((!disclaimerParentTitle.equalsIgnoreCase(""))&&(!disclaimerParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))){
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    setAppBarText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    setAppBarText(R.string.resources);
                } else if(mStore.getString("Home").equalsIgnoreCase("Settings")){
                    setAppBarText(R.string.setting);
                }else if (mStore.getString("Home").equalsIgnoreCase("News")) {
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
                }else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    setAppBarText(R.string.sync_now);
                }else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    setAppBarText(R.string.symptoms);
                }else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    setAppBarText(R.string.emergencies);
                }
                else {
                    setAppBarText(disclaimerParentTitle);
                }
            }else{
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    setAppBarText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    setAppBarText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    setAppBarText(R.string.news_commentary);
                } else if(mStore.getString("Home").equalsIgnoreCase("Settings")){
                    setAppBarText(R.string.setting);
                }else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    setAppBarText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    setAppBarText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    setAppBarText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    setAppBarText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    setAppBarText(R.string.faq);
                }else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    setAppBarText(R.string.sync_now);
                }else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    setAppBarText(R.string.symptoms);
                }else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    setAppBarText(R.string.emergencies);
                }
                else {
                    setAppBarText(getString(R.string.about_merck_manuals));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            disclaimerTextView = getActivity().findViewById(R.id.toolbartext);
            // The title is set on every resume instead of in onCreateView, so it returns when a
            // fragment above this one is popped.
            setAppBarText(R.string.disclaimer);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
