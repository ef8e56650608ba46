/*
 * Shows favourite medical topics as rows built from four parallel lists (names, URLs, sections,
 * chapters) that share one index per topic. Tapping a row opens it in a TopicsFragment, the row
 * icon adds the topic to or removes it from a shortcut list, and a swipe deletes it after a
 * confirmation dialog. Both the shortcut lists and the favourite lists are persisted through
 * StorageUtil under fixed keys. The "pinnedCount" and "visited" integers in the same store are
 * adjusted whenever an entry before them is removed, so that they keep pointing at the same items.
 */
package com.mivonia.consumerChinese.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import com.mivonia.consumerChinese.ui.FavMedicaltopicsFragment;
import com.mivonia.consumerChinese.ui.HomeActivity;
import com.mivonia.consumerChinese.ui.TopicsFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;

import java.util.List;

public class FavoriteMedicalTopicsAdapter extends RecyclerView.Adapter<FavoriteMedicalTopicsAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    private LayoutInflater inflater;
    private StorageUtil mStore;
    private Activity mContext;
    /**
     * Shortcut snapshot loaded at construction and reloaded before each change; the four lists are
     * kept index-aligned with each other.
     */
    private List<String> shortcut_TopicList;
    private List<String> shortcut_UrlList, shortcut_SectionList, shortcut_ChapterList;
    /**
     * The caller's own list objects are kept, not copies, so removals made in onItemDismiss also
     * change the lists the fragment holds.
     */
    private List<String> itemList, chapterList, urlList, sectionList;
    private String topic;
    /**
     * Index of the last opened row, read back from the store during a delete.
     */
    private int visited;
    /**
     * When true, rows show the pin icon and get no click listeners.
     */
    private boolean pin;
    /**
     * Shared by onBindViewHolder and the icon click handler, and overwritten on each bind or
     * click.
     */
    private int position;
    private Favorite1Items favorite1 = null, favorite2 = null, favorite3 = null;
    private FavMedicaltopicsFragment favMedicaltopicsFragment;


    public FavoriteMedicalTopicsAdapter(Activity context, FavMedicaltopicsFragment favMedicaltopicsFragment, List<String> itemList,
                                        List<String> urlList, List<String> sectionList, List<String> chapterList, final boolean pin) {
        this.favMedicaltopicsFragment = favMedicaltopicsFragment;
        this.itemList = itemList;
        this.urlList = urlList;
        this.sectionList = sectionList;
        this.chapterList = chapterList;
        this.mContext = context;
        this.pin = pin;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mStore = StorageUtil.getInstance(mContext.getApplicationContext());

        // Used by onBindViewHolder to choose each row's icon; the click handlers reload these
        // lists so that they act on the stored state rather than this snapshot.
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourites_item_row, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int bindPosition) {

        // The holder's adapter position is used instead of bindPosition; the four lists are all
        // read at this index.
        this.position = holder.getAdapterPosition();
        if(!pin){
            holder.mpin.setVisibility(View.GONE);
        }

        // Entries of the form "A-PrePinned-B" display only B. For example "Heart-PrePinned-Valves"
        // is shown as "Valves", while the click handler opens topic "Heart".
        if(itemList.get(position)!=null && itemList.get(position).contains("-PrePinned-")){
            topic = itemList.get(position).split("-PrePinned-")[1];
        } else {
            topic = itemList.get(position);
        }

        holder.mTopicName.setText(topic);
        holder.mSectionName.setText(sectionList.get(position));
        holder.mChapterName.setText(chapterList.get(position));

        // The match uses the raw entry, including any "-PrePinned-" marker, because that raw form
        // is what the icon handler stores.
        if (shortcut_TopicList.contains(itemList.get(position))) {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
        } else {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
        }

        if(!pin) {
            holder.mLlShortCuts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saved so that onItemDismiss can tell whether the deleted row is the one
                    // currently open, or lies before it.
                    int visitedTopic = holder.getAdapterPosition();
                    mStore.setInt("visited", visitedTopic);

                    topic = itemList.get(holder.getAdapterPosition());

                    String preps_anchor = "";
                    if(topic!=null && topic.contains("-PrePinned-")){
                        topic = topic.split("-PrePinned-")[0];
                        // The anchor is the URL text after '#', so "page.html#sec2" gives "sec2".
                        // Entries without the marker pass an empty anchor.
                        preps_anchor = urlList.get(holder.getAdapterPosition()).split("#")[1];
                    }
                    FragmentManager mFragmentManager;
                    FragmentTransaction mFragmentTransaction;
                    TopicsFragment topicsFragment = new TopicsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("topicName", topic);
                    bundle.putString("PrePinnedTitle", itemList.get(holder.getAdapterPosition()));
                    bundle.putString("PrePinnedAnchor", preps_anchor);
                    // This static bundle lets FavMedicaltopicsFragment reopen the last topic;
                    // onItemDismiss sets it to null when that topic is deleted.
                    FavMedicaltopicsFragment.bundle = bundle;
                    topicsFragment.setArguments(bundle);
                    //Add the topic fragment
                    try {
                        mFragmentManager = mContext.getFragmentManager();
                        mFragmentTransaction = mFragmentManager.beginTransaction();
                        // The topic is added on top of the favourites view rather than replacing
                        // it, and the named back-stack entry lets Back return to the list.
                        mFragmentTransaction.add(R.id.container_fragment, topicsFragment, "TopicFragment");
                        mFragmentTransaction.addToBackStack("favoriteMedicalFragment");
                        mFragmentTransaction.commit();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.mfavoriteicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    position = holder.getAdapterPosition();
                    // Reloading from the store keeps shortcut changes made elsewhere from being
                    // overwritten by the constructor's snapshot.
                    shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
                    shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
                    shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
                    shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
                    int pinnedCount = mStore.getInt("pinnedCount");

                    // New shortcuts are appended to the end of all four lists, which keeps their
                    // indexes aligned.
                    if (!shortcut_TopicList.contains(itemList.get(position))) {
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
                        shortcut_TopicList.add(itemList.get(position));
                        shortcut_UrlList.add(urlList.get(position));
                        shortcut_SectionList.add(sectionList.get(position));
                        shortcut_ChapterList.add(chapterList.get(position));
                    } else {
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
                        try {
                            int index = shortcut_TopicList.indexOf(itemList.get(position));
                            // Entries below pinnedCount are the ones it counts, so removing one of
                            // them lowers it. For example, with pinnedCount 3, removing index 1
                            // stores 2.
                            if(index != -1 && index < pinnedCount) {
                                mStore.setInt("pinnedCount", (pinnedCount-1));
                            }
                            // An index of -1 makes remove throw; the catch absorbs the exception
                            // and the unchanged lists are saved again below.
                            shortcut_TopicList.remove(index);

                            shortcut_UrlList.remove(index);

                            shortcut_SectionList.remove(index);

                            shortcut_ChapterList.remove(index);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // All four lists are written back on every click, in both the add case and the
                    // remove case.
                    mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                    mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                    mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                    mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);

                }
            });
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Returning false reports every drag as not performed, so rows keep their order.
        return false;
    }

    @Override
    public void onItemDismiss(final int position) {

        // The dialog cannot be cancelled, so the user must answer either No or Yes.
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setMessage(mContext.getString(R.string.wouldYouLikeToDeleteFav))
                .setNegativeButton(mContext.getString(R.string.no),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The swiped row has already left the screen; a full refresh draws it back
                        // in place.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(mContext.getString(R.string.yes),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        //Snippet to remove from shortcuts
                        favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
                        favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
                        favorite3 = mStore.getObject("Favorite3", Favorite1Items.class);

                        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
                        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
                        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
                        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
                        // The guard skips shortcut cleanup when the position is out of range or no
                        // shortcuts exist.
                        if (position < itemList.size() && shortcut_TopicList.size() != 0) {
                            int index_shortcuts = shortcut_TopicList.indexOf(itemList.get(position));
                            int pinnedCount = mStore.getInt("pinnedCount");
                            if(index_shortcuts != -1) {
                                // This adjusts pinnedCount the same way the icon handler does when
                                // a shortcut below the pinned count is removed.
                                if (index_shortcuts < pinnedCount)
                                    mStore.setInt("pinnedCount", (pinnedCount - 1));
                                shortcut_TopicList.remove(index_shortcuts);
                                shortcut_UrlList.remove(index_shortcuts);
                                shortcut_SectionList.remove(index_shortcuts);
                                shortcut_ChapterList.remove(index_shortcuts);


                                mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                                mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                                mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                                mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                            }
                        }

                        //Snippet to remove from list
                        if (itemList.size() != 0 && position < itemList.size()) {
                            Favorite1Items f1 = mStore.getObject("Favorite1", Favorite1Items.class);
                            Favorite1Items f2 = mStore.getObject("Favorite2", Favorite1Items.class);
                            // A Favorite1 or Favorite2 slot whose name equals the deleted entry is
                            // set to null in the store.
                            if (f1 != null && f1.getName()!=null && f1.getName().equals(itemList.get(position))) {
                                mStore.putObject("Favorite1", null);
                            }
                            if(f2 != null && f2.getName()!=null && f2.getName().equals(itemList.get(position))) {
                                mStore.putObject("Favorite2", null);
                            }

                            // The same index is removed from all four lists so that the remaining
                            // entries stay aligned.
                            urlList.remove(position);
                            itemList.remove(position);
                            sectionList.remove(position);
                            chapterList.remove(position);

                        }

                        // The favourite lists are saved under the "_fav" keys even when the guard
                        // above removed nothing.
                        mStore.putListString("medicalTopicUrl_fav", urlList);
                        mStore.putListString("medicalTopicName_fav", itemList);
                        mStore.putListString("medicalSectionName_fav", sectionList);
                        mStore.putListString("medicalChapterName_fav", chapterList);

                        notifyDataSetChanged();

                        // Publishes the new favourites count on HomeActivity's static field.
                        HomeActivity.count = itemList.size();
                        visited = mStore.getInt("visited");
                        // Keeps "visited" on the same topic after the delete. With visited 4,
                        // deleting 2 stores 3; deleting 4 clears the saved bundle and hides the
                        // next button; deleting 6 leaves 4 unchanged.
                        if(position == visited) {
                            FavMedicaltopicsFragment.bundle = null;
                            favMedicaltopicsFragment.ivBmNext.setVisibility(View.GONE);
                        } else if (position < visited) {
                            mStore.setInt("visited", visited - 1);
                        }
                        dialog.dismiss();

                    }
                }).show();


    }


    @Override
    public int getItemCount() {
        // The favourite name list sets the row count; the other three lists are assumed to be at
        // least as long.
        return itemList.size();
    }

    /**
     * View holder for a favourite topic row that implements {@link ItemTouchHelperViewHolder}.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder {
        /**
         * tvUndo is looked up from the row layout but no method shown here reads it.
         */
        private TextView mTopicName, mChapterName, mSectionName, tvUndo;
        private ImageView mfavoriteicon, mpin;
        public LinearLayout mLlShortCuts;

        public ItemViewHolder(View itemView) {
            super(itemView);

            mTopicName = itemView.findViewById(R.id.mFavoriteTopicName);
            mChapterName = itemView.findViewById(R.id.mFavouriteChapterName);
            mSectionName = itemView.findViewById(R.id.mFavouriteSectionName);
            mfavoriteicon = itemView.findViewById(R.id.mFavorite_icon);
            tvUndo = itemView.findViewById(R.id.tvFirUndo);
            mpin = itemView.findViewById(R.id.mpin);
            mLlShortCuts = itemView.findViewById(R.id.mLlShortCuts);

        }


        @Override
        public void onItemSelected() {
            // Marks the row while the touch helper has it selected for a swipe.
            itemView.setBackgroundColor(Color.WHITE);
        }

        /**
         * No visual state is restored when the selection ends.
         */
        @Override
        public void onItemClear() {
        }
    }
}
