/*
 * Reads the video list from the stored Json file and groups it in an ExpandableListView, either by
 * section tag or by the first character of each name, as the spinner chooses. A tapped row opens
 * VideoPlayFragment with either the online entry or the local .mp4 path. A long press starts an
 * ActionMode, and the row marks live in the adapter's selectedIds. Its download action looks up
 * each marked online video in the Brightcove Catalog, picks its smallest MP4 source and, once
 * every answer is in, hands the parallel video, URL and poster lists to VideoDownloadTask. The
 * task writes the files one at a time under the progress dialog, then stores the finished entries
 * and refreshes the offline flags.
 */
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.VideoResponse;
import com.mivonia.consumerChinese.services.ConnectionDetector;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.resources.adapter.ResourceImageAdapter;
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
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Lists the animation videos grouped by section or by name, plays one on tap, and downloads a
 * multi-selection in one batch (a long press starts the selection), or one video from its row's
 * download icon (the adapter looks it up and calls VideoDownloadTask). Videos are downloaded into
 * the internal "downloadvideos" folder that playback reads, their posters into "imagethumbnails",
 * and the finished ones are added to the stored "DownloadedVideoList" that DownloadedVideo shows.
 */
public class VideoFragment extends BaseFragment implements View.OnClickListener, TextSizeChange {
    private LinearLayout mErrorPage;
    private LinearLayout LLTitle;

    private ExpandableListView mListView;
    private CustomExpandableListAdapter expandableListAdapter;
    /**
     * Children of each group, keyed by the group's index in mParentList (0, 1, 2 and so on).
     * Rebuilt, with a new adapter, every time setListView runs.
     */
    private HashMap<Integer, List<VideoResponse>> mChildList;

    private Toolbar toolbar;
    View mRootView;
    private String acc_id, policy_key;
    /**
     * Parsed from the videos Json in getVideoList. While it is null, setListView builds no list.
     */
    private List<VideoResponse> videoResponseList;
    /**
     * Number of catalog answers the batch waits for. It starts as the count of marked rows and
     * drops by one for each lookup error; the batch starts when the resolved URLs reach it.
     */
    private short selectedSize;
    public RelativeLayout blockLayout;
    /**
     * Taken from VideoUtils.getVideoAccId in onCreateView. It is consulted only when no account id
     * and policy key are stored.
     */
    boolean accIdFlag;
    private StorageUtil mStore;
    private TextView errtextview2, textView;
    /**
     * Video id of the row last read in the download loop; it is the id handed to getVideoUrl.
     */
    private String id;
    private ProgressDialog mLoaderDialog;
    /**
     * Error ids collected by getVideoUrl. The batch path uses a local list of the same name
     * instead.
     */
    List<String> errorVideoList = new ArrayList<>();
    private Spinner mTopSpinner;
    List<String> mParentList;
    private String parentTitle = "";
    private ConsumerApplication application;
    private Boolean isInternetPresent;
    /**
     * Set in setVideoPath; DownloadData writes every video file into this folder.
     */
    private File dvideopathtest;
    @SuppressLint("StaticFieldLeak")
    public static VideoFragment videoFragm;
    /**
     * Row handed from the download loop to getVideoUrl, which reads it from here rather than
     * taking it as a parameter.
     */
    VideoResponse videoResp;
    /**
     * The running or last batch. The dialog's cancel button and onDestroy cancel it only while its
     * status is not FINISHED.
     */
    VideoDownloadTask videoDownloadTask;
    /**
     * Non-null while the selection mode is open. It is set in onCreateActionMode and cleared in
     * onDestroyActionMode.
     */
    private ActionMode mActionMode;
    /**
     * Becomes "AboutHomeFragment" once About is opened, so the Next button can reopen About when
     * no video bundle is held.
     */
    private String nextFragment = "";
    /**
     * Arguments of the last VideoPlayFragment opened from this list. While non-null, the Next
     * button reopens that video.
     */
    private Bundle b = null;
    private ImageView ivBmNext;
    private List<String> spinnerValue = new ArrayList<>();

    int expandableListSelectionType = AbsListView.CHOICE_MODE_MULTIPLE;

    /**
     * Row events of the video list, reported by CustomExpandableListAdapter.
     */
    public interface ItemClickListener {
        /** A long press marked an online row and turned the adapter's selection mode on. */
        void onChildLongClick();

        /**
         * A plain tap on a row. The two positions index mChildList, first by group and then by
         * child.
         */
        void onChildClick(View v, int groupPosition, int childPosition);
    }

    /**
     * Returns the instance last stored by initialization, or null if no view of this fragment was
     * created yet.
     */
    public static VideoFragment getVideoFragm() {
        return videoFragm;
    }

    /** The overlay that covers the list while a video is looked up for download. */
    public RelativeLayout getmVideoBlockLayout() {
        return blockLayout;
    }

