/*
 * Asks a REST endpoint through Retrofit for the latest topic sync date and the published app
 * version, and records the results in StorageUtil under "contentUpdateStr" and
 * "playStoreAppVersion". checkUpdateStatus is the entry point: it first seeds a default font size,
 * then, when the network is up, starts the version request and the sync-date request. Both
 * requests are asynchronous, so their callbacks can finish in either order. The nested Version
 * class compares dotted numeric version strings part by part.
 */
package com.mivonia.consumerChinese.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.TopicSync;
import com.mivonia.consumerChinese.model.VersionNumResponse;
import com.mivonia.consumerChinese.services.RetrofitRestClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckForUpdates {
    private ConsumerApplication application;
    /**
     * contentUpdateStr starts as "false" and is written to storage only when the server date is
     * newer than the stored one.
     */
    private String LastUpdatedDate, contentUpdateStr = "false";
    private StorageUtil mStore;
    private String playStoreAppVersion;

    public CheckForUpdates(ConsumerApplication application) {
        this.application = application;
        mStore = StorageUtil.getInstance(application.getApplicationContext());
    }

    public void checkUpdateStatus() {
        int fontSize = StorageUtil.getInstance(application.getApplicationContext()).getInt("font_size");
        // A stored zero is taken as unset; the small font dimension, in pixels and truncated to
        // int, becomes the default.
        if (fontSize == 0) {
            fontSize = (int) application.getApplicationContext().getResources().getDimension(R.dimen.font_small);
            StorageUtil.getInstance(application.getApplicationContext()).setInt("font_size", fontSize);
        }
        if (application.isNetworkAvailable()) {
            getVersionNum();
            RetrofitRestClient retrofitRestClient = new RetrofitRestClient();
            Call<TopicSync> topicSyncResponseCall = retrofitRestClient.urlInfoRetrofit(Configuration.BASE_URL)
                    .getTopicSyncResponse("merck-manuals/v1/topicsyncdate", Configuration.VERSION, Configuration.LOCALE);
            topicSyncResponseCall.enqueue(new Callback<TopicSync>() {
                @Override
                public void onResponse(@NonNull Call<TopicSync> call, @NonNull Response<TopicSync> response) {
                    String oldSyncDate;
                    String newSyncDate;
                    TopicSync topicSync = response.body();
                    try {
                        String topicSyncDate = topicSync.getTopicSyncDate();

                        // Keeps the text before "T", the date part of a timestamp; a value without
                        // "T" makes indexOf return -1 and substring throw, which the catch below
                        // logs.
                        String newDate = topicSyncDate.substring(0, topicSyncDate.indexOf("T"));
                        Date newSyncDate1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(newDate);
                        // Reformatting as yyyyMMdd gives an eight-digit number whose integer order
                        // matches date order, so the two dates can be compared with >.
                        newSyncDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(newSyncDate1);

                        String updateFull = topicSync.getUpdateFull();
                        LastUpdatedDate = mStore.getString("LastUpdatedDate");
                        oldSyncDate = LastUpdatedDate;
                        int ServerDate= Integer.valueOf(newSyncDate);
                        // If the stored "LastUpdatedDate" is not a number, valueOf throws and the
                        // catch logs it, so nothing is stored.
                        int localDate=Integer.valueOf(oldSyncDate);
                        if (ServerDate > localDate) {
                            // Only a newer server date changes the flag: "true" when the server
                            // asks for a full update in any letter case, otherwise "false".
                            if ("true".equalsIgnoreCase(updateFull)) {
                                contentUpdateStr = "true";
                            } else {
                                contentUpdateStr = "false";
                            }
                            StorageUtil.getInstance(application).setString("contentUpdateStr", contentUpdateStr);
                        }

                    } catch (Exception e) {
                        // Also catches a null body, which fails at getTopicSyncDate.
                        Log.w("EXCEPTION", e);
                    }
                }

                // A failed request leaves the stored flag unchanged.
                @Override
                public void onFailure(@NonNull Call<TopicSync> call, @NonNull Throwable t) {

                }
            });
        }
    }

    public void getVersionNum() {
        if (application.isNetworkAvailable()) {
            RetrofitRestClient retrofitRestClient = new RetrofitRestClient();
            Call<VersionNumResponse> getappversion = retrofitRestClient.urlInfoRetrofit(Configuration.BASE_URL)
                    .getVersionNumResponse("merck-manuals/v1/appversion", Configuration.VERSION, Configuration.LOCALE, Configuration.BRAND);
            getappversion.enqueue(new Callback<VersionNumResponse>() {
                @Override
                public void onResponse(@NonNull Call<VersionNumResponse> call, @NonNull Response<VersionNumResponse> response) {
                    VersionNumResponse versionNumResponse = response.body();
                    // A null body, as for an unsuccessful response, skips the write and keeps the
                    // previously stored version.
                    if (versionNumResponse != null) {
                        String vernum = versionNumResponse.getAppversion();
                        Log.e("AppVERSION-->>", vernum);
                        StorageUtil.getInstance(application).setString("playStoreAppVersion", vernum);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<VersionNumResponse> call, @NonNull Throwable t) {

                }
            });
        }
    }

    private void checkForConnection() {
        application.isNetworkAvailable();
    }

    /**
     * Immutable wrapper for a version made of dot-separated non-negative integers.
     */
    public static class Version implements Comparable<Version> {


        public final String get() {
            return this.version;
        }

        private String version;

        public Version(String version) {
            if (version == null)
                throw new IllegalArgumentException("Version can not be null");
            // Rejects empty parts, signs and letters, so "1..2", "-1" or "1.2a" fail here and
            // compareTo can parse each part.
            if (!version.matches("[0-9]+(\\.[0-9]+)*"))
                throw new IllegalArgumentException("Invalid version format");
            this.version = version;
        }

        @Override
        public int compareTo(Version that) {
                // Any version ranks above null.
                if (that == null)
                {
                return 1;
                }
            // Shorter versions are padded with zero parts, so "1.2" equals "1.2.0", and parts
            // compare as numbers, so "1.10" ranks above "1.9".
            String[] thisParts = this.get().split("\\.");
            String[] thatParts = that.get().split("\\.");
            int length = Math.max(thisParts.length, thatParts.length);
            for (int i = 0; i < length; i++) {
                int thisPart = i < thisParts.length ?
                        Integer.parseInt(thisParts[i]) : 0;
                int thatPart = i < thatParts.length ?
                        Integer.parseInt(thatParts[i]) : 0;
                if (thisPart < thatPart)
                {
                    return -1;
                }
                if (thisPart > thatPart)
                {
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public boolean equals(Object that) {
            if (this == that)
            {
                return true;
            }
            if (that == null)
            {
                return false;
            }
            if (this.getClass() != that.getClass())
            {
                return false;
            }
            // Equality follows compareTo, so "1.2" and "1.2.0" are equal.
            return this.compareTo((Version) that) == 0;
        }
    }
}
