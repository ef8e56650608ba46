/*
 * Hosts a chapter tab and a topic tab in a ViewPager linked to a TabLayout. Both tab fragments get
 * this fragment's own arguments bundle. The pager and tab bar live in static fields so other code
 * can reach them, and setCurrentTab switches pages through them. A close button inside the layout
 * closes the activity's drawer at its end edge.
 */
package com.mivonia.consumerChinese.ui.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

public class TabMainFragment extends Fragment implements TextSizeChange {
    /**
     * Page count reported to the pager; getItem and getPageTitle only have cases for 0 and 1, and
     * any other position yields null.
     */
    public static int int_items = 2 ;
    /**
     * Static, so each new onCreateView overwrites the instance other classes see.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    private Bundle bundle = null;
    View rootView;
    public String nextFragment = "";

    @Override
    public void updateTextSize() {

        new TextViewUiHandler().updateTextViewSizes(rootView);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_layout, null);
        rootView = v;
        tabLayout = v.findViewById(R.id.tabs);
        viewPager = v.findViewById(R.id.viewpager);
        // Captured before the adapter is created, because getItem hands this same bundle to both
        // tabs.
        bundle = getArguments();
        // The child fragment manager is used since the tab pages are nested inside this fragment.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // Posted, so the tab bar is linked to the pager from the UI thread's queue after
        // onCreateView has returned.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
                viewPager.setCurrentItem(2);
            }
        });
        return v;
    }

    public void setCurrentTab(int position){

        // Goes through the static pager, so it only works after onCreateView has set it.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The drawer belongs to the activity's layout, not this fragment's, so it is found through
        // requireActivity().
        final DrawerLayout drawer = requireActivity().findViewById(R.id.drawer_layout);
        ImageButton ibTcCloseButton = view.findViewById(R.id.tableOfContentCloseButton);
        ibTcCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.END);
            }
        });
    }

    class MyAdapter extends FragmentPagerAdapter{

        public MyAdapter(FragmentManager fm) {
            super(fm);

        }

        // this method will return the fragment for a tab position
        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment instance; both cases share the same arguments bundle
            // object.
            switch (position){
                case 0:
                    TabChapterFragment tabChapterFragment = new TabChapterFragment();
                    tabChapterFragment.setArguments(bundle);
                    return tabChapterFragment;
                case 1:
                    TabTopicFragment tabTopicFragment = new TabTopicFragment();
                    tabTopicFragment.setArguments(bundle);
                    return tabTopicFragment;
            }
            return null;
        }

        @Override
        public int getCount() {

            return int_items;

        }

        // this method will return the Tab name
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            // Titles follow the same position order as getItem: 0 is the chapter tab and 1 is the
            // topic tab.
            switch (position){

                case 0 :
                    return getString(R.string.chapter);
                case 1 :
                    return getString(R.string.topic);
            }
            return null;
        }
    }
}
