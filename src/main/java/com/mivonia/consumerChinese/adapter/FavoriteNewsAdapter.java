/*
 * Adapter for a RecyclerView of saved news favorites, built from three parallel lists of titles,
 * URLs and categories that share one index. Each row shows its title and a shortcut icon that is
 * lit when the title appears in the stored shortcut topic list. Tapping a row opens a NewsDetail
 * fragment, passing the URL and title through the static FavNewsFragment.bundle. Tapping the icon
 * adds or removes the entry across four parallel shortcut lists kept in StorageUtil, together with
 * a stored "pinnedCount". A swipe calls onItemDismiss, which asks for confirmation before deleting
 * the favorite, its shortcut and matching favorite slots, and then adjusts the stored "visited"
 * index.
 */
package com.mivonia.consumerChinese.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.adapter.helper.ItemTouchHelperAdapter;
import com.mivonia.consumerChinese.adapter.helper.ItemTouchHelperViewHolder;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.ui.FavNewsFragment;
import com.mivonia.consumerChinese.ui.HomeActivity;
import com.mivonia.consumerChinese.ui.NewsDetail;
import com.mivonia.consumerChinese.utils.StorageUtil;

import java.util.List;

public class FavoriteNewsAdapter extends RecyclerView.Adapter<FavoriteNewsAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Titles shown in the rows. This is the caller's list, not a copy, so removals in
     * onItemDismiss change it for the caller too. It must stay the same length and order as
     * urlList and categoryList.
     */
    private List<String> itemList;
    private List<String> categoryList;
    /**
     * The four shortcut lists are parallel, so index i in each describes the same shortcut. Every
     * add and every remove below touches all four at the same index, then writes all four back to
     * storage.
     */
    private List<String> shortcut_TopicList;
    private List<String> shortcut_UrlList;
    private List<String> shortcut_SectionList;
    private List<String> shortcut_ChapterList;
    private List<String> favResource_TopicList;

    private List<String> urlList;
    private List<String> favResource_CategoryList;
    private List<String> favResource_UrlList;
    private Activity mContext;
    private StorageUtil mStore;
    private LayoutInflater inflater;
    private Favorite1Items favorite1 = null;
    private Favorite1Items favorite2 = null;
    private Favorite1Items favorite3 = null;
    private String topic;
    /**
     * When false, rows hide the pin icon and get their click listeners. When true, no listeners
     * are attached, so rows cannot be opened or toggled.
     */
    private boolean pin;
    /**
     * A single field shared by binding and by every click handler. Each of them overwrites it with
     * the adapter position it is working on.
     */
    private int position;

    private FavNewsFragment favNewsFragmen;

    public FavoriteNewsAdapter(final Activity mContext, FavNewsFragment fnf, List<String> itemList, List<String> urlList, List<String> categoryList, boolean pin) {
        this.itemList = itemList;
        this.urlList = urlList;
        this.categoryList = categoryList;
        this.mContext = mContext;
        this.pin = pin;
        this.favNewsFragmen = fnf;

        inflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mStore = StorageUtil.getInstance(this.mContext
                .getApplicationContext());


        // This only seeds the icon state for the first binds. The click and dismiss handlers
        // re-read these keys so that they act on the latest stored lists.
        shortcut_TopicList = mStore
                .getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore
                .getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore
                .getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore
                .getListString("medicalChapterName_shortcuts");

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_resource_item_row, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int pos) {
        // The adapter position is used as the index into itemList, urlList and categoryList.
        position = holder.getAdapterPosition();

        if (pin == false) {

            holder.mpin.setVisibility(View.GONE);

        }
        topic = itemList.get(position);
        holder.mTopicName.setText(topic);
        holder.mResources.setText(R.string.newsAndCommentry);
        holder.mFavoriteHiphan.setVisibility(View.GONE);
        holder.mCategoryname.setVisibility(View.GONE);


        // Membership is checked by exact title string. A title stored as a shortcut shows the
        // active icon, and any other title shows the inactive one.
        if (!shortcut_TopicList.contains(itemList.get(position))) {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);


        } else {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);


        }


        if (pin == false && itemList.size() != 0) {
            holder.mLlShortCuts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time, because rows may have shifted
                    // since this holder was bound.
                    position = holder.getAdapterPosition();
                    NewsDetail getResourceTopic = new NewsDetail();
                    String enrollUrl = urlList.get(position);
                    // The arguments go into the static bundle on FavNewsFragment. onItemDismiss
                    // sets it to null when the deleted row matches the stored "visited" index.
                    FavNewsFragment.bundle = new Bundle();
                    FavNewsFragment.bundle.putSerializable("mediaResponse", enrollUrl);
                    FavNewsFragment.bundle.putSerializable("mediaName", itemList.get(pos));
                    getResourceTopic.setArguments(FavNewsFragment.bundle);
                    // Adds the detail fragment on top in the container, rather than replacing what
                    // is there. Back then returns to this list through the named back-stack entry.
                    mContext.getFragmentManager().beginTransaction().add(R.id.container_fragment, getResourceTopic).addToBackStack("favoriteNewsFragment").commit();
                }
            });

            holder.mfavoriteicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    position = holder.getAdapterPosition();
                    int removeposition = holder.getAdapterPosition();
                    // Saves the tapped row index as "visited". onItemDismiss compares deletions
                    // against it.
                    mStore.setInt("visited", removeposition);

                    shortcut_TopicList = mStore
                            .getListString("medicalTopicName_shortcuts");
                    shortcut_UrlList = mStore
                            .getListString("medicalTopicUrl_shortcuts");
                    shortcut_SectionList = mStore
                            .getListString("medicalSectionName_shortcuts");
                    shortcut_ChapterList = mStore
                            .getListString("medicalChapterName_shortcuts");



                    // Adding appends to the end of all four shortcut lists. The category fills
                    // both the section and the chapter slot.
                    if (!shortcut_TopicList.contains(itemList.get(position))) {
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
                        shortcut_TopicList.add(itemList.get(position));
                        shortcut_UrlList.add(urlList.get(position));
                        shortcut_SectionList.add(categoryList.get(position));
                        shortcut_ChapterList.add(categoryList.get(position));
                    } else {

                        // Shortcut indexes below pinnedCount are treated as pinned. For example,
                        // with pinnedCount 3, removing the shortcut at index 1 lowers it to 2, so
                        // the pinned block stays contiguous at the front.
                        int pinnedCount = mStore.getInt("pinnedCount");


                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
                        // Any exception during the index lookup or the removals is printed and
                        // swallowed. The four lists are still written back afterwards.
                        try {
                            int pos = shortcut_TopicList.indexOf(itemList.get(position));

                            if (pos < pinnedCount) {
                                mStore.setInt("pinnedCount", pinnedCount - 1);
                            }

                            shortcut_TopicList.remove(pos);
                            shortcut_UrlList.remove(pos);
                            shortcut_SectionList.remove(pos);
                            shortcut_ChapterList.remove(pos);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                    // Persisting runs after either branch, so the stored shortcut lists always
                    // match the icon that was just set.
                    mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                    mStore.putListString(
                            "medicalTopicName_shortcuts", shortcut_TopicList);
                    mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                    mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);

                }
            });
        }
    }
    @Override
    public int getItemCount() {
        return itemList.size();
    }
    @Override
    public void onItemDismiss(final int loc) {

        // Runs when a row is swiped. The dialog cannot be cancelled, so the user must choose yes
        // or no.
        new AlertDialog.Builder(mContext).setCancelable(false)
                .setMessage(mContext.getString(R.string.wouldYouLikeToDeleteFav))
                .setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On "no", nothing is removed. Redrawing every row brings the swiped row
                        // back into view.
                        notifyDataSetChanged();
                        dialog.dismiss();

                    }
                }).setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                favorite1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
                favorite2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
                favorite3 = (Favorite1Items) mStore.getObject("Favorite3", Favorite1Items.class);
                shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
                shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
                shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
                shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
                // The loc bound guards against a position past the end of the list. The shortcut
                // check uses the shortcut lists just read from storage.
                if (loc < itemList.size() && shortcut_TopicList.size() != 0) {
                    // indexOf returns -1 when the title is not a shortcut. In that case the
                    // shortcut lists and pinnedCount are left untouched.
                    int pos = shortcut_TopicList.indexOf(itemList.get(loc));

                    int pinnedCount = mStore.getInt("pinnedCount");
                    if (pos != -1) {
                        if (pos < pinnedCount) {
                            mStore.setInt("pinnedCount",
                                    pinnedCount - 1);
                        }
                        shortcut_TopicList.remove(pos);
                        shortcut_UrlList.remove(pos);
                        shortcut_SectionList.remove(pos);
                        shortcut_ChapterList.remove(pos);
                        mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                        mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                        mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                        mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                    }
                }


                if (itemList.size() != 0 && loc < itemList.size()) {

                    // Favorite slots are read fresh here. A slot is set to null only when its
                    // stored name equals the deleted title.
                    Favorite1Items favorite1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
                    Favorite1Items favorite2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);

                    if (favorite1 != null && favorite1.getName() != null && (favorite1.getName().equals(itemList.get(loc)))) {
                        mStore.putObject("Favorite1", null);
                    }
                    if (favorite2 != null && favorite2.getName() != null && (favorite2.getName().equals(itemList.get(loc)))) {
                        mStore.putObject("Favorite2", null);
                    }

                    // All three lists drop the same index so they stay aligned. For example,
                    // deleting loc 2 from lists of length 5 leaves each with 4 entries.
                    urlList.remove(loc);
                    itemList.remove(loc);
                    categoryList.remove(loc);


                }
                // The three favorite lists are written under the news favorite keys even when
                // nothing was removed.
                mStore.putListString("newsTopicUrl_fav", urlList);
                mStore.putListString("newsTopicName_fav", itemList);
                mStore.putListString("newsCategoryName_fav", categoryList);

                notifyDataSetChanged();
                dialog.dismiss();
                // The home screen's static count becomes the number of remaining favorites.
                HomeActivity.count = itemList.size();

                // Keeps "visited" pointing at the same item after the list shifts. With visited 4,
                // deleting loc 2 sets it to 3. Deleting loc 4 clears the shared bundle and hides
                // the fragment's next button. Deleting loc 5 leaves it unchanged.
                int visited = mStore.getInt("visited");
                if (loc == visited) {
                    FavNewsFragment.bundle = null;
                    favNewsFragmen.ivBmNext.setVisibility(View.GONE);

                } else if (loc < visited) {
                    mStore.setInt("visited", visited - 1);
                }


            }
        }).show();

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Returning false reports that no move happened, and the lists keep their order.
        return false;

    }
    /**
     * Holds the row's views, looked up once per inflated row and reused on every bind.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public TextView mResources;
        public TextView mFavoriteHiphan;
        public TextView mTopicName;
        public TextView mCategoryname;
        public TextView tvUndo;
        public TextView mDummyName;
        public ImageView mpin;
        public ImageView mfavoriteicon;
        public LinearLayout mLlShortCuts;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mResources = (TextView) itemView.findViewById(R.id.mResources);
            mFavoriteHiphan = (TextView) itemView.findViewById(R.id.mFavoriteHiphan);
            mTopicName = (TextView) itemView.findViewById(R.id.mFavoriteTopicName);
            mCategoryname = (TextView) itemView.findViewById(R.id.mFavouriteCategoryName);
            mfavoriteicon = (ImageView) itemView.findViewById(R.id.mFavorite_icon);
            tvUndo = (TextView) itemView.findViewById(R.id.tvFirUndo);
            mpin = (ImageView) itemView.findViewById(R.id.mpin);
            mLlShortCuts = (LinearLayout) itemView.findViewById(R.id.mLlShortCuts);


        }

        @Override
        public void onItemSelected() {
            // Gives the row a white background while it is dragged or swiped. onItemClear leaves
            // that background in place.
            itemView.setBackgroundColor(Color.WHITE);
        }
        @Override
        public void onItemClear() {

        }
    }

}
