package com.mivonia.consumerChinese.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;

public class CalculatorWebViewFragment extends Fragment {

    private View mRootView;
    private TextView textView;
    private WebView webView;
    private ImageView mIvLcFavorite;
    private ImageView mIvLcAbout;
    private String parentTitle = "";
    /**
     * Sent to the about screen as its "nextFragment" argument; no code in this class changes it
     * from empty.
     */
    private String nextFragment = "";

    public CalculatorWebViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_load_calculator, container, false);

        mIvLcFavorite = mRootView.findViewById(R.id.mIvLcFavorite);
        mIvLcFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mIvLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The about screen is added rather than swapped in, so the calculator stays
                // underneath and Back returns to it through the "homeFragment1" back-stack entry.
                Bundle bundle5 = new Bundle();
                bundle5.putString("nextFragment", nextFragment);
                AboutHomeFragment myFragment1 = new AboutHomeFragment();
                myFragment1.setArguments(bundle5);
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, myFragment1, "AboutHomeFragment")
                        .addToBackStack("homeFragment1")
                        .commit();
            }
        });

        webView = mRootView.findViewById(R.id.calculator_page);
        // JavaScript is switched on before the page loads, so scripts in the calculator page can
        // run.
        webView.getSettings().setJavaScriptEnabled(true);

        String mCalculatorName = getArguments().getString("calculatorUrl");
        String url1 = mCalculatorName + "-en" + ".html";
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser; the finish hook does nothing.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(final WebView view, final String url) {
            }
        });
        webView.loadUrl("file:///android_asset/" + url1);

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                // Reads the activity's title before changing it. If the view is missing, getText
                // throws and the exception is caught, and the null check below then skips the
                // change.
                textView = activity.findViewById(R.id.toolbartext);
                parentTitle = textView.getText().toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (textView != null) {
                textView.setText(R.string.calculators);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Restores the title captured in onAttach; a null title view is caught here.
            textView.setText(parentTitle);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Sets the calculators title again on every resume, replacing whatever another screen
            // left on the shared toolbar view.
            textView.setText(R.string.calculators);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
