/*
 * Shows a six-slide feature tour in a ViewPager that moves itself forward every 7 seconds, then
 * exits either back to its caller or on to HomeActivity. The FromPage extra read in onCreate picks
 * the exit: "FAQ" just finishes, anything else goes through launchHomeScreen, which marks the tour
 * as seen and starts HomeActivity. Skip, next on the last slide and the timer passing the last
 * slide all make that same choice. The timer is armed and re-armed by the adapter as slides are
 * built and by the runnable itself, and cleared in onDestroy.
 */
package com.mivonia.consumerChinese.ui.helpGuide;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.utils.StorageUtil;

public class FeatureGuideActivity extends AppCompatActivity {


    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private Button btnSkip, btnNext;
    private StorageUtil mStore;
    private int layoutsCount = 6;
    /**
     * Defaults to empty so the equals checks work when no extra was passed.
     */
    private String FromPage = "";
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        public void run() {
            // Example: on page 5 the next index is 6, which is not below layoutsCount, so the tour
            // exits by the FromPage rule instead of paging.
            int current = viewPager.getCurrentItem();
            if (current >= layoutsCount) {
                current = 0;
            } else {
                current++;
            }
            if (current < layoutsCount) {
                viewPager.setCurrentItem(current, true);
                // Clears any pending post before re-posting so the runnable does not stack up
                // copies of itself.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 7000);
            } else if (FromPage.equals("FAQ")) {
                finish();
            } else {
                launchHomeScreen();
            }
        }
    };
    // viewpager change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // This listener leaves the timer alone; restarts come from the runnable and from
            // instantiateItem.
            addBottomDots(position);

            if (position == layoutsCount - 1) {
                btnNext.setText(getString(R.string.start));
                btnSkip.setVisibility(View.GONE);
            } else {
                btnNext.setText(getString(R.string.next));
                btnSkip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStore = StorageUtil.getInstance(getApplicationContext());
        setContentView(R.layout.activity_guide);
        // Only applied on API 30 and above, keeping content laid out inside the system bars there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        }
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);
        // Extras are checked before reading so a plain launch keeps the empty default.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("FromPage")) {
            FromPage = getIntent().getExtras().getString("FromPage");
        }
        // Page 0 dots are drawn by hand because no selection event fires for the first page.
        addBottomDots(0);
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FromPage.equals("FAQ")) {
                    finish();
                } else {
                    launchHomeScreen();
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From page 5, getItem(+1) is 6, past the last slide, so the tour exits instead of
                // paging.
                int current = getItem(+1);
                if (current < layoutsCount) {
                    viewPager.setCurrentItem(current);
                } else {
                    if (FromPage.equals("FAQ")) {
                        finish();
                    } else {
                        launchHomeScreen();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // stop the auto-advance so it does not keep running after the screen is gone
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }


    private void addBottomDots(int currentPage) {
        TextView[] dots = new TextView[layoutsCount];

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(ContextCompat.getColor(this, R.color.tabcolor));
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }


    private void launchHomeScreen() {
        // The seen flag is written only on this path; the FAQ exit finishes without setting it.
        mStore.setBoolean("isFirstLaunchFeatureGuide", true);
        startActivity(new Intent(FeatureGuideActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * View pager adapter
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        MyViewPagerAdapter() {
        }

        /**
         * ViewPager builds pages ahead of the one shown, so the timer is restarted whenever a
         * slide is built rather than only when it is displayed.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // If no inflater is returned, null is given back and nothing is added to the
            // container.
            if (layoutInflater != null) {
                view = layoutInflater.inflate(R.layout.help_guide_slides_container, container, false);
                // The accessibility label array is indexed by position, so it needs at least
                // layoutsCount entries.
                view.setContentDescription(view.getContext().getResources().getStringArray(R.array.accessibilityAppTourFeaturePages)[position]);
                switch (position) {
                    case 0:
                        view.setBackgroundResource(R.drawable.fguide1);
                        handler.postDelayed(runnable, 7000);
                        break;
                    case 1:
                        view.setBackgroundResource(R.drawable.fguide2);
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 7000);
                        break;
                    case 2:
                        view.setBackgroundResource(R.drawable.fguide3);
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 7000);
                        break;
                    case 3:
                        view.setBackgroundResource(R.drawable.fguide4);
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 7000);
                        break;
                    case 4:
                        view.setBackgroundResource(R.drawable.fguide5);
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 7000);
                        break;
                    case 5:
                        view.setBackgroundResource(R.drawable.fguide6);
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 7000);
                        break;
                }
                container.addView(view);
            }
            return view;
        }

        @Override
        public int getCount() {
            return layoutsCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
