/*
 * Stand-in for the analytics service's tracker (not the service itself), which no registry here
 * serves: see "Stand-ins" in the README.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Takes the screen views a screen reports. With no analytics service to send them to, each hit is
 * written to the log (tag "Analytics") under the screen name set last.
 */
public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i("Analytics", screenName + " " + params);
    }
}