    @Override
    public void updateTextSize() {
        // Called through TextSizeChange; it resizes the text views found under this fragment's
        // root view.
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_video, container, false);
        // initialization must run first. It sets application, which setprogressDialog reads; the
        // spinner whose selection setListView reads; and blockLayout, which each adapter receives.
        initialization();
        accIdFlag = VideoUtils.getVideoAccId(getActivity());
        setprogressDialog();
        // Builds the first list with the spinner's initial entry, "by section".
        getVideoList();
        setVideoPath();
        setOnClickListener();
        updateTextSize();
        return mRootView;
    }

    /**
     * dvideopathtest is the internal folder that playback reads and VideoDownloadTask writes to.
     */
    private void setVideoPath() {
        // Same folder that getVideoFileFromDirectory builds for playback, under the app's files
        // directory.
        dvideopathtest = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
        if (!dvideopathtest.exists())
            dvideopathtest.mkdirs();
    }

    private void getVideoList() {
        try {
            // The path read below is <files>/<VERSION2>/Json/<VIDEOS>.json.
            File uploadoutput_version2 = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            if (!uploadoutput_version2.exists()) {
                getFragmentManager().popBackStack();
            }
            File dir = new File(uploadoutput_version2.getAbsolutePath(), "Json");
            File jsourcepathvideos = new File(dir.getAbsolutePath(), Configuration.VIDEOS + ".json");
            String videosdata = HomeActivity.readFile(jsourcepathvideos.getAbsolutePath());
            Gson gsonvideos = new Gson();
            // Gson turns the Json array into VideoResponse entries in file order. That order is
            // the order the lists later group and filter.
            videoResponseList = gsonvideos.fromJson(videosdata, new TypeToken<List<VideoResponse>>() {
            }.getType());
            // Brings each entry's offline flag in line with the files already downloaded, before
            // the rows are built.
            VideoUtils.checkVideoExist(videoResponseList);
            setListView();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setprogressDialog() {
        mLoaderDialog = new ProgressDialog(getActivity());
        mLoaderDialog.setIndeterminate(false);
        // Progress runs from 0 to 100, the percentages published by download.
        mLoaderDialog.setMax(100);
        mLoaderDialog.setProgressStyle(TextView.TEXT_ALIGNMENT_GRAVITY);
        // Back presses and outside taps do not close it; only the neutral button below stops a
        // batch.
        mLoaderDialog.setCancelable(false);
        mLoaderDialog.setTitle(application.getString(R.string.downloadingVideo));
        mLoaderDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Acts only while a batch is pending or running. cancel(true) also interrupts the
                // worker, and download checks isCancelled after each read.
                if (videoDownloadTask != null && videoDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    videoDownloadTask.cancel(true);
                    // The bar is reset to 0 so the next batch starts from empty. The screen is
                    // then put back the way onPostExecute leaves it.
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


    /**
     * Looks up the views and fills the two-entry spinner ("by section" first, so it is the initial
     * selection). isInternetPresent is captured here and again on each tap of a row or the
     * download action.
     */
    private void initialization() {
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        // First reading of the connection; taps and the download action read it again.
        isInternetPresent = cd.isConnectingToInternet();
        application = (ConsumerApplication) getActivity().getApplication();
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        mListView = mRootView.findViewById(R.id.mIVlListView);
        mErrorPage = mRootView.findViewById(R.id.mErrorPage);
        LLTitle = mRootView.findViewById(R.id.LLTitle);
        Button button1 = mRootView.findViewById(R.id.button1);
        Button button2 = mRootView.findViewById(R.id.button2);
        errtextview2 = mRootView.findViewById(R.id.errtextview2);
        mTopSpinner = mRootView.findViewById(R.id.tvTitle);
        textView = getActivity().findViewById(R.id.toolbartext);
        textView.setText(R.string.animation);
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrev = mRootView.findViewById(R.id.mIvBmbPrevious);
        ImageView ivLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
        blockLayout = mRootView.findViewById(R.id.pBarLayout);
        blockLayout.setVisibility(View.GONE);
        // The static reference is replaced each time a view of this fragment is created.
        videoFragm = VideoFragment.this;
        toolbar = getActivity().findViewById(R.id.toolbar);
        // Order matters. Index 0, "by section", is what the spinner selects first, and setListView
        // compares the selected text with these same strings.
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

        // Returning false leaves expanding and collapsing to the list itself.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the groups for the chosen grouping with a fresh adapter.
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Row taps and long presses come from the adapter, which sets its own listeners on each row.
     */
    private final ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onChildLongClick() {
            // The adapter has marked the long-pressed row; the selection mode starts with it.
            if (mActionMode == null) {
                // startActionMode calls onCreateActionMode, which stores the mode in mActionMode,
                // so the check below finds the new mode.
                getActivity().startActionMode(multiChoiceModeListener);
            }
            if (mActionMode != null) {
                // Passing -1 tells onItemCheckedStateChanged to mark nothing itself. It only
                // recounts, sets the title and hides the toolbar; a long press while the mode is
                // open lands here too.
                onItemCheckedStateChanged(mActionMode, -1, -1, true);
            }
        }

        @Override
        public void onChildClick(View v, int groupPosition, int childPosition) {
            // Read again on every tap, so playback follows the current connection.
            isInternetPresent = application.isNetworkAvailable();
            if (mActionMode != null) {
                // While selecting, a tap toggles the row's mark. Downloaded rows cannot be marked
                // and get a toast instead.
                VideoResponse videoResponse = mChildList.get(groupPosition).get(childPosition);
                if (videoResponse.isOnline()) {
                    onItemCheckedStateChanged(mActionMode, groupPosition, childPosition, !isItemChecked(groupPosition, childPosition));
                } else {
                    Toast.makeText(getActivity(), R.string.alreadyDownloaded, Toast.LENGTH_LONG).show();
                }
            } else {
                // Outside selection a tap plays the row. An online row streams, and a downloaded
                // row plays from its local file with or without a connection.
                expandableListAdapter.showView();
                VideoResponse videoResponse = mChildList.get(groupPosition).get(childPosition);
                if (isInternetPresent) {
                    if (videoResponse.isOnline()) {//check videoResp is already Downloaded or not
                        inflateVideoPlayFragment(getActivity(), videoResponse, "", "");
                    } else {//play the video from folder
                        getVideoFileFromDirectory(videoResponse);
                    }
                } else {//if no internet are there
                    if (videoResponse.isOnline()) {
                        // Offline and not downloaded: the error page is brought over the list with
                        // the "not connected" text, and Next is hidden.
                        blockLayout.setVisibility(View.GONE);
                        mErrorPage.setVisibility(View.VISIBLE);
                        mErrorPage.bringToFront();
                        errtextview2.setText(R.string.not_connected);
                        ivBmNext.setVisibility(View.GONE);
                    } else {
                        getVideoFileFromDirectory(videoResponse);
                    }
                }
            }
        }
    };

    /** Whether the row is marked in the adapter's selection (group position to child positions). */
    private boolean isItemChecked(int groupPos, int childPos) {
        // Child positions are kept as strings, so the int is converted before the lookup.
        List<String> ids = expandableListAdapter.selectedIds.get(groupPos);
        return ids != null && ids.contains(String.valueOf(childPos));
    }

    private void setItemChecked(int groupPos, int childPos, boolean checked) {
        List<String> ids = expandableListAdapter.selectedIds.get(groupPos);
        // The group's list is created on its first mark.
        if (ids == null) {
            ids = new ArrayList<>();
            expandableListAdapter.selectedIds.put(groupPos, ids);
        }
        // Removing before adding keeps each child at most once, whatever its earlier state.
        ids.remove(String.valueOf(childPos));
        if (checked) {
            ids.add(String.valueOf(childPos));
        }
    }

    /** The marked rows, each a {group, child} pair. */
    private List<int[]> getCheckedItemPositions() {
        // Order follows the map's iteration over groups and, within a group, the order the
        // children were marked.
        List<int[]> checked = new ArrayList<>();
        for (Map.Entry<Integer, List<String>> entry : expandableListAdapter.selectedIds.entrySet()) {
            for (String child : entry.getValue()) {
                // Example: the entry 2 → ["0", "3"] gives the pairs {2, 0} and {2, 3}.
                checked.add(new int[]{entry.getKey(), Integer.parseInt(child)});
            }
        }
        return checked;
    }

    /**
     * Marks or unmarks a row (groupPos -1: the long-pressed row the adapter marked itself) and
     * brings the selection mode up to date; unmarking the last row ends the mode.
     */
    private void onItemCheckedStateChanged(ActionMode mode, int groupPos, int childPos, boolean checked) {
        if (groupPos != -1) {
            // Refuses an eleventh mark. With 10 already marked, the alert shows and nothing
            // changes; unmarking is never blocked.
            if (checked && getCheckedItemPositions().size() >= 10) {
                showAlert(application.getString(R.string.exceedTheLimit));
                return;
            }
            setItemChecked(groupPos, childPos, checked);
        }
        // The count is taken after the change, so the title and the mode's end follow the new
        // state.
        int checkedItemCount = getCheckedItemPositions().size();
        if (checkedItemCount > 0) {
            // hideView and showView switch the adapter between its selecting look and its normal
            // look.
            expandableListAdapter.hideView();
        } else {
            expandableListAdapter.showView();
            // finish runs onDestroyActionMode, which clears the marks and restores the title bar
            // and toolbar.
            mode.finish();
            return;
        }
        // Example: 3 marks give the title "3 " followed by the "selected" string.
        mode.setTitle(checkedItemCount + " " + application.getString(R.string.selected));
        LLTitle.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        expandableListAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the resolved videos, with their parallel urls and posters, in the order of the marked
     * rows: the catalog answers arrive in any order.
     */
    private static void sortBySelection(List<VideoResponse> selection, List<VideoResponse> videos, List<String> urls, List<String> imageUrls) {
        // Copies keep the answers in their arrival order, because the three lists passed in are
        // cleared and refilled.
        List<VideoResponse> resolved = new ArrayList<>(videos);
        List<String> resolvedUrls = new ArrayList<>(urls);
        List<String> resolvedImageUrls = new ArrayList<>(imageUrls);
        videos.clear();
        urls.clear();
        imageUrls.clear();
        for (VideoResponse video : selection) {
            // indexOf matches the very objects the lookups added, and a video whose lookup failed
            // drops out. Example: selection [A, B, C] with answers C then A and B failed gives [A,
            // C], with urls and posters in the same order.
            int i = resolved.indexOf(video);
            if (i != -1) {
                videos.add(resolved.get(i));
                urls.add(resolvedUrls.get(i));
                imageUrls.add(resolvedImageUrls.get(i));
            }
        }
    }

    private final ActionMode.Callback multiChoiceModeListener = new ActionMode.Callback() {
        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem menuItem) {
            isInternetPresent = application.isNetworkAvailable();
            try {
                // These lists belong to one tap, so each batch collects only its own answers, in
                // whatever order the catalog replies.
                final List<String> urlList = new ArrayList<>();
                final List<String> imageUrlList = new ArrayList<>();
                final List<VideoResponse> videoRespList = new ArrayList<>();
                final List<String> errorVideoList = new ArrayList<>();
                final List<VideoResponse> selection = new ArrayList<>();
                // Read now because mode.finish() at the end clears the marks. The rows are copied
                // into selection inside this loop.
                List<int[]> checkedItems = getCheckedItemPositions();
                // Counts every checked row. The 10-item cap above keeps it well inside a short.
                selectedSize = (short) checkedItems.size();
                for (int[] checkedItem : checkedItems) {
                    int groupPos = checkedItem[0];
                    int childPos = checkedItem[1];
                    final VideoResponse videoResp = (VideoResponse) mChildList.get(groupPos).get(childPos);
                    id = videoResp.getVideoId();
                    selection.add(videoResp);
                    // Only online rows need a catalog lookup; rows already downloaded cannot be
                    // marked.
                    if (videoResp.isOnline()) {
                        if (isInternetPresent) {
                            // With no stored account id and policy key, the row goes alone through
                            // getVideoUrl when accIdFlag allows it. Stored credentials take the
                            // batch path below.
                            if (mStore.getString("videoAccId").equals("") && mStore.getString("videoPolicyKey").equals("")) {
                                if (accIdFlag) {
                                    // getVideoUrl reads the row from this field.
                                    VideoFragment.this.videoResp = videoResp;
                                    getVideoUrl(acc_id, policy_key, id);
                                } else {
                                    mErrorPage.setVisibility(View.GONE);
                                    Toast.makeText(getActivity(), "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
                                    mLoaderDialog.dismiss();
                                }
                            } else if (!mStore.getString("videoAccId").equals("") && !mStore.getString("videoPolicyKey").equals("")) {
                                acc_id = mStore.getString("videoAccId");
                                policy_key = mStore.getString("videoPolicyKey");
                                // The overlay covers the list until an answer arrives.
                                blockLayout.setVisibility(View.VISIBLE);
                                // One Catalog per row; findVideoByID answers through onVideo or
                                // onError.
                                final Catalog catalog = new Catalog(new EventEmitterImpl(), acc_id, policy_key);
                                catalog.findVideoByID(videoResp.getVideoId(), new VideoListener() {
                                    @Override
                                    public void onVideo(final Video video) {
                                        // Only the MP4 sources are considered. Each source's
                                        // "size" property is read as an Integer.
                                        Set<Source> source = video.getSourceCollections().get(DeliveryType.MP4).getSources();

                                        int vSize = source.size();
                                        List<Integer> list = new ArrayList<>();
                                        for (int i = 0; i < vSize; i++) {
                                            Source s = (Source) source.toArray()[i];
                                            Map<String, Object> properties = s.getProperties();
                                            Integer size = (Integer) properties.get("size");
                                            list.add(size);
                                        }
                                        // Example: sizes 800, 300 and 500 sort to [300, 500, 800].
                                        // The loop below stops at the second source, whose size is
                                        // 300, so sizeIndex is 1.
                                        Collections.sort(list); //smallest file size
                                        int sizeIndex = 0;
                                        for (int i = 0; i < list.size(); i++) {
                                            Source s = (Source) source.toArray()[i];
                                            Map<String, Object> properties = s.getProperties();
                                            Integer size = (Integer) properties.get("size");
                                            if (size.equals(list.get(0))) {//lowest file size
                                                sizeIndex = i;
                                                break;
                                            }
                                        }
                                        Object[] object = source.toArray();
                                        Source lowestResolutionMp4 = (Source) object[sizeIndex];
                                        String mVideoURL = lowestResolutionMp4.getUrl();
                                        urlList.add(mVideoURL);
                                        Object image = video.getProperties().get("stillImageUri");
                                        // A video without a still image gets a null poster, which
                                        // DownloadData skips.
                                        imageUrlList.add(image == null ? null : image.toString());
                                        videoRespList.add(videoResp);
                                        // The last answer starts the batch. Example: with 3 rows
                                        // all found, the third onVideo sees 3 == 3.
                                        if (selectedSize == urlList.size()) {
                                            errorVideoList.clear();
                                            blockLayout.setVisibility(View.GONE);
                                            sortBySelection(selection, videoRespList, urlList, imageUrlList);
                                            VideoDownloadTask( videoRespList, urlList, imageUrlList);
                                        }
                                    }

                                    @Override
                                    public void onError(String mError) {
                                        blockLayout.setVisibility(View.GONE);
                                        String videoID = "";
                                        if (!mError.isEmpty()) {
                                            if (mError.contains("video_id=")) {
                                                // Takes the text after "video_id=" in the error
                                                // message as the id.
                                                videoID = mError.split("video_id=")[1];
                                                errorVideoList.add(videoID);
                                            }
                                        }
                                        // Finds the failed video in the full list so the toast can
                                        // name it.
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

                                        // The overlay is hidden so the screen is not left
                                        // blocked.
                                        blockLayout.setVisibility(View.GONE);
                                        Log.w("EXCEPTION", mError);
                                        // The rest of the batch starts without this video.
                                        selectedSize--;
                                        // Example: with 3 rows and one failing, after two onVideo
                                        // calls and this error 2 == 2, and the two found videos
                                        // start. If the error comes first, selectedSize becomes 2
                                        // and the second onVideo starts them. If every row fails,
                                        // the count reaches 0 and nothing starts.
                                        if (selectedSize > 0 && selectedSize == urlList.size()) {
                                            sortBySelection(selection, videoRespList, urlList, imageUrlList);
                                            VideoDownloadTask( videoRespList, urlList, imageUrlList);
                                        }
                                    }
                                });
                            }
                        } else {
                            // Without a connection, the loop stops at the first online row before
                            // any lookup is made.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), R.string.turnOnInternet, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Closes the selection at once. The lookups go on with their own copies of the rows in
            // selection.
            mode.finish();
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            expandableListSelectionType = AbsListView.CHOICE_MODE_NONE;
            getActivity().getMenuInflater().inflate(R.menu.video_download, menu);
            // Title shows the current number of marks.
            mode.setTitle(String.valueOf(getCheckedItemPositions().size()));
            // Stored here so onChildLongClick and onChildClick can tell that selecting is on.
            mActionMode = mode;
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            // Clearing the marks here covers every way the mode ends: the download action,
            // unmarking the last row, back, or the Previous button.
            expandableListAdapter.selectedIds.clear();
            expandableListAdapter.showView();
            expandableListAdapter.notifyDataSetChanged();
            LLTitle.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu needs no update after creation.
            return false;
        }
    };

    /**
     * Builds the local path the same way VideoDownloadTask builds the download path, so the names
     * must be cleaned with the same regex in both places.
     */
    private void getVideoFileFromDirectory(VideoResponse videoResponse) {
        File directory = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
        if (!directory.exists())
            directory.mkdirs();
        String name = videoResponse.getName();
        try {
            // Drops every character that is not a word (letters of any script too) or whitespace
            // character. Example: "Heart: Part 1?" becomes "Heart Part 1", giving
            // ".../downloadvideos/Heart Part 1.mp4".
            name = Pattern.compile("[^\\w\\s]", Pattern.UNICODE_CHARACTER_CLASS).matcher(name).replaceAll("");
        } catch (Exception e) {
            // If cleaning fails, the raw name is kept for the path.
            Log.w("EXCEPTION", e);
            blockLayout.setVisibility(View.GONE);
        }
        // The local file is passed as "path", and the stream URL is left empty.
        inflateVideoPlayFragment(getActivity(), videoResponse, directory.getAbsolutePath() + "/" + name + ".mp4", "");
    }

    @SuppressLint("UseSparseArrays")
    private void setListView() {
        // Compares the spinner text with the two strings added in initialization. Any other text
        // leaves the list unchanged.
        String selectedItem1 = mTopSpinner.getSelectedItem().toString();
        if (videoResponseList != null) {
            if (selectedItem1.equals(getString(R.string.byname))) {
                mParentList = new ArrayList<>();
                mChildList = new HashMap<>();
                // By name: one group per first character of the names, as in the other resource
                // lists (ResourceImageAdapter.nameGroup).
                for (VideoResponse s : videoResponseList) {
                    String tag = ResourceImageAdapter.nameGroup(s.getName());
                    if (!mParentList.contains(tag)) {
                        mParentList.add(tag);
                    }
                }
                int i = 0;
                if (mParentList.size() != 0) {
                    // Groups are sorted ignoring case and numbered in that order, so group index i
                    // in the adapter is mParentList.get(i).
                    Collections.sort(mParentList, String.CASE_INSENSITIVE_ORDER);
                    for (String tag : mParentList) {
                        List<VideoResponse> mVideoWithTag = new ArrayList<>();
                        for (VideoResponse v : videoResponseList) {
                            // Each video lands in the one group that nameGroup returns for its
                            // name.
                            if (ResourceImageAdapter.nameGroup(v.getName()).equals(tag)) {
                                mVideoWithTag.add(v);
                            }
                        }
                        mChildList.put(i, mVideoWithTag);
                        i++;
                    }
                }
                // Each rebuild replaces the adapter. The false passed here and the true passed for
                // sections are the only argument that differs between the two groupings.
                expandableListAdapter = new CustomExpandableListAdapter(getActivity(), mParentList, mChildList, this, false, blockLayout, itemClickListener);
                mListView.setAdapter(expandableListAdapter);
            } else if (selectedItem1.equals(getString(R.string.bysection))) {
                mParentList = new ArrayList<>();
                mChildList = new HashMap<>();
                int j = 0;
                if (videoResponseList != null) {
                    for (VideoResponse s : videoResponseList) {
                        // Videos with null or empty tags add no section.
                        if (s.getTags() != null && !s.getTags().isEmpty()) {
                            if (s.getTags().contains("|")) {
                                // Example: tags "Heart|Diet" add the sections "Heart" and "Diet",
                                // and a plain "Heart" adds one. A name already listed is not added
                                // again.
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
                        // Same case-insensitive sort and numbering as the name grouping, so keys
                        // match mParentList indexes.
                        Collections.sort(mParentList, String.CASE_INSENSITIVE_ORDER);
                        for (String tag : mParentList) {
                            List<VideoResponse> mVideoWithTag = new ArrayList<>();
                            for (VideoResponse v : videoResponseList) {
                                // A video is listed under each section its tag names.
                                if (ResourceImageAdapter.inSection(v.getTags(), tag)) {
                                    mVideoWithTag.add(v);
                                }
                            }
                            mChildList.put(j, mVideoWithTag);
                            j++;
                        }
                    }

                    expandableListAdapter = new CustomExpandableListAdapter(getActivity(), mParentList, mChildList, this, true, blockLayout, itemClickListener);
                    mListView.setAdapter(expandableListAdapter);

                }
            }
        }
    }

    private void getVideoUrl(String acc_id, String policy_key, String video_id) {
        // Copied now, since a later row of the loop may overwrite the field before the answer
        // comes back.
        final VideoResponse videoResp = this.videoResp;
        blockLayout.setVisibility(View.VISIBLE);
        final Catalog catalog = new Catalog(new EventEmitterImpl(), acc_id, policy_key);
        catalog.findVideoByID(video_id, new VideoListener() {

            @Override
            public void onVideo(Video video) {
                // A batch of one: each list holds a single entry.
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
                // Same smallest-size choice as the batch path.
                Collections.sort(list);
                int sizeIndex = 0;
                for (int i = 0; i < list.size(); i++) {
                    Source s = (Source) source.toArray()[i];
                    Map<String, Object> properties = s.getProperties();
                    Integer size = (Integer) properties.get("size");
                    if (size.equals(list.get(0))) {
                        sizeIndex = i;
                        break;
                    }
                }
                Object[] object = source.toArray();
                Source lowestResolutionMp4 = (Source) object[sizeIndex];
                String mVideoURL = lowestResolutionMp4.getUrl();
                urlList.add(mVideoURL);
                Object image = video.getProperties().get("stillImageUri");
                errorVideoList.clear();
                blockLayout.setVisibility(View.GONE);
                // Starts the download at once, as this is the only video.
                VideoDownloadTask( videoRespList, urlList, Collections.singletonList(image == null ? null : image.toString()));
            }

            @Override
            public void onError(final String mError) {
                // Reports the error the same way as the batch path, but nothing is started
                // afterwards.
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
                Log.w("EXCEPTION", mError);
            }


        });
    }


    /**
     * Called by the adapter after it deleted a downloaded copy and set the row back to online: the
     * list takes the offline flags from the files now present and is redrawn.
     */
    public void updateVideoListinJSFile() {
        // Refreshes the offline flags on the same entries the adapter shows, then redraws.
        VideoUtils.checkVideoExist(videoResponseList);
        expandableListAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the batch: the videos (urlList) and their posters (imageUrlList, entries may be null);
     * the three lists are parallel. The files go to the app's internal storage, which needs no
     * permission.
     */
    public void VideoDownloadTask( List<VideoResponse> videoResponse, List<String> urlList, List<String> imageUrlList) {
        // Each call makes a new task, because an AsyncTask can be executed only once. The field
        // then points to this batch for cancelling.
        videoDownloadTask = new VideoDownloadTask(videoResponse, imageUrlList);
        // The list of URLs is the task's single parameter, read in doInBackground as mData[0].
        videoDownloadTask.execute(urlList);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.mIvBmbPrevious:
                // Closes an open selection before leaving, so the toolbar is restored.
                if (mActionMode != null)
                    mActionMode.finish();
                getActivity().onBackPressed();
                break;
            case R.id.mIvLcAbout:
                bundle = new Bundle();
                // The bundle receives the value held before this tap; only after that does
                // nextFragment switch to About.
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                // Clears the video bundle, so Next now leads to About instead of the last video.
                b = null;
                AboutHomeFragment aboutFragment = new AboutHomeFragment();
                aboutFragment.setArguments(bundle);
                // Uses add, not replace: this fragment stays beneath About on the back stack.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
                blockLayout.setVisibility(View.GONE);
                break;
            case R.id.button2:
                // Closes the error page and shows the list again.
                mErrorPage.setVisibility(View.GONE);
                break;
            case R.id.button1:
                ConsumerApplication.openWifiSettings();
                break;
            case R.id.mIvBmbNext:
                // Reopens the last video opened from this list.
                if (b != null) {//for video
                    VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                    videoPlayFragment.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment).addToBackStack("videoResponse").commit();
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
        // Not cancelable, so only OK closes it.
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
            // Opens nothing while the list is unset or empty.
            if (videoResponseList != null && videoResponseList.size() != 0) {
                b = new Bundle();
                b.putSerializable("videoResponse", videoResp);
                // path is empty when streaming; both calls in this class pass an empty mVideoURL.
                b.putString("path", videoPath);
                b.putString("mVideoURL", mVideoURL);
                videoPlayFragment.setArguments(b);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment).addToBackStack("videoResponse").commit();
                // Next becomes visible so the video can be reopened after going back.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createSpinner(Spinner dropdown, List<String> items) {
        try {
            // The spinner shows the platform's simple item layouts.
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
        // Nothing finished, so the stored list is left untouched.
        if (downloaded.isEmpty()) {
            return;
        }
        // The stored list is read fresh on each call, and an absent value gives null, replaced by
        // an empty list.
        List<VideoResponse> stored = new Gson().fromJson(mStore.getString("DownloadedVideoList"), new TypeToken<List<VideoResponse>>() {
        }.getType());
        if (stored == null) {
            stored = new ArrayList<>();
        }
        int count = 0;
        // Example: stored counts 1, 4 and 2 give 4, so two new videos get 5 and 6.
        for (VideoResponse video : stored) {
            count = Math.max(count, video.getDownloadCount());
        }
        for (VideoResponse video : downloaded) {
            // Removing every stored entry with the same id keeps one entry per video, the newest
            // copy.
            for (Iterator<VideoResponse> it = stored.iterator(); it.hasNext(); ) {
                if (TextUtils.equals(it.next().getVideoId(), video.getVideoId())) {
                    it.remove();
                }
            }
            video.setIsOnline(false);
            video.setDownloadCount(++count);
            stored.add(video);
        }
        // Writes the whole list back under the same key.
        mStore.putObject("DownloadedVideoList", stored);
    }

    /**
     * Downloads the batch one URL at a time and drives the progress dialog. mData[0].get(i) must
     * pair with videoResponse.get(i) and imageUrlList.get(i).
     */
    @SuppressLint("StaticFieldLeak")
    public class VideoDownloadTask extends AsyncTask<List<String>, Integer, Void> {
        List<VideoResponse> videoResponse;
        List<String> imageUrlList;
        /**
         * Videos whose file was written and renamed in full. They are saved on finish or cancel.
         */
        List<VideoResponse> downloaded = new ArrayList<>();
        /**
         * Holds true for each failed download and for a lost connection, which also stops the
         * batch.
         */
        List<Boolean> errorsList = new ArrayList<>();

        VideoDownloadTask( List<VideoResponse> videoResponse, List<String> imageUrlList) {
            this.videoResponse = videoResponse;
            this.imageUrlList = imageUrlList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the last batch's video name before showing the dialog.
            mLoaderDialog.setMessage("");
            mLoaderDialog.show();
            // null hides the "n/max" text and leaves only the percent.
            mLoaderDialog.setProgressNumberFormat(null);
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<String>... mData) {
            // Cancel is checked before each video; a cancel during a video is noticed inside
            // download.
            for (int i = 0; i < mData[0].size(); i++) {
                if (isCancelled())
                    break;
                // The connection is checked before each video.
                if (application.isNetworkAvailable()) {
                    try {
                        URL myUrl = new URL(mData[0].get(i));
                        // Index i links URL, entry and poster, which is why sortBySelection
                        // reorders all three together.
                        DownloadData(videoResponse.get(i), myUrl, imageUrlList.get(i));
                        // Reached only when download returned, so the file is complete.
                        downloaded.add(videoResponse.get(i));
                    } catch (IOException e) {
                        Log.w("EXCEPTION", e);
                        // One failure does not stop the batch; the loop goes on with the next URL.
                        errorsList.add(true);
                    }
                } else {
                    errorsList.add(true);
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread with the percent of the current video, and the bar restarts
            // for each one.
            mLoaderDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Saves first, then refreshes the offline flags from the files and redraws.
            saveDownloadedVideos(downloaded);
            VideoUtils.checkVideoExist(videoResponseList);
            mLoaderDialog.setProgress(0);
            mLoaderDialog.dismiss();
            blockLayout.setVisibility(View.GONE);
            LLTitle.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            expandableListAdapter.notifyDataSetChanged();
            // Any failure shows a toast chosen by whether a connection exists now. A batch with no
            // failure shows the completion alert.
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

        @Override
        protected void onCancelled() {
            // Videos finished before the cancel are complete files and stay downloaded.
            saveDownloadedVideos(downloaded);
            // Refreshes the flags so the finished rows show as downloaded.
            VideoUtils.checkVideoExist(videoResponseList);
            expandableListAdapter.notifyDataSetChanged();
        }

        /**
         * Downloads one video to dvideopathtest/<cleaned name>.mp4 and its poster, when there is
         * one, to imagethumbnails/<cleaned name>.jpg. A failed poster does not fail the video.
         */
        private void DownloadData(final VideoResponse videoResponse, URL url, String imageUrl) throws IOException {
            String name = videoResponse.getName();
            // Example: "Diet & You" becomes "Diet  You", keeping both spaces because whitespace is
            // kept.
            name = Pattern.compile("[^\\w\\s]", Pattern.UNICODE_CHARACTER_CLASS).matcher(name).replaceAll("");
            // The dialog is a view, so its message is set on the UI thread while this method runs
            // on the worker.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoaderDialog.setMessage(videoResponse.getName());
                }
            });
            // Progress is shown for the video only; the poster downloads silently.
            download(url, new File(dvideopathtest, name + ".mp4"), true);
            if (imageUrl != null) {
                File imageDirectory = new File(ConsumerApplication.getFilesDirectory(), "imagethumbnails");
                // Creates the folder when needed and leaves an existing folder as it is.
                imageDirectory.mkdirs();
                try {
                    // A poster error is logged and stopped here, so the video still counts as
                    // downloaded.
                    download(new URL(imageUrl), new File(imageDirectory, name + ".jpg"), false);
                } catch (IOException e) {
                    Log.w("EXCEPTION", e);
                }
            }
        }

        /**
         * Writes the file under a ".part" name and renames it when complete, so a broken or
         * cancelled download never shows as a downloaded video.
         */
        private void download(URL url, File target, boolean showProgress) throws IOException {
            // Example: .../downloadvideos/Heart Part 1.mp4 is first written as .../Heart Part
            // 1.mp4.part.
            File part = new File(target.getPath() + ".part");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                // Any status other than 200 fails this file, with the status and URL in the
                // message.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                // This is -1 when the server sends no length, and progress is then not published.
                long bytes_total = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[16384];
                    long bytes_downloaded = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        // Cancel is checked after each read of up to 16 KB.
                        if (isCancelled()) {
                            throw new IOException("cancelled");
                        }
                        out.write(buffer, 0, n);
                        bytes_downloaded += n;
                        if (showProgress && bytes_total > 0) {
                            // The multiplication is done in long, so large files do not overflow.
                            // Example: 2,500,000 of 10,000,000 bytes gives 25.
                            publishProgress((int) ((bytes_downloaded * 100L) / bytes_total));
                        }
                    }
                }
                // The rename runs after the try block has closed both streams.
                if (!part.renameTo(target)) {
                    throw new IOException("cannot write " + target);
                }
            } finally {
                connection.disconnect();
                // Deletes the partial file after any failure. After a successful rename there is
                // no .part file, so this does nothing.
                part.delete();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Keeps the title the host showed before, to put back in onDetach.
            textView = activity.findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Puts back the host's toolbar title saved in onAttach.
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
        // Hides the look-up overlay each time the screen comes back.
        if (blockLayout != null)
            blockLayout.setVisibility(View.GONE);
        try {
            // Restores this screen's title on each resume.
            textView.setText(R.string.animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Leaving the screen cancels an unfinished batch; onCancelled then keeps the videos
        // already finished.
        if (videoDownloadTask != null && videoDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            videoDownloadTask.cancel(true);
            if (mLoaderDialog != null) {
                mLoaderDialog.dismiss();
                // The alert tells the user that the batch did not finish.
                showAlert(application.getString(R.string.downloadFailed));
            }
        }
        super.onDestroy();
    }
}
