/*
 * Shows favorited video topics in a RecyclerView, backed by three parallel lists of titles, URLs
 * and categories that the caller passes in. When pin is false, tapping a row opens a
 * VideoPlayFragment for that URL and stores the tapped index under "visited". Tapping the row's
 * icon adds or removes the topic in four parallel shortcut lists kept in StorageUtil. A swipe
 * reaches onItemDismiss, which asks for confirmation. On yes it removes the topic from the
 * shortcut lists, clears matching Favorite1 to Favorite3 objects, drops and saves the row, and
 * keeps "visited" aligned with the shorter list.
 */
package com.mivonia.consumerChinese.ui.favorites.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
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
import com.mivonia.consumerChinese.ui.favorites.FavVideosFragment;
import com.mivonia.consumerChinese.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.consumerChinese.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.video.VideoPlayFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

public class FavoriteVideosAdapter extends RecyclerView.Adapter<FavoriteVideosAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Parallel lists: index i in each one describes the same favorite. They are the caller's list
     * objects and are changed in place on delete.
     */
    private List<String> itemList;
    private List<String> urlList;
    private List<String> categoryList;
    private Activity mContext;
    /**
     * When false, the pin icon is hidden and the row and icon click listeners are attached; when
     * true, no click listeners are set in onBindViewHolder.
     */
    private boolean pin;
    private StorageUtil mStore;
    /**
     * Shared scratch index that each bind and click overwrites, so it only holds the row most
     * recently bound or tapped.
     */
    private int position;
    /**
     * Four parallel shortcut lists: entry i of each belongs to the same shortcut, and the first
     * "pinnedCount" entries count as pinned.
     */
    private List<String> shortcut_TopicList;
    private List<String> shortcut_SectionList;
    private List<String> shortcut_UrlList;
    private List<String> shortcut_ChapterList;
    private FragmentManager fragmentManager;
    /**
     * Kept so a delete can hide its ivBmNext view when the video last opened from here is removed.
     */
    private FavVideosFragment favVideosFragmen;
    public FavoriteVideosAdapter(Activity mContext, FavVideosFragment favVideosFragmen, List<String> itemList, List<String> urlList, List<String> categoryList, boolean pin,
                                 FragmentManager fragmentManager) {
        this.favVideosFragmen = favVideosFragmen;
        this.itemList = itemList;
        this.urlList = urlList;
        this.categoryList = categoryList;
        this.mContext = mContext;
        this.pin = pin;
        this.fragmentManager = fragmentManager;
        mStore = StorageUtil.getInstance(mContext.getApplicationContext());
        // Snapshot used by onBindViewHolder to choose the active or inactive shortcut icon;
        // handlers reload these lists before changing them.
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
     }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_resource_item_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int pos) {
        // The click handlers below do not trust this value; they read the holder's current adapter
        // position when tapped.
        position = pos;

        if (!pin) {
            holder.mpin.setVisibility(View.GONE);
        }

        String topicName = itemList.get(position);

        holder.mTopicName.setText(topicName);
        holder.mResources.setText(R.string.videos);
        holder.mFavoriteHiphan.setVisibility(View.GONE);
        holder.mCategoryname.setVisibility(View.GONE);

        // contains compares by string equality, so any shortcut with the same topic title marks
        // this row active.
        if (shortcut_TopicList.contains(itemList.get(position))) {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
        } else {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
        }
        if (!pin && itemList.size() != 0) {
            holder.mLlShortCuts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the holder is being removed or rebound, so the tap is
                    // ignored rather than indexing the lists with -1.
                    position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int visited = holder.getAdapterPosition();
                    // The tapped index is saved so that onItemDismiss can later shift it or clear
                    // the open video's bundle when rows before it, or it, are deleted.
                    mStore.setInt("visited", visited);
                    mStore.setString("HomeFav", "VideosFavorite");

                    String videoUrl = urlList.get(position);

                    // The bundle goes into the static FavVideosFragment.bundle and onto the
                    // clicked view's tag; onItemDismiss nulls the static field when this row is
                    // deleted.
                    FavVideosFragment.bundle = new Bundle();
                    FavVideosFragment.bundle.putString("mVideoURL", videoUrl);
                    FavVideosFragment.bundle.putString("path", videoUrl);
                    FavVideosFragment.bundle.putString("videoResponse", itemList.get(position));
                    view.setTag(FavVideosFragment.bundle);

                    VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                    videoPlayFragment.setArguments(FavVideosFragment.bundle);
                    // add rather than replace keeps the favorites screen under the player, and
                    // back navigation pops to it.
                    fragmentManager.beginTransaction().add(R.id.container_fragment, videoPlayFragment).addToBackStack("favoriteVideosFragment").commit();
                }
            });
            holder.mfavoriteicon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    position = holder.getAdapterPosition();
                    // Reloading all four lists before editing means changes saved elsewhere since
                    // construction are kept instead of overwritten by the old snapshot.
                    shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
                    shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
                    shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
                  shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
                    if (shortcut_TopicList.contains(itemList.get(position))) {
                        // Removing a pinned entry shrinks the pinned region: with pinnedCount 3
                        // and the topic at index 1, pinnedCount becomes 2; at index 5 it stays 3.
                        int pinCount = mStore.getInt("pinnedCount");
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
                        try {
                            int index = shortcut_TopicList.indexOf(itemList.get(position));
                            if (index < pinCount) {
                                int countPos = pinCount;
                                countPos--;
                                mStore.setInt("pinnedCount", countPos);
                            }
                            // The same index is removed from all four lists so they stay aligned;
                            // an exception here is printed, and the lists are still saved below.
                            shortcut_TopicList.remove(index);
                            shortcut_UrlList.remove(index);
                            shortcut_SectionList.remove(index);
                            shortcut_ChapterList.remove(index);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }  else {
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);

                        // New shortcuts are appended, so they land after the pinned region; the
                        // category fills both the section and chapter slots.
                        shortcut_TopicList.add(itemList.get(position));
                        shortcut_UrlList.add(urlList.get(position));
                        shortcut_SectionList.add(categoryList.get(position));
                        shortcut_ChapterList.add(categoryList.get(position));
                    }

                    // All four lists are written back on both the add and the remove path.
                    mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                    mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                    mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                  mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);

                }
            });
        }

    }

    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Returning false tells the touch helper that reordering favorites is not supported.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    /**
     * Called after a swipe; the row looks removed until the user answers. "No" calls
     * notifyDataSetChanged to redraw it in place.
     */
    @Override
    public void onItemDismiss(final int loc) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setCancelable(false)
                .setMessage(mContext.getString(R.string.wouldYouLikeToDeleteFav))
                .setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FavoriteVideosAdapter.this.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
                shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
                shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
                shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
                // The range check guards against a stale swipe index. An index of -1 means the
                // topic is not a shortcut, and then nothing is saved.
                if (loc < itemList.size() && shortcut_TopicList.size() != 0) {
                    int index = shortcut_TopicList.indexOf(itemList.get(loc));
                    int pinCount = mStore.getInt("pinnedCount");
                    if (index != -1) {
                        if (index < pinCount) {
                            int countPos = pinCount;
                            countPos--;
                            mStore.setInt("pinnedCount", countPos);
                        }
                        shortcut_TopicList.remove(index);
                        shortcut_UrlList.remove(index);
                        shortcut_SectionList.remove(index);
                        shortcut_ChapterList.remove(index);

                        mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                        mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                        mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                        mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                    }

                }
                // Favorite1, Favorite2 and Favorite3 are cleared when they name the deleted topic.
                if (itemList.size() != 0 && loc < itemList.size()) {
                    Favorite1Items favorite1Items = mStore.getObject("Favorite1", Favorite1Items.class);
                    Favorite1Items favorite2Items = mStore.getObject("Favorite2", Favorite1Items.class);

                    Favorite1Items favorite3Items = mStore.getObject("Favorite3", Favorite1Items.class);

                    if (favorite1Items != null && favorite1Items.getName() != null && favorite1Items.getName().equals(itemList.get(loc))) {
                        mStore.putObject("Favorite1",null);
                    }
                    if (favorite2Items != null && favorite2Items.getName() != null && favorite2Items.getName().equals(itemList.get(loc))) {
                        mStore.putObject("Favorite2",null);
                    }
                    if (favorite3Items != null && favorite3Items.getName() != null && favorite3Items.getName().equals(itemList.get(loc))) {
                        mStore.putObject("Favorite3",null);
                    }
                    // Removing the same loc from all three lists keeps them aligned; because they
                    // are the caller's lists, the caller sees the shorter lists too.
                    urlList.remove(loc);
                    itemList.remove(loc);
                    categoryList.remove(loc);

                }


                // Saved even when loc was out of range, which then just rewrites the unchanged
                // lists.
                mStore.putListString("videosCategoryName_fav", categoryList);
                mStore.putListString("videosTopicName_fav", itemList);
                mStore.putListString("videosTopicUrl_fav", urlList);

                FavoriteVideosAdapter.this.notifyDataSetChanged();
                dialogInterface.dismiss();

                // HomeActivity.count is set to the new list size after every confirmed delete.
                HomeActivity.count = itemList.size();

                // Keeps "visited" pointing at the same video: with visited 4, deleting loc 2 makes
                // it 3; deleting loc 4 drops the bundle and hides ivBmNext; deleting loc 6 leaves
                // it unchanged.
                int selectedPos = mStore.getInt("visited");
                if (loc == selectedPos) {
                    FavVideosFragment.bundle=null;
                    favVideosFragmen.ivBmNext.setVisibility(View.GONE);
                } else if (loc < selectedPos) {
                    mStore.setInt("visited", selectedPos - 1);
                }
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        // The dialog's views exist only after show(), so the stored font size is applied here;
        // each lookup may return null and is skipped then.
        float fontSize = StorageUtil.getInstance(mContext).getInt("font_size");

        TextView textView = alertDialog.findViewById(android.R.id.message);

        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }

        Button button1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (button1 != null) {
            button1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }

        Button button2 =alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (button2 != null) {
            button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
    }

     /**
      * Holds one row's views; the touch helper calls onItemSelected and onItemClear when a drag or
      * swipe starts and ends.
      */
     public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        TextView mResources;
        TextView mFavoriteHiphan;
        TextView mTopicName;
        TextView mCategoryname;
        ImageView mfavoriteicon;
        public LinearLayout mLlShortCuts;
        TextView tvUndo;
         ImageView mpin;
        ItemViewHolder(View view) {
            super(view);
            mResources = view.findViewById(R.id.mResources);
            mFavoriteHiphan = view.findViewById(R.id.mFavoriteHiphan);
            mTopicName = view.findViewById(R.id.mFavoriteTopicName);
            mCategoryname = view.findViewById(R.id.mFavouriteCategoryName);
            mfavoriteicon = view.findViewById(R.id.mFavorite_icon);
            tvUndo =  view.findViewById(R.id.tvFirUndo);
             mpin = view.findViewById(R.id.mpin);
            mLlShortCuts = view.findViewById(R.id.mLlShortCuts);
            // Applies the app's text-size handling to every TextView in the freshly inflated row.
            new TextViewUiHandler().updateTextViewSizes(view);
       }

       /**
        * White background marks the row while it is being swiped.
        */
       public void onItemSelected() {
            itemView.setBackgroundColor(Color.WHITE);
         }

         /**
          * Restores the normal background once the swipe ends or is cancelled.
          */
         public void onItemClear() {
             itemView.setBackgroundResource(R.color.colorBackground);
         }

    }
  }
