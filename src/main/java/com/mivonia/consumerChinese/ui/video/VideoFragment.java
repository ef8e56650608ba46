package com.mivonia.consumerChinese.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.mivonia.consumerChinese.adapter.CustomExpandableListAdapter;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.VideoResponse;
import com.mivonia.consumerChinese.services.ConnectionDetector;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * Lists the animation videos grouped by section or by name, plays one on tap, and downloads a
 * multi-selection in one batch. Playback reads from the internal "downloadvideos" folder;
 * downloads land in an external folder first and are copied in when the download finishes.
 */
public class VideoFragment extends Fragment implements View.OnClickListener {
    private LinearLayout mErrorPage;
    private LinearLayout LLTitle;

    private ExpandableListView mListView;
    private CustomExpandableListAdapter expandableListAdapter;
    private HashMap<Integer, List<VideoResponse>> mChildList;

    private Toolbar toolbar;
    View mRootView;
    private String acc_id, policy_key;
    private List<VideoResponse> videoResponseList;
    private short selectedSize;
    public RelativeLayout blockLayout;
    boolean accIdFlag;
    private StorageUtil mStore;
    private TextView errtextview2, textView;
    private String id;
    private ProgressDialog mLoaderDialog;
    List<String> errorVideoList;
    private Spinner mTopSpinner;
    List<String> mParentList;
    private String parentTitle = "";
    private ConsumerApplication application;
    private Boolean isInternetPresent;
    private File dvideopathtest;
    private List<Long> requestIdList;
    /**
     * Set in initialization() so other classes can reach the live fragment; it keeps pointing at
     * the last created instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static VideoFragment videoFragm;
    private DownloadManager downloadManager;
    long downloadId;
    VideoResponse videoResp;
    VideoDownloadTask videoDownloadTask;
    private File svideopathtest;
    private ActionMode mActionMode;
    private String nextFragment = "";
    private Bundle b = null;
    private ImageView ivBmNext;
    private List<String> spinnerValue = new ArrayList<>();

    /**
     * Starts as multiple choice; onCreateActionMode switches it to CHOICE_MODE_NONE.
     */
    int expandableListSelectionType = AbsListView.CHOICE_MODE_MULTIPLE;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_video, container, false);
        // Order matters: initialization() sets application, the spinner and blockLayout, which
        // setprogressDialog() and getVideoList() use. The spinner must have its items before
        // setListView() reads the selected item.
        initialization();
        accIdFlag = VideoUtils.getVideoAccId(getActivity());
        setprogressDialog();
        getVideoList();
        setVideoPath();
        setOnClickListener();
        return mRootView;
    }

    /**
     * dvideopathtest is the internal folder that playback reads. svideopathtest is the external
     * folder DownloadData() writes to, and it is emptied into the first one by downloadReceiver.
     */
    private void setVideoPath() {
        dvideopathtest = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
        if (!dvideopathtest.exists())
            dvideopathtest.mkdirs();

        File dirsub = new File(ConsumerApplication.getExternalFileDirectory(), Configuration.VERSION2);
        svideopathtest = new File(dirsub.getAbsolutePath(), "Videos");
    }

    private void getVideoList() {
        try {
            File uploadoutput_version2 = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            if (!uploadoutput_version2.exists()) {
                // popBackStack() is asynchronous, so the lines below still run; without the
                // folder, the read below fails and ends in the catch.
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
        // TEXT_ALIGNMENT_GRAVITY has the value 1, the same as ProgressDialog.STYLE_HORIZONTAL, so
        // this gives the 0..100 bar set by setMax above.
        mLoaderDialog.setProgressStyle(TextView.TEXT_ALIGNMENT_GRAVITY);
        mLoaderDialog.setCancelable(false);
        mLoaderDialog.setTitle(application.getString(R.string.downloadingVideo));
        mLoaderDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only acts while a task is still running; a finished batch has nothing left to
                // cancel.
                if (videoDownloadTask != null && videoDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    videoDownloadTask.cancel(true);
                    mLoaderDialog.setProgress(0);
                    mLoaderDialog.dismiss();
                    // requestIdList is only filled after DownloadData() has set downloadManager,
                    // so a non-empty list means downloadManager is set. Removing the ids stops the
                    // system downloads, which cancel(true) alone does not.
                    if (!requestIdList.isEmpty()) {
                        for (long id : requestIdList) {
                            downloadManager.remove(id);
                        }
                    }
                    // Restores the views that onItemCheckedStateChanged hid.
                    blockLayout.setVisibility(View.GONE);
                    LLTitle.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                    expandableListAdapter.notifyDataSetChanged();
                    showAlert(application.getString(R.string.downloadFailed));
                }
            }
        });
    }


    /**
     * Looks up the views and fills the two-entry spinner ("by section" first, so it is the initial
     * selection). isInternetPresent is captured once here and is not checked again on click.
     */
    private void initialization() {
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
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

    /**
     * Wires list clicks, the multi-choice download mode and the spinner.
     */
    private void setOnClickListener() {

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // false lets the list expand or collapse the group as usual.
                return false;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (mActionMode != null) {
                    VideoResponse videoResponse = mChildList.get(groupPosition).get(childPosition);
                    // setItemChecked works on flat list positions, so the group/child pair is
                    // packed and converted first.
                    long flatPosition = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
                    // Only videos still online can be selected; downloaded ones stay unchecked.
                    if (videoResponse.isOnline()) {
                        parent.setItemChecked((int) flatPosition, !parent.isItemChecked((int) flatPosition));
                    } else {
                        Toast.makeText(getActivity(), R.string.alreadyDownloaded, Toast.LENGTH_LONG).show();
                    }
                    return true;
                } else {
                    expandableListAdapter.showView();
                    VideoResponse videoResponse = mChildList.get(groupPosition).get(childPosition);
                    if (isInternetPresent) {
                        if (videoResponse.isOnline()) {//check videoResp is already Downloaded or not
                            inflateVideoPlayFragment(getActivity(), videoResponse, "", "");
                        } else {//play the video from folder
                            getVideoFileFromDirectory(videoResponse);
                        }
                        // false leaves the click to the list; the no-network branch below returns
                        // true to consume it.
                        return false;
                    } else {//if no internet are there
                        // Without network an online video cannot play, so the error page with the
                        // Wi-Fi and dismiss buttons is shown instead.
                        if (videoResponse.isOnline()) {
                            blockLayout.setVisibility(View.GONE);
                            mErrorPage.setVisibility(View.VISIBLE);
                            mErrorPage.bringToFront();
                            errtextview2.setText(R.string.not_connected);
                            ivBmNext.setVisibility(View.GONE);
                        } else {
                            getVideoFileFromDirectory(videoResponse);
                        }
                        return true;
                    }
                }
            }
        });

        mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                if (mListView.getCheckedItemCount() > 0) {
                    expandableListAdapter.hideView();
                } else {
                    expandableListAdapter.showView();
                }
                // Example: three rows checked gives the title "3 " followed by the localized
                // "selected" text.
                mode.setTitle(mListView.getCheckedItemCount() + " " + application.getString(R.string.selected));
                LLTitle.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                SparseBooleanArray sparseBooleanArray = mListView.getCheckedItemPositions();
                int size = sparseBooleanArray.size();
                for (int i = 0; i < size; i++) {
                    if (sparseBooleanArray.valueAt(i)) {
                        int num = sparseBooleanArray.keyAt(i);
                        long pos = mListView.getExpandableListPosition(num);
                        int groupPos = ExpandableListView.getPackedPositionGroup(pos);
                        int childPos = ExpandableListView.getPackedPositionChild(pos);
                        // A child position of -1 means a group row was checked; finishing the mode
                        // clears the whole selection.
                        if (childPos != -1) {
                            try {
                                if (mChildList.get(groupPos).get(childPos).isOnline()) {
                                    // At most 10 videos per batch. The 11th check is undone and
                                    // the limit alert is shown.
                                    if (mListView.getCheckedItemCount() <= 10) {
                                        expandableListAdapter.toggleSelection(position);
                                    } else {
                                        showAlert(application.getString(R.string.exceedTheLimit));
                                        if (checked)
                                            mListView.setItemChecked(position, false);
                                    }
                                } else {
                                    if (checked)
                                        mListView.setItemChecked(position, false);
                                    Toast.makeText(getActivity(), R.string.alreadyDownloaded, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //Group checkbox
                            mode.finish();
                        }
                    }
                }
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem menuItem) {
                try {
                    final List<String> urlList = new ArrayList<>();
                    final List<VideoResponse> videoRespList = new ArrayList<>();
                    final List<String> errorVideoList = new ArrayList<>();
                    SparseBooleanArray sparseBooleanArray = mListView.getCheckedItemPositions();
                    // Counts every entry of the checked-positions array. The 10-item cap above
                    // keeps it well inside a short.
                    selectedSize = (short) sparseBooleanArray.size();
                    int size = sparseBooleanArray.size();
                    for (int i = 0; i < size; i++) {
                        if (sparseBooleanArray.valueAt(i)) {
                            int num = sparseBooleanArray.keyAt(i);
                            long pos = mListView.getExpandableListPosition(num);
                            int groupPos = ExpandableListView.getPackedPositionGroup(pos);
                            int childPos = ExpandableListView.getPackedPositionChild(pos);
                            final VideoResponse videoResp = (VideoResponse) mChildList.get(groupPos).get(childPos);
                            id = videoResp.getVideoId();
                            if (videoResp.isOnline()) {
                                if (isInternetPresent) {
                                    // Stored credentials decide the path. Both empty: look up one
                                    // video through getVideoUrl() using the fields, if accIdFlag
                                    // allows it. Both set: use the stored pair. One set and one
                                    // empty: the video is skipped with no message.
                                    if (mStore.getString("videoAccId").equals("") && mStore.getString("videoPolicyKey").equals("")) {
                                        if (accIdFlag) {
                                            getVideoUrl(acc_id, policy_key, id);
                                        } else {
                                            mErrorPage.setVisibility(View.GONE);
                                            Toast.makeText(getActivity(), "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
                                            mLoaderDialog.dismiss();
                                        }
                                    } else if (!mStore.getString("videoAccId").equals("") && !mStore.getString("videoPolicyKey").equals("")) {
                                        acc_id = mStore.getString("videoAccId");
                                        policy_key = mStore.getString("videoPolicyKey");
                                        blockLayout.setVisibility(View.VISIBLE);
                                        final Catalog catalog = new Catalog(new EventEmitterImpl(), acc_id, policy_key);
                                        catalog.findVideoByID(videoResp.getVideoId(), new VideoListener() {
                                            @Override
                                            public void onVideo(final Video video) {
                                                // Uses only the MP4 rendition set; the smallest file
                                                // by its "size" property is picked to keep downloads
                                                // short.
                                                Set<Source> source = video.getSourceCollections().get(DeliveryType.MP4).getSources();

                                                int vSize = source.size();
                                                List<Integer> list = new ArrayList<>();
                                                for (int i = 0; i < vSize; i++) {
                                                    Source s = (Source) source.toArray()[i];
                                                    Map<String, Object> properties = s.getProperties();
                                                    Integer size = (Integer) properties.get("size");
                                                    list.add(size);
                                                }
                                                // Example: sizes 30, 12 and 50 MB sort to 12, 30,
                                                // 50. The loop below finds 12 at set index 1, and
                                                // that source's URL is used.
                                                Collections.sort(list); //smallest file size
                                                int sizeIndex = 0;
                                                for (int i = 0; i < list.size(); i++) {
                                                    // The index found here is applied to a fresh
                                                    // toArray() below, so the set must not change
                                                    // between the calls.
                                                    Source s = (Source) source.toArray()[i];
                                                    Map<String, Object> properties = s.getProperties();
                                                    Integer size = (Integer) properties.get("size");
                                                    if (size == list.get(0)) {//lowest file size
                                                        sizeIndex = i;
                                                        break;
                                                    }
                                                }
                                                Object[] object = source.toArray();
                                                Source lowestResolutionMp4 = (Source) object[sizeIndex];
                                                String mVideoURL = lowestResolutionMp4.getUrl();
                                                urlList.add(mVideoURL);
                                                videoRespList.add(videoResp);
                                                // Catalog answers arrive one per video. The batch
                                                // starts only when the number of resolved URLs
                                                // reaches selectedSize, and urlList and
                                                // videoRespList grow together in the same order, so
                                                // index i in one matches index i in the other.
                                                if (selectedSize == urlList.size()) {
                                                    errorVideoList.clear();
                                                    blockLayout.setVisibility(View.GONE);
                                                    VideoDownloadTask( videoRespList, urlList);
                                                }
                                            }

                                            @Override
                                            public void onError(String mError) {
                                                blockLayout.setVisibility(View.GONE);
                                                String videoID = "";
                                                if (!mError.isEmpty()) {
                                                    if (mError.contains("video_id=")) {
                                                        // Takes the text after the first "video_id=": "not
                                                        // found video_id=42" gives "42".
                                                        videoID = mError.split("video_id=")[1];
                                                        errorVideoList.add(videoID);
                                                    }
                                                }
                                                for (int j = 0; j < videoResponseList.size(); j++) {
                                                    if (videoResponseList.get(j).getVideoId().equals(videoResp.getVideoId())) {
                                                        if (!mError.isEmpty() && getActivity() != null) {
                                                            errorVideoList.add(videoID);
                                                            Toast.makeText(getActivity(), getString(R.string.videoTxt) + " " + videoResponseList.get(j).getName() + " " + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                                                        }
                                                        break;
                                                    }
                                                }

                                                if (errorVideoList.size() > 0)
                                                    errorVideoList.clear();

                                                // The overlay is hidden before the rethrow so the
                                                // screen is not left blocked.
                                                blockLayout.setVisibility(View.GONE);
                                                throw new RuntimeException(mError);
                                            }
                                        });
                                    }
                                } else {
                                    if (getActivity() != null)
                                        Toast.makeText(getActivity(), R.string.turnOnInternet, Toast.LENGTH_SHORT).show();
                                    // With no network the loop stops at the first online video, so
                                    // none of the rest are looked up.
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The action mode always ends here; the downloads go on in the catalog callbacks
                // and the task.
                mode.finish();
                return true;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                expandableListSelectionType = AbsListView.CHOICE_MODE_NONE;
                getActivity().getMenuInflater().inflate(R.menu.video_download, menu);
                // Placeholder count; onItemCheckedStateChanged replaces it with "N selected".
                mode.setTitle(String.valueOf(mListView.getCheckedItemCount()));
                mActionMode = mode;
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                mActionMode = null;
                expandableListAdapter.showView();
                LLTitle.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Nothing in the menu changes after creation.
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
     * Builds the local path the same way DownloadData() builds the download path, so the names
     * must be cleaned with the same regex in both places.
     */
    private void getVideoFileFromDirectory(VideoResponse videoResponse) {
        File directory = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
        if (!directory.exists())
            directory.mkdirs();
        String name = videoResponse.getName();
        try {
            // Drops every character that is not a word or whitespace character. Example: "Heart:
            // Part 1?" becomes "Heart Part 1", giving ".../downloadvideos/Heart Part 1.mp4".
            name = name.replaceAll("[^\\w\\s]", "");
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
            blockLayout.setVisibility(View.GONE);
        }
        inflateVideoPlayFragment(getActivity(), videoResponse, directory.getAbsolutePath() + "/" + name + ".mp4", "");
    }

    /**
     * Builds mParentList (group titles, sorted case-insensitively) and mChildList, keyed 0..n-1 in
     * that same sorted order, so group position equals the map key.
     */
    @SuppressLint("UseSparseArrays")
    private void setListView() {
        String selectedItem1 = mTopSpinner.getSelectedItem().toString();
        if (videoResponseList != null) {
            if (selectedItem1.equals(getString(R.string.byname))) {
                mParentList = new ArrayList<>();
                mChildList = new HashMap<>();
                // By name: each distinct full tag string is one group, so "A|B" is a group of its
                // own.
                for (VideoResponse s : videoResponseList) {
                    String tag = s.getTags();
                    if (!mParentList.contains(tag)) {
                        mParentList.add(tag);
                    }
                }
                int i = 0;
                if (mParentList.size() != 0) {
                    Collections.sort(mParentList, String.CASE_INSENSITIVE_ORDER);
                    for (String tag : mParentList) {
                        List<VideoResponse> mVideoWithTag = new ArrayList<>();
                        for (VideoResponse v : videoResponseList) {
                            if (v.getTags().equals(tag)) {
                                mVideoWithTag.add(v);
                            }
                        }
                        mChildList.put(i, mVideoWithTag);
                        i++;
                    }
                }
                // The boolean tells the adapter which grouping is in use (false by name, true by
                // section).
                expandableListAdapter = new CustomExpandableListAdapter(getActivity(), mParentList, mChildList, this, false, blockLayout);
                mListView.setAdapter(expandableListAdapter);
            } else if (selectedItem1.equals(getString(R.string.bysection))) {
                mParentList = new ArrayList<>();
                mChildList = new HashMap<>();
                int j = 0;
                if (videoResponseList != null) {
                    for (VideoResponse s : videoResponseList) {
                        if (s.getTags() != null && !s.getTags().isEmpty()) {
                            if (s.getTags().contains("|")) {
                                // By section: a tag holding "|" adds each piece as its own group
                                // title. Empty and null tags add no group.
                                for (String tags : Lists.newArrayList(Splitter.on("|").split(s.getTags()))) {
                                    if (!mParentList.contains(tags)) {
                                        mParentList.add(tags);
                                    }
                                }
                            } else {
                                if (!mParentList.contains(s.getTags())) {
                                    mParentList.add(s.getTags());
                                }
                            }
                        }
                    }

                    if (mParentList.size() != 0) {
                        Collections.sort(mParentList, String.CASE_INSENSITIVE_ORDER);
                        for (String tag : mParentList) {
                            List<VideoResponse> mVideoWithTag = new ArrayList<>();
                            for (VideoResponse v : videoResponseList) {
                                // Children are matched on the whole tag string, not on the split
                                // pieces.
                                if (tag.equals(v.getTags())) {
                                    mVideoWithTag.add(v);
                                }
                            }
                            mChildList.put(j, mVideoWithTag);
                            j++;
                        }
                    }

                    expandableListAdapter = new CustomExpandableListAdapter(getActivity(), mParentList, mChildList, this, true, blockLayout);
                    mListView.setAdapter(expandableListAdapter);

                }
            }
        }
    }

    /**
     * Single-video lookup used when no credentials are stored. It sends a one-item batch with the
     * videoResp field.
     */
    private void getVideoUrl(String acc_id, String policy_key, String video_id) {
        blockLayout.setVisibility(View.VISIBLE);
        final Catalog catalog = new Catalog(new EventEmitterImpl(), acc_id, policy_key);
        catalog.findVideoByID(video_id, new VideoListener() {

            @Override
            public void onVideo(Video video) {
                final List<String> urlList = new ArrayList<>();
                final List<VideoResponse> videoRespList = new ArrayList<>();
                Set<Source> source = video.getSourceCollections().get(DeliveryType.MP4).getSources();
                videoRespList.add(videoResp);
                int vSize = source.size();
                List<Integer> list = new ArrayList<>();
                for (int i = 0; i < vSize; i++) {
                    Source s = (Source) source.toArray()[i];
                    Map<String, Object> properties = s.getProperties();
                    Integer size = (Integer) properties.get("size");
                    list.add(size);
                }
                Collections.sort(list);
                int sizeIndex = 0;
                for (int i = 0; i < list.size(); i++) {
                    Source s = (Source) source.toArray()[i];
                    Map<String, Object> properties = s.getProperties();
                    Integer size = (Integer) properties.get("size");
                    if (size == list.get(0)) {
                        sizeIndex = i;
                        break;
                    }
                }
                Object[] object = source.toArray();
                Source lowestResolutionMp4 = (Source) object[sizeIndex];
                String mVideoURL = lowestResolutionMp4.getUrl();
                urlList.add(mVideoURL);
                errorVideoList.clear();
                blockLayout.setVisibility(View.GONE);
                VideoDownloadTask( videoRespList, urlList);
            }

            @Override
            public void onError(final String mError) {
                blockLayout.setVisibility(View.GONE);
                String videoID = "";
                if (!mError.isEmpty()) {
                    if (mError.contains("video_id=")) {
                        videoID = mError.split("video_id=")[1];
                        errorVideoList.add(videoID);
                    }
                }
                for (int j = 0; j < videoResponseList.size(); j++) {
                    if (videoResponseList.get(j).getVideoId().equals(videoResp.getVideoId())) {
                        if (!mError.isEmpty() && getActivity() != null) {
                            errorVideoList.add(videoID);
                            Toast.makeText(getActivity(), getString(R.string.videoTxt) + " " + videoResponseList.get(j).getName() + " " + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }

                if (errorVideoList.size() > 0)
                    errorVideoList.clear();

                blockLayout.setVisibility(View.GONE);
                throw new RuntimeException(mError);
            }


        });
    }


    /**
     * Starts the batch only when the storage permission is already granted. Otherwise it asks for
     * it and returns, and the user has to select again.
     */
    public void VideoDownloadTask( List<VideoResponse> videoResponse, List<String> urlList) {
        if (isRequestPermission()) {
            videoDownloadTask = new VideoDownloadTask(videoResponse);
            videoDownloadTask.execute(urlList);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.mIvBmbPrevious:
                if (mActionMode != null)
                    mActionMode.finish();
                getActivity().onBackPressed();
                break;
            // The bundle carries the previous nextFragment value, read before it is set to
            // "AboutHomeFragment". Clearing b makes the Next button open About instead of the last
            // video.
            case R.id.mIvLcAbout:
                bundle = new Bundle();
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                b = null;
                AboutHomeFragment aboutFragment = new AboutHomeFragment();
                aboutFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
                blockLayout.setVisibility(View.GONE);
                break;
            case R.id.button2:
                mErrorPage.setVisibility(View.GONE);
                break;
            case R.id.button1:
                ConsumerApplication.openWifiSettings();
                break;
            case R.id.mIvBmbNext:
                // b is set by inflateVideoPlayFragment(), so Next reopens the last played video
                // and takes priority over About.
                if (b != null) {//for video
                    VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                    videoPlayFragment.setArguments(b);
                    getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment).addToBackStack("videoResponse").commit();
                } else if (nextFragment.equals("AboutHomeFragment")) {
                    bundle = new Bundle();
                    bundle.putString("nextFragment", nextFragment);
                    AboutHomeFragment aboutFragment1 = new AboutHomeFragment();
                    aboutFragment1.setArguments(bundle);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutFragment1, "AboutHomeFragment").addToBackStack("videoFragment").commit();
                }
                break;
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


    private void inflateVideoPlayFragment(Activity activity, VideoResponse videoResp, String videoPath, String mVideoURL) {
        try {
            VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
            // The player only opens once the video list has loaded; otherwise the tap does
            // nothing.
            if (videoResponseList != null && videoResponseList.size() != 0) {
                b = new Bundle();
                b.putSerializable("videoResponse", videoResp);
                b.putString("path", videoPath);
                b.putString("mVideoURL", mVideoURL);
                videoPlayFragment.setArguments(b);
                activity.getFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment).addToBackStack("videoResponse").commit();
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
     * Downloads the batch one URL at a time through DownloadManager, polling each until it ends,
     * and drives the progress dialog. mData[0].get(i) must pair with videoResponse.get(i).
     */
    @SuppressLint("StaticFieldLeak")
    public class VideoDownloadTask extends AsyncTask<List<String>, Integer, Void> {
        List<VideoResponse> videoResponse;
        List<Boolean> errorsList = new ArrayList<>();

        VideoDownloadTask( List<VideoResponse> videoResponse) {
            this.videoResponse = videoResponse;
            // A fresh id list per batch, so a cancel only removes this batch's requests.
            requestIdList = new ArrayList<>();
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
            try {
                for (int i = 0; i < mData[0].size(); i++) {
                    if (isCancelled())
                        break;
                    // Network is checked before each item; without it the item counts as failed
                    // and the rest of the batch is dropped.
                    if (application.isNetworkAvailable()) {
                        URL myUrl = new URL(mData[0].get(i));
                        Uri uri = Uri.parse(String.valueOf(myUrl));
                        downloadId = DownloadData(videoResponse.get(i), uri);
                        requestIdList.add(downloadId);
                        // Polls the system's row for this id until it reports success or failure,
                        // or the task is cancelled.
                        boolean downloading = true;
                        // Poll the download manager until this download finishes
                        while (downloading && !isCancelled()) {

                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(downloadId);
                            Cursor cursor = downloadManager.query(query);
                            cursor.moveToFirst();
                            String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            int bytes_downloaded = cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            if (isCancelled())
                                break;

                            // Losing the network during a poll marks a failure; the next item then
                            // fails the check above and ends the batch.
                            if (!application.isNetworkAvailable()) {
                                errorsList.add(true);
                                break;
                            }
                            if (cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                downloading = false;
                            } else if (cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                errorsList.add(true);
                                downloading = false;
                                // A failed download's partial file is removed so it is not later
                                // taken for a finished video.
                                File file = new File(uriString);
                                file.delete();
                            }
                            // 100L makes the product a long, so large byte counts cannot overflow
                            // int. Example: 2,500,000 of 10,000,000 bytes gives 25.
                            final int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);
                            publishProgress(dl_progress);
                            cursor.close();
                        }
                    } else {
                        errorsList.add(true);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mLoaderDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mLoaderDialog.setProgress(0);
            mLoaderDialog.dismiss();
            blockLayout.setVisibility(View.GONE);
            LLTitle.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            expandableListAdapter.notifyDataSetChanged();
            // Only true is ever added, so an empty list means every item finished.
            if (!errorsList.isEmpty()) {
                if (!errorsList.contains(true)) {
                    showAlert(application.getString(R.string.downloadComplete));
                } else {
                    if (!application.isNetworkAvailable()) {
                        Toast.makeText(getActivity(), R.string.turnOnInternet, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.tryAfterSometime, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                showAlert(application.getString(R.string.downloadComplete));
            }
        }

        /**
         * Queues one download to <external files>/VERSION2/Videos/<cleaned name>.mp4. It returns 0
         * if that folder cannot be created. It also sets downloadManager, which the polling loop
         * and the cancel button use.
         */
        private long DownloadData(VideoResponse videoResponse, Uri uri) {
            long downloadID = 0;
            File directory = new File(ConsumerApplication.externalFileDirectory, Configuration.VERSION2);
            if (!directory.exists())
                directory.mkdirs();
            File video = new File(directory.getAbsolutePath(), "Videos");
            if (!video.exists())
                video.mkdirs();

            if (video.getAbsoluteFile().exists()) {

                String name = videoResponse.getName();
                try {
                    // Same cleanup as in getVideoFileFromDirectory(); the two file names must
                    // match.
                    name = name.replaceAll("[^\\w\\s]", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String videoPath = (video.getAbsolutePath() + "/" + name + ".mp4");
                Uri destinationUri = Uri.fromFile(new File(videoPath));
                downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle(videoResponse.getName());
                request.setDestinationUri(destinationUri);
                downloadID = downloadManager.enqueue(request);
                // Runs in the background thread, so the dialog text is changed on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoaderDialog.setMessage(videoResponse.getName());
                    }
                });
            }
            return downloadID;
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
        IntentFilter mFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on every resume, so downloadReceiver hears the system's completion broadcasts
        // while the fragment is shown.
        getActivity().registerReceiver(downloadReceiver, mFilter);
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                long dlId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Only the most recently queued id (downloadId) triggers the move. The whole
                // external Videos folder is copied into the internal one and then deleted, and the
                // list is refreshed from the files now present.
                if (dlId == downloadId) {
                    if (context != null) {
                        try {
                            FileUtils.copyDirectory(svideopathtest, dvideopathtest);
                            FileUtils.deleteDirectory(svideopathtest);
                        } catch (IOException e) {
                            Log.w("EXCEPTION", e);
                        }
                        VideoUtils.checkVideoExist(videoResponseList);
                        expandableListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    private boolean isRequestPermission() {
        int permissionCheck;
        // Below API 23 the storage permission is granted at install time.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            List<String> permissionsList = new ArrayList<>();
            for (String permission : permissions) {
                permissionCheck = ContextCompat.checkSelfPermission(getActivity(), permission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(permission);
                }
            }
            if (!permissionsList.isEmpty()) {
                // Request code 1. The result is not awaited here, so this call reports "not
                // granted" for now.
                ActivityCompat.requestPermissions(getActivity(), permissionsList.toArray(new String[permissionsList.size()]), 1);
                return false;
            }
            //if all permission are granted
            return true;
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
