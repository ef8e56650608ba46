/*
 * Fills a two-level expandable list of videos: group headers come from the title list, and child
 * rows come from the map keyed by group index. Each child row has one button that downloads an
 * online video or deletes a local one. A download tap shows the block layout and asks the
 * Brightcove catalog for the video's MP4 sources, then hands the smallest source and its still
 * image to the fragment's download task. A delete tap asks for confirmation, removes the .mp4 and
 * .jpg named after the sanitised title, and drops the video from the stored downloaded list. The
 * first long press on an online child marks it in selectedIds and sets videoAdapterIsLongPress,
 * which disables the row buttons when rows are next bound, until showView clears it.
 */
package com.mivonia.consumerChinese.ui.video.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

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
import com.mivonia.consumerChinese.services.ConnectionDetector;
import com.mivonia.consumerChinese.ui.video.VideoFragment;
import com.mivonia.consumerChinese.utils.AccessibilityUtils;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.VideoUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Maps a group index to the child positions, held as decimal strings, that a long press has
     * marked. getChildView compares each row's position against this map to pick the selected or
     * unselected background.
     */
    public HashMap<Integer, List<String>> selectedIds;
    /**
     * While true, rows bound by getChildView get a disabled download/delete button, and long
     * presses add no more selections. It is set by the first long press and by hideView, and in
     * this class only showView clears it.
     */
    public boolean videoAdapterIsLongPress = false;
    /**
     * Shown by callVideoKeyApi while a catalog lookup runs; the catalog callback hides it when
     * there is no MP4 source or when the lookup fails.
     */
    private RelativeLayout videoAdapterBlockLayout;
    /**
     * Video of the most recent download/delete tap, read from the button's tag. The catalog
     * callback and the delete dialog read this field when they run, not when the tap happened.
     */
    private VideoResponse videoAdapterVideoResp;
    private VideoFragment videoAdapterVideoFragment;
    /**
     * Video id passed to findVideoByID; the click handler sets it just before callVideoKeyApi.
     */
    private String videoAdapterVideoid;
    private Context videoAdapterContext;
    private List<String> videoAdapterExpandableListTitle;
    /**
     * Maps a group index to that group's videos. Every index below the title list's size needs an
     * entry, because getChild and getChildrenCount call get on the result directly and a missing
     * entry throws NullPointerException.
     */
    private HashMap<Integer, List<VideoResponse>> videoAdapterExpandableListDetail;
    private StorageUtil videoAdapterStore;
    private VideoFragment.ItemClickListener itemClickListener;
    /**
     * When true, groups can be folded and show expand/collapse icons. When false, each group is
     * expanded as it is drawn and shows no icon, and in night mode its header takes the bottom bar
     * colour.
     */
    private boolean videoAdapterIsSection = false;
    /**
     * Lets the first group header take accessibility focus only once for the life of this adapter.
     */
    private boolean isFirstTimeAccessibility = true;
    private int lastUiMode;

    public CustomExpandableListAdapter(Context context, List<String> expandableListTitle,
                                       HashMap<Integer, List<VideoResponse>> expandableListDetail, VideoFragment videoFragment,
                                       boolean isSection, RelativeLayout blockLayout, VideoFragment.ItemClickListener itemClickListener) {
        this.videoAdapterContext = context;
        this.selectedIds = new HashMap<>();
        this.videoAdapterExpandableListTitle = expandableListTitle;
        this.videoAdapterExpandableListDetail = expandableListDetail;
        // Shared storage holding the video account id, the policy key, the font size and the JSON
        // list of downloaded videos.
        this.videoAdapterStore = StorageUtil.getInstance(videoAdapterContext.getApplicationContext());
        this.videoAdapterVideoFragment = videoFragment;
        this.videoAdapterIsSection = isSection;
        this.videoAdapterBlockLayout = blockLayout;
        this.itemClickListener = itemClickListener;
        lastUiMode = videoAdapterContext.getResources().getConfiguration().uiMode;
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        return this.videoAdapterExpandableListDetail.get(listPosition).get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // Ids are positions within one group, so the same id occurs in different groups;
        // hasStableIds reports false.
        return expandedListPosition;
    }

    @Override
    public View getChildView(final int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final VideoResponse expandedListText = (VideoResponse) getChild(listPosition, expandedListPosition);
        // A recycled row is reused as it is. Otherwise the row layout is inflated with no parent.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) videoAdapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                convertView = layoutInflater.inflate(R.layout.video_item_row, null);
            }
        }
        TextView videoName;
        if (convertView != null) {
            videoName = convertView.findViewById(R.id.mTvVideoName);
            TextView downloadImage = convertView.findViewById(R.id.mIvDownload);
            videoName.setText(Html.fromHtml(expandedListText.getName()));
            // Online videos get the download icon and local ones the delete icon. The click
            // listener below branches on the same isOnline flag.
            if (expandedListText.isOnline()) {
                downloadImage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.download_black, 0);
            } else {
                downloadImage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.delete, 0);
            }
            // Both colours are set explicitly because rows are recycled, and a reused view may
            // still carry the other colour. For example, with selectedIds {0: ["2"]}, only the
            // third child of group 0 is painted as selected.
            if (selectedIds.containsKey(listPosition)) {
                if (selectedIds.get(listPosition).contains(String.valueOf(expandedListPosition))) {
                    convertView.setBackgroundColor(videoAdapterContext.getResources().getColor(R.color.colorVideoItemSelectBackground));
                } else {
                    convertView.setBackgroundColor(videoAdapterContext.getResources().getColor(R.color.colorVideoItemUnSelectBackground));
                }
            } else {
                convertView.setBackgroundColor(videoAdapterContext.getResources().getColor(R.color.colorVideoItemUnSelectBackground));
            }
            // The click handler reads the video back from this tag instead of from a captured
            // position.
            downloadImage.setTag(expandedListText);
            videoName.setText(Html.fromHtml(expandedListText.getName()));
            // While selection mode is on, the button cannot start a download or delete.
            if (videoAdapterIsLongPress) {
                downloadImage.setEnabled(false);
            } else {
                downloadImage.setEnabled(true);
            }
            downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked on every tap, but only the online (download) branch
                    // uses it.
                    ConnectionDetector cd = new ConnectionDetector(videoAdapterContext.getApplicationContext());
                    Boolean isInternetPresent = cd.isConnectingToInternet();
                    videoAdapterVideoResp = (VideoResponse) v.getTag();
                    if (videoAdapterVideoResp.isOnline()) {
                        if (isInternetPresent) {
                            videoAdapterVideoid = videoAdapterVideoResp.getVideoId();
                            callVideoKeyApi();
                        } else {
                            Toast.makeText(videoAdapterContext, R.string.turnOnInternet, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Local video: a confirmation dialog that cannot be cancelled, so only Yes
                        // or No closes it.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(videoAdapterContext);
                        alertDialogBuilder.setCancelable(false)
                                .setMessage(videoAdapterContext.getString(R.string.wouldYouLikeToDelete))
                                .setPositiveButton(videoAdapterContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            String fileName = null;
                                            // Downloaded videos live in downloadvideos under the
                                            // app files directory; the directory is created if it
                                            // is missing.
                                            File directory = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
                                            if (!directory.exists()) {
                                                directory.mkdirs();
                                            }
                                            try {
                                                // Keeps letters (Unicode ones too), digits,
                                                // underscore and whitespace.
                                                // For example, "Flu & You!" becomes "Flu  You", so
                                                // the file is ".../downloadvideos/Flu  You.mp4".
                                                fileName = Pattern.compile("[^\\w\\s]", Pattern.UNICODE_CHARACTER_CLASS).matcher(videoAdapterVideoResp.getName()).replaceAll("");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // If sanitising throws, fileName stays null and the
                                            // path ends in "null.mp4".
                                            String localPath = directory.getAbsolutePath() + "/" + fileName + ".mp4";
                                            File file = new File(localPath);
                                            List<VideoResponse> removableVideoResps = new ArrayList<>();
                                            List<VideoResponse> videoResponseList = getStoredVideoList();
                                            // Only when the video file exists is the video marked
                                            // online again, the fragment's JS file updated and the
                                            // stored list rewritten. If the file is missing, this
                                            // state stays as it was, but the thumbnail below is
                                            // still looked for.
                                            if (file.exists()) {
                                                file.delete();
                                                Toast.makeText(videoAdapterContext, R.string.videoDeleted, Toast.LENGTH_LONG).show();
                                                videoAdapterVideoResp.setIsOnline(true);
                                                videoAdapterVideoFragment.updateVideoListinJSFile();
                                                // Every stored entry with the same id is collected
                                                // first and then removed with removeAll, so the list
                                                // is not changed while it is being iterated.
                                                // Objects.equals also matches entries whose ids are
                                                // both null.
                                                for (VideoResponse stored : videoResponseList) {
                                                    if (Objects.equals(stored.getVideoId(), videoAdapterVideoResp.getVideoId())) {
                                                        removableVideoResps.add(stored);
                                                    }
                                                }
                                                videoResponseList.removeAll(removableVideoResps);
                                                // Writes back under the same key that
                                                // getStoredVideoList reads.
                                                videoAdapterStore.putObject("DownloadedVideoList", videoResponseList);
                                                // Rebinds the rows so this row's icon switches back
                                                // to download.
                                                notifyDataSetChanged();
                                            }
                                            // The thumbnail uses the same sanitised title with
                                            // .jpg in imagethumbnails, and it is deleted whether
                                            // or not the video file existed.
                                            String ImageUrl = null;
                                            File directory2 = new File(ConsumerApplication.getFilesDirectory(), "imagethumbnails");
                                            if (!directory2.exists()) {
                                                directory2.mkdirs();
                                            }
                                            try {
                                                ImageUrl = Pattern.compile("[^\\w\\s]", Pattern.UNICODE_CHARACTER_CLASS).matcher(videoAdapterVideoResp.getName()).replaceAll("");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            String ImageLocalPath = directory2.getAbsolutePath() + "/" + ImageUrl + ".jpg";
                                            File Imagefile = new File(ImageLocalPath);
                                            if (Imagefile.exists()) {
                                                Imagefile.delete();
                                            }
                                        } catch (Exception e) {
                                            // Any failure is printed and swallowed, so the user
                                            // sees no error and the stored state may be only
                                            // partly updated.
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .setNegativeButton(videoAdapterContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        // The stored font_size is applied after show(), when the dialog's message
                        // view and buttons exist; each one is null-checked before resizing.
                        StorageUtil store = StorageUtil.getInstance(videoAdapterContext.getApplicationContext());
                        float fontSize = store.getInt("font_size");
                        TextView messageText = alertDialog.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                        }
                        Button buttonPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (buttonPositive != null)
                            buttonPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                        Button buttonNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        if (buttonNegative != null)
                            buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                    }
                }
            });
        }
        // Only online videos can be selected; a local video shows a toast instead. Returning true
        // consumes the long press, so the click listener does not also fire for it.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (expandedListText.isOnline()) {
                    if (!videoAdapterIsLongPress) {
                        v.setBackgroundColor(videoAdapterContext.getResources().getColor(R.color.colorVideoItemSelectBackground));
                        List<String> ids;
                        // Appends the position to the group's list, or creates the list. For
                        // example, a first long press on child 3 of group 1 gives {1: ["3"]}.
                        if (selectedIds.containsKey(listPosition)) {
                            selectedIds.get(listPosition).add(String.valueOf(expandedListPosition));
                        } else {
                            ids = new ArrayList<>();
                            if (selectedIds.get(listPosition) != null) {
                                ids = selectedIds.get(listPosition);
                            }
                            ids.add(String.valueOf(expandedListPosition));
                            selectedIds.put(listPosition, ids);
                        }
                        // Entering selection mode here means later long presses add nothing until
                        // showView clears the flag.
                        videoAdapterIsLongPress = true;
                        itemClickListener.onChildLongClick();
                    }
                } else {
                    Toast.makeText(videoAdapterContext, R.string.alreadyDownloaded, Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
        // A plain tap hands the group and child index to the listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onChildClick(v, listPosition, expandedListPosition);
            }
        });
        // Child 0 of each group asks for accessibility focus every time it is bound.
        if (expandedListPosition == 0) {
            AccessibilityUtils.performAccessibility(convertView);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        // Reads the same map as getChild, so a group with no map entry throws here too.
        return this.videoAdapterExpandableListDetail.get(listPosition).size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return this.videoAdapterExpandableListTitle.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        return this.videoAdapterExpandableListTitle.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(final int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(listPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) videoAdapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                // The header layout is inflated with no parent.
                convertView = layoutInflater.inflate(R.layout.list_group, null);
            }
        }
        if (convertView != null) {
            TextView listTitleTextView = convertView.findViewById(R.id.lblListHeader);
            LinearLayout linlay = convertView.findViewById(R.id.linearheader);
            listTitleTextView.setText(listTitle);
            int childCount = getChildrenCount(listPosition);
            // Only the night-mode bits of uiMode are compared against the cases below.
            int currentNightMode = videoAdapterContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            lastUiMode = currentNightMode;
            switch (currentNightMode) {
                case Configuration.UI_MODE_NIGHT_YES: {
                    // In night mode, only lists without sections recolour the header; day mode and
                    // undefined mode leave the layout's own colour.
                    if (!videoAdapterIsSection) {
                        linlay.setBackgroundColor(videoAdapterContext.getResources().getColor(R.color.bottomBarColor));
                    }
                    break;
                }
                case Configuration.UI_MODE_NIGHT_NO:
                case Configuration.UI_MODE_NIGHT_UNDEFINED: {
                    break;
                }
            }
            // Sections show the expand icon only when the group is open and has at least one
            // child, so an open empty group shows the collapse icon. Without sections, each group
            // is expanded as it is drawn, which casts parent to ExpandableListView, so this
            // adapter must back one.
            if (videoAdapterIsSection) {
                if (isExpanded && childCount > 0) {
                    listTitleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
                    AccessibilityUtils.setAccessibilityExpandOrCollapse(listTitleTextView, listTitle, true);
                } else {
                    listTitleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
                    AccessibilityUtils.setAccessibilityExpandOrCollapse(listTitleTextView, listTitle, false);
                }
            } else {
                ((ExpandableListView) parent).expandGroup(listPosition);
                listTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        // Focus goes to the first header only on its first bind; clearing the flag stops later
        // rebinds from pulling focus back.
        if (isFirstTimeAccessibility) {
            if (listPosition == 0) {
                isFirstTimeAccessibility = false;
                AccessibilityUtils.performAccessibility(convertView);
            }
        }
        return convertView;
    }

    /**
     * Changes only the flag; the buttons change when rows are next bound.
     */
    public void hideView() {
        videoAdapterIsLongPress = true;
    }

    /**
     * Ends selection mode; as with hideView, the rows change only on their next bind.
     */
    public void showView() {
        videoAdapterIsLongPress = false;
    }

    /**
     * The caller must set videoAdapterVideoid and videoAdapterVideoResp before calling this; the
     * lookup uses the account id and policy key from storage.
     */
    private void callVideoKeyApi() {
        videoAdapterBlockLayout.setVisibility(LinearLayout.VISIBLE);
        getVideoUrl(videoAdapterStore.getString("videoAccId"), videoAdapterStore.getString("videoPolicyKey"));
    }

    private void getVideoUrl(String accountId, String policyKey) {
        // The catalog answers asynchronously through the VideoListener below, with onVideo on
        // success and onError on failure.
        Catalog catalog = new Catalog(new EventEmitterImpl(), accountId, policyKey);
        catalog.findVideoByID(videoAdapterVideoid, new VideoListener() {
            @Override
            public void onVideo(Video video) {
                String finalUrl = null;
                String finalImageUrl = null;
                // Only MP4 sources are used. With none, the block layout is hidden and nothing is
                // downloaded.
                SourceCollection sources = video.getSourceCollections().get(DeliveryType.MP4);
                if (sources == null) {
                    videoAdapterBlockLayout.setVisibility(LinearLayout.GONE);
                    return;
                }
                Set set = sources.getSources();
                int i = 0;
                int pos = 0;
                int size = set.size();
                List<Integer> unSortList = new ArrayList<>();
                // Collects each source's "size" property in the set's toArray order, which the
                // lookup loop below reuses. For sizes [900, 300, 500], the sorted list is [300,
                // 500, 900], and the loop stops at index 1.
                for (i = 0; i < size; i++) {
                    unSortList.add((Integer) ((Source) set.toArray()[i]).getProperties().get("size"));
                }
                Collections.sort(unSortList);
                // Pick the MP4 source with the smallest file size
                for (i = 0; i < unSortList.size(); i++) {
                    if (Objects.equals((Integer) ((Source) set.toArray()[i]).getProperties().get("size"), unSortList.get(0))) {
                        pos = i;
                        break;
                    }
                }
                finalUrl = ((Source) set.toArray()[pos]).getUrl();
                // The still image URI is taken from the video's properties as a string.
                finalImageUrl = video.getProperties().get("stillImageUri").toString();
                List<String> urlList = new ArrayList<>();
                List<String> imageUrlList = new ArrayList<>();
                urlList.add(finalUrl);
                imageUrlList.add(finalImageUrl);
                // The fragment receives three single-element lists whose entries match by index:
                // the video, its MP4 URL and its image URL.
                List<VideoResponse> downloadableList = new ArrayList<>();
                downloadableList.add(videoAdapterVideoResp);
                videoAdapterVideoFragment.VideoDownloadTask(downloadableList, urlList, imageUrlList);
            }

            @Override
            public void onError(String error) {
                try {
                    // Any error first hides the block layout so the list can be used again.
                    videoAdapterBlockLayout.setVisibility(LinearLayout.GONE);
                    // On an error mentioning a missing or invalid value, the stored account id and
                    // policy key are blanked and a new pair is fetched for the next download.
                    if (error.contains("missing") || error.contains("invalid")) {
                        videoAdapterStore.setString("videoAccId", "");
                        videoAdapterStore.setString("videoPolicyKey", "");
                        VideoUtils.getVideoAccId(videoAdapterContext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gson needs a TypeToken to parse a generic list. A missing stored value parses to null and
     * becomes an empty list, so callers can iterate and call removeAll without a null check.
     */
    private List<VideoResponse> getStoredVideoList() {
        Type collectionType = new TypeToken<List<VideoResponse>>() {
        }.getType();
        List<VideoResponse> videoResponseList = new Gson().fromJson(videoAdapterStore.getString("DownloadedVideoList"), collectionType);
        if (videoResponseList == null) {
            videoResponseList = new ArrayList<>();
        }
        return videoResponseList;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }
}
