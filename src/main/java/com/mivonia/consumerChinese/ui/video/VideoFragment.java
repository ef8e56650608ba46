package com.mivonia.consumerChinese.ui.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.VideoResponse;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.video.adapter.CustomExpandableListAdapter;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;
import com.mivonia.consumerChinese.utils.VideoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Lists the animation videos grouped by section or by name and plays one on tap. A video is
 * downloaded for offline use from its row's download icon (the adapter looks it up and calls
 * VideoDownloadTask), or several at once: a long press starts a selection and the download action
 * fetches the selected ones. Files go to the internal "downloadvideos" folder (the poster to
 * "imagethumbnails"), and the finished videos are added to the stored "DownloadedVideoList" that
 * DownloadedVideo shows.
 */
public class VideoFragment extends BaseFragment implements View.OnClickListener, TextSizeChange {
    private static final int MAX_SELECTION = 10;
    private LinearLayout mErrorPage;
    private LinearLayout LLTitle;

    private ExpandableListView mListView;
    private CustomExpandableListAdapter expandableListAdapter;
    private HashMap<Integer, List<VideoResponse>> mChildList;

    private Toolbar toolbar;
    View mRootView;
    private List<VideoResponse> videoResponseList;
    private RelativeLayout blockLayout;
    private StorageUtil mStore;
    private TextView errtextview2, textView;
    private ProgressDialog mLoaderDialog;
    private Spinner mTopSpinner;
    List<String> mParentList;
    private String parentTitle = "";
    private ConsumerApplication application;
    /**
     * Set in initialization() so other classes can reach the live fragment; it keeps pointing at
     * the last created instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static VideoFragment videoFragm;
    VideoDownloadTask videoDownloadTask;
    private ActionMode mActionMode;
    private String nextFragment = "";
    private Bundle b = null;
    private ImageView ivBmNext;
    private List<String> spinnerValue = new ArrayList<>();

    /**
     * Row events of the video list, reported by CustomExpandableListAdapter.
     */
    public interface ItemClickListener {
        /** A long press marked an online row and turned the adapter's selection mode on. */
        void onChildLongClick();

        void onChildClick(View v, int groupPosition, int childPosition);
    }

    public static VideoFragment getVideoFragm() {
        return videoFragm;
    }

    /** The overlay that covers the list while a video is looked up for download. */
    public RelativeLayout getmVideoBlockLayout() {
        return blockLayout;
    }

