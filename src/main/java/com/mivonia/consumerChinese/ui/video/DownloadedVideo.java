/*
 * Lists the videos saved on the device, reading their metadata as JSON from StorageUtil under the
 * key DownloadedVideoList and ordering them by download count, highest first. Tapping a row opens
 * VideoPlayFragment on top of this screen with the local .mp4 path. The adapter's delete callback
 * leads through a yes/no dialog to deleteVideo, which removes the video and thumbnail files and
 * saves the shortened list back under the same key. storedVideoList, the adapter and the list and
 * empty-message views are shared by these paths, and onCreateView sets them up.
 */
package com.mivonia.consumerChinese.ui.video;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.VideoResponse;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.video.adapter.DownloadVideoAdapter;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Downloaded Video Lists
 *
 */

public class DownloadedVideo extends Fragment implements View.OnClickListener, DownloadVideoAdapter.OnVideoDeleteListener, TextSizeChange {
    View view;
    /**
     * Static, so it outlives this instance; onDestroyView clears it only while it still points at
     * this fragment's own list view, so a newer instance's list is left alone.
     */
    static ListView mLvDownloadVideo;
    /**
     * After getDownloadedVideoList this is the same list object handed to the adapter, so an
     * adapter position is an index into it; deleteVideo relies on this.
     */
    private List<VideoResponse> storedVideoList;
    private List<VideoResponse> videoResponseListtemp;
    TextView textView, noDownloadedVideos;
    ImageView DownloadVideosNext, DownloadVideosPrevious, DownloadVideosAbout;
    private StorageUtil downloadStore;
    private DownloadVideoAdapter downloadVideoAdapter;

