/*
 * Lists the user's saved quick-facts favorites from four parallel lists (topic name, URL, section,
 * chapter) that share indexes. A row can open its topic, toggle itself as a shortcut, or be
 * deleted after a confirmation dialog. Shortcut state lives in four more parallel lists that are
 * read from and written back to StorageUtil under the medical*_shortcuts keys, together with a
 * pinnedCount for how many leading shortcut entries are pinned. Opening a row stores its index as
 * "visited" and passes a Bundle to a newly added QuickFactsTopicsFragment. Deleting a row keeps
 * that index, pinnedCount, the three Favorite slots and the stored favorite lists in step with the
 * shortened lists.
 */
package com.mivonia.consumerChinese.ui.favorites.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.ui.favorites.FavoritesQuickFactsFragment;
import com.mivonia.consumerChinese.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.consumerChinese.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.quickfacts.QuickFactsTopicsFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

/**
 * Rows cannot be dragged to a new place, because onItemMove refuses every move; onItemDismiss
 * deletes a row once the user confirms.
 */
public class FavoritesQuickFactsAdapter
        extends RecyclerView.Adapter<FavoritesQuickFactsAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {
    private Activity mContextMediacalTopic;
    private FragmentManager fragmentManager;
    /**
     * Shared by binding and the shortcut-icon handler, which each overwrite it, so it only holds
     * the index of whichever ran last.
     */
    private int positionMediacalTopic;
    private StorageUtil mStoreMediacalTopic;
    /**
     * Parallel shortcut lists: the entries at one index describe one shortcut. They start as a
     * snapshot taken in the constructor and are loaded again from storage before each toggle or
     * delete.
     */
    private List<String> shortcut_MediacalTopicList,
            shortcut_MediacalUrlList,
            shortcut_MediacalSectionList,
            shortcut_MediacalChapterList;

    private FavoritesQuickFactsFragment favMedicaltopicsFragment;
    /**
     * Working topic string shared by binding and the row click handler; each one sets it before
     * use.
     */
    private String topicMedical;
    /**
     * Caller-supplied parallel favorite lists. The code removes entries from them in place on
     * delete and then saves them under the quickFacts*_fav keys, so all four must be the same
     * length and in the same order.
     */
    private List<String> urlMediacalTopicList;
    private List<String> itemMediacalTopicList;
    private List<String> sectionMediacalTopicList;
    private List<String> chapterMediacalTopicList;
    private Favorite1Items
            favorite1Mediacal = null,
            favorite2Mediacal = null,
            favorite3Mediacal = null;
    /**
     * Copy of the stored "visited" index, read only during a confirmed delete.
     */
    private int visitedMediacalTopic;
    /**
     * When false, the pin icon is hidden and each row gets click handlers; when true, the pin icon
     * stays visible and rows do not react to clicks.
     */
    private boolean pinMediacalTopic;


    /**
     * The item lists are kept by reference rather than copied. The shortcut lists loaded here
     * decide which icon each row shows the first time it is bound.
     */
    public FavoritesQuickFactsAdapter(Activity context, FavoritesQuickFactsFragment f, List<String> item, List<String> item1, List<String> item2, List<String> item3,
                                      boolean pin, FragmentManager fm) {
        favMedicaltopicsFragment = f;
        itemMediacalTopicList = item;
        urlMediacalTopicList = item1;
        sectionMediacalTopicList = item2;
        chapterMediacalTopicList = item3;
        mContextMediacalTopic = context;
        pinMediacalTopic = pin;
        fragmentManager = fm;
        mStoreMediacalTopic = StorageUtil.getInstance(context.getApplicationContext());
        shortcut_MediacalTopicList = mStoreMediacalTopic.getListString("medicalTopicName_shortcuts");
        shortcut_MediacalUrlList = mStoreMediacalTopic.getListString("medicalTopicUrl_shortcuts");
        shortcut_MediacalSectionList = mStoreMediacalTopic.getListString("medicalSectionName_shortcuts");
        shortcut_MediacalChapterList = mStoreMediacalTopic.getListString("medicalChapterName_shortcuts");
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourites_item_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // The bind position can go stale after deletions, so the click handlers below call
        // getAdapterPosition when they run instead of using this value.
        positionMediacalTopic = position;
        if (pinMediacalTopic == false)
            holder.mpinMediacl.setVisibility(View.GONE);
        // A favorite saved as "A-PrePinned-B" is shown as "B", and a click opens topic "A".
        // Entries without the marker are shown as they are.
        if (itemMediacalTopicList.get(positionMediacalTopic) != null && itemMediacalTopicList.get(positionMediacalTopic).contains("-PrePinned-"))
            topicMedical = itemMediacalTopicList.get(positionMediacalTopic).split("-PrePinned-")[1];
        else
            topicMedical = itemMediacalTopicList.get(positionMediacalTopic);
        holder.mTopicMediaclName.setText(topicMedical);
        holder.mSectionMediaclName.setText(sectionMediacalTopicList.get(positionMediacalTopic));
        holder.mChapterMediaclName.setText(chapterMediacalTopicList.get(positionMediacalTopic));

        // The match uses the full stored string, marker included, because that is the form added
        // to the shortcut list below.
        if (shortcut_MediacalTopicList.contains(itemMediacalTopicList.get(positionMediacalTopic)))
            holder.mfavoriteMediaclicon.setImageResource(R.drawable.shortcut_active);
        else
            holder.mfavoriteMediaclicon.setImageResource(R.drawable.shortcut_inactive);


        if (pinMediacalTopic == false) {
            holder.mLlShortCutsMediacl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the clicked index so that a later delete can tell whether the open
                    // topic was removed or moved up.
                    int adapterPosition = holder.getAdapterPosition();
                    mStoreMediacalTopic.setInt("visited", adapterPosition);
                    topicMedical = itemMediacalTopicList.get(holder.getAdapterPosition());
                    String anchor = "";
                    if (topicMedical != null && topicMedical.contains("-PrePinned-")) {
                        topicMedical = topicMedical.split("-PrePinned-")[0];
                        String fullc = urlMediacalTopicList.get(holder.getAdapterPosition());
                        // For a pre-pinned entry the anchor is the part of its URL after '#', e.g.
                        // "page#dose" gives "dose"; other entries send an empty anchor.
                        anchor = fullc.split("#")[1];
                    }
                    mStoreMediacalTopic.setString("HomeFav", "MedicalTopicsFavorite");
                    QuickFactsTopicsFragment quickFactsTopicsFragment = new QuickFactsTopicsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("topicName", topicMedical);
                    bundle.putString("PrePinnedTitle", itemMediacalTopicList.get(holder.getAdapterPosition()));
                    bundle.putString("PrePinnedAnchor", anchor);
                    // The same Bundle is also kept in a static field of
                    // FavoritesQuickFactsFragment; deleting this row clears it again.
                    FavoritesQuickFactsFragment.bundle = bundle;
                    quickFactsTopicsFragment.setArguments(bundle);
                    StorageUtil.getInstance(mContextMediacalTopic.getApplicationContext()).setString("topicNameQ", topicMedical);
                    StorageUtil.getInstance(mContextMediacalTopic.getApplicationContext()).setString("SectionNameQ", sectionMediacalTopicList.get(holder.getAdapterPosition()));
                    StorageUtil.getInstance(mContextMediacalTopic.getApplicationContext()).setString("ChapterNameQ", chapterMediacalTopicList.get(holder.getAdapterPosition()));
                    // If the transaction throws, for example a commit after the activity has saved
                    // its state, the error is logged and no topic fragment is added.
                    try {
                        fragmentManager
                                .beginTransaction()
                                .add(R.id.container_fragment, quickFactsTopicsFragment, "TopicFragment")
                                .addToBackStack("favoriteQuickFactFragment")
                                .commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                }

            });


            holder.mfavoriteMediaclicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    positionMediacalTopic = holder.getAdapterPosition();
                    // Loading the lists again picks up shortcut changes made elsewhere since the
                    // last bind, and replaces the cached lists that binding reads.
                    shortcut_MediacalTopicList = mStoreMediacalTopic.getListString("medicalTopicName_shortcuts");
                    shortcut_MediacalUrlList = mStoreMediacalTopic.getListString("medicalTopicUrl_shortcuts");
                    shortcut_MediacalSectionList = mStoreMediacalTopic.getListString("medicalSectionName_shortcuts");
                    shortcut_MediacalChapterList = mStoreMediacalTopic.getListString("medicalChapterName_shortcuts");

                    // The first pinnedCount entries of the shortcut list count as pinned. Adding
                    // appends after them, so the count stays the same.
                    int pinned = mStoreMediacalTopic.getInt("pinnedCount");
                    if (!shortcut_MediacalTopicList.contains(itemMediacalTopicList.get(positionMediacalTopic))) {
                        holder.mfavoriteMediaclicon.setImageResource(R.drawable.shortcut_active);
                        shortcut_MediacalTopicList.add(itemMediacalTopicList.get(positionMediacalTopic));
                        shortcut_MediacalUrlList.add(urlMediacalTopicList.get(positionMediacalTopic));
                        shortcut_MediacalSectionList.add(sectionMediacalTopicList.get(positionMediacalTopic));
                        shortcut_MediacalChapterList.add(chapterMediacalTopicList.get(positionMediacalTopic));
                    } else {
                        holder.mfavoriteMediaclicon.setImageResource(R.drawable.shortcut_inactive);
                        try {
                            int index = shortcut_MediacalTopicList.indexOf(itemMediacalTopicList.get(positionMediacalTopic));
                            // Removing an entry inside the pinned prefix lowers the count. With
                            // pinned 2, index 1 gives 1, while index 3 leaves it at 2.
                            if (index != -1 && index < pinned) {
                                mStoreMediacalTopic.setInt("pinnedCount", pinned - 1);
                            }
                            shortcut_MediacalTopicList.remove(index);
                            shortcut_MediacalUrlList.remove(index);
                            shortcut_MediacalSectionList.remove(index);
                            shortcut_MediacalChapterList.remove(index);
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }
                    // All four lists are written back on every toggle so the stored copies keep
                    // the same length and order.
                    mStoreMediacalTopic.putListString("medicalTopicUrl_shortcuts", shortcut_MediacalUrlList);
                    mStoreMediacalTopic.putListString("medicalTopicName_shortcuts", shortcut_MediacalTopicList);
                    mStoreMediacalTopic.putListString("medicalSectionName_shortcuts", shortcut_MediacalSectionList);
                    mStoreMediacalTopic.putListString("medicalChapterName_shortcuts", shortcut_MediacalChapterList);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return itemMediacalTopicList.size();
    }

    /**
     * Shows a dialog that cannot be cancelled without a choice. Nothing is deleted unless Yes is
     * pressed, and No leaves all data as it was.
     */
    public void onItemDismiss(final int loc) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(mContextMediacalTopic);
        AlertDialog alertDialog = alert.setCancelable(false).setMessage(mContextMediacalTopic.getString(R.string.wouldYouLikeToDeleteFav))
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Redraws every row, so the row at loc is shown again with its unchanged
                        // data.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        favorite1Mediacal = mStoreMediacalTopic.getObject("Favorite1", Favorite1Items.class);
                        favorite2Mediacal = mStoreMediacalTopic.getObject("Favorite2", Favorite1Items.class);
                        favorite3Mediacal = mStoreMediacalTopic.getObject("Favorite3", Favorite1Items.class);
                        // The latest stored shortcuts are loaded because the deleted favorite must
                        // also leave the shortcut lists if it was one.
                        shortcut_MediacalTopicList = mStoreMediacalTopic.getListString("medicalTopicName_shortcuts");
                        shortcut_MediacalUrlList = mStoreMediacalTopic.getListString("medicalTopicUrl_shortcuts");
                        shortcut_MediacalSectionList = mStoreMediacalTopic.getListString("medicalSectionName_shortcuts");
                        shortcut_MediacalChapterList = mStoreMediacalTopic.getListString("medicalChapterName_shortcuts");
                        // An out-of-range loc or an empty shortcut list skips this step; a
                        // favorite that was never a shortcut gives index -1 and is skipped too.
                        if (loc < itemMediacalTopicList.size() && shortcut_MediacalTopicList.size() != 0) {
                            int index = shortcut_MediacalTopicList.indexOf(itemMediacalTopicList.get(loc));
                            int pinned = mStoreMediacalTopic.getInt("pinnedCount");
                            if (index != -1) {
                                if (index < pinned) {
                                    mStoreMediacalTopic.setInt("pinnedCount", pinned - 1);
                                }
                                shortcut_MediacalTopicList.remove(index);
                                shortcut_MediacalUrlList.remove(index);
                                shortcut_MediacalSectionList.remove(index);
                                shortcut_MediacalChapterList.remove(index);
                                mStoreMediacalTopic.putListString("medicalTopicUrl_shortcuts", shortcut_MediacalUrlList);
                                mStoreMediacalTopic.putListString("medicalTopicName_shortcuts", shortcut_MediacalTopicList);
                                mStoreMediacalTopic.putListString("medicalSectionName_shortcuts", shortcut_MediacalSectionList);
                                mStoreMediacalTopic.putListString("medicalChapterName_shortcuts", shortcut_MediacalChapterList);
                            }
                        }
                        // The Favorite slots are checked before the removals below, because both
                        // use get(loc) on the list before it shrinks.
                        if ((itemMediacalTopicList.size() != 0) && loc < itemMediacalTopicList.size()) {
                            Favorite1Items favItem1 = mStoreMediacalTopic.getObject("Favorite1", Favorite1Items.class);
                            Favorite1Items favItem2 = mStoreMediacalTopic.getObject("Favorite2", Favorite1Items.class);
                            // Favorite1, Favorite2 and Favorite3 are cleared when their stored name
                            // equals the deleted item's full string; an empty slot is skipped.
                            if (favItem1 != null && favItem1.getName() != null && favItem1.getName().equals(itemMediacalTopicList.get(loc)))
                                mStoreMediacalTopic.putObject("Favorite1", null);
                            if (favItem2 != null && favItem2.getName() != null && favItem2.getName().equals(itemMediacalTopicList.get(loc)))
                                mStoreMediacalTopic.putObject("Favorite2", null);
                            if (favorite3Mediacal != null && favorite3Mediacal.getName() != null && favorite3Mediacal.getName().equals(itemMediacalTopicList.get(loc)))
                                mStoreMediacalTopic.putObject("Favorite3", null);
                            // Removing the same index from all four lists keeps them aligned for
                            // later binds and saves.
                            urlMediacalTopicList.remove(loc);
                            itemMediacalTopicList.remove(loc);
                            sectionMediacalTopicList.remove(loc);
                            chapterMediacalTopicList.remove(loc);
                        }
                        // Saved even when nothing was removed, so storage always matches the lists
                        // in memory.
                        mStoreMediacalTopic.putListString("quickFactsTopicUrl_fav", urlMediacalTopicList);
                        mStoreMediacalTopic.putListString("quickFactsTopicName_fav", itemMediacalTopicList);
                        mStoreMediacalTopic.putListString("quickFactsSectionName_fav", sectionMediacalTopicList);
                        mStoreMediacalTopic.putListString("quickFactsChapterName_fav", chapterMediacalTopicList);
                        notifyDataSetChanged();
                        // Publishes the new favorite count through a static field of HomeActivity.
                        HomeActivity.count = itemMediacalTopicList.size();
                        visitedMediacalTopic = mStoreMediacalTopic.getInt("visited");
                        // When the open topic itself is deleted, the stored bundle is cleared and
                        // ivBmNext is hidden. When an earlier row is deleted, the stored index
                        // moves down with its item; e.g. visited 3 and loc 1 give visited 2. A
                        // later row leaves it as it is.
                        if (loc == visitedMediacalTopic) {
                            FavoritesQuickFactsFragment.bundle = null;
                            favMedicaltopicsFragment.ivBmNext.setVisibility(View.GONE);
                        } else if (loc < visitedMediacalTopic) {
                            mStoreMediacalTopic.setInt("visited", visitedMediacalTopic - 1);
                        }
                        dialog.dismiss();
                    }
                }).create();
        // The dialog must be shown before its message view and buttons can be looked up; before
        // that they may come back null, and the null checks below skip them.
        alertDialog.show();
        // Retrieve the font size we want to set
        float fontSize = StorageUtil.getInstance(mContextMediacalTopic).getInt("font_size");
        // Set the message text size directly on the TextView
        TextView messageTextView = alertDialog.findViewById(android.R.id.message);
        if (messageTextView != null) {
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        // Set text size for the buttons
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
    }

    /**
     * No entries are moved, so the lists keep their order.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }


    /**
     * Holds the views of one favourites_item_row. The shortcut layout is public because the
     * adapter attaches the row click handler to it.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private TextView mTopicMediaclName, mChapterMediaclName, mSectionMediaclName;
        private ImageView mfavoriteMediaclicon, mpinMediacl;
        public LinearLayout mLlShortCutsMediacl;

        ItemViewHolder(View itemViewMedical) {
            super(itemViewMedical);
            mTopicMediaclName = itemViewMedical.findViewById(R.id.mFavoriteTopicName);
            mChapterMediaclName = itemViewMedical.findViewById(R.id.mFavouriteChapterName);
            mSectionMediaclName = itemViewMedical.findViewById(R.id.mFavouriteSectionName);
            mfavoriteMediaclicon = itemViewMedical.findViewById(R.id.mFavorite_icon);
            mpinMediacl = itemViewMedical.findViewById(R.id.mpin);
            mLlShortCutsMediacl = itemViewMedical.findViewById(R.id.mLlShortCuts);
            // Applies the app's text sizing to every text view in the row once, when the holder is
            // created.
            TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
            textViewUiHandler.updateTextViewSizes(itemViewMedical);
        }


        @Override
        public void onItemSelected() {
            // Selection turns the row white, and onItemClear gives it its own background back.
            itemView.setBackgroundColor(Color.WHITE);
        }


        /**
         * Called when the touch interaction ends.
         */
        @Override
        public void onItemClear() {
            itemView.setBackgroundResource(R.color.colorBackground);
        }
    }

}
