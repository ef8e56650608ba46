/*
 * Plays one video inside a fragment, either from a downloaded MP4 under the app files directory or
 * by streaming the smallest MP4 rendition found through the Brightcove catalog, and shows its
 * description, citation, related topic links and a favorite toggle. onCreateView reads the local
 * video list JSON, binds the views, creates a fresh static MediaPlayer, then picks local or remote
 * playback from the argument object and a file check. Remote playback first needs an account id
 * and policy key, read from StorageUtil or fetched with Retrofit and cached, before the catalog
 * lookup hands a source URL to the player. The player prepares asynchronously, and onPrepared
 * starts it, sets the prepared flag that onResume relies on and wires the on-screen controller,
 * which calls back through the MediaPlayerControl methods here. stopPlaying can release the static
 * player and set it to null, so the controller methods check for null first.
 */
package com.mivonia.consumerChinese.ui.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.db.DbData;
import com.mivonia.consumerChinese.db.DbHelper;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.model.TopicLocations;
import com.mivonia.consumerChinese.model.VideoResponse;
import com.mivonia.consumerChinese.model.VideokeyResponse;
import com.mivonia.consumerChinese.services.RetrofitRestClient;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.resources.adapter.RecyclerLocationAdapter;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;
import com.mivonia.consumerChinese.utils.VideoControllerView;
import com.mivonia.consumerChinese.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayFragment extends BaseFragment implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl,DataTransfer,TextSizeChange  {
    /**
     * Shared by every instance through the static field; stopPlaying releases it and sets it to
     * null, after which the controller methods below fall back to 0 or false.
     */
    public static MediaPlayer mediaPlayer;
    private TextView videoPlayTextView;
    private Toolbar toolbarView;
    RecyclerView locationRecyclerView;
    private TextView videoDescTopic;
    private TextView mTvTitle;
    private String videoPlayParentTitle = "";
    /**
     * The "videoResponse" argument, either a VideoResponse or a String holding the video name; its
     * type decides the playback path in onCreateView.
     */
    private Object obj;
    private String name = "";

    private View mRootView;
    private DbHelper dbHelper;

    private VideoControllerView controller;
    private ProgressBar progressBar;
    private List<VideoResponse> mVideosFraResponseList;
    private List<VideoResponse> mVideosFraTempMediaList;
    SurfaceHolder videoHolder;
    private ScrollView lowerview;
    private View leftdummy;
    private View rightdummy;
    private View lowerdummy;
    private View upperdummy;
    private ConsumerApplication application;
    private ImageView ivBmFavorite;
    private ImageView ivBmNext;
    private ImageView ivBmPrevious;
    private RelativeLayout home_rel;
    private RelativeLayout mCommonBottomBar;
    /**
     * Video id for the catalog lookup, taken from the VideoResponse or from the "path" argument;
     * it is also stored as this video's entry in the favorite URL list.
     */
    private String id_2 = "";
    private LinearLayout mLLLocation;
    private TextView mLCitationText;
    /**
     * Stays empty until the About icon is tapped; the next-arrow handler only acts once it holds
     * "AboutHomeFragment".
     */
    private String nextFragment = "";
    private TextView errtextview2;
    private Button button1;
    private Button button2;
    private LinearLayout mErrorPage;
    /**
     * Three index-aligned lists kept in StorageUtil: entry i of each describes the same favorite,
     * so every add or remove must touch all three at the same index.
     */
    private List<String> favVideos_CategoryList, favVideos_TopicList, favVideos_UrlList;
    private StorageUtil mStore;
    private LinearLayout containerr;
    /**
     * True while the full-screen layout is shown; the back key reads it to leave full screen
     * instead of leaving the screen.
     */
    boolean fullview;
    private LinearLayout videolayout;
    List<TopicLocations> multiLocation;
    ArrayList<String> multiLocationCount;
    ArrayList<String> mutiLocationTopic;
    private Favorite1Items favorite1=null;
    private Favorite1Items favorite2=null;
    /**
     * Holds the strings "true" or "false" returned by VideoUtils.checkVideoFileExist, or stays
     * empty when no check ran.
     */
    private String filePresent = "";
    private String mLCitation;
    private String mRelatedTopicName = "";
    private String mRelatedTopicID = "";
    /**
     * Four index-aligned shortcut lists; a video removed from favorites is also removed from all
     * four at the same index.
     */
    private List<String> shortcut_TopicList;
    private List<String> shortcut_UrlList;
    private List<String> shortcut_SectionList;
    private List<String> shortcut_ChapterList;
    /**
     * Starts as the "path" argument and is overwritten with the absolute path of the downloaded
     * MP4 when local playback is chosen.
     */
    private String mVideopath="";
    /**
     * Holds the "mVideoURL" argument, where "searchType" marks a search launch, and later the
     * chosen streaming URL.
     */
    private String mVideoURL="";
    private String mVideoDesc="";
    /**
     * Playback position in milliseconds, saved by onPause only while the player was playing.
     */
    private int posi;
    /**
     * Set only by onPrepared, so onResume never starts a player that has not finished preparing.
     */
    private boolean prepared;

    @Override
    public void updateTextSize() {
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_video_play, container, false);
        // Must run before initialization, whose metadata loop reads the list parsed here.
        getVideojsondata();
        // Binds views, reads the arguments and creates the player; every later step depends on the
        // fields it sets.
        initialization();
        // Needs mLLLocation, so it runs after initialization.
        getDisplayforTab();
        setView();
        updateTextSize();
        // Error page buttons: the first opens the Wi-Fi settings, the second leaves the screen.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsumerApplication.openWifiSettings();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        // A VideoResponse argument carries its own metadata and an online flag; online videos go
        // to the catalog, and offline ones play the "path" argument as a local file.
        if (obj instanceof VideoResponse) {
            VideoResponse mVideosFraResponse = (VideoResponse) obj;
            name = mVideosFraResponse.getName();
            id_2 = mVideosFraResponse.getVideoId();
            mVideoDesc =mVideosFraResponse.getVasontDescription();
            mLCitation=mVideosFraResponse.getCitation();
            mRelatedTopicName=mVideosFraResponse.getRelatedTopicName();
            mRelatedTopicID=mVideosFraResponse.getRelatedTopicId();
            if (mVideosFraResponse.isOnline()) {
                filePresent = "false";
                getvideofromcatalog(id_2);

            } else {
                filePresent = "true";
                playVideo(mVideopath, "PATH");
            }
          getLocationListData();
        }
        else {
            // Otherwise the argument is the video name and the "path" argument holds the video id;
            // the file check then chooses local or remote playback.
            if(mVideoURL.equals("searchType")) {
                name = (String) obj;
                id_2= getArguments().getString("path");
                filePresent = VideoUtils.checkVideoFileExist(name);
            }
            else if(obj instanceof String){
                name = (String) obj;
                id_2= getArguments().getString("path");
                filePresent = VideoUtils.checkVideoFileExist(name);
            }
            if(filePresent.equals("true")){
                // Downloaded files are named after the video name with every character that is not
                // a letter, digit, underscore or whitespace removed. For example, "Knee (Injury)"
                // becomes ".../downloadvideos/Knee Injury.mp4". The classes are the Unicode ones, so
                // Chinese names keep their letters (as Android's regex does by default). The download
                // code must use the same rule or the file is never found.
                File videosDir = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
                String name_imgvideo = name;
                name_imgvideo = Pattern.compile("[^\\w\\s]", Pattern.UNICODE_CHARACTER_CLASS).matcher(name_imgvideo).replaceAll("");
                mVideopath = videosDir.getAbsolutePath() + "/" + name_imgvideo + ".mp4";
                playVideo(mVideopath, "PATH");
                mErrorPage.setVisibility(View.GONE);
            }
            else{
                // Covers both a "false" check and the empty value left when the argument was
                // neither type, so such a video goes to the catalog.
                filePresent = "false";
                getvideofromcatalog(id_2);
            }
        }
        getLocationListData();

        try {
            // Any failure setting the toolbar text is only printed, so the rest of the screen
            // still gets built.
            setAppBarText(name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Loaded once here; the favorite click changes these same list objects and writes them
        // back.
        favVideos_CategoryList = mStore.getListString("videosCategoryName_fav");
        favVideos_TopicList = mStore.getListString("videosTopicName_fav");
        favVideos_UrlList = mStore.getListString("videosTopicUrl_fav");

        ImageView mIvVpAbout=mRootView.findViewById(R.id.mIvLcAbout);
        mIvVpAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Playback is stopped and released first so the static player is not left running
                // under the About screen.
                stopPlaying();

                Bundle bundle = new Bundle();
                // This puts the value nextFragment had before this tap, which is empty on the
                // first tap, because the assignment comes a few lines later.
                bundle.putString("nextFragment", nextFragment);
                bundle.putString("topicId", mRelatedTopicID);
                bundle.putString("topicName", mRelatedTopicName);

                // Snapshot of the current video metadata, passed to AboutHomeFragment under the
                // same "videoResponse" key this fragment reads.
                VideoResponse mVideosFraResponse=new VideoResponse();
                mVideosFraResponse.setVideoId(id_2);
                mVideosFraResponse.setName(name);
                mVideosFraResponse.setVasontDescription(mVideoDesc);
                mVideosFraResponse.setRelatedTopicId(mRelatedTopicID);
                mVideosFraResponse.setRelatedTopicName(mRelatedTopicName);
                mVideosFraResponse.setCitation(mLCitation);

                bundle.putSerializable("videoResponse", mVideosFraResponse);
                nextFragment="AboutHomeFragment";
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                addFragment(aboutHomeFragment, "AboutHomeFragment", "VideoPlayAbout");
                // Shows the next arrow, whose handler now sees nextFragment set.
                ivBmNext.setVisibility(View.VISIBLE);


            }
        });

        // Membership is checked by name only, so two videos with the same name share one favorite
        // state.
        if (!favVideos_TopicList.contains(name)) {
            ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
        } else {
            ivBmFavorite.setImageResource(R.drawable.favoriteactive);
        }

        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");

        ivBmFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both favorite slots are read on each tap so a removal can clear any slot that
                // names this video.
                favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
                favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);

                // Writes the lists back unchanged before the branch below modifies them and saves
                // them again.
                mStore.putListString("videosCategoryName_fav", favVideos_CategoryList);
                mStore.putListString("videosTopicName_fav", favVideos_TopicList);
                mStore.putListString("videosTopicUrl_fav", favVideos_UrlList);

                if (!favVideos_TopicList.contains(name)) {

                    // Appends to the end of all three lists so the indices stay aligned; the
                    // category is the localized animation string and the URL entry is the video
                    // id.
                    favVideos_CategoryList.add(getString(R.string.animation));
                    favVideos_TopicList.add(name);
                    favVideos_UrlList.add(id_2);

                    mStore.putListString("videosCategoryName_fav", favVideos_CategoryList);
                    mStore.putListString("videosTopicName_fav", favVideos_TopicList);
                    mStore.putListString("videosTopicUrl_fav", favVideos_UrlList);

                    ivBmFavorite.setImageResource(R.drawable.favoriteactive);
                }

                else if (favVideos_TopicList.contains(name)) {

                    // The index is found by name and removed from all three lists: with names [A,
                    // B, C] and this video B, ex is 1, and entry 1 of the category and URL lists
                    // goes as well.
                    int ex = favVideos_TopicList.indexOf(name);

                    if (ex != -1) {
                        // Favorite slots that point at this video are cleared so they do not keep
                        // naming a removed favorite.
                        if (favorite1 != null && favorite1.getName() != null && favorite1.getName().equals(favVideos_TopicList.get(ex))) {
                            mStore.putObject("Favorite1", null);
                        }
                        if (favorite2 != null && favorite2.getName() != null && favorite2.getName().equals(favVideos_TopicList.get(ex))) {
                            mStore.putObject("Favorite2", null);
                        }

                        favVideos_CategoryList.remove(ex);
                        favVideos_TopicList.remove(ex);
                        favVideos_UrlList.remove(ex);

                        mStore.putListString("videosCategoryName_fav", favVideos_CategoryList);
                        mStore.putListString("videosTopicName_fav", favVideos_TopicList);
                        mStore.putListString("videosTopicUrl_fav", favVideos_UrlList);

                        // Entries below index pinnedCount count as pinned, so removing one of them
                        // lowers the count: with pinnedCount 3, removing index 1 makes it 2, while
                        // removing index 4 leaves it at 3.
                        if (shortcut_TopicList != null && shortcut_TopicList.size() != 0) {
                            int ex1 = shortcut_TopicList.indexOf(name);
                            if (ex1 != -1) {
                                int pinCount = mStore.getInt("pinnedCount");
                                if (ex1 < pinCount) {
                                    mStore.setInt("pinnedCount", pinCount-1);
                                }
                                // ex1 is a primitive int, so List.remove removes by position, and
                                // all four lists lose the same position to stay aligned.
                                shortcut_TopicList.remove(ex1);
                                shortcut_UrlList.remove(ex1);
                                shortcut_SectionList.remove(ex1);
                                shortcut_ChapterList.remove(ex1);

                                mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                                mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                                mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                                mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                            }
                        }
                        ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                    }
                }
            }
        });

        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens AboutHomeFragment only after the About icon has been tapped once, and
                // sends only nextFragment, not the video snapshot that the About icon sends.
                if (nextFragment.equals("AboutHomeFragment")) {

                    Bundle bundle = new Bundle();
                    bundle.putString("nextFragment", nextFragment);
                    AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                    aboutHomeFragment.setArguments(bundle);
                    addFragment(aboutHomeFragment, "AboutHomeFragment", "topicFragment");
                }
            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When the "SearchActivity" argument equals "videos" ignoring case, the whole
                // activity is finished; otherwise playback is released and the normal back path
                // runs.
                String  s=    getArguments().getString("SearchActivity");

                try {
                    // Hides the block layout of the static VideoFragment instance when one exists,
                    // before leaving.
                    if (VideoFragment.getVideoFragm()!=null)
                        VideoFragment.getVideoFragm().getmVideoBlockLayout().setVisibility(View.GONE);

                    if(s!=null && s.equalsIgnoreCase("videos"))
                        getActivity().finish();
                    else {
                        stopPlaying();
                        getActivity().onBackPressed();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });
        // Description and citation are stored as HTML; a null description hides its view, while a
        // null citation leaves its text view as it was laid out.
        if(mVideoDesc!=null) {
            videoDescTopic.setText(Html.fromHtml(mVideoDesc));
        } else {
            videoDescTopic.setVisibility(View.GONE);
        }

        if(mLCitation!=null) { mLCitationText.setText(Html.fromHtml(mLCitation)); }

        // Focus is taken so the root view receives the key events that the listener below handles.
        mRootView.setFocusableInTouchMode(true);
        mRootView.requestFocus();
        mRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so each back press acts once and not again on key
                // up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // In full screen the back press restores the normal layout and is
                        // consumed; otherwise playback is released and returning false lets the
                        // activity handle back as usual.
                        if (fullview == true){
                            toggleFullScreen();
                            return true;
                        }
                        else{
                            stopPlaying();
                        }
                        return false;
                    }
                }
                return false;
            }
        });
        return mRootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the orientation-dependent weights for the new configuration.
        setView();
    }
    private void getDisplayforTab()
    {
        // screenInch ends up as the shorter screen side in density-independent pixels: 1200x1920
        // pixels at density 2.0 gives 600x960, the minimum is 600, and the wide-screen branch
        // runs.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float dens=dm.density;
        float wi=(float)width/(float)dens;
        float hi=(float)height/(float)dens;
        float screenInch=(Math.min(wi, hi));

        // At 600 dp or more the location list gets a 0.2 weight and a 10 dp left margin, which is
        // 20 pixels at density 2.0.
        if(screenInch>=600){

            LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            scrollViewLayoutParams.weight = 0.2f;
            mLLLocation.setLayoutParams(scrollViewLayoutParams);

            int margins = 10;
            float density = getResources().getDisplayMetrics().density;
            // getLayoutParams returns the params object set just above, so changing its margin
            // changes the applied params.
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) mLLLocation.getLayoutParams();
            marginLayoutParams.leftMargin = (int) (margins * density);
        }

    }

    private void stopPlaying() {
        // Clearing the static field makes later calls fall through the null checks; prepared is
        // not reset here, so onResume depends on the null check to skip a released player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    private void initialization(){

        // Reads the arguments and metadata, replaces the player and binds the views; onCreateView
        // calls it after getVideojsondata and before any playback starts.
        application = (ConsumerApplication) getActivity().getApplication();
        locationRecyclerView=mRootView.findViewById(R.id.location_listview);
        videoPlayTextView = getActivity().findViewById(R.id.toolbartext);
        dbHelper = new DbHelper(getActivity().getApplicationContext());
        obj = getArguments().getSerializable("videoResponse");
        mVideopath=getArguments().getString("path");
        mVideoURL=getArguments().getString("mVideoURL");

        // Both lists are one object (see getVideojsondata), so index i is valid in each; entries
        // whose id matches the "path" argument ignoring case supply description, related topic and
        // citation, and if several match, the last one wins.
        for(int i=0;i<mVideosFraTempMediaList.size();i++){

            if(mVideosFraTempMediaList.get(i).getVideoId().equalsIgnoreCase(mVideopath)){
                mVideoDesc=mVideosFraResponseList.get(i).getVasontDescription();
                mRelatedTopicID=mVideosFraResponseList.get(i).getRelatedTopicId();
                mRelatedTopicName=mVideosFraResponseList.get(i).getRelatedTopicName();
                mLCitation= mVideosFraResponseList.get(i).getCitation();
            }
        }


        // A new player replaces the shared static one each time this fragment is created. The
        // previous one is released first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // The new player has not been prepared yet, so the flag starts false until onPrepared sets
        // it.
        prepared = false;
        // The controller is only created here; onPrepared attaches it to the player and to the
        // surface container.
        controller = new VideoControllerView(getActivity());
        mErrorPage = mRootView.findViewById(R.id.mErrorPage);
        errtextview2 = mRootView.findViewById(R.id.errtextview2);
        button1 = mRootView.findViewById(R.id.button1);
        button2 = mRootView.findViewById(R.id.button2);


        ivBmFavorite = mRootView.findViewById(R.id.mIvBmbFavorite);
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);

        try {

            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        lowerview = mRootView.findViewById(R.id.desc_layout);
        upperdummy = mRootView.findViewById(R.id.upperdummy);
        lowerdummy = mRootView.findViewById(R.id.lowerdummy);
        leftdummy = mRootView.findViewById(R.id.left);
        rightdummy = mRootView.findViewById(R.id.right);
        containerr = mRootView.findViewById(R.id.video_container);
        videolayout = mRootView.findViewById(R.id.videolayout);

        SurfaceView videoSurface = mRootView.findViewById(R.id.videoSurface);
        mLCitationText=mRootView.findViewById(R.id.mLCitationText);
        mLLLocation=mRootView.findViewById(R.id.locationlayout);
        videoDescTopic = mRootView.findViewById(R.id.txt_description);
        mTvTitle=mRootView.findViewById(R.id.mTvTitle);
        mCommonBottomBar= mRootView.findViewById(R.id.mCommonBottomBar);

        progressBar = mRootView.findViewById(R.id.progress);
        // The spinner stays in front until onPrepared hides it, or until a key request fails.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();
        videoHolder = videoSurface.getHolder();
        // Any touch on the video shows the controller; returning false leaves the event to other
        // handlers.
        videoSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                controller.show();
                return false;

            }
        });

        // The callback lets surfaceCreated hand the surface to the player whenever it appears,
        // including after it is destroyed and recreated.
        videoHolder.addCallback(this);
        videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setView() {
        // Each of the four views gets height 0 with a weight, so its share of the parent
        // LinearLayout's height comes from the weights alone: landscape gives the video 1.1
        // against 0.2 for the others and shows the side spacers, while portrait uses 0.8, 0.8 and
        // 0.5 and hides them.
        int orientation = this.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            leftdummy.setVisibility(View.VISIBLE);
            rightdummy.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams videolayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            videolayParams.weight = 1.1f;
            videolayout.setLayoutParams(videolayParams);

            LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            scrollViewLayoutParams.weight = 0.2f;
            lowerview.setLayoutParams(scrollViewLayoutParams);

            LinearLayout.LayoutParams ulayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            ulayoutParams.weight = 0.2f;
            upperdummy.setLayoutParams(ulayoutParams);

            LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            llayoutParams.weight = 0.2f;
            lowerdummy.setLayoutParams(llayoutParams);
        } else {
            leftdummy.setVisibility(View.GONE);
            rightdummy.setVisibility(View.GONE);

            LinearLayout.LayoutParams videolayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            videolayParams.weight = 0.8f;
            videolayout.setLayoutParams(videolayParams);

            LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            scrollViewLayoutParams.weight = 0.8f;
            lowerview.setLayoutParams(scrollViewLayoutParams);

            LinearLayout.LayoutParams ulayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            ulayoutParams.weight = 0.5f;
            upperdummy.setLayoutParams(ulayoutParams);

            LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            llayoutParams.weight = 0.5f;
            lowerdummy.setLayoutParams(llayoutParams);
        }
    }

    public void playVideo(String source, String sourceType) {
        // Routes by the sourceType string: "URI" parses the text as a URI, "PATH" passes it as a
        // path, and any other value does nothing; exceptions are logged, not rethrown.
        try {

            if ("URI".equals(sourceType)) {
                Uri uri = Uri.parse(source);
                videopl(uri);
            } else if ("PATH".equals(sourceType)) {
                videopl(source);
            }

        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    private void videopl(Uri uri) {
        try {

            // Sets the source on the shared player and starts preparation; prepareAsync returns at
            // once, and the onPrepared callback registered here starts playback later.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getActivity(), uri);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
        } catch (IllegalArgumentException e) {
            // Each setDataSource or prepare failure is only logged, which leaves the spinner
            // showing and nothing playing.
            Log.w("EXCEPTION", e);
        } catch (SecurityException e) {
            Log.w("EXCEPTION", e);
        } catch (IllegalStateException e) {
            Log.w("EXCEPTION", e);
        } catch (IOException e) {
            Log.w("EXCEPTION", e);
        }
    }

    private void videopl(String path) {
        try {

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Same steps as the Uri overload; the path string goes through Uri.parse, which gives
            // a Uri with no scheme for a plain absolute path.
            mediaPlayer.setDataSource(getActivity(), Uri.parse(path));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
        } catch (IllegalArgumentException e) {
            Log.w("EXCEPTION", e);
        } catch (SecurityException e) {
            Log.w("EXCEPTION", e);
        } catch (IllegalStateException e) {
            Log.w("EXCEPTION", e);
        } catch (IOException e) {
            Log.w("EXCEPTION", e);
        }
    }

    private void getvideofromcatalog(String videoId) {

        // With a network the key and catalog path runs; offline, a downloaded copy found by name
        // is played, and otherwise the error page shows the not-connected text.
        if (application.isNetworkAvailable()) {
            callVideoKeyApi();
        } else {
            if(name!=null) {
               filePresent = VideoUtils.checkVideoFileExist(name);
                if ("true".equals(filePresent)) {
                    File videosDir = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
                    if (!videosDir.exists()) {
                        videosDir.mkdirs();
                    }
                    String name_imgvideo = name;
                    // Same name-to-file rule as in onCreateView, so both look for the same file
                    // name.
                    name_imgvideo = Pattern.compile("[^\\w\\s]", Pattern.UNICODE_CHARACTER_CLASS).matcher(name_imgvideo).replaceAll("");
                    mVideopath = videosDir.getAbsolutePath() + "/" + name_imgvideo + ".mp4";
                    videopl(mVideopath);
                } else {
                    mErrorPage.bringToFront();
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.not_connected);
                }
            }
            else{
                mErrorPage.bringToFront();
                mErrorPage.setVisibility(View.VISIBLE);
                errtextview2.setText(R.string.not_connected);
            }

        }

    }

    private void callVideoKeyApi() {
        // Account id and policy key are cached together in StorageUtil; when both are empty they
        // are fetched from the videokey endpoint, saved and used at once, and when both are set
        // the cached pair is used without a request.
        if (mStore.getString("videoAccId").equals("") && mStore.getString("videoPolicyKey").equals("")) {
            RetrofitRestClient retrofitRestClient = new RetrofitRestClient();
            Call<VideokeyResponse> callVideoData = retrofitRestClient.urlInfoRetrofit(com.mivonia.consumerChinese.config.Configuration.BASE_URL).getvideoKeyResponse("merck-manuals/v1/videokey");
            callVideoData.enqueue(new Callback<VideokeyResponse>() {
                @Override
                public void onResponse(Call<VideokeyResponse> call, Response<VideokeyResponse> response) {
                    VideokeyResponse videoResponse = response.body();
                    // A null body, as Retrofit returns for a non-2xx status, stores nothing and
                    // skips the catalog call.
                    if(null != videoResponse) {
                        String accountId = videoResponse.getAccountId();
                        String policyKey = videoResponse.getPolicyKey();
                        mStore.setString("videoAccId", accountId);
                        mStore.setString("videoPolicyKey", policyKey);
                        getVideoUrl(accountId, policyKey);
                    }
                }

                @Override
                public void onFailure(Call<VideokeyResponse> call, Throwable t) {
                    // On a network failure the error page is hidden and only a toast is shown, and
                    // the toast is skipped when the fragment is no longer attached.
                    mErrorPage.setVisibility(View.GONE);
                    if (null != getActivity())
                        Toast.makeText(getActivity(), "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else if (!mStore.getString("videoAccId").equals("") && !mStore.getString("videoPolicyKey").equals("")) {
            String accountId = mStore.getString("videoAccId");
            String policyKey = mStore.getString("videoPolicyKey");
            getVideoUrl(accountId, policyKey);
        }
    }
    private void getVideoUrl(String accountId, String policyKey) {
        // Builds a catalog for this account and policy key and asks it for id_2; the results
        // arrive on the two callbacks below.
        Catalog mCatalog = new Catalog(new EventEmitterImpl(),accountId,policyKey);
        mCatalog.findVideoByID(id_2, new VideoListener() {
            @Override
            public void onVideo(Video video) {
              video.getStillImageUri();


              // A catalog hit hides any error page before choosing between the downloaded copy and
              // streaming.
              mErrorPage.setVisibility(View.GONE);
                                         try {
                                             if (obj != null) {
                                                 // For a VideoResponse argument the download check is
                                                 // redone by name; with a String argument the
                                                 // filePresent value from onCreateView is kept.
                                                 if (obj instanceof VideoResponse) {
                                                     VideoResponse mVideosFraResponse = (VideoResponse) obj;
                                                     name = mVideosFraResponse.getName();
                                                     filePresent = VideoUtils.checkVideoFileExist(name);

                                                 }

                                                 if ("true".equals(filePresent)) {
                                                     File videosDir = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
                                                     if (!videosDir.exists()) {
                                                         videosDir.mkdirs();
                                                     }
                                                     String name_imgvideo = name;
                                                     // Same name-to-file rule as the other two places, so
                                                     // a downloaded copy is found at the same path.
                                                     name_imgvideo = Pattern.compile("[^\\w\\s]", Pattern.UNICODE_CHARACTER_CLASS).matcher(name_imgvideo).replaceAll("");
                                                     mVideopath = videosDir.getAbsolutePath() + "/" + name_imgvideo + ".mp4";
                                                     videopl(mVideopath);
                                                 } else {
                                                     filePresent = "false";
                                                     getVideoFromLoop(video);

                                                 }
                                             } else {
                                                 // With no argument object there is no name to check,
                                                 // so the video streams.
                                                 getVideoFromLoop(video);
                                             }

                                         } catch (Exception e) {
                                             Log.e("Video Play Error", e.getMessage());
                                         }
            }

            @Override
            public void onError(String error) {
                try {
                    // Callbacks can arrive after the fragment detaches; getActivity() is null
                    // then, and nothing is touched.
                    if (getActivity() == null) { //fragment is detached
                        return;
                    } else {
                        {
                            if ( ! ((ConsumerApplication) getActivity().getApplication()).isNetworkAvailable()) {
                                mErrorPage.setVisibility(View.VISIBLE);
                                errtextview2.setText(R.string.not_connected);
                            }
                            // An error containing "No data" is reported as a video not available
                            // on the server: a toast names the video and the screen goes back.
                            if (error.contains("No data") &&  getActivity() != null){
                                Toast.makeText(getActivity(), getString(R.string.videoTxt)+" "+name+" "+getString(R.string.notAvailableInServer),Toast.LENGTH_SHORT).show();
                                   getActivity().onBackPressed();
                            }


                            // Errors mentioning "missing" or "invalid" clear both cached keys, so
                            // the following callVideoKeyApi call takes the fetch branch and
                            // retries with fresh keys; each such error repeats that cycle.
                            if(error.contains("missing") || error.contains("invalid")) {
                                mStore.setString("videoAccId", "");
                                mStore.setString("videoPolicyKey", "");
                                callVideoKeyApi();
                            }
                        }
                    }
                }
                catch(Exception exception) {
                    Log.w("EXCEPTION", exception);
                }

            }
        });

    }
    // Plays the smallest MP4 rendition of the video
    private void getVideoFromLoop(Video video) {
        // Only the MP4 delivery collection is read, and each source's "size" property is cast to
        // Integer.
        Map<DeliveryType, SourceCollection> sourcCollection = video.getSourceCollections();
        SourceCollection sourceCollecion = sourcCollection.get(DeliveryType.MP4);
        Set<Source> sourcee = sourceCollecion.getSources();
        Object[] objArray = sourcee.toArray();
        int smallestSourceIndex = 0;
        int mSourceSize = sourcee.size();

        List<Integer> mSourceLengthInfoArry= new ArrayList<Integer>();
        for (int i = 0; i < mSourceSize; i++) {

            Source src = (Source) objArray[i];
            Map<String, Object> map = src.getProperties();
            int srcV = (Integer) map.get("size");
            mSourceLengthInfoArry.add(srcV);
        }
        // Sorting the sizes puts the minimum at index 0, and the second loop finds the first
        // source with that size: sizes 5000, 2000, 8000 sort to 2000, 5000, 8000, and the loop
        // stops at i = 1.
        Collections.sort(mSourceLengthInfoArry);
        // The bound equals the source count because one size was added per source, and objArray
        // keeps the order toArray gave the set.
        for (int i=0;i<mSourceLengthInfoArry.size();i++) {

            Source src = (Source) objArray[i];
            Map<String, Object> map = src.getProperties();
            int srcV = (Integer) map.get("size");

            if(srcV==(Integer) mSourceLengthInfoArry.get(0)){
                smallestSourceIndex=i;
                break;
            }
        }

        // The URL is kept in mVideoURL and handed to the player as a Uri.
        mVideoURL = ((Source) objArray[smallestSourceIndex]).getUrl();

        videopl(Uri.parse(mVideoURL));
    }



    @Override
    public void onAttach(Activity activity) {
        // Saves the toolbar title that was showing before this fragment, which onDetach uses to
        // restore it, and shows the toolbar on a white background; failures are only printed.
        super.onAttach(activity);
        if (activity != null) {
            try {
                videoPlayTextView = activity.findViewById(R.id.toolbartext);
                toolbarView = activity.findViewById(R.id.toolbar);
                toolbarView.setVisibility(View.VISIBLE);
                home_rel = activity.findViewById(R.id.home_rel);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                videoPlayParentTitle = videoPlayTextView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    public void onDetach() {
        // Restores the toolbar title for the screen underneath: if "AboutClicked" is set, the flag
        // is cleared and the video name, or else the saved parent title, is shown; otherwise the
        // stored "Home" section picks a fixed title.
        super.onDetach();


        try {

            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                if (name != null) {
                    setAppBarText(name);
                } else {
                    setAppBarText(videoPlayParentTitle);
                }

            } else {

                // When a non-empty parent title other than the About title was saved, an unknown
                // section falls back to that title.
                if (!videoPlayParentTitle.equalsIgnoreCase("") && !videoPlayParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        setAppBarText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                        setAppBarText(R.string.setting);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        setAppBarText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                        setAppBarText(R.string.news_commentary);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        setAppBarText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        setAppBarText(R.string.calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        setAppBarText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                        setAppBarText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        setAppBarText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        setAppBarText(R.string.sync_now);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                        setAppBarText(R.string.symptoms);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                        setAppBarText(R.string.emergencies);
                    } else {
                        setAppBarText(videoPlayParentTitle);
                    }
                } else {
                    // With no usable parent title, two more stored keys are checked for the video
                    // favorites and favorites screens, and the default is the videos title.
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        setAppBarText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        setAppBarText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                        setAppBarText(R.string.news_commentary);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                        setAppBarText(R.string.setting);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        setAppBarText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        setAppBarText(R.string.calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        setAppBarText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                        setAppBarText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        setAppBarText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        setAppBarText(R.string.sync_now);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                        setAppBarText(R.string.symptoms);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                        setAppBarText(R.string.emergencies);
                    } else if (mStore.getString("HomeFav").equalsIgnoreCase("VideosFavorite")) {
                        setAppBarText(R.string.videofavorites);
                    } else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                        setAppBarText(R.string.favourites);
                    } else {
                        setAppBarText(getString(R.string.videos));
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        // The position is saved only while playing, so a pause by the user keeps the value saved
        // earlier, or 0 if none was saved; the player is paused either way.
        if (mediaPlayer != null){
            if(mediaPlayer.isPlaying())
                posi = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes from the saved position whenever the prepared player is not playing. This
        // includes a player that was paused by the user before leaving.
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            seekTo(posi);
            mediaPlayer.start();
        }

        try {

            // Each resume takes back the toolbar title for this video and stores the name under
            // "nameV".
            videoPlayTextView = getActivity().findViewById(R.id.toolbartext);
            setAppBarText(name);
            StorageUtil.getInstance(getActivity()).setString("nameV",name);
            mTvTitle.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void getVideojsondata() {
        try {
            // Reads the videos JSON from the VERSION2 folder's Json directory under filesDirectory
            // and parses it with Gson into the list that both metadata fields share.
            File file = new File(ConsumerApplication.filesDirectory, com.mivonia.consumerChinese.config.Configuration.VERSION2);
            // A missing version folder pops the back stack, and execution still continues to the
            // read below.
            if(!file.exists()){
                getFragmentManager().popBackStack();
            }

            File folder = new File(file.getAbsolutePath(),"Json");
            String contents = HomeActivity.readFile(new File(folder.getAbsolutePath(),com.mivonia.consumerChinese.config.Configuration.VIDEOS + ".json").getAbsolutePath());

            Gson gson = new Gson();
            Type type = new TypeToken<List<VideoResponse>>() {}.getType();
            mVideosFraResponseList = gson.fromJson(contents, type);
            VideoUtils.checkVideoExist(mVideosFraResponseList);
            mVideosFraTempMediaList =new ArrayList<>();
            // Both fields end up pointing at the same list, so the index loop in initialization
            // can read either one.
            mVideosFraTempMediaList=mVideosFraResponseList;
        } catch (IOException e) {
            Log.w("EXCEPTION", e);
            // On a read failure both fields share one empty list, so the loops over it run zero
            // times.
            mVideosFraResponseList = new ArrayList<>();
            mVideosFraTempMediaList = mVideosFraResponseList;
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Attaches the new surface to the player; a released player is skipped.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Detaches the display so the player no longer holds a surface that is being destroyed.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        // The parameter shadows the static field, so the static player is named explicitly below;
        // after starting it, prepared becomes true for onResume and the spinner is hidden.
        controller.setMediaPlayer(this);
        controller.setAnchorView(
                (FrameLayout) mRootView.findViewById(R.id.videoSurfaceContainer));

        VideoPlayFragment.mediaPlayer.start();
        prepared = true;
        progressBar.setVisibility(View.GONE);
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
    public int getBufferPercentage() {
        // No buffering progress is tracked, so the controller always gets 0.
        return 0;
    }

    /**
     * Also reports the position while paused, so the controller keeps showing it.
     */
    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null)
            return mediaPlayer.getCurrentPosition();
        return 0;
    }

    @Override
    public int getDuration() {
        // Returns 0 once the player has been released.
        if (mediaPlayer != null)
            return mediaPlayer.getDuration();
        else
            return 0;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null)
            return mediaPlayer.isPlaying();
        else
            return false;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    @Override
    public void seekTo(int i) {
        // Also used by onResume to restore the saved position in milliseconds.
        if (mediaPlayer != null)
            mediaPlayer.seekTo(i);
    }

    @Override
    public void start() {
        if (mediaPlayer != null)
            mediaPlayer.start();
    }


    @Override
    public boolean isFullScreen() {
        return fullview;
    }

    @Override
    public void toggleFullScreen() {
        // The description panel's visibility stands for the current state: visible means the
        // normal layout, so the call enters full screen by hiding the panel, locations, bottom bar
        // and toolbar, showing the spacers and turning the backgrounds black; otherwise it
        // reverses all of this.
        if (lowerview.getVisibility() == View.VISIBLE) {
            lowerview.setVisibility(View.GONE);
            upperdummy.setVisibility(View.VISIBLE);
            lowerdummy.setVisibility(View.VISIBLE);
            containerr.setBackgroundColor(Color.BLACK);
            mLLLocation.setVisibility(View.GONE);
            mCommonBottomBar.setVisibility(View.GONE);
            toolbarView.setVisibility(View.GONE);
            fullview = true;
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
            int margins = 0;
            float density = getResources().getDisplayMetrics().density;
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) containerr.getLayoutParams();
            // Full screen drops the container's top margin to 0, and leaving it restores 10 dp,
            // which is 30 pixels at density 3.0.
            marginLayoutParams.topMargin = (int) (margins * density);

            mCommonBottomBar.setVisibility(View.GONE);
            toolbarView.setVisibility(View.GONE);
            fullview = true;
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
        } else {
            lowerview.setVisibility(View.VISIBLE);
            upperdummy.setVisibility(View.GONE);
            lowerdummy.setVisibility(View.GONE);
            mLLLocation.setVisibility(View.VISIBLE);
            mCommonBottomBar.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            containerr.setBackgroundColor(Color.WHITE);
            fullview = false;
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            int margins = 10;
            float density = getResources().getDisplayMetrics().density;
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) containerr.getLayoutParams();
             marginLayoutParams.topMargin = (int) (margins * density);
            mCommonBottomBar.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        }
    }

    private void getLocationListData() {

        // Every metadata entry whose name matches the current video ignoring case binds its
        // related topics: its topic locations if present, else the stored related topic id and
        // name, else a database lookup by name; each match rebinds the adapter, so the last match
        // wins.
        if(mVideosFraTempMediaList!=null){

            for (int i = 0; i < mVideosFraTempMediaList.size(); i++) {
                VideoResponse mVideosFraResponse = mVideosFraTempMediaList.get(i);

                if(name.equalsIgnoreCase(mVideosFraResponse.getName())) {
                    if (mVideosFraResponse.getTopicLocations() != null) {
                        setListView(mVideosFraResponse.getTopicLocations());
                    }
                    else if(mRelatedTopicID!=null && mRelatedTopicName!=null){

                        multiLocationCount = new ArrayList<>();
                        mutiLocationTopic = new ArrayList<>();
                        multiLocationCount.add(mRelatedTopicName);
                        mutiLocationTopic.add(mRelatedTopicID);
                        callRecyclerAdapter(multiLocationCount, mutiLocationTopic);

                    }
                    else{
                        DbData dbData=null;
                        // The database row also updates the related topic fields, which the About
                        // icon and the adapter snapshot send on.
                        dbData= dbHelper.getSingleDataWithFigureTitle(name);

                        if(dbData!=null){

                            mRelatedTopicName = dbData.getRelatedTopicName();
                            mRelatedTopicID = dbData.getRelatedTopicId();

                            multiLocationCount = new ArrayList<>();
                            mutiLocationTopic = new ArrayList<>();
                            multiLocationCount.add(mRelatedTopicName);
                            mutiLocationTopic.add(mRelatedTopicID);
                            callRecyclerAdapter(multiLocationCount, mutiLocationTopic);
                        }
                    }

                }

            }
        }

    }
    // Function to list array of topic location
    private void setListView(List<TopicLocations> multilocation) {
        // Splits the topic locations into two parallel lists, names and ids, at the same index for
        // the adapter.
        multiLocation = new ArrayList<>();

        multiLocationCount = new ArrayList<>();
        mutiLocationTopic = new ArrayList<>();

        multiLocation = multilocation;

        if (multiLocation!=null) {
            for (int i = 0; i < multiLocation.size(); i++) {

                multiLocationCount.add(multiLocation.get(i).getTopicName());
                mutiLocationTopic.add(multiLocation.get(i).getTopicId());
            }}

        callRecyclerAdapter(multiLocationCount, mutiLocationTopic);
    }

    // Binds the topic location list to the recycler view
    private void callRecyclerAdapter( ArrayList<String> multiLocationCount,ArrayList<String> mMutiLocationTopic) {
        // Each adapter gets a fresh metadata snapshot and this fragment as its DataTransfer,
        // through which it can stop playback.
        VideoResponse mVideosFraResponse=new VideoResponse();
        mVideosFraResponse.setVideoId(id_2);
        mVideosFraResponse.setName(name);
        mVideosFraResponse.setVasontDescription(mVideoDesc);
        mVideosFraResponse.setRelatedTopicId(mRelatedTopicID);
        mVideosFraResponse.setRelatedTopicName(mRelatedTopicName);
        mVideosFraResponse.setCitation(mLCitation);
        RecyclerLocationAdapter mAdapter = new RecyclerLocationAdapter(getActivity(), this, multiLocationCount, mMutiLocationTopic,true,mVideosFraResponse,getActivity().getSupportFragmentManager());
        // setHasFixedSize tells RecyclerView that adapter changes do not change the view's own
        // size.
        locationRecyclerView.setHasFixedSize(true);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void setvalues(boolean flag) {

           // The flag is ignored, so any call through DataTransfer stops and releases the shared
           // player.
           stopPlaying();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Clears the target fragment reference when state is saved.
        setTargetFragment(null, -1);
    }
}
