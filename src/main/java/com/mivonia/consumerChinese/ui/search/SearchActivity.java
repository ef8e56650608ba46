package com.mivonia.consumerChinese.ui.search;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mivonia.consumerChinese.R;

/**
 * Hosts SearchFragment. The layout holds the toolbar with the SearchView ("search_view") that the
 * fragment takes as its query input. SearchFragment is a platform fragment, so it is added through
 * getFragmentManager().
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After a recreation the platform manager restores the fragment itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, SearchFragment.newInstance(), "SearchFragment").commit();
        }
    }
}
