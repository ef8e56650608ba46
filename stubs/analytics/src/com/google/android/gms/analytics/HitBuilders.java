/*
 * Stand-in for the analytics service's hit builders (not the service itself): see "Stand-ins" in
 * the README.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /** Builds a screen-view hit: the parameter map a Tracker sends. */
    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("&t", "screenview");
            return params;
        }
    }
}
