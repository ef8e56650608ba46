/*
 * Plays one video, chosen by name from a locally stored JSON list, by streaming the smallest MP4
 * rendition that the Brightcove catalog returns into a SurfaceView. A VideoControllerView drives
 * playback through this activity's MediaPlayerControl methods. onCreate runs its steps in a fixed
 * order: the JSON list must be loaded before setValues resolves the name to a video ID, and the
 * views must be bound before anything touches them. setVideoViews either shows the offline error
 * page or gets an account ID and policy key, cached in StorageUtil, and then looks the video up;
 * the chosen URL goes to videopl, and its asynchronous prepare ends in onPrepared, which starts
 * playback and attaches the controller. Lifecycle callbacks pause and resume from a saved
 * position, and stopPlaying releases the player and nulls the field that every control method
 * checks.
 */
package com.mivonia.consumerChinese.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.VideoResponse;
import com.mivonia.consumerChinese.model.VideokeyResponse;
import com.mivonia.consumerChinese.services.RetrofitRestClient;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.VideoControllerView;
import com.mivonia.consumerChinese.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own surface callback, prepared listener, controller backend and click listener, so
 * all of these callbacks share the single mediaPlayerVideo field.
 */
public class TopicActivity extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl, View.OnClickListener {

    /**
     * After loading, this refers to the very same list object as mVideosFraResponseList, so an
     * index found in one is valid in the other.
     */
    private List<VideoResponse> mVideosFraTempMediaList;
    private List<VideoResponse> mVideosFraResponseList;
    /**
     * VideoID stays empty when no list entry matches the requested name, and the catalog lookup is
     * then made with that empty ID.
     */
    private String VideoID = "", videosname = "", videodescstr = "";
    private StorageUtil mStore;
    private Uri videoURI;
    private View rightdummy, leftdummy, title, upperdummy, lowerdummy;
    private VideoControllerView controllerVideo;
    /**
     * position holds the playback offset in milliseconds, saved in onPause and sought to in
     * onResume.
     */
    private int posi = 0, position;
    private MediaPlayer mediaPlayerVideo;
    private LinearLayout upperview, mErrorPage, video_layout, container, videolayout;
    private ScrollView lowerview, desc_layout;
    private TextView mLCitationText;
    /**
     * fullview is true while the panels are hidden by toggleFullScreen; prepared is set once in
     * onPrepared and never cleared.
     */
    private boolean fullview, prepared;
    private SurfaceView videoSurface;
    private TextView videoName, videoClose, videoDesc, errtextview2;
    private String url2;
    private Button button1, button2;
    private ConsumerApplication application;
    private LinearLayout title_layout;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_play);
        // Must run first, because setValues walks the lists this fills.
        getVideojsondata();
        initialization();
        // Replaces the listeners that initialization put on button1 and button2, so it has to run
        // after initialization.
        wifiSettingsButtonListener();
        setValues();
        setVideoViews();
        setview();
    }

    /**
     * Gives the video area and the shortcut panel zero height and lets weights share the space:
     * landscape uses 6 to 2 (3:1) and shows the side spacers and the title, while portrait uses 2
     * to 0.5 (4:1) and hides them.
     */
    public void setview() {

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            leftdummy.setVisibility(View.VISIBLE);
            rightdummy.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            lprams.weight = 6;
            videolayout.setLayoutParams(lprams);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            lparams.weight = 2;
            upperview.setLayoutParams(lparams);
            title.setVisibility(View.VISIBLE);
        } else {
            leftdummy.setVisibility(View.GONE);
            rightdummy.setVisibility(View.GONE);
            LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            lprams.weight = 2;
            videolayout.setLayoutParams(lprams);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            lparams.weight = 0.5f;
            upperview.setLayoutParams(lparams);
            title.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When this callback runs instead of a recreate, only the weights are reapplied and the
        // player keeps going untouched.
        setview();
    }

    private void initialization() {

        // The player starts in the idle state here; its data source is set later, in videopl, once
        // a URL is known.
        mediaPlayerVideo = new MediaPlayer();
        controllerVideo = new VideoControllerView(this);
        application = (ConsumerApplication) getApplication();
        mStore = StorageUtil.getInstance(getApplicationContext());
        upperview = (LinearLayout) findViewById(R.id.mLlShortCuts);
        lowerview = (ScrollView) findViewById(R.id.desc_layout);
        upperdummy = findViewById(R.id.upperdummy);
        lowerdummy = findViewById(R.id.lowerdummy);
        leftdummy = findViewById(R.id.left);
        rightdummy = findViewById(R.id.right);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();
        container = (LinearLayout) findViewById(R.id.video_container);
        videolayout = (LinearLayout) findViewById(R.id.videolayout);
        mErrorPage = (LinearLayout) findViewById(R.id.mErrorPage);
        errtextview2 = (TextView) findViewById(R.id.errtextview2);
        videoName = (TextView) findViewById(R.id.txt_title);
        videoClose = (TextView) findViewById(R.id.txt_close);
        videoDesc = (TextView) findViewById(R.id.txt_description);
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        title = findViewById(R.id.tile);
        mLCitationText = (TextView) findViewById(R.id.mLCitationText);
        videoSurface = (SurfaceView) findViewById(R.id.videoSurface);
        SurfaceHolder videoHolder = videoSurface.getHolder();
        // The surface callbacks attach the player's display when the surface exists and detach it
        // when the surface is destroyed.
        videoHolder.addCallback(this);
        // Android ignores this type on newer versions, where it is set automatically.
        videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        videoClose.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
    }

    private void setValues() {
        // Requires the launching intent to carry extras; if videoName is absent, the ID stays
        // empty and the title is left unset.
        Bundle extras = getIntent().getExtras();
        videosname = extras.getString("videoName");

        if (videosname != null) {
            VideoResponse video = new VideoResponse();
            video.setName(videosname);
            // Compares every entry case-insensitively, so when several names match, the last one
            // wins; the description is only overwritten when the matching entry has one.
            for (int i = 0; i < mVideosFraTempMediaList.size(); i++) {
                if (mVideosFraTempMediaList.get(i).getName().equalsIgnoreCase(videosname)) {
                    VideoID = mVideosFraTempMediaList.get(i).getVideoId();
                    if (mVideosFraResponseList.get(i).getVasontDescription() != null) {
                        videodescstr = mVideosFraResponseList.get(i).getVasontDescription();
                    }
                }
            }
            video.setVideoId(VideoID);
            videoName.setText(videosname);
        }
        // The description is HTML, so it is rendered through Html.fromHtml and the view is hidden
        // when the text is empty.
        if (videodescstr != null && !videodescstr.equalsIgnoreCase("")) {
            videoDesc.setVisibility(View.VISIBLE);
            videoDesc.setText(Html.fromHtml(videodescstr));
        } else {
            videoDesc.setVisibility(View.GONE);
        }
    }

    private void wifiSettingsButtonListener() {
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsumerApplication.openWifiSettings();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setVideoViews() {
        try {
            // Offline, no request is made: the panels and the spinner are hidden and the error
            // page is shown with the not-connected text.
            if (application.isNetworkAvailable()) {
                callVideoKeyApi();
            } else {
                lowerview.setVisibility(View.GONE);
                lowerview.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                videolayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                mErrorPage.bringToFront();
                mErrorPage.setVisibility(View.VISIBLE);
                errtextview2.setText(R.string.not_connected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callVideoKeyApi() {
        // The key request is only made when both cached values are empty; when both are present,
        // they are reused directly.
        if (mStore.getString("videoAccId").equals("")
                && mStore.getString("videoPolicyKey").equals("")) {

            RetrofitRestClient retrofitObj = new RetrofitRestClient();
            Callback<VideokeyResponse> callBackVideo = new Callback<VideokeyResponse>() {
                @Override
                public void success(VideokeyResponse videokey, Response response) {
                    try {
                        String accId = videokey.getAccountId();
                        String policyId = videokey.getPolicyKey();
                        // Caching the pair lets later openings skip this request; onError clears
                        // it again when the catalog reports the key as missing or invalid.
                        mStore.setString("videoAccId", accId);
                        mStore.setString("videoPolicyKey", policyId);
                        getVideoUrl(accId, policyId);
                    } catch (Exception e) {
                        Log.e("Error Occured ", "Error " + e.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Toast.makeText(TopicActivity.this, "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
                    // On failure the spinner is hidden and only a toast explains the problem; the
                    // error page stays as it was.
                    progressBar.setVisibility(View.GONE);
                }
            };
            retrofitObj.urlInfoRetrofit(com.mivonia.consumerChinese.config.Configuration.BASE_URL)
                    .getvideoKeyResponse("merck-manuals/v1/videokey", callBackVideo);
        } else if (!mStore.getString("videoAccId").equals("")
                && !mStore.getString("videoPolicyKey").equals("")) {
            getVideoUrl(mStore.getString("videoAccId"),
                    mStore.getString("videoPolicyKey"));
        }
    }

    private void getVideoUrl(String accId, String policyId) {
        // Each lookup builds a fresh Catalog with its own event emitter from the given account ID
        // and policy key.
        Catalog catalog = new Catalog(new EventEmitterImpl(), accId, policyId);
        catalog.findVideoByID(VideoID, new VideoListener() {
            @Override
            public void onVideo(Video video) {
                mErrorPage.setVisibility(View.GONE);
                try {
                    // Only the MP4 delivery type is considered; if the video has none, the lookups
                    // below fail and the catch reports the video as unavailable.
                    SourceCollection sources = (SourceCollection) video.getSourceCollections().get(DeliveryType.MP4);
                    Set s = sources.getSources();
                    int no = s.size();
                    int pos[] = {0};
                    Integer sizes[] = new Integer[no];
                    List sizeList;
                    for (int i = 0; i < no; i++) {
                        Source s1 = (Source) s.toArray()[i];
                        // Each source's size property is read as an Integer, in the set's
                        // iteration order.
                        sizes[i] = (Integer) s1.getProperties().get("size");
                    }
                    sizeList = new ArrayList<Integer>(Arrays.asList(sizes));
                    // Pick the MP4 source with the smallest file size
                    Collections.sort(sizeList);
                    // Walks the sources in set order and stops at the first one whose size equals
                    // the sorted minimum: for sizes {300, 100, 200}, the sorted list starts with
                    // 100, so pos[0] becomes 1 and the second source is played.
                    for (int i = 0; i < sizeList.size(); i++) {
                        Source s1 = (Source) s.toArray()[i];
                        if (s1.getProperties().get("size") == sizeList.get(0)) {
                            pos[0] = i;
                            break;
                        }
                    }
                    Source s2 = (Source) s.toArray()[pos[0]];
                    url2 = s2.getUrl();
                    videoURI = Uri.parse(url2);
                    videopl(url2);
                } catch (Exception e) {
                    Log.e("Error Occured ", "Error " + e.getMessage());
                    progressBar.setVisibility(View.GONE);
                    String message = getString(R.string.videoTxt) + " " + videosname + " " + getString(R.string.notAvailableInServer);
                    Toast.makeText(TopicActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String arg0) {
                // When the device is offline, the error page is shown in addition to the handling
                // below.
                if (!application.isNetworkAvailable()) {
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.not_connected);
                }
                // A message mentioning a missing or invalid key clears both cached values, so the
                // repeated callVideoKeyApi takes the fetch branch and requests a fresh pair.
                if (arg0.contains("missing") || arg0.contains("invalid")) {
                    mStore.setString("videoAccId", "");
                    mStore.setString("videoPolicyKey", "");
                    callVideoKeyApi();
                }
                // Any non-empty error still shows the unavailable toast, even while a new key is
                // being fetched.
                if (!arg0.isEmpty()) {
                    if (getApplicationContext() != null) {
                        String message = getString(R.string.videoTxt) + " " + videosname + " " + getString(R.string.notAvailableInServer);
                        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                Log.e("Error Occured ", "Error " + arg0);
            }
        });
    }

    private void videopl(String url) {
        try {
            mediaPlayerVideo.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayerVideo.setDataSource(this, Uri.parse(url));
            // prepareAsync returns at once; playback starts later in onPrepared, and any exception
            // raised while setting up is only logged.
            mediaPlayerVideo.prepareAsync();
            mediaPlayerVideo.setOnPreparedListener(this);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            Log.w("EXCEPTION", e);
        }
    }

    private void getVideojsondata() {
        try {
            // The list is read from filesDirectory/VERSION2/Json/VIDEOS.json.
            File direct = new File(ConsumerApplication.filesDirectory,
                    com.mivonia.consumerChinese.config.Configuration.VERSION2);
            if (!direct.exists()) {
                // Execution carries on after this call, and the read below still tries the path.
                getFragmentManager().popBackStack();
            }
            File jsonDirectory = new File(direct.getAbsolutePath(), "Json");
            File JsonPath = new File(jsonDirectory.getAbsolutePath(),
                    com.mivonia.consumerChinese.config.Configuration.VIDEOS + ".json");
            String videojsondata = HomeActivity.readFile(JsonPath.getAbsolutePath());
            Gson gson = new Gson();
            Type videowrapperType = new TypeToken<List<VideoResponse>>() {
            }.getType();
            mVideosFraResponseList = gson.fromJson(videojsondata, videowrapperType);

            VideoUtils.checkVideoExist(mVideosFraResponseList);

            mVideosFraTempMediaList = new ArrayList<VideoResponse>();
            // Both fields now name the same list, so the ArrayList created on the previous line is
            // dropped.
            mVideosFraTempMediaList = mVideosFraResponseList;

        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure both fields get the same empty list, so setValues finds no match
            // and VideoID stays empty.
            mVideosFraResponseList = new ArrayList<VideoResponse>();
            mVideosFraTempMediaList = mVideosFraResponseList;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first resume, before prepareAsync() has completed, when the
        // player is left alone.
        if (mediaPlayerVideo != null && prepared && !mediaPlayerVideo.isPlaying()) {
            // Resumes from the offset saved in onPause, which is 0 if none was saved.
            seekTo(position);
            mediaPlayerVideo.start();
        }
    }

    @Override
    protected void onPause() {
        if (mediaPlayerVideo != null) {
            if (mediaPlayerVideo.isPlaying()) {
                // The offset is saved only while the video is playing, so a player that was
                // already paused keeps the value from an earlier pause.
                position = mediaPlayerVideo.getCurrentPosition();
            }
            mediaPlayerVideo.pause();
        }
        super.onPause();
    }

    private void stopPlaying() {
        if (mediaPlayerVideo != null) {
            // Nulling the field turns later callbacks and control methods into no-ops; back, close
            // and onDestroy can each call this, and the null check makes any call after the first
            // do nothing.
            mediaPlayerVideo.stop();
            mediaPlayerVideo.release();
            mediaPlayerVideo = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that the child views do not consume bring up the controller; returning false
        // leaves the event unconsumed.
        controllerVideo.show();
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayerVideo != null) {
            // The surface can be created either before or after preparation finishes; either way
            // the display is attached here.
            mediaPlayerVideo.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        if (mediaPlayerVideo != null) {
            // Detaches the display so the player stops drawing to a surface that no longer exists.
            mediaPlayerVideo.setDisplay(null);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // The controller is wired only after preparation, so its duration and position queries
        // reach a prepared player.
        controllerVideo.setMediaPlayer(this);
        controllerVideo.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
        mediaPlayerVideo.start();
        prepared = true;
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void start() {
        if (mediaPlayerVideo != null) {
            mediaPlayerVideo.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayerVideo != null) {
            mediaPlayerVideo.pause();
        }
    }

    @Override
    public int getDuration() {
        if (mediaPlayerVideo != null) {
            return mediaPlayerVideo.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public int getCurrentPosition() {
        // This reports 0 only when the player has been released.
        if (mediaPlayerVideo != null) {
            return mediaPlayerVideo.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public void seekTo(int i) {
        if (mediaPlayerVideo != null) {
            mediaPlayerVideo.seekTo(i);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayerVideo != null) {
            return mediaPlayerVideo.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public int getBufferPercentage() {
        // Buffering progress is not reported, so the controller always sees 0.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return fullview;
    }

    @Override
    public void toggleFullScreen() {
        Log.d("FullscreenVideoActivity", "toggleFullScreen");
        // Full view is entered only when both panels are visible; if either is already hidden,
        // this call restores both.
        if (lowerview.getVisibility() == View.VISIBLE && upperview.getVisibility() == View.VISIBLE) {
            lowerview.setVisibility(View.GONE);
            upperview.setVisibility(View.GONE);
            upperdummy.setVisibility(View.VISIBLE);
            lowerdummy.setVisibility(View.VISIBLE);
            // The container is black in full view and white in the normal layout.
            container.setBackgroundColor(0xff000000);
            fullview = true;
        } else {
            lowerview.setVisibility(View.VISIBLE);
            upperview.setVisibility(View.VISIBLE);
            upperdummy.setVisibility(View.GONE);
            lowerdummy.setVisibility(View.GONE);
            container.setBackgroundColor(0xffffffff);
            fullview = false;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves full view; a back press outside full view stops the
        // player and closes the activity.
        if (fullview) {
            lowerview.setVisibility(View.VISIBLE);
            upperview.setVisibility(View.VISIBLE);
            upperdummy.setVisibility(View.GONE);
            lowerdummy.setVisibility(View.GONE);
            container.setBackgroundColor(0xffffffff);
            fullview = false;
        } else {
            stopPlaying();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        stopPlaying();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the close view reaches this in practice, because wifiSettingsButtonListener
        // replaced the listeners that pointed the two buttons here; the button branches repeat
        // what those listeners do.
        if (videoClose == view) {
            stopPlaying();
            finish();
        } else if (button1 == view) {
            ConsumerApplication.openWifiSettings();
        } else if (button2 == view) {
            finish();
        }
    }
}