    public DownloadedVideo() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.dowloaded_videos_list, container, false);

        mLvDownloadVideo = view.findViewById(R.id.downloadvideolist);
        DownloadVideosAbout = view.findViewById(R.id.mIvLcAbout);
        DownloadVideosNext = view.findViewById(R.id.mIvBmbNext);
        DownloadVideosPrevious = view.findViewById(R.id.mIvBmbPrevious);
        downloadStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        textView = getActivity().findViewById(R.id.toolbartext);

        //Set Toolbar Title
        textView.setText(R.string.downloadedVideo);
        textView.setContentDescription(getString(R.string.downloadedVideo) +getString(R.string.header));

        noDownloadedVideos = view.findViewById(R.id.noVideosText);

        DownloadVideosAbout.setOnClickListener(this);
        DownloadVideosNext.setOnClickListener(this);
        DownloadVideosPrevious.setOnClickListener(this);

        // Needs the views and downloadStore found above. With no stored videos the adapter stays
        // null, and the item listener below is still set, but there is no row to tap.
        getDownloadedVideoList();

        setOnClickListener();

        updateTextSize();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //Set Toolbar Title
        textView = getActivity().findViewById(R.id.toolbartext);
        textView.setText(R.string.downloadedVideo);
        textView.setContentDescription(getString(R.string.downloadedVideo) +getString(R.string.header));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null && mLvDownloadVideo == view.findViewById(R.id.downloadvideolist)) {
            mLvDownloadVideo = null;
        }
    }

    private void getDownloadedVideoList() {

        videoResponseListtemp = new ArrayList<>();
        storedVideoList = getStoredVideoList();
        try {
            // The just-read list is written back under the same key before sorting; if nothing was
            // stored, null is what gets passed here.
            downloadStore.putObject("DownloadedVideoList", storedVideoList);

            if (storedVideoList == null || storedVideoList.isEmpty()) {
                noDownloadedVideos.setVisibility(View.VISIBLE);
                mLvDownloadVideo.setVisibility(View.GONE);
            } else {
                noDownloadedVideos.setVisibility(View.GONE);
                mLvDownloadVideo.setVisibility(View.VISIBLE);

                // Sorting ascending by download count and then reversing puts the highest first:
                // counts 3, 1, 2 sort to 1, 2, 3 and reverse to 3, 2, 1. The sort is stable, so
                // after the reverse, equal counts appear in the opposite of their stored order.
                Comparator<VideoResponse> comparator = new Comparator<VideoResponse>() {
                    @Override
                    public int compare(VideoResponse o1, VideoResponse o2) {
                        return Integer.compare(o1.getDownloadCount(), o2.getDownloadCount());
                    }
                };

                Collections.sort(storedVideoList, comparator);
                List<VideoResponse> list = new ArrayList<VideoResponse>();

                // list is storedVideoList itself, so reversing it also reorders storedVideoList
                // and keeps adapter positions equal to its indexes.
                list = storedVideoList;
                Collections.reverse(list);
                downloadVideoAdapter = new DownloadVideoAdapter(getActivity(), list, this);
                mLvDownloadVideo.setAdapter(downloadVideoAdapter);
                downloadVideoAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private List<VideoResponse> getStoredVideoList() {
        // The TypeToken carries the generic type List<VideoResponse>, which Gson needs in order to
        // build VideoResponse elements.
        Type type = new TypeToken<List<VideoResponse>>() {
        }.getType();
        Gson gson = new Gson();
        String vidList = downloadStore.getString("DownloadedVideoList");
        // If the stored string is null, Gson returns null, which getDownloadedVideoList treats
        // like an empty list.
        List<VideoResponse> movies = gson.fromJson(vidList, type);
        return movies;
    }

    private void setOnClickListener() {
        mLvDownloadVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String fileName = ((VideoResponse) downloadVideoAdapter.getItem(position)).getName();
                    Bundle data = new Bundle();
                    File videofile = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");

                    if (!videofile.exists()) {
                        videofile.mkdirs();
                    }

                    VideoResponse fileVideo = ((VideoResponse) downloadVideoAdapter.getItem(position));
                    try {
                        // Keeps only letters (Unicode ones too), digits, underscores and
                        // whitespace. For example, "Knee pain (part 2)" becomes "Knee pain part 2".
                        // deleteVideo applies the same rule, so both build the same file path.
                        fileName = Pattern.compile("[^\\w\\s]", Pattern.UNICODE_CHARACTER_CLASS).matcher(fileName).replaceAll("");
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }

                    // When storedVideoList is null or empty, the bundle stays empty and
                    // VideoPlayFragment still opens with no arguments.
                    if (storedVideoList != null && storedVideoList.size() != 0) {
                        data.putSerializable("videoResponse", fileVideo);
                        // A video named "Back care!" gives the path ending in downloadvideos/Back
                        // care.mp4; mVideoURL and topicvideos are sent as empty strings.
                        data.putString("path", videofile.getAbsolutePath() + "/" + fileName + ".mp4");
                        data.putString("mVideoURL", "");
                        data.putString("topicvideos", "");
                    }

                    VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                    videoPlayFragment.setArguments(data);
                    // The player is added on top rather than replacing this fragment, so the list
                    // stays in the view tree; hiding it and its rows from accessibility keeps
                    // screen readers on the player.
                    mLvDownloadVideo.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.container_fragment, videoPlayFragment)
                            .addToBackStack("DownloadedVideo")
                            .commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the positive button deletes; the negative button has no listener and just closes the
     * dialog.
     */
    private void showDeleteConfirmationDialog(VideoResponse fileVideo, int position) {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.wouldYouLikeToDelete))
                .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                    deleteVideo(fileVideo, position);
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }

    private void deleteVideo(VideoResponse fileVideo, int position) {
        try {
            File videofile = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");

            if (!videofile.exists()) {
                videofile.mkdirs();
            }
            // Uses the same character rule as the item click handler, so the path matches the file
            // that playback opens.
            String fileName = Pattern.compile("[^\\w\\s]", Pattern.UNICODE_CHARACTER_CLASS).matcher(fileVideo.getName()).replaceAll("");
            String filePath = videofile.getAbsolutePath() + "/" + fileName + ".mp4";
            File videoToDelete = new File(filePath);

            // The toast shows whenever the file existed, without checking what delete returns; the
            // list entry below is removed even when no file was found.
            if (videoToDelete.exists()) {
                videoToDelete.delete();
                Toast.makeText(getActivity(), R.string.videoDeleted, Toast.LENGTH_LONG).show();
            }

            fileVideo.setIsOnline(true);
            // position must index storedVideoList, which holds because the adapter was given that
            // list; the saved JSON then keeps the highest-first order from the sort.
            storedVideoList.remove(position);
            downloadStore.putObject("DownloadedVideoList", storedVideoList);
            downloadVideoAdapter.notifyDataSetChanged();
            downloadVideoAdapter.notifyDataSetChanged();

            // The thumbnail uses the same sanitized base name with .jpg, for example Back care.jpg
            // in imagethumbnails.
            File imagethumbnail = new File(ConsumerApplication.getFilesDirectory(), "imagethumbnails");
            if (!imagethumbnail.exists()) {
                imagethumbnail.mkdirs();
            }

            String fileNames = fileName + ".jpg";
            String filePathThumbnail =  imagethumbnail.getAbsolutePath() + "/"+ fileNames;
            File imageToBeDeleted = new File(filePathThumbnail);

            if (imageToBeDeleted.exists()) {
                imageToBeDeleted.delete();
            }

            if (storedVideoList == null || storedVideoList.isEmpty()) {
                noDownloadedVideos.setVisibility(View.VISIBLE);
                mLvDownloadVideo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("EXCEPTION", "Error deleting video", e);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mIvBmbNext) {
            // no action
        } else if (id == R.id.mIvBmbPrevious) {
            getActivity().onBackPressed();
        } else if (id == R.id.mIvLcAbout) {
            // AboutHomeFragment is added on top with its tag and the nextFragment argument, and
            // the back stack entry lets back return here.
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", "AboutHomeFragment");
            AboutHomeFragment fragement = new AboutHomeFragment();
            fragement.setArguments(bundle);
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container_fragment, fragement, "AboutHomeFragment")
                    .addToBackStack("downloadedVideoAbout")
                    .commit();
        }
    }

    @Override
    public void onDelete(VideoResponse fileVideo, int position) {
        showDeleteConfirmationDialog(fileVideo, position);
    }

    @Override
    public void updateTextSize() {
        TextViewUiHandler textViewHandler = new TextViewUiHandler();
        textViewHandler.updateTextViewSizes(view);
    }
}
