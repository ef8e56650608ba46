/*
 * Drives the content download screen. onCreate either moves straight on, or picks the package type
 * and calls requestContentSize. That method makes two independent server calls, one fetching the
 * sync date into serverSyncDate and one fetching the package sizes, after which offerDownload
 * shows Download once a free-space check passes. startDownload runs a worker thread that streams
 * the zip into the cache folder, unpacks it, deletes it and rebuilds the search table, then posts
 * downloadFinished to the main thread to record prefs flags and open the next screen. The
 * destroyed flag lets the finish and error steps skip the UI once the screen is closed.
 */
package com.mivonia.consumerChinese.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.constants.ApiConstants;
import com.mivonia.consumerChinese.db.DbHelper;
import com.mivonia.consumerChinese.model.ContentVersionModel;
import com.mivonia.consumerChinese.model.SearchContentResponse;
import com.mivonia.consumerChinese.model.TopicSync;
import com.mivonia.consumerChinese.services.RetrofitRestClient;
import com.mivonia.consumerChinese.ui.helpGuide.FeatureGuideActivity;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.utils.FileUtils;
import com.mivonia.consumerChinese.utils.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads the content package and unpacks it into filesDirectory/VERSION2, fills the search
 * table from its search file and records the download in the prefs, then opens the app tour (first
 * download) or the dashboard. With the content already on the device and no download asked for
 * (UpdateNow, syncfullupdate, ContentSettings) it goes straight on.
 * The package is "Full" (pictures on the device), "Min" (images online) or "Image" (only the
 * pictures, when the settings move images onto the device).
 */
public class DownloadActivity extends AppCompatActivity {

    /**
     * Sent as the contenttype query value, and used to pick which of the three sizes to show.
     */
    private static final String FULL = "Full";
    private static final String MIN = "Min";
    private static final String IMAGE = "Image";

    private StorageUtil mStore;
    private ConsumerApplication application;
    private TextView mTvDownloading;
    private TextView mTvDownloadingInfoTxt;
    private ProgressBar mProgressBar;
    private Button btnDownload;
    private Button btnLater;
    private Button btnTryAgain;
    private String contentType;
    /**
     * Date part of the server's topic sync time as yyyyMMdd; it stays null if that reply never
     * arrives or lacks a T.
     */
    private String serverSyncDate;
    /**
     * Set in onDestroy, and checked before the finish and error steps touch the screen.
     */
    private volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStore = StorageUtil.getInstance(getApplicationContext());
        application = (ConsumerApplication) getApplication();
        // Any one of the three request flags forces the download screen even when content is
        // already present.
        boolean downloadAsked = mStore.getBoolean("UpdateNow") || mStore.getBoolean("syncfullupdate")
                || mStore.getBoolean("ContentSettings");
        if (mStore.getBoolean("DownloadCompleted") && !downloadAsked) {
            // Returns before setContentView, so none of the view fields are set on this path.
            openNextScreen();
            return;
        }
        setContentView(R.layout.download_activity);
        mTvDownloading = findViewById(R.id.mTvDownloading);
        mTvDownloadingInfoTxt = findViewById(R.id.mTvDownloadingInfoTxt);
        mProgressBar = findViewById(R.id.mProgressBar);
        btnDownload = findViewById(R.id.download);
        btnLater = findViewById(R.id.btnCancel);
        btnTryAgain = findViewById(R.id.btnSsTryAgain);

