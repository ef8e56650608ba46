/*
 * Shows a static detail page and swaps the activity's shared toolbar title while the fragment is
 * attached. onAttach saves the toolbar's current text in parentTitle, makes that text view
 * non-clickable and sets the about title. onResume sets the title again, and onDetach passes
 * parentTitle back to setAppBarText. The back image acts only when the fragment manager has
 * back-stack entries.
 */
package com.mivonia.consumerChinese.ui.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

public class AboutDetailFragment extends BaseFragment implements TextSizeChange {
    private ImageView ivBmPrevious;
    private Toolbar toolbar;
    /**
     * Starts empty, so onDetach restores "" if the lookup in onAttach threw before it could read
     * the toolbar text.
     */
    private String parentTitle ="";
    private TextView textView;

    private View mRootView;

    public AboutDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_about_detail, container, false);
        // The toolbar text view is in the activity layout, not in mRootView, so it is found
        // through getActivity().
        textView = getActivity().findViewById(R.id.toolbartext);
        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        initListeners();
        // Runs after inflation because it needs mRootView to be set.
        updateTextSize();
        return mRootView;
    }

    private void initListeners() {
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no back-stack entries the tap does nothing, so this button never goes back
                // past the first fragment.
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
        // If the toolbar view is missing, getText throws; the exception is printed, parentTitle
        // stays "", and setAppBarText below still runs.
        try {
            textView = getActivity().findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();
            textView.setClickable(false);
        }catch (Exception e){
            e.printStackTrace();
        }
        setAppBarText(R.string.about_merck_manuals);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            setAppBarText(parentTitle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Repeats the setup from attach so the title belongs to this page again whenever it
            // resumes, for example after a fragment on top of it is popped.
            textView = getActivity().findViewById(R.id.toolbartext);
            textView.setClickable(false);
            setAppBarText(R.string.about_merck_manuals);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateTextSize() {
        // A new handler is made on each call; nothing is kept between calls.
        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(mRootView);
    }
}
