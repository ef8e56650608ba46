/*
 * Shows a three-slide download guide in a ViewPager that moves itself forward every 7 seconds,
 * then hands off to DownloadActivity. During onCreate it builds a terms-and-privacy view and uses
 * flags in StorageUtil to choose between showing an agreement dialog over the slides and leaving
 * at once through launchHomeScreen. Accepting, skipping, pressing next on the last slide, or the
 * timer running past the last slide all end in launchHomeScreen, which records version and
 * first-launch flags, starts DownloadActivity and finishes. Declining opens a second dialog whose
 * decline only finishes the activity. The Handler timer is re-armed on each page change and
 * cleared in launchHomeScreen and onDestroy.
 */
package com.mivonia.consumerChinese.ui.helpGuide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.ui.DownloadActivity;
import com.mivonia.consumerChinese.utils.StorageUtil;

public class DownloadGuideActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private Button btnSkip, btnNext;
    private StorageUtil mStore;
    private ConsumerApplication application;
    /**
     * Number of slides; the adapter count, the dot row and every end-of-guide check read it, so it
     * must match the cases handled in instantiateItem.
     */
    private int layoutsCount = 3;
    private TextView mTermsAboutHeadjmher;
    /**
     * Created with the activity on the main thread, so the posted runnable runs on the UI thread
     * and may touch viewPager directly.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        public void run() {
            // Auto-advance step: moves one page forward and re-posts itself 7 seconds later. From
            // the last page (2) the next index is 3, which is not below layoutsCount, so the guide
            // ends through launchHomeScreen instead of wrapping around.
            int current = viewPager.getCurrentItem();
            if (current >= 3) {
                current = 0;
            } else {
                current++;
            }
            if (current < layoutsCount) {
                viewPager.setCurrentItem(current, true);
                handler.postDelayed(runnable, 7000);
            } else {
                launchHomeScreen();
            }
        }
    };
    // viewpager change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Restarts the 7-second countdown on each selection, whether it came from a swipe, the
            // next button or the timer, so the next auto-advance is counted from the latest page
            // change; any pending post is removed before the new one is added.
            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 7000);
            }
            addBottomDots(position);

            // On the final slide the next button reads as the start label and skip is hidden,
            // since both would now do the same thing.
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
        // The store is fetched first because callprivacytermsoption and launchHomeScreen, both
        // reachable from this method, read and write flags through it.
        mStore = StorageUtil.getInstance(getApplicationContext());
        application = (ConsumerApplication) getApplication();
        setContentView(R.layout.activity_guide_download);
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);
        viewPager.setAdapter(new MyViewPagerAdapter());
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        // onPageSelected does not fire for the initial page, so the dots for page 0 are drawn by
        // hand.
        addBottomDots(0);

        // Runs after the pager and views are set up because it may call launchHomeScreen, which
        // finishes this activity straight away; any exception is logged and the guide stays on
        // screen.
        try {
            callprivacytermsoption();
        } catch (Exception e) {
            e.printStackTrace();
        }
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHomeScreen();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: on page 2, getItem(+1) gives 3, which fails the bound check, so the
                // guide ends instead of paging.
                int current = getItem(+1);
                if (current < layoutsCount) {
                    viewPager.setCurrentItem(current);
                } else {
                    launchHomeScreen();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops any pending auto-advance so the runnable never fires against a destroyed activity
        // and its pager.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    /**
     * Ends the guide: updates stored version flags, marks the guide as seen, stops the timer,
     * opens DownloadActivity and finishes this activity so back does not return to it.
     */
    private void launchHomeScreen() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            String versionName = pInfo.versionName;
            // PreVersion gets the installed version name only when nothing, or an empty string, is
            // stored; in every branch AppContentVersion is set to 13.0. A failure to read package
            // info is logged and the steps below still run.
            if (mStore.getString("PreVersion") == null || mStore.getString("PreVersion").equalsIgnoreCase("")) {
                mStore.setString("PreVersion", versionName);
                mStore.setString("AppContentVersion", "13.0");

            } else {
                if (mStore.getString("PreVersion").equalsIgnoreCase(versionName)) {
                    mStore.setString("AppContentVersion", "13.0");
                } else {
                    mStore.setString("PreVersion", mStore.getString("PreVersion"));
                    mStore.setString("AppContentVersion", "13.0");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // callprivacytermsoption reads this flag on later launches: when set and the download is
        // not complete, the agreement dialog is skipped.
        mStore.setBoolean("isFirstLaunchGuide", true);
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        // Started before finish so the new screen replaces this one in the back stack.
        startActivity(new Intent(DownloadGuideActivity.this, DownloadActivity.class));
        // InitialAlert is written only when absent or empty; an existing value is left alone.
        String key = mStore.getString("InitialAlert");
        if (TextUtils.isEmpty(key)) {
            mStore.setString("InitialAlert", "InitialAlert");
        }
        finish();
    }


    /**
     * Wraps the terms view v in a dialog that cannot be cancelled by back or an outside tap, so
     * the user must pick a button. Agreeing sets store_images_offline_diloag and leaves through
     * launchHomeScreen; declining opens the second prompt via callSecondaryPopupView.
     */
    private void callTermsOfUseAlert(View v) {
        SpannableString s = new SpannableString("同意");
        // The bold span 0..2 covers both characters of the two-character label.
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String negativebutton = "不同意";
        SpannableString spanwithString = new SpannableString(negativebutton);
        spanwithString.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DownloadGuideActivity.this);
        alertDialogBuilder.setView(v);
        alertDialogBuilder.setCancelable(false).setPositiveButton(s, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mStore.setBoolean("store_images_offline_diloag", true);
                launchHomeScreen();
                dialog.dismiss();
            }
        }).setNegativeButton(Html.fromHtml("<font color='#000000'>不同意</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        callSecondaryPopupView();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();

        // Text sizes are applied only after show, because the message view and buttons exist once
        // the dialog is shown; before that these lookups return null, hence the null checks.
        alertDialog.show();
        StorageUtil instance = StorageUtil.getInstance(getApplicationContext());

        // The stored font_size integer is used as an sp size for the message and both buttons.
        float fontPixels = instance.getInt("font_size");
        TextView messageText = alertDialog.findViewById(android.R.id.message);
        if (messageText != null) {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontPixels);
        }
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontPixels);
        }
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontPixels);
        }
    }


    /**
     * Rebuilds the dot row for the given page: removeAllViews first so each call replaces rather
     * than appends, then one grey bullet per slide, then the current one turned white. currentPage
     * must lie in 0..layoutsCount-1; for page 1, three dots are drawn and the second is white.
     */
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

    /**
     * View pager adapter
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        /**
         * Each slide is the shared container layout with a per-position background. The view
         * itself is returned as the page key, which is why isViewFromObject compares by identity
         * and destroyItem removes that same view.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.help_guide_slides_container, container, false);
            switch (position) {
                case 0:
                    view.setBackgroundResource(R.drawable.dguide1);
                    break;
                case 1:
                    view.setBackgroundResource(R.drawable.dguide2);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.dguide3);
                    break;
            }
            container.addView(view);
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

    /**
     * Builds the agreement view with two tappable links, then decides whether to show it in a
     * dialog or leave the guide at once; any exception is logged and the slides remain.
     */
    private void callprivacytermsoption() {
        try {
            LayoutInflater inflater = getLayoutInflater();
            View alertLayout = inflater.inflate(R.layout.fragment_termsprivacy_option, null);
            TextView yourTextView = alertLayout.findViewById(R.id.terms_text);
            SpannableString spanText = new SpannableString("您可以阅读完整版 用户协议 和 隐私政策");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(DownloadGuideActivity.this, com.mivonia.consumerChinese.ui.helpGuide.TermsofUseActivity.class);
                    startActivity(intent);
                }

            };
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(DownloadGuideActivity.this, com.mivonia.consumerChinese.ui.helpGuide.PrivacyActivity.class);
                    startActivity(intent);
                }
            };
            // Offsets index the text above: 9..13 is the four characters after the first space and
            // 16..20 the last four, so the first link opens TermsofUseActivity and the second
            // PrivacyActivity. Changing the text means recounting these offsets.
            spanText.setSpan(clickableSpan, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(clickableSpan2, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            yourTextView.setText(spanText);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
            yourTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // Empty PreVersion means launchHomeScreen has not yet stored a version, so the dialog
            // is shown. Otherwise, while DownloadCompleted is false, a seen guide leaves directly
            // and an unseen one shows the dialog; once the download is complete both branches
            // below leave directly.
            if (mStore != null && mStore.getString("PreVersion").equalsIgnoreCase("")) {
                // isFinishing guards against opening a dialog on an activity that is already
                // closing.
                if (!isFinishing())
                    callTermsOfUseAlert(alertLayout);

            } else {
                if (mStore != null && !mStore.getBoolean("DownloadCompleted")) {
                    if (!isFinishing()) {
                        if (mStore.getBoolean("isFirstLaunchGuide")) {
                            launchHomeScreen();
                        } else {
                            callTermsOfUseAlert(alertLayout);
                        }
                    }
                } else {
                    if (mStore != null && mStore.isKeyAvailable("NotificationDownloadCompleted")) {
                        launchHomeScreen();
                    } else {
                        launchHomeScreen();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same linked text as callprivacytermsoption but inflated from the second-prompt layout; the
     * same flag checks choose between callSecondaryPopup and launchHomeScreen.
     */
    private void callSecondaryPopupView() {
        try {
            LayoutInflater inflater = getLayoutInflater();
            View alertLayout = inflater.inflate(R.layout.secondarypopuplayout, null);
            @SuppressLint("WrongViewCast") TextView yourTextView = alertLayout.findViewById(R.id.terms_text);
            SpannableString spanText = new SpannableString("您可以阅读完整版 用户协议 和 隐私政策");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(DownloadGuideActivity.this, com.mivonia.consumerChinese.ui.helpGuide.TermsofUseActivity.class);
                    startActivity(intent);
                }

            };
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(DownloadGuideActivity.this, PrivacyActivity.class);
                    startActivity(intent);
                }
            };
            // Same offsets as the first prompt because the text is identical.
            spanText.setSpan(clickableSpan, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(clickableSpan2, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            yourTextView.setText(spanText);
            yourTextView.setMovementMethod(LinkMovementMethod.getInstance());
            if (mStore != null && mStore.getString("PreVersion").equalsIgnoreCase("")) {
                if (!isFinishing())
                    callSecondaryPopup(alertLayout);

            } else {
                if (mStore != null && !mStore.getBoolean("DownloadCompleted")) {
                    if (!isFinishing()) {
                        if (mStore.getBoolean("isFirstLaunchGuide")) {
                            launchHomeScreen();
                        } else {
                            callSecondaryPopup(alertLayout);
                        }
                    }
                } else {
                    if (mStore != null && mStore.isKeyAvailable("NotificationDownloadCompleted")) {
                        launchHomeScreen();
                    } else {
                        launchHomeScreen();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final prompt: agreeing does what the first dialog's agree does, while declining dismisses
     * and finishes without opening DownloadActivity or writing any flags.
     */
    private void callSecondaryPopup(View view) {
        SpannableString s = new SpannableString("同意并继续");
        // The bold spans cover the whole five-character and six-character labels.
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String negativebutton = "不同意并退出";
        @SuppressLint("StringFormatInvalid") SpannableString spanwithString = new SpannableString(negativebutton);
        spanwithString.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DownloadGuideActivity.this);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(false).setPositiveButton(s, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mStore.setBoolean("store_images_offline_diloag", true);
                launchHomeScreen();
                dialog.dismiss();
            }
        }).setNegativeButton(Html.fromHtml("<font color='#000000'>不同意并退出</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        DownloadGuideActivity.this.finish();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


}