        // ContentSettings wins over ImageDefault; only an online image setting picks the smaller
        // Min package, and anything else gets Full.
        if (mStore.getBoolean("ContentSettings")) {
            contentType = IMAGE;
        } else if (mStore.getString("ImageDefault").equalsIgnoreCase(ApiConstants.ImageOnline)) {
            contentType = MIN;
        } else {
            contentType = FULL;
        }
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dashboard's status card offers the content upgrade again.
                mStore.setBoolean("UpdateLater", true);
                // Clearing the request flags stops the next start from coming back to this screen.
                mStore.setBoolean("UpdateNow", false);
                mStore.setBoolean("syncfullupdate", false);
                mStore.setBoolean("ContentSettings", false);
                openNextScreen();
            }
        });
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestContentSize();
            }
        });
        requestContentSize();
    }

    @Override
    protected void onDestroy() {
        // Set before super, so a step posted by the worker thread after this point sees it.
        destroyed = true;
        super.onDestroy();
    }

    /** Asks the server for the package size (and its sync date), then offers the download. */
    private void requestContentSize() {
        // Every button is hidden first so that only the replies decide which one shows.
        btnTryAgain.setVisibility(View.GONE);
        btnDownload.setVisibility(View.GONE);
        btnLater.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        if (!application.isNetworkAvailable()) {
            showError(getString(R.string.can_t_connect));
            return;
        }
        mTvDownloading.setText(R.string.initializing);
        mTvDownloadingInfoTxt.setText("");
        RetrofitRestClient client = new RetrofitRestClient();
        // The two requests are not ordered; the sync date is used only if its reply lands before
        // downloadFinished runs.
        client.urlInfoRetrofit(Configuration.BASE_URL).getTopicSyncResponse(ApiConstants.HEADER + ApiConstants.TOPICSYNC,
                Configuration.VERSION, Configuration.LOCALE).enqueue(new Callback<TopicSync>() {
            @Override
            public void onResponse(@NonNull Call<TopicSync> call, @NonNull Response<TopicSync> response) {
                TopicSync topicSync = response.body();
                if (topicSync != null && topicSync.getTopicSyncDate() != null && topicSync.getTopicSyncDate().contains("T")) {
                    // Keeps the part before the first T and drops the dashes, so a
                    // yyyy-MM-ddTHH:mm:ss value becomes yyyyMMdd.
                    serverSyncDate = topicSync.getTopicSyncDate().split("T")[0].replace("-", "");
                }
            }

            @Override
            public void onFailure(@NonNull Call<TopicSync> call, @NonNull Throwable t) {
            }
        });
        client.urlInfoRetrofit(Configuration.BASE_URL).getContentVersionResponse(ApiConstants.HEADER + ApiConstants.contentsize,
                Configuration.VERSION, Configuration.LOCALE, Configuration.BRAND).enqueue(new Callback<ContentVersionModel>() {
            @Override
            public void onResponse(@NonNull Call<ContentVersionModel> call, @NonNull Response<ContentVersionModel> response) {
                ContentVersionModel sizes = response.body();
                // A reply without a body, such as one with an HTTP error status, is handled like
                // no connection.
                if (sizes == null) {
                    showError(getString(R.string.can_t_connect));
                    return;
                }
                // The size shown and checked is that of the package type chosen in onCreate.
                long size = contentType.equals(IMAGE) ? sizes.getImageContentSize()
                        : contentType.equals(MIN) ? sizes.getMinContentSize() : sizes.getFullContentSize();
                offerDownload(size);
            }

            @Override
            public void onFailure(@NonNull Call<ContentVersionModel> call, @NonNull Throwable t) {
                showError(getString(R.string.can_t_connect));
            }
        });
    }

    private void offerDownload(long size) {
        // Converts bytes to mebibytes with one decimal, so 15728640 gives 15.0 MB.
        String megabytes = String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024.0));
        mTvDownloading.setText(R.string.download);
        // The unpacked files need about the package's size again next to the package itself.
        if (ConsumerApplication.getFilesDirectory().getUsableSpace() < size * 2) {
            // When room for twice the package is missing, for example under 200 MB free for a 100
            // MB package, only Try again is offered, so the check can run again after space is
            // freed.
            mTvDownloadingInfoTxt.setText(getString(R.string.low_disk_space_info) + " " + megabytes);
            btnTryAgain.setVisibility(View.VISIBLE);
            return;
        }
        mTvDownloadingInfoTxt.setText(getString(R.string.download_media_info_txt) + " " + megabytes);
        btnDownload.setVisibility(View.VISIBLE);
        // Later is offered only when the app can go on with the content already on the device.
        btnLater.setVisibility(mStore.getBoolean("DownloadCompleted") ? View.VISIBLE : View.GONE);
    }

    private void showError(String message) {
        mTvDownloading.setText(message);
        mTvDownloadingInfoTxt.setText(R.string.click_try_again);
        mProgressBar.setVisibility(View.GONE);
        btnTryAgain.setVisibility(View.VISIBLE);
    }

    private void startDownload() {
        btnDownload.setVisibility(View.GONE);
        btnLater.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        // Resets the bar, which may still show a previous attempt's progress.
        mProgressBar.setProgress(0);
        mTvDownloading.setText(R.string.downloading_please_wait);
        mTvDownloadingInfoTxt.setText(R.string.downloading_infotext);
        // Network and disk work run off the main thread; every view change from this thread is
        // posted with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File zip = downloadPackage();
                    unpack(zip);
                    // The zip is deleted only after a complete unpack; on failure it stays in the
                    // cache, and the next attempt's FileOutputStream truncates it.
                    zip.delete();
                    // Runs after unpack so that it reads the search file of the package just
                    // unpacked.
                    fillSearchTable();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadFinished();
                        }
                    });
                } catch (final IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the error display once the screen is closed.
                            if (!destroyed) {
                                showError(getString(R.string.can_t_connect));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private File downloadPackage() throws IOException {
        // contentType is appended unencoded since it is one of the three plain constants; the
        // other values go through URLEncoder.
        String address = Configuration.BASE_URL + ApiConstants.HEADER + ApiConstants.DOWNLOADCONTENT
                + "?version=" + URLEncoder.encode(Configuration.VERSION, "UTF-8")
                + "&language=" + URLEncoder.encode(Configuration.LOCALE, "UTF-8")
                + "&brand=" + URLEncoder.encode(Configuration.BRAND, "UTF-8")
                + "&contenttype=" + contentType;
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // Any status other than 200 becomes an IOException, which shows the error and Try
            // again.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Content download answered " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length; in that case the bar is not moved.
            final long total = connection.getContentLengthLong();
            File zip = new File(getCacheDir(), "content.zip");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[16384];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Computed in long so large sizes do not overflow; 5 MB done of 20 MB
                        // total gives 25.
                        final int percent = (int) (done * 100 / total);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.setProgress(percent);
                            }
                        });
                    }
                }
            }
            return zip;
        } finally {
            // Disconnects even when the status check or the copy throws.
            connection.disconnect();
        }
    }

    /** A full or minimal package replaces the content folder; the pictures package adds to it. */
    private void unpack(File zip) throws IOException {
        File root = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
        if (!contentType.equals(IMAGE)) {
            // Removing the whole folder first means files dropped from the new package do not
            // survive; the Image package keeps what is there and adds its pictures.
            org.apache.commons.io.FileUtils.deleteDirectory(root);
        }
        // The trailing separator stops a sibling such as ContentV2x from passing the prefix test;
        // an entry whose path leaves the folder, for example via .., aborts the unpack with an
        // IOException.
        String rootPath = root.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[16384];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("Entry outside the content folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Creates parent folders for files whose directory entry is absent or comes later
                // in the zip.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int read;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies one file only.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    private void fillSearchTable() throws IOException {
        File searchFile = new File(new File(new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2), "Json"),
                Configuration.SEARCHCONTENT + ".json");
        // Without a search file, the table keeps its old rows.
        if (!searchFile.exists()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(searchFile), "UTF-8")) {
            // Gson returns null when the file holds no JSON value, which leaves the table
            // untouched.
            List<SearchContentResponse> rows = new Gson().fromJson(reader, new TypeToken<List<SearchContentResponse>>() {}.getType());
            if (rows != null) {
                new DbHelper(getApplicationContext()).fillSearchData(rows);
            }
        }
    }

    private void downloadFinished() {
        // A first download with no stored image choice records images as on the device.
        if (mStore.getString("ImageDefault").isEmpty()) {
            mStore.setString("ImageDefault", ApiConstants.ImageOnDevice);
        }
        mStore.setString("appDetailText", contentType.equals(MIN) ? ApiConstants.appDetailMin : ApiConstants.appDetailFull);
        if (!contentType.equals(IMAGE)) {
            // Only full and minimal packages change the content date; the Image package keeps the
            // existing one.
            mStore.setString("LastUpdatedDate", serverSyncDate != null ? serverSyncDate
                    : new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
            mStore.setString("contentUpdateStr", "false");
        }
        FileUtils.appDetailjsFileCreation(getApplicationContext());
        // These flags mark the content as present and clear every request, so the next onCreate
        // skips straight to openNextScreen.
        mStore.setBoolean("DownloadCompleted", true);
        mStore.setBoolean("NotificationDownloadCompleted", true);
        mStore.setBoolean("unzipcompleted", true);
        mStore.setBoolean("UpdateLater", false);
        mStore.setBoolean("UpdateNow", false);
        mStore.setBoolean("syncfullupdate", false);
        mStore.setBoolean("ContentSettings", false);
        // The unpacked content is recorded even when this screen has gone meanwhile.
        if (!destroyed) {
            openNextScreen();
        }
    }

    private void openNextScreen() {
        // A true isFirstLaunchFeatureGuide sends the user to the dashboard, otherwise to the tour;
        // finish then removes this screen from the back stack.
        if (mStore.getBoolean("isFirstLaunchFeatureGuide")) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, FeatureGuideActivity.class));
        }
        finish();
    }
}
