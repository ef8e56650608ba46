/*
 * Keeps process-wide state set up when the app starts: onCreate stores the application context and
 * the internal and external files folders in static fields, and turns on night mode when the
 * stored dark_mode flag is true. The static getters, openWifiSettings and hideInputWindow read
 * those fields, so they give null or fail if used before onCreate has run. Instance helpers hand
 * out one lazily made tracker and report whether a network is connected.
 */
package com.mivonia.consumerChinese;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.analytics.Tracker;
import com.mivonia.consumerChinese.utils.FileUtils;
import com.mivonia.consumerChinese.utils.StorageUtil;

import java.io.File;

/**
 * Holds the folders the downloaded content lives in and small helpers every screen uses. The
 * stored dark-mode choice is applied here, at start, so it survives a restart of the process.
 */
public class ConsumerApplication extends Application {

    public static File filesDirectory;
    public static File externalFileDirectory;
    private static Context appContext;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        filesDirectory = getFilesDir();
        // getExternalFilesDir returns null when shared storage is not available, so this field can
        // be null.
        externalFileDirectory = getExternalFilesDir(null);
        if (StorageUtil.getInstance(this).getBoolean("dark_mode")) {
            // Only a true flag changes the mode; otherwise the default night mode is left as it
            // is.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    public static File getFilesDirectory() {
        return filesDirectory;
    }

    public static File getExternalFileDirectory() {
        return externalFileDirectory;
    }

    /** The one tracker the screens report their screen views to. */
    public synchronized Tracker getDefaultTracker() {
        // Synchronized, so callers on two threads get the same tracker instead of two.
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service and no active network both count as offline.
        return info != null && info.isConnected();
    }

    public static void openWifiSettings() {
        FileUtils.openWifiSettings(appContext);
    }

    public static void hideInputWindow(IBinder windowToken) {
        InputMethodManager manager = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && windowToken != null) {
            manager.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