    @Override
    public void updateTextSize() {
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_video, container, false);
        // initialization() sets application, the spinner and blockLayout, which the steps below
        // use. The spinner must have its items before setListView() reads the selected item.
        initialization();
        // Refreshes the stored account id and policy key; the row download looks videos up with
        // the stored pair.
        VideoUtils.getVideoAccId(getActivity());
        setprogressDialog();
        getVideoList();
        setOnClickListener();
        updateTextSize();
        return mRootView;
    }

    private void getVideoList() {
        try {
            File uploadoutput_version2 = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            if (!uploadoutput_version2.exists()) {
                getFragmentManager().popBackStack();
            }
            File dir = new File(uploadoutput_version2.getAbsolutePath(), "Json");
            File jsourcepathvideos = new File(dir.getAbsolutePath(), Configuration.VIDEOS + ".json");
            String videosdata = HomeActivity.readFile(jsourcepathvideos.getAbsolutePath());
            Gson gsonvideos = new Gson();
            videoResponseList = gsonvideos.fromJson(videosdata, new TypeToken<List<VideoResponse>>() {
            }.getType());
            // Runs before setListView() so the adapter is built from the list after this check.
            VideoUtils.checkVideoExist(videoResponseList);
            setListView();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One dialog is reused for every batch. It is not cancelable by back press, so its neutral
     * button is the only way to stop a batch.
     */
    private void setprogressDialog() {
        mLoaderDialog = new ProgressDialog(getActivity());
        mLoaderDialog.setIndeterminate(false);
        mLoaderDialog.setMax(100);
        mLoaderDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mLoaderDialog.setCancelable(false);
        mLoaderDialog.setTitle(application.getString(R.string.downloadingVideo));
        mLoaderDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (videoDownloadTask != null && videoDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    videoDownloadTask.cancel(true);
                    mLoaderDialog.setProgress(0);
                    mLoaderDialog.dismiss();
                    blockLayout.setVisibility(View.GONE);
                    LLTitle.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                    expandableListAdapter.notifyDataSetChanged();
                    showAlert(application.getString(R.string.downloadFailed));
                }
            }
        });
    }

    private void initialization() {
        application = (ConsumerApplication) getActivity().getApplication();
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        mListView = (ExpandableListView) mRootView.findViewById(R.id.mIVlListView);
        mErrorPage = (LinearLayout) mRootView.findViewById(R.id.mErrorPage);
        LLTitle = (LinearLayout) mRootView.findViewById(R.id.LLTitle);
        Button button1 = (Button) mRootView.findViewById(R.id.button1);
        Button button2 = (Button) mRootView.findViewById(R.id.button2);
        errtextview2 = (TextView) mRootView.findViewById(R.id.errtextview2);
        mTopSpinner = (Spinner) mRootView.findViewById(R.id.tvTitle);
        textView = (TextView) getActivity().findViewById(R.id.toolbartext);
        textView.setText(R.string.animation);
        ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrev = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
        ImageView ivLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
        blockLayout = (RelativeLayout) mRootView.findViewById(R.id.pBarLayout);
        blockLayout.setVisibility(View.GONE);
        videoFragm = VideoFragment.this;
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        spinnerValue.add(getString(R.string.bysection));
        spinnerValue.add(getString(R.string.byname));
        createSpinner(mTopSpinner, spinnerValue);
        ivBmPrev.setOnClickListener(this);
        ivLcAbout.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        ivBmNext.setOnClickListener(this);
    }

    private void setOnClickListener() {
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // false lets the list expand or collapse the group as usual.
                return false;
            }
        });
        mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the groups for the new grouping. This also runs when the spinner
                // reports its first selection.
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Row clicks and long presses come from the adapter, which sets its own listeners on each row.
     */
    private final ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onChildLongClick() {
            if (mActionMode == null) {
                mActionMode = getActivity().startActionMode(downloadModeCallback);
            }
            updateSelectionTitle();
        }

        @Override
        public void onChildClick(View v, int groupPosition, int childPosition) {
            VideoResponse videoResponse = mChildList.get(groupPosition).get(childPosition);
            if (mActionMode != null) {
                toggleSelection(groupPosition, childPosition, videoResponse);
                return;
            }
            expandableListAdapter.showView();
            if (videoResponse.isOnline() && !application.isNetworkAvailable()) {
                // Without network an online video cannot play, so the error page with the Wi-Fi
                // and dismiss buttons is shown instead.
                blockLayout.setVisibility(View.GONE);
                mErrorPage.setVisibility(View.VISIBLE);
                mErrorPage.bringToFront();
                errtextview2.setText(R.string.not_connected);
                ivBmNext.setVisibility(View.GONE);
            } else if (videoResponse.isOnline()) {
                inflateVideoPlayFragment(videoResponse, "", "");
            } else {
                getVideoFileFromDirectory(videoResponse);
            }
        }
    };

    /**
     * In selection mode a tap marks or unmarks an online row, up to MAX_SELECTION rows; unmarking
     * the last one ends the mode.
     */
    private void toggleSelection(int groupPosition, int childPosition, VideoResponse videoResponse) {
        if (!videoResponse.isOnline()) {
            Toast.makeText(getActivity(), R.string.alreadyDownloaded, Toast.LENGTH_LONG).show();
            return;
        }
        List<String> ids = expandableListAdapter.selectedIds.get(groupPosition);
        if (ids == null) {
            ids = new ArrayList<>();
            expandableListAdapter.selectedIds.put(groupPosition, ids);
        }
        String child = String.valueOf(childPosition);
        if (ids.contains(child)) {
            ids.remove(child);
        } else if (getSelectedVideos().size() >= MAX_SELECTION) {
            showAlert(application.getString(R.string.exceedTheLimit));
            return;
        } else {
            ids.add(child);
        }
        if (getSelectedVideos().isEmpty()) {
            mActionMode.finish();
        } else {
            updateSelectionTitle();
            expandableListAdapter.notifyDataSetChanged();
        }
    }

    /** The marked videos, each once even when it shows under two sections. */
    private List<VideoResponse> getSelectedVideos() {
        List<VideoResponse> selected = new ArrayList<>();
        for (Map.Entry<Integer, List<String>> entry : expandableListAdapter.selectedIds.entrySet()) {
            for (String child : entry.getValue()) {
                VideoResponse video = mChildList.get(entry.getKey()).get(Integer.parseInt(child));
                if (!selected.contains(video)) {
                    selected.add(video);
                }
            }
        }
        return selected;
    }

    private void updateSelectionTitle() {
        if (mActionMode != null) {
            // Example: three rows marked gives "3 " followed by the localized "selected" text.
            mActionMode.setTitle(getSelectedVideos().size() + " " + application.getString(R.string.selected));
        }
    }

    private final ActionMode.Callback downloadModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getActivity().getMenuInflater().inflate(R.menu.video_download, menu);
            LLTitle.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Nothing in the menu changes after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.download) {
                downloadSelected(getSelectedVideos());
                mode.finish();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            expandableListAdapter.selectedIds.clear();
            expandableListAdapter.showView();
            LLTitle.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            expandableListAdapter.notifyDataSetChanged();
        }
    };

    private void downloadSelected(List<VideoResponse> selected) {
        if (!application.isNetworkAvailable()) {
            Toast.makeText(getActivity(), R.string.turnOnInternet, Toast.LENGTH_LONG).show();
            return;
        }
        blockLayout.setVisibility(View.VISIBLE);
        lookUpForDownload(selected, 0, new ArrayList<VideoResponse>(), new ArrayList<String>(), new ArrayList<String>());
    }

    /**
     * Looks the selected videos up in the catalog one after the other, with the stored account id
     * and policy key, and starts one download batch with those found. The three result lists stay
     * parallel: index i of each refers to the same video.
     */
    private void lookUpForDownload(final List<VideoResponse> selected, final int index, final List<VideoResponse> found,
                                   final List<String> urls, final List<String> imageUrls) {
        if (index == selected.size()) {
            blockLayout.setVisibility(View.GONE);
            if (!found.isEmpty() && isAdded()) {
                VideoDownloadTask(found, urls, imageUrls);
            }
            return;
        }
        final VideoResponse videoResp = selected.get(index);
        Catalog catalog = new Catalog(new EventEmitterImpl(), mStore.getString("videoAccId"), mStore.getString("videoPolicyKey"));
        catalog.findVideoByID(videoResp.getVideoId(), new VideoListener() {
            @Override
            public void onVideo(Video video) {
                // The smallest MP4 rendition is downloaded, to keep downloads short.
                SourceCollection sources = video.getSourceCollections().get(DeliveryType.MP4);
                Source smallest = null;
                if (sources != null) {
                    for (Source source : sources.getSources()) {
                        if (smallest == null || (Integer) source.getProperties().get("size") < (Integer) smallest.getProperties().get("size")) {
                            smallest = source;
                        }
                    }
                }
                if (smallest != null) {
                    Object image = video.getProperties().get("stillImageUri");
                    found.add(videoResp);
                    urls.add(smallest.getUrl());
                    imageUrls.add(image == null ? null : image.toString());
                }
                lookUpForDownload(selected, index + 1, found, urls, imageUrls);
            }

            @Override
            public void onError(String error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.videoTxt) + " " + videoResp.getName() + " " + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                }
                lookUpForDownload(selected, index + 1, found, urls, imageUrls);
            }
        });
    }

    /**
     * Builds the local path the same way VideoDownloadTask names the file.
     */
    private void getVideoFileFromDirectory(VideoResponse videoResponse) {
        File directory = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
        if (!directory.exists())
            directory.mkdirs();
        String name = videoResponse.getName();
        try {
            // Drops every character that is not a letter, digit, underscore or whitespace.
            // Example: "Heart: Part 1?" becomes "Heart Part 1", giving
            // ".../downloadvideos/Heart Part 1.mp4".
            name = Pattern.compile("[^\\w\\s]", Pattern.UNICODE_CHARACTER_CLASS).matcher(name).replaceAll("");
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
            blockLayout.setVisibility(View.GONE);
        }
        inflateVideoPlayFragment(videoResponse, directory.getAbsolutePath() + "/" + name + ".mp4", "");
    }

    /**
     * Builds mParentList (group titles, sorted case-insensitively) and mChildList, keyed 0..n-1 in
     * that same sorted order, so group position equals the map key.
     */
    @SuppressLint("UseSparseArrays")
    private void setListView() {
        if (mActionMode != null) {
            // The selection holds group positions of the grouping being replaced.
            mActionMode.finish();
        }
        String selectedItem1 = mTopSpinner.getSelectedItem().toString();
        if (videoResponseList != null) {
            mParentList = new ArrayList<>();
            mChildList = new HashMap<>();
            int i = 0;
            if (selectedItem1.equals(getString(R.string.byname))) {
                // By name: each distinct full tag string is one group, so "A|B" is a group of its
                // own, and every group is shown open.
                for (VideoResponse s : videoResponseList) {
                    if (!mParentList.contains(s.getTags())) {
                        mParentList.add(s.getTags());
                    }
                }
                Collections.sort(mParentList, String.CASE_INSENSITIVE_ORDER);
                for (String tag : mParentList) {
                    List<VideoResponse> mVideoWithTag = new ArrayList<>();
                    for (VideoResponse v : videoResponseList) {
                        if (v.getTags().equals(tag)) {
                            mVideoWithTag.add(v);
                        }
                    }
                    mChildList.put(i++, mVideoWithTag);
                }
                expandableListAdapter = new CustomExpandableListAdapter(getActivity(), mParentList, mChildList, this, false, blockLayout, itemClickListener);
            } else {
                // By section: a tag holding "|" puts the video under each of its sections. Empty
                // and null tags add no group.
                for (VideoResponse s : videoResponseList) {
                    if (s.getTags() != null && !s.getTags().isEmpty()) {
                        for (String tags : Splitter.on("|").split(s.getTags())) {
                            if (!mParentList.contains(tags)) {
                                mParentList.add(tags);
                            }
                        }
                    }
                }
                Collections.sort(mParentList, String.CASE_INSENSITIVE_ORDER);
                for (String tag : mParentList) {
                    List<VideoResponse> mVideoWithTag = new ArrayList<>();
                    for (VideoResponse v : videoResponseList) {
                        if (v.getTags() != null && Lists.newArrayList(Splitter.on("|").split(v.getTags())).contains(tag)) {
                            mVideoWithTag.add(v);
                        }
                    }
                    mChildList.put(i++, mVideoWithTag);
                }
                expandableListAdapter = new CustomExpandableListAdapter(getActivity(), mParentList, mChildList, this, true, blockLayout, itemClickListener);
            }
            mListView.setAdapter(expandableListAdapter);
        }
    }

    /**
     * Called by the adapter after it deleted a downloaded copy and set the row back to online: the
     * list takes the offline flags from the files now present and is redrawn.
     */
    public void updateVideoListinJSFile() {
        VideoUtils.checkVideoExist(videoResponseList);
        expandableListAdapter.notifyDataSetChanged();
    }

    /**
     * Downloads the videos (urlList) and their posters (imageUrlList, entries may be null); the
     * three lists are parallel.
     */
    public void VideoDownloadTask(List<VideoResponse> videoResponse, List<String> urlList, List<String> imageUrlList) {
        blockLayout.setVisibility(View.GONE);
        videoDownloadTask = new VideoDownloadTask(videoResponse, imageUrlList);
        videoDownloadTask.execute(urlList);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        int id = v.getId();
        if (id == R.id.mIvBmbPrevious) {
            if (mActionMode != null)
                mActionMode.finish();
            getActivity().onBackPressed();
        } else if (id == R.id.mIvLcAbout) {
            // The bundle carries the previous nextFragment value, read before it is set to
            // "AboutHomeFragment". Clearing b makes the Next button open About instead of the
            // last video.
            bundle = new Bundle();
            bundle.putString("nextFragment", nextFragment);
            nextFragment = "AboutHomeFragment";
            b = null;
            AboutHomeFragment aboutFragment = new AboutHomeFragment();
            aboutFragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, aboutFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
            ivBmNext.setVisibility(View.VISIBLE);
            blockLayout.setVisibility(View.GONE);
        } else if (id == R.id.button2) {
            mErrorPage.setVisibility(View.GONE);
        } else if (id == R.id.button1) {
            ConsumerApplication.openWifiSettings();
        } else if (id == R.id.mIvBmbNext) {
            // b is set by inflateVideoPlayFragment(), so Next reopens the last played video and
            // takes priority over About.
            if (b != null) {
                VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                videoPlayFragment.setArguments(b);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment).addToBackStack("videoResponse").commit();
            } else if (nextFragment.equals("AboutHomeFragment")) {
                bundle = new Bundle();
                bundle.putString("nextFragment", nextFragment);
                AboutHomeFragment aboutFragment1 = new AboutHomeFragment();
                aboutFragment1.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, aboutFragment1, "AboutHomeFragment").addToBackStack("videoFragment").commit();
            }
        }
    }

    private void showAlert(String message) {
        new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * The player is added on top of the list. path is the downloaded file for an offline video and
     * "" for one played from the catalog.
     */
    private void inflateVideoPlayFragment(VideoResponse videoResp, String videoPath, String mVideoURL) {
        try {
            VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
            if (videoResponseList != null && videoResponseList.size() != 0) {
                b = new Bundle();
                b.putSerializable("videoResponse", videoResp);
                b.putString("path", videoPath);
                b.putString("mVideoURL", mVideoURL);
                videoPlayFragment.setArguments(b);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment).addToBackStack("videoResponse").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createSpinner(Spinner dropdown, List<String> items) {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dropdown.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the finished videos to the stored "DownloadedVideoList", each marked offline and
     * counted above every stored entry, so DownloadedVideo lists the newest first. A video already
     * stored is replaced.
     */
    private void saveDownloadedVideos(List<VideoResponse> downloaded) {
        if (downloaded.isEmpty()) {
            return;
        }
        List<VideoResponse> stored = new Gson().fromJson(mStore.getString("DownloadedVideoList"), new TypeToken<List<VideoResponse>>() {
        }.getType());
        if (stored == null) {
            stored = new ArrayList<>();
        }
        int count = 0;
        for (VideoResponse video : stored) {
            count = Math.max(count, video.getDownloadCount());
        }
        for (VideoResponse video : downloaded) {
            for (Iterator<VideoResponse> it = stored.iterator(); it.hasNext(); ) {
                if (TextUtils.equals(it.next().getVideoId(), video.getVideoId())) {
                    it.remove();
                }
            }
            video.setIsOnline(false);
            video.setDownloadCount(++count);
            stored.add(video);
        }
        mStore.putObject("DownloadedVideoList", stored);
    }

    /**
     * Downloads the batch one URL at a time into "downloadvideos/<cleaned name>.mp4", with the
     * poster into "imagethumbnails/<cleaned name>.jpg", and drives the progress dialog.
     * mData[0].get(i) must pair with videoResponse.get(i) and imageUrlList.get(i). A file is
     * written under a ".part" name and renamed when complete, so a broken or cancelled download
     * never shows as a downloaded video.
     */
    @SuppressLint("StaticFieldLeak")
    public class VideoDownloadTask extends AsyncTask<List<String>, Integer, Void> {
        List<VideoResponse> videoResponse;
        List<String> imageUrlList;
        List<VideoResponse> downloaded = new ArrayList<>();
        List<Boolean> errorsList = new ArrayList<>();

        VideoDownloadTask(List<VideoResponse> videoResponse, List<String> imageUrlList) {
            this.videoResponse = videoResponse;
            this.imageUrlList = imageUrlList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoaderDialog.setMessage("");
            mLoaderDialog.show();
            // null hides the "current/max" numbers, leaving only the bar and the video name.
            mLoaderDialog.setProgressNumberFormat(null);
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<String>... mData) {
            File videoDirectory = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
            File imageDirectory = new File(ConsumerApplication.getFilesDirectory(), "imagethumbnails");
            videoDirectory.mkdirs();
            imageDirectory.mkdirs();
            for (int i = 0; i < mData[0].size(); i++) {
                if (isCancelled())
                    break;
                // Without network the item counts as failed and the rest of the batch is dropped.
                if (!application.isNetworkAvailable()) {
                    errorsList.add(true);
                    break;
                }
                String name = Pattern.compile("[^\\w\\s]", Pattern.UNICODE_CHARACTER_CLASS).matcher(videoResponse.get(i).getName()).replaceAll("");
                publishProgress(i, 0);
                try {
                    download(mData[0].get(i), new File(videoDirectory, name + ".mp4"), i);
                    downloaded.add(videoResponse.get(i));
                } catch (IOException e) {
                    Log.w("EXCEPTION", e);
                    errorsList.add(true);
                    continue;
                }
                try {
                    // A missing poster does not fail the video.
                    if (imageUrlList.get(i) != null) {
                        download(imageUrlList.get(i), new File(imageDirectory, name + ".jpg"), -1);
                    }
                } catch (IOException e) {
                    Log.w("EXCEPTION", e);
                }
            }
            return null;
        }

        /** index >= 0 reports the progress of that item of the batch. */
        private void download(String url, File target, int index) throws IOException {
            File part = new File(target.getPath() + ".part");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                long total = connection.getContentLength();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[16384];
                    long done = 0;
                    int lastPercent = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (isCancelled()) {
                            throw new IOException("cancelled");
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        // 100L keeps the product a long. Example: 2,500,000 of 10,000,000 bytes
                        // gives 25.
                        int percent = total > 0 ? (int) (done * 100L / total) : 0;
                        if (index >= 0 && percent != lastPercent) {
                            lastPercent = percent;
                            publishProgress(index, percent);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (!part.renameTo(target)) {
                    throw new IOException("cannot write " + target);
                }
            } finally {
                connection.disconnect();
                part.delete();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mLoaderDialog.setMessage(videoResponse.get(values[0]).getName());
            mLoaderDialog.setProgress(values[1]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            saveDownloadedVideos(downloaded);
            mLoaderDialog.setProgress(0);
            mLoaderDialog.dismiss();
            blockLayout.setVisibility(View.GONE);
            LLTitle.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            VideoUtils.checkVideoExist(videoResponseList);
            expandableListAdapter.notifyDataSetChanged();
            // Only true is ever added, so an empty list means every item finished.
            if (errorsList.isEmpty()) {
                showAlert(application.getString(R.string.downloadComplete));
            } else if (!application.isNetworkAvailable()) {
                Toast.makeText(getActivity(), R.string.turnOnInternet, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), R.string.tryAfterSometime, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Videos finished before the cancel are complete files and stay downloaded.
            saveDownloadedVideos(downloaded);
            VideoUtils.checkVideoExist(videoResponseList);
            expandableListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Saves the activity's toolbar title so onDetach() can put it back after this fragment
            // changes it.
            textView = (TextView) activity.findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            textView.setText(parentTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (blockLayout != null)
            blockLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (blockLayout != null)
            blockLayout.setVisibility(View.GONE);
        try {
            textView.setText(R.string.animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // A batch still running when the fragment is destroyed is cancelled and reported as
        // failed.
        if (videoDownloadTask != null && videoDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            videoDownloadTask.cancel(true);
            if (mLoaderDialog != null) {
                mLoaderDialog.dismiss();
                showAlert(application.getString(R.string.downloadFailed));
            }
        }
        super.onDestroy();
    }
}
