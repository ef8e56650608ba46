package com.mivonia.consumerChinese.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.ui.helpGuide.DownloadGuideActivity;
import com.mivonia.consumerChinese.utils.CheckForUpdates;
import com.mivonia.consumerChinese.utils.DateUtil;
import com.mivonia.consumerChinese.utils.StorageUtil;

public class Splashscreenactivity extends Activity {

    private boolean isFirstTime = true;
    private SharedPreferences mAppPref;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * the delayed start runs on the main thread.
     */
    private final Handler mHandler = new Handler();
    private Runnable mNextPageRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splashscreen);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        }
        StorageUtil.getInstance(this).setString("contentUpdateStr", "false");
        new CheckForUpdates((ConsumerApplication)getApplication()).checkUpdateStatus();
        Uri uri = getIntent().getData();
        if (uri !=null){
            String path = uri.getPath();
            // A data URI with a null or empty path leaves all stored deep-link values as they
            // were.
            if(path !=null && !path.isEmpty()) {
                // The resource id is the last path segment: "/res/abc" splits into "", "res",
                // "abc" and gives "abc". "/" splits into an empty array, so rid falls back to "".
                String[] part = path.split("/");
                String rid = part.length > 0 ? part[part.length-1] : "";
                String queryParam = uri.getQueryParameter("query");
                // A non-empty "query" parameter is stored as qr_code_deeplink_url in place of rid,
                // and resources_deeplink_url is then left untouched.
                if(queryParam !=null && !queryParam.isEmpty()){
                    StorageUtil.getInstance(getApplicationContext()).setString("qr_code_deeplink_url",uri.getQueryParameter("query"));
                    StorageUtil.getInstance(getApplicationContext()).setString("quick_facts_deeplink_url","");
                }else {
                    //For resources
                    StorageUtil.getInstance(getApplicationContext()).setString("resources_deeplink_url",rid);
                    StorageUtil.getInstance(getApplicationContext()).setString("quick_facts_deeplink_url","");
                }
            }
        }else {
            // With no data URI, all three deep-link values are cleared, so none carries over from
            // an earlier launch.
            StorageUtil.getInstance(getApplicationContext()).setString("qr_code_deeplink_url", "");
            StorageUtil.getInstance(getApplicationContext()).setString("quick_facts_deeplink_url","");
            StorageUtil.getInstance(getApplicationContext()).setString("resources_deeplink_url","");
        }
        // FirstTime reads as true when it was never stored, so the defaults below are written only
        // on the first launch; FirstTime is then saved as false.
        isFirstTime = StorageUtil.getInstance(getApplicationContext()).getBoolean("FirstTime", true);
        if (isFirstTime) {
            StorageUtil.getInstance(getApplicationContext()).setBoolean("dark_mode", false);
            StorageUtil.getInstance(getApplicationContext()).setBoolean("FirstTime", false);
            StorageUtil.getInstance(getApplicationContext()).setBoolean("show_did_you_know", true);
            // getDimension returns pixels for the device density as a float, and the cast drops
            // the fraction; for example 13.5 becomes 13.
            StorageUtil.getInstance(getApplicationContext()).setInt("font_size", (int) getApplicationContext().getResources().getDimension(R.dimen.font_small));
        }
        TextView tv_copyright = findViewById(R.id.copyright);
        String copyrights_text = "版权所有 © " + DateUtil.getInstance().getCurrentYear() + " Example Health Co., Inc., Sample City, USA 及其附属公司。保留所有权利。";
        tv_copyright.setText(copyrights_text);
        mNextPageRunnable = new Runnable() {
            @Override
            public void run() {
                moveNextPage(DownloadGuideActivity.class);
            }
        };
        mHandler.postDelayed(mNextPageRunnable, 2000);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Posts the full 2000 ms delay again, because onStop removed the pending start.
        mHandler.postDelayed(mNextPageRunnable, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the runnable stops the guide from opening while the splash screen is not
        // visible.
        if (mNextPageRunnable != null) {
            mHandler.removeCallbacks(mNextPageRunnable);
        }
    }

    private void moveNextPage(Class<? extends Activity> nextActivity) {
        startActivity(new Intent(this, nextActivity));
        finish();
    }

}
