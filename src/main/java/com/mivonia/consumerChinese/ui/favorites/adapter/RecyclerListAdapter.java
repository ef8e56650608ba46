/*
 * Shows the saved shortcuts as a reorderable list, with each row built from four parallel string
 * lists (topic, URL, section, chapter) kept in StorageUtil under the *_shortcuts keys. A stored
 * pinnedCount says how many leading rows are pinned. Binding fills in each row's text and pin
 * state. Tapping a row picks a destination fragment from the row's chapter or section, adds it
 * over the container with back-stack name "favorites", and leaves its arguments in
 * FavoritesFragment.nextBundle. The pin icon moves a row into or out of the pinned block,
 * onItemMove swaps rows inside that block, and onItemDismiss asks before deleting; each of these
 * writes all four lists back so one row keeps the same index in every list.
 */
package com.mivonia.consumerChinese.ui.favorites.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Lists;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.ui.emergency.InjuryFragment;
import com.mivonia.consumerChinese.ui.favorites.FavSymptomsFragment;
import com.mivonia.consumerChinese.ui.favorites.FavoritesFragment;
import com.mivonia.consumerChinese.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.consumerChinese.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.consumerChinese.ui.helper.OnStartDragListener;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.ui.quickfacts.QuickFactsTopicsFragment;
import com.mivonia.consumerChinese.ui.resources.CommonWebView;
import com.mivonia.consumerChinese.ui.resources.QuizzesQuestionFragment;
import com.mivonia.consumerChinese.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerChinese.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.consumerChinese.ui.resources.ResourceImageDetail;
import com.mivonia.consumerChinese.ui.resources.ResourcePronounceDetailFragment;
import com.mivonia.consumerChinese.ui.resources.ResourceTableDetail;
import com.mivonia.consumerChinese.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerChinese.ui.video.VideoPlayFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the ItemTouchHelperAdapter callbacks onItemMove and onItemDismiss, so drag and swipe
 * gestures reorder or delete entries in the same four lists the rows are bound from.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Told to start a drag when a pinned row is touched; see the touch listener set in
     * onBindViewHolder.
     */
    private final OnStartDragListener mDragStartListener;
    /**
     * Adapter position last read by a click or touch listener. It is shared by all rows, so each
     * listener re-reads it from its own holder before use.
     */
    private int pos;
    private Activity mContext;
    /**
     * Holds the four shortcut lists, pinnedCount, the Favorite1 to Favorite3 slots and the
     * navigation flags written on each tap.
     */
    private StorageUtil mStore;
    /**
     * Row labels, where an entry may hold two names joined by "-PrePinned-". Index i in this list
     * and in the URL, section and chapter lists describes row i, and getItemCount uses this list's
     * size.
     */
    private List<String> shortcut_TopicList;
    /**
     * Destination of each row, passed as the media, video, audio, table, symptom, injury, quiz or
     * web URL argument. For pre-pinned topics it is also split at '#' to get an anchor.
     */
    private List<String> shortcut_UrlList;
    /**
     * Section of each row. Together with the chapter list it decides which screen a tap opens.
     */
    private List<String> shortcut_SectionList;
    private List<String> shortcut_ChapterList;
    /**
     * Owning screen. Only its ivBmNext view is touched here, and it is hidden when the row that
     * produced nextBundle is deleted.
     */
    private FavoritesFragment favFragm;
    /**
     * Receives each destination fragment, which is added over R.id.container_fragment rather than
     * replacing what is there.
     */
    private FragmentManager fragmentManager;

    /**
     * Loads the four lists once. Later changes go through these fields and are written back to
     * storage, except in the row click handler, which reloads the URL and topic lists first.
     */
    public RecyclerListAdapter(Activity context, OnStartDragListener mDragStartListener, FavoritesFragment favFragm, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mDragStartListener = mDragStartListener;
        this.mStore = StorageUtil.getInstance(mContext.getApplicationContext());
        // All four lists are indexed by the same row position throughout, so the stored lists must
        // have equal length.
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
        this.favFragm = favFragm;
        this.fragmentManager = fragmentManager;
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup container, int viewType) {
        // inflate a new card view
        View layoutView = LayoutInflater.from(container.getContext()).inflate(R.layout.shorcut_item_row, container, false);
        return new ItemViewHolder(layoutView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        // get element from your dataset at this position and replace the contents of the view with that element
        try {
            // A topic such as "Heart-PrePinned-Valves" is shown as the text after the marker, here
            // "Valves". The click handler uses the text before it, "Heart", as the topic name.
            if (shortcut_TopicList.get(position) != null && shortcut_TopicList.get(position).contains("-PrePinned-")) {
                holder.mTvTopicName.setText(shortcut_TopicList.get(position).split("-PrePinned-")[1]);
            } else {
                holder.mTvTopicName.setText(shortcut_TopicList.get(position));
            }
            holder.mTvSectionName.setText(shortcut_SectionList.get(position));
            // The shortened chapterName only changes what is displayed; the stored chapter list
            // keeps the full text.
            String chapterName = shortcut_ChapterList.get(position);

            // A chapter such as "X/Y" is shown as "X" when it contains the pronunciations or the
            // audio string. Only the first '/' counts.
            if(chapterName.contains(mContext.getString(R.string.pronunciations)) && chapterName.contains("/")){
                int index = chapterName.indexOf("/");
                chapterName = chapterName.substring(0, index);
            }

            if(chapterName.contains(mContext.getString(R.string.audio)) && chapterName.contains("/")) {
				int index = chapterName.indexOf("/");
				chapterName = chapterName.substring(0, index);
			}

            // When section and chapter are the same string, the chapter slot shows the full topic
            // text instead, including any -PrePinned- part.
            if (!shortcut_SectionList.get(position).equals(shortcut_ChapterList.get(position))) {
                holder.mTvChapterName.setText(chapterName);
            } else {
                holder.mTvChapterName.setText(shortcut_TopicList.get(position));
            }
            holder.mTvHiphan.setText("-");
            // Rows below pinnedCount are pinned: with pinnedCount 2, rows 0 and 1 get the active
            // pin and the red title, and the others get the inactive pin and grey.
            if (position <mStore.getInt("pinnedCount")) {
                holder.pinIcon.setImageResource(R.drawable.pin_active);
                // setting the text color to red if pinned
                holder.mTvTopicName.setTextColor(Color.parseColor("#bd272e"));
            } else {
                holder.pinIcon.setImageResource(R.drawable.pin_inactive);
                // setting the text color to grey if unpinned
                holder.mTvTopicName.setTextColor(Color.parseColor("#727577"));
            }
        } catch (Exception e) {
            // A failure here, such as an index past the end of a shorter list, leaves the row
            // partly filled but still lets the listeners below be attached.
            e.printStackTrace();
        }

        // Listeners are attached on every bind and read the position from the holder when they
        // fire, because the position passed to this method goes stale once rows move without a
        // rebind.
        holder.mLlTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL and topic lists are re-read from storage before lookup, while the
                // section and chapter lists come from the fields.
                pos = holder.getAdapterPosition();
                shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
                shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");

                // fragmentName defaults to the chapter. Branches that route by section overwrite
                // it with the section, and the quick facts branch uses "QuickFacts". It ends up in
                // nextBundle, where onItemDismiss compares it against a deleted row.
                String fragmentName = shortcut_ChapterList.get(pos);
                String linkUrl = shortcut_UrlList.get(pos);
                Bundle bundle = new Bundle();
                // The branches are tested in this order and only the first match runs, so a row
                // whose chapter is Images opens the image view whatever its section is. Every
                // branch first writes the same three navigation flags to storage.
                if (shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.figures)) ||
                        shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.images))) {
                    mStore.setString("HomeRecycleFav", "Favorites");
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    bundle.putSerializable("mediaResponse", linkUrl);

                    // Clicked tells the image screen which of the two chapter names led here.
                    if (shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.images)))
                        bundle.putString("Clicked", "ImagesClicked");
                    else if ((shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.figures))))
                        bundle.putString("Clicked", "FiguresClicked");
                    bundle.putString("figure_name", shortcut_TopicList.get(pos));
                    bundle.putString("type", shortcut_ChapterList.get(pos));

                    ResourceImageDetail newFragm = new ResourceImageDetail();
                    newFragm.setArguments(bundle);
                    fragmentManager.beginTransaction()
                            .add(R.id.container_fragment, newFragm)
                            .addToBackStack("favorites").commit();

                } else if (shortcut_SectionList.get(pos).equals(mContext.getString(R.string.animation))) {
                    //for animation
                    mStore.setString("HomeRecycleFav", "Favorites");
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    // For animations the section name, not the chapter, is what later identifies
                    // this row in nextBundle.
                    fragmentName = shortcut_SectionList.get(pos);
                    // The same URL goes under both mVideoURL and path, and the topic text goes
                    // under videoResponse.
                    bundle.putString("mVideoURL", linkUrl);
                    bundle.putString("path", linkUrl);
                    bundle.putString("videoResponse", shortcut_TopicList.get(pos));

                    VideoPlayFragment videoFr = new VideoPlayFragment();
                    videoFr.setArguments(bundle);
                    fragmentManager.beginTransaction()
                            .add(R.id.container_fragment, videoFr)
                            .addToBackStack("favorites").commit();

                } else if (shortcut_ChapterList.get(pos).contains(mContext.getString(R.string.audio))) {
                    //for audio
                    try {
                        mStore.setString("HomeRecycleFav", "Favorites");
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");

                        // audioBundle names the same Bundle object as bundle, so the fragmentName
                        // put after the branch chain also lands in these arguments.
                        Bundle audioBundle = bundle;
                        audioBundle.putString("audioName", shortcut_TopicList.get(pos));
                        audioBundle.putString("audioPath", shortcut_UrlList.get(pos));

                        // A chapter "X/Y" gives the description "Y": everything after the first
                        // '/', with any later '/' kept. Without a '/', the whole chapter is used.
                        // The row display does the reverse and shows "X".
                        String description = shortcut_ChapterList.get(pos);
                        if (description.contains("/")) {
                            // keep only the part after the first '/'
                            int startOfUrl = description.indexOf("/");
                            description = description.substring(startOfUrl + 1, description.length());
                        }
                        audioBundle.putString("description", description);

                        ResourceAudioDetailFragment audioFragment = new ResourceAudioDetailFragment();
                        audioFragment.setArguments(audioBundle);
                        fragmentManager.beginTransaction()
                                .addToBackStack("favorites")
                                .add(R.id.container_fragment, audioFragment).commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.tables))) {

                    mStore.setString("HomeRecycleFav", "Favorites");
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");

                    // The table URL is passed twice, as topicId and as url, while mediaResponse
                    // carries the topic text.
                    String tableUrl = shortcut_UrlList.get(pos);
                    ResourceTableDetail tableInfoFragment = new ResourceTableDetail();
                    bundle.putString("mediaResponse", shortcut_TopicList.get(pos));
                    bundle.putString("topicId", tableUrl);
                    bundle.putString("url", tableUrl);
                    tableInfoFragment.setArguments(bundle);

                    fragmentManager.beginTransaction()
                            .add(R.id.container_fragment, tableInfoFragment)
                            .addToBackStack("favorites").commit();

                } else if (shortcut_SectionList.get(pos).equals(mContext.getString(R.string.symptoms))) {
                    mStore.setString("HomeRecycleFav", "Favorites");
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");

                    // Symptom rows are identified in nextBundle by their section.
                    fragmentName = shortcut_SectionList.get(pos);
                    try {
                        SymtomsSubTopicFragment symSubTopicFragment = new SymtomsSubTopicFragment();
                        // A fresh Bundle drops nothing that matters yet, and it is this new one
                        // that nextBundle receives at the end.
                        bundle = new Bundle();
                        bundle.putString("symptoms_name", shortcut_TopicList.get(pos));
                        bundle.putString("symptomsGroup_name", shortcut_ChapterList.get(pos));
                        bundle.putString("symptoms_id", linkUrl);
                        bundle.putString("topicName", shortcut_TopicList.get(pos));

                        //for fav
                        FavSymptomsFragment.bundle = bundle;
                        // Storage also keeps the topic, group and id under topicNameInS,
                        // symtomGroupName and symtopicid, beside the static bundle assigned just
                        // above.
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString("topicNameInS", shortcut_TopicList.get(pos));
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString("symtomGroupName", shortcut_ChapterList.get(pos));
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString("symtopicid", linkUrl);

                        symSubTopicFragment.setArguments(bundle);
                        // The tag lets this fragment be found again through the fragment manager
                        // by name.
                        fragmentManager.beginTransaction()
                                .add(R.id.container_fragment, symSubTopicFragment, "SymptomsSubTopicFragment")
                                .addToBackStack("favorites").commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (shortcut_SectionList.get(pos).equals(mContext.getString(R.string.emergencies))) {
                    mStore.setString("HomeRecycleFav", "Favorites");
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");

                    // Emergency rows are identified in nextBundle by their section.
                    fragmentName = shortcut_SectionList.get(pos);
                    try {
                        bundle = new Bundle();
                        bundle.putString("injuryName", shortcut_TopicList.get(pos));
                        bundle.putString("injuryId", linkUrl);
                        bundle.putString("topicName", shortcut_TopicList.get(pos));

                        InjuryFragment injuryFragment = new InjuryFragment();
                        injuryFragment.setArguments(bundle);

                        // The injury name, id and topic are also kept in storage under injuryName,
                        // injuryId and topicNameI.
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString(
                                "injuryName", shortcut_TopicList.get(pos));
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString(
                                "injuryId", linkUrl);
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString(
                                "topicNameI", shortcut_TopicList.get(pos));
                        fragmentManager.beginTransaction()
                                .add(R.id.container_fragment, injuryFragment, "InjuryFragment")
                                .addToBackStack("favorites").commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (shortcut_ChapterList.get(pos).contains(mContext.getString(R.string.pronunciations))
                        && shortcut_ChapterList.get(pos).contains("/")) {
                    //for pronunciations
                    try {
                        mStore.setString("HomeRecycleFav", "Favorites");
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");
                        // This branch is reached only when the audio test above failed, since a
                        // chapter containing the audio string goes to the audio branch first. It
                        // also needs a '/' in the chapter.
                        bundle = new Bundle();
                        bundle.putString("audioName", shortcut_TopicList.get(pos));

                        bundle.putString("audioPath", shortcut_UrlList.get(pos));

                        // The description follows the same first-'/' rule as in the audio branch.
                        String description = shortcut_ChapterList.get(pos);
                        if (description.contains("/")) {
                            // keep only the part after the first '/'
                            int startOfUrl = description.indexOf("/");
                            description = description.substring(startOfUrl + 1, description.length());
                        }
                        bundle.putString("description", description);

                        ResourcePronounceDetailFragment pronounceFragment = new ResourcePronounceDetailFragment();
                        pronounceFragment.setArguments(bundle);
                        fragmentManager.beginTransaction()
                                .addToBackStack("favorites")
                                .add(R.id.container_fragment, pronounceFragment).commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (shortcut_ChapterList.get(pos).equals("3D Models")) {
                    // for 3D models, with the arguments the resource favorites list gives them
                    mStore.setString("HomeRecycleFav", "Favorites");
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    // "3D Models" is compared as a literal rather than a string resource, so it
                    // must match the stored chapter text exactly.
                    bundle.putString("3DModelResponse", linkUrl);
                    bundle.putString("3DModel_name", shortcut_TopicList.get(pos));
                    Resource3DModelDetail modelFragment = new Resource3DModelDetail();
                    modelFragment.setArguments(bundle);
                    fragmentManager.beginTransaction()
                            .addToBackStack("favorites")
                            .add(R.id.container_fragment, modelFragment).commit();
                } else if (shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.quizzes))) {
                    // for Quizzes

                    mStore.setString("HomeRecycleFav", "Favorites");
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                    bundle = new Bundle();
                    // next names this screen, and the quiz URL and topic go in as Serializable
                    // strings.
                    bundle.putString("next", "QuizzesQuestionFragment");
                    bundle.putSerializable("quiz_res", linkUrl);
                    bundle.putSerializable("quiz_name", shortcut_TopicList.get(pos));

                    quizzesQuestionFragment.setArguments(bundle);
                    fragmentManager.beginTransaction()
                            .addToBackStack("favorites")
                            .add(R.id.container_fragment, quizzesQuestionFragment,
                                    "QuizzesQuestionFragment").commit();

                } else if (shortcut_SectionList.get(pos).equals(mContext.getString(R.string.resources))) {
                    mStore.setString("HomeRecycleFav", "Favorites");
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    // Resource rows are identified in nextBundle by their section.
                    fragmentName = shortcut_SectionList.get(pos);


                    // For "Heart-PrePinned-Valves" the parent is "Heart"; without the marker the
                    // parent is the whole topic text.
                    String parent = (shortcut_TopicList.get(pos) != null && shortcut_TopicList.get(pos).contains("-PrePinned-"))
                            ? shortcut_TopicList.get(pos).split("-PrePinned-")[0] : shortcut_TopicList.get(pos);
                    bundle = new Bundle();
                    bundle.putString("commonUrl", shortcut_UrlList.get(pos));
                    bundle.putString("parent", parent);

                    // conditions to check if the title is for sharing the resources
                    if(shortcut_TopicList.get(pos).equalsIgnoreCase(mContext.getString(R.string.healthy_living))){
                        bundle.putBoolean("isshareIconEnable", true);
                    }else{
                        bundle.putBoolean("isshareIconEnable", false);
                    }

                    CommonWebView commonWebFragment = new CommonWebView();
                    commonWebFragment.setArguments(bundle);
                    fragmentManager.beginTransaction()
                            .addToBackStack("favorites")
                            .add(R.id.container_fragment, commonWebFragment)
                            .commit();

                }else {
                    // Rows that matched nothing above go to quick facts when the section contains
                    // the quickfacts_intro string, and to the topics screen otherwise.
                    if (shortcut_SectionList.get(pos).contains(mContext.getString(R.string.quickfacts_intro))) {
                        mStore.setString("HomeRecycleFav", "Favorites");
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");
                        QuickFactsTopicsFragment quickFactsFragm = new QuickFactsTopicsFragment();
                        bundle = new Bundle();
                        // Without the marker, the anchor stays empty and the topic is the whole
                        // text.
                        String anchorName = "";
                        String topicName = "";
                        if (shortcut_TopicList.get(pos) != null && shortcut_TopicList.get(pos).contains("-PrePinned-")) {
                            topicName = shortcut_TopicList.get(pos).split("-PrePinned-")[0];
                            // For a URL such as "page.html#part2" the anchor is "part2", the text
                            // after the first '#' up to any next one. A pre-pinned row's URL must
                            // therefore contain '#'.
                            anchorName = shortcut_UrlList.get(pos).split("#")[1];
                        } else
                            topicName = shortcut_TopicList.get(pos);


                        // PrePinnedTitle carries the full, unsplit topic text, while topicName
                        // carries only the part before the marker.
                        bundle.putString("PrePinnedTitle", shortcut_TopicList.get(pos));
                        bundle.putString("PrePinnedAnchor", anchorName);
                        bundle.putString("topicName", topicName);
                        quickFactsFragm.setArguments(bundle);

                        // The quick facts topic, section and chapter are also kept in storage
                        // under topicNameQ, SectionNameQ and ChapterNameQ.
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString(
                                "topicNameQ", topicName);
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString(
                                "SectionNameQ", shortcut_SectionList.get(pos));
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString(
                                "ChapterNameQ", shortcut_ChapterList.get(pos));

                        try {
                            fragmentManager.beginTransaction()
                                    .add(R.id.container_fragment, quickFactsFragm, "QuickFactsTopicFragment")
                                    .addToBackStack("favorites").commit();
                        } catch (Exception e) {
                            // A failed commit is only logged, and fragmentName is still set to
                            // QuickFacts afterwards.
                            Log.w("EXCEPTION", e);
                        }
                        fragmentName = "QuickFacts";

                    } else {
                        mStore.setString("HomeRecycleFav", "Favorites");
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");
                        TopicsFragment topicsFragment = new TopicsFragment();
                        String anchorName = "";
                        String topicName = "";
                        bundle = new Bundle();
                        // This uses the same marker and '#' split as the quick facts branch, with
                        // the same need for a '#' in a pre-pinned URL.
                        if (shortcut_TopicList.get(pos) != null && shortcut_TopicList.get(pos).contains("-PrePinned-")) {
                            topicName = shortcut_TopicList.get(pos).split("-PrePinned-")[0];
                            anchorName = shortcut_UrlList.get(pos).split("#")[1];
                        } else
                            topicName = shortcut_TopicList.get(pos);

                        bundle.putString("PrePinnedTitle", shortcut_TopicList.get(pos));
                        bundle.putString("PrePinnedAnchor", anchorName);
                        bundle.putString("topicName", topicName);
                        topicsFragment.setArguments(bundle);
                        // For this screen only the topic name is stored, under topicName.
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString(
                                "topicName", topicName);

                        try {
                            fragmentManager.beginTransaction()
                                    .add(R.id.container_fragment, topicsFragment, "TopicFragment")
                                    .addToBackStack("favorites").commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs after every branch. nextBundle keeps the last opened shortcut's arguments
                // plus fragmentName, in whichever Bundle the branch used, fresh or the outer one.
                bundle.putSerializable("fragmentName", fragmentName);
                FavoritesFragment.nextBundle = bundle;
            }
        });

        // Returning false does not consume the event, so the row's other handlers still get it. A
        // drag starts only on ACTION_DOWN in a pinned row: with pinnedCount 2, only rows 0 and 1
        // can be dragged.
        holder.mLlShortCuts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                pos = holder.getAdapterPosition();
                int pinnedCount = mStore.getInt("pinnedCount");
                if (pos<pinnedCount && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });

        holder.pinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = holder.getAdapterPosition();
                // A holder whose row is being removed or not yet laid out reports NO_POSITION, and
                // the tap is ignored.
                if (pos == RecyclerView.NO_POSITION) return;
                int pinnedCount = mStore.getInt("pinnedCount");
                // pos+1 > pinnedCount means pos >= pinnedCount, so the row is outside the pinned
                // block and gets pinned; otherwise it gets unpinned.
                if (pos+1>pinnedCount) { // if not pinned yet, pin it and move it to the top
                    // pinnedCount grows before the lists are reordered, so the row moved to index
                    // 0 falls inside the enlarged block.
                    mStore.setInt("pinnedCount",++pinnedCount);

                    if(pos>=0) {
                        //Update Url List
                        List<List<String>> partitionsUrl = Lists.partition(shortcut_UrlList, pos + 1);
                        List<String> tempListUrl = new ArrayList<String>();
                        Collections.rotate(partitionsUrl.get(0), 1);
                        tempListUrl.addAll(partitionsUrl.get(0));
                        // The tail after pos is appended only when pos is not the last index;
                        // otherwise chunk 0 already holds the whole list.
                        if((pos + 1) != shortcut_UrlList.size())  // if pos points to last object then '+1'th index is out of bond
                            tempListUrl.addAll(shortcut_UrlList.subList(pos + 1, shortcut_UrlList.size()));
                        mStore.putListString("medicalTopicUrl_shortcuts", tempListUrl);
                        tempListUrl.clear();

                        //Updating Topic List
                        List<List<String>> partitionsTopic = Lists.partition(shortcut_TopicList, pos + 1);
                        List<String> tempListTopic = new ArrayList<String>();
                        Collections.rotate(partitionsTopic.get(0), 1);
                        tempListTopic.addAll(partitionsTopic.get(0));
                        // The tail test uses the URL list's size for this list and the next two,
                        // relying on all four lists having equal length.
                        if((pos + 1) != shortcut_UrlList.size())  // if pos points to last object then '+1'th index is out of bond
                            tempListTopic.addAll(shortcut_TopicList.subList(pos + 1, shortcut_TopicList.size()));
                        mStore.putListString("medicalTopicName_shortcuts", tempListTopic);
                        tempListTopic.clear();

                        //Update Section Name
                        List<List<String>> partitionsSection = Lists.partition(shortcut_SectionList, pos + 1);
                        List<String> tempListSection = new ArrayList<String>();
                        Collections.rotate(partitionsSection.get(0), 1);
                        tempListSection.addAll(partitionsSection.get(0));
                        if((pos + 1) != shortcut_UrlList.size())  // if pos points to last object then '+1'th index is out of bond
                            tempListSection.addAll(shortcut_SectionList.subList(pos + 1, shortcut_SectionList.size()));
                        mStore.putListString("medicalSectionName_shortcuts", tempListSection);
                        tempListSection.clear();

                        //Update Chapter Name
                        List<List<String>> partitionsChapter = Lists.partition(shortcut_ChapterList, pos + 1);
                        List<String> tempListChapter = new ArrayList<String>();
                        Collections.rotate(partitionsChapter.get(0), 1);
                        tempListChapter.addAll(partitionsChapter.get(0));
                        if((pos + 1) != shortcut_UrlList.size())  // if pos points to last object then '+1'th index is out of bond
                            tempListChapter.addAll(shortcut_ChapterList.subList(pos + 1, shortcut_ChapterList.size()));
                        mStore.putListString("medicalChapterName_shortcuts", tempListChapter);
                        tempListChapter.clear();

                        // notifyDataSetChanged makes every row rebind, so pin icons and title
                        // colours follow the new order and pinnedCount.
                        notifyItemMoved(pos, 0);
                        holder.pinIcon.setImageResource(R.drawable.pin_active);

                        notifyDataSetChanged();
                        notifyItemMoved(pos, 0);
                    }

                // if already pinned, unpin it and move the item behind the remaining pinned items
                }else{
                    // pinnedCount shrinks first, so the rows left before it stay pinned once the
                    // unpinned row moves out.
                    mStore.setInt("pinnedCount",--pinnedCount);
                    // For pos > 0 the head 0..pos-1 is kept and the rest is rotated left by one,
                    // sending entry pos to the end. With pinnedCount 3, pos 1 and [A,B,C,D], the
                    // result is [A,C,D,B], and the new pinnedCount 2 covers A and C.
                    if(pos>0) {
                        //Update Url List
                        List<String> firstListUrl = shortcut_UrlList.subList(0, pos);
                        //  Take the other half, from pos to the end
                        List<String> secondListUrl = shortcut_UrlList.subList(pos, shortcut_ChapterList.size());

                        //  Rotate the second half
                        List<String> temporaryListUrl = new ArrayList<String>();
                        // subList returns a view, so this rotation also reorders shortcut_UrlList
                        // before the field is replaced by the combined copy. The end index for all
                        // four lists comes from the chapter list's size.
                        Collections.rotate(secondListUrl, -1);
                        temporaryListUrl.addAll(firstListUrl);
                        temporaryListUrl.addAll(secondListUrl);

                        //  Set the stored data and update the ListGroups
                        shortcut_UrlList = temporaryListUrl;
                        // The new order is saved under the same key the constructor reads, so it
                        // survives a restart.
                        mStore.putListString("medicalTopicUrl_shortcuts", temporaryListUrl);


                        //Update Topic List
                        List<String> firstListTopic = shortcut_TopicList.subList(0, pos);
                        //  Take the other half, from pos to the end
                        List<String> secondListTopic = shortcut_TopicList.subList(pos, shortcut_ChapterList.size());

                        //  Rotate the second half
                        List<String> temporaryListTopic = new ArrayList<String>();
                        Collections.rotate(secondListTopic, -1);
                        temporaryListTopic.addAll(firstListTopic);
                        temporaryListTopic.addAll(secondListTopic);

                        //  Set the stored data and update the ListGroups
                        shortcut_TopicList = temporaryListTopic;
                        mStore.putListString("medicalTopicName_shortcuts", temporaryListTopic);

                        //Update Section List
                        List<String> firstListSection = shortcut_SectionList.subList(0, pos);
                        //  Take the other half, from pos to the end
                        List<String> secondListSection = shortcut_SectionList.subList(pos, shortcut_ChapterList.size());

                        //  Rotate the second half
                        List<String> temporaryListSection = new ArrayList<String>();
                        Collections.rotate(secondListSection, -1);
                        temporaryListSection.addAll(firstListSection);
                        temporaryListSection.addAll(secondListSection);

                        //  Set the stored data and update the ListGroups
                        shortcut_SectionList = temporaryListSection;
                        mStore.putListString("medicalSectionName_shortcuts", temporaryListSection);

                        //Update Chapter Name List
                        List<String> firstListChapter = shortcut_ChapterList.subList(0, pos);
                        //  Take the other half, from pos to the end
                        List<String> secondListChapter = shortcut_ChapterList.subList(pos, shortcut_ChapterList.size());

                        //  Rotate the second half
                        List<String> temporaryListChapter = new ArrayList<String>();
                        Collections.rotate(secondListChapter, -1);
                        temporaryListChapter.addAll(firstListChapter);
                        temporaryListChapter.addAll(secondListChapter);

                        //  Set the stored data and update the ListGroups
                        shortcut_ChapterList = temporaryListChapter;
                        mStore.putListString("medicalChapterName_shortcuts", temporaryListChapter);

                    }else{
                        // At pos 0 each whole list rotates left by one, so [A,B,C] becomes [B,C,A]
                        // and the unpinned entry again ends up last.
                        Collections.rotate(shortcut_UrlList, -1);
                        // Save the new order of the Url_list
                        mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);

                        Collections.rotate(shortcut_TopicList, -1);
                        // Save the new order of the Topic_list
                        mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);

                        Collections.rotate(shortcut_SectionList, -1);
                        // Save the new order of the Section_list
                        mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);

                        Collections.rotate(shortcut_ChapterList, -1);
                        // Save the new order of the Chapter_list
                        mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                    }

                    // The unpinned row's icon and colour are also set directly on this holder; the
                    // next bind sets them again from pinnedCount.
                    notifyDataSetChanged();
                    // The unpinned row's target is the last index, matching where the rotation put
                    // it.
                    notifyItemMoved(pos, shortcut_TopicList.size() - 1);
                    holder.pinIcon.setImageResource(R.drawable.pin_inactive);
                    // setting the text color to grey
                    holder.mTvTopicName.setTextColor(Color.parseColor("#727577"));
                }
            }
        });
    }

    /**
     * Receives the swiped row's position. The row is deleted only if the user confirms, and
     * nothing in storage changes before that.
     */
    @Override
    public void onItemDismiss(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The dialog cannot be dismissed by back or an outside touch, so one of the two buttons
        // always decides.
        builder.setCancelable(false)
                .setMessage(R.string.wouldYouLikeToDeleteShortcut)
                .setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Rebinding every row brings back the swiped-away row, since no data was
                        // removed.
                        notifyDataSetChanged();
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            // If fragmentName matches this row's chapter or section, nextBundle is
                            // dropped and the owner's ivBmNext is hidden. Because the match is by
                            // name, another row with the same chapter or section also clears it.
                            if (FavoritesFragment.nextBundle != null && FavoritesFragment.nextBundle.containsKey("fragmentName")) {
                                String name = FavoritesFragment.nextBundle.getString("fragmentName");
                                if (name != null) {
                                    if (name.equals(shortcut_ChapterList.get(position))
                                            || name.equals(shortcut_SectionList.get(position))) {
                                        FavoritesFragment.nextBundle = null;
                                        favFragm.ivBmNext.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // Deleting a pinned row, one whose position is below pinnedCount,
                            // shrinks the pinned block by one; deleting an unpinned row leaves it
                            // as is.
                            int count = mStore.getInt("pinnedCount");
                            if (count > position)
                                mStore.setInt("pinnedCount", --count);
                            // logic to clear prefs for topic from Favourite1
                            Favorite1Items faveitem1 = mStore.getObject("Favorite1", Favorite1Items.class);
                            Favorite1Items faveitem2 = mStore.getObject("Favorite2", Favorite1Items.class);
                            Favorite1Items faveitem3 = mStore.getObject("Favorite3", Favorite1Items.class);
                            // These three checks compare the saved Favorite1, Favorite2 and
                            // Favorite3 names against the swiped row; an empty slot is skipped.
                            if(faveitem1 != null && faveitem1.getName() != null && faveitem1.getName().equals(shortcut_TopicList.get(position))){
                                // Each slot is tested on its own, so a name saved in several slots
                                // empties all of them; the comparison uses the full topic text,
                                // including any -PrePinned- part.
                                mStore.putObject("Favorite1", null);
                            }
                            // logic to clear prefs for topic from Favourite2
                            if(faveitem2 != null && faveitem2.getName() != null && faveitem2.getName().equals(shortcut_TopicList.get(position))){
                                mStore.putObject("Favorite2", null);
                            }
                            // logic to clear prefs for topic from Favourite3
                            if(faveitem3 != null && faveitem3.getName() != null && faveitem3.getName().equals(shortcut_TopicList.get(position))){
                                mStore.putObject("Favorite3", null);
                            }
                            // The entry is removed at the same index from all four lists before
                            // saving, which keeps the rows aligned.
                            shortcut_TopicList.remove(position);
                            shortcut_UrlList.remove(position);
                            shortcut_SectionList.remove(position);
                            shortcut_ChapterList.remove(position);
                            //  Save the new data
                            mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                            mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                            mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                            mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                            // notifyItemRemoved animates the removal. The notifyDataSetChanged
                            // after the try then rebinds every row, even if something failed, so
                            // positions and pin states follow the lists.
                            notifyItemRemoved(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();
                        dialogInterface.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        // The message view and buttons exist only once the dialog is shown, which is why sizing
        // happens after show(). The stored font_size integer is applied in sp.
        float size = StorageUtil.getInstance(mContext).getInt("font_size");
        TextView textView = alert.findViewById(android.R.id.message);
        if (textView != null)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        Button okPosButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        if (okPosButton != null) {
            okPosButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }

        Button okNegButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (okNegButton != null) {
            okNegButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * Swaps happen only inside the pinned block: with pinnedCount 3, moving 0 to 2 swaps, but
     * moving 2 to 3 does nothing. The method returns true either way, and any failure is printed
     * and ignored.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        try {
            int pinnedCount = mStore.getInt("pinnedCount");
            if(fromPosition<pinnedCount && toPosition<pinnedCount){
                // swap the item in all four lists
                Collections.swap(shortcut_TopicList, fromPosition, toPosition);
                Collections.swap(shortcut_UrlList, fromPosition, toPosition);
                Collections.swap(shortcut_SectionList, fromPosition, toPosition);
                Collections.swap(shortcut_ChapterList, fromPosition, toPosition);
                // All four lists are saved on each swap, so the stored order follows the drag step
                // by step.
                mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                notifyItemMoved(fromPosition, toPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public int getItemCount() {
        // The topic list's size gives the row count, so the other three lists must be at least
        // this long for binding to succeed.
        return shortcut_TopicList.size();
    }

    // inner class to hold a reference to each item of Recycler View
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        /**
         * mLlShortCuts carries the touch listener that starts drags, and mLlTopic carries the
         * click that opens the shortcut.
         */
        final LinearLayout mLlShortCuts;
        final LinearLayout mLlTopic;
        final TextView mTvTopicName;
        final TextView mTvSectionName;
        final TextView mTvChapterName;
        final TextView mTvHiphan;
        /**
         * pinIcon both shows the pin state and toggles it when tapped.
         */
        final ImageView pinIcon, favorite_icon;

        ItemViewHolder(View itemView) {
            super(itemView);
            mLlShortCuts = itemView.findViewById(R.id.mLlShortCuts);
            mLlTopic = itemView.findViewById(R.id.mLlTopic);
            mTvTopicName = itemView.findViewById(R.id.mFavoriteTopicName);
            mTvSectionName = itemView.findViewById(R.id.mFavouriteSectionName);
            mTvChapterName = itemView.findViewById(R.id.mFavouriteChapterName);
            mTvHiphan = itemView.findViewById(R.id.mFavoriteHiphan);
            pinIcon = itemView.findViewById(R.id.mpin);
            favorite_icon = itemView.findViewById(R.id.mFavorite_icon);

            // Text sizes in the freshly inflated row are adjusted once here, when the holder is
            // created, not on each bind.
            TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
            textViewUiHandler.updateTextViewSizes(itemView);
        }

        /**
         * Marks the row being dragged with a white background. onItemClear gives it its own back.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.WHITE);
        }

        /**
         * setBackgroundResource takes the colorBackground resource id, in place of the fixed white
         * set while the row was selected.
         */
        @Override
        public void onItemClear() {
            itemView.setBackgroundResource(R.color.colorBackground);
        }
    }


}
