/*
 * Shows a list of favorite medical topics in a RecyclerView and lets the user open, shortcut or
 * delete each one. Four caller-owned lists (topic, URL, section, chapter) hold one favorite per
 * index and must stay the same length and order. Binding fills a row from those lists. When pin is
 * false, tapping a row opens a TopicsFragment, and tapping the icon toggles the entry in four
 * matching shortcut lists kept in StorageUtil. A confirmed swipe removes the entry from both sets
 * of lists, writes them back to storage and fixes the stored "visited" index.
 */
package com.mivonia.consumerChinese.ui.favorites.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.mivonia.consumerChinese.ui.favorites.FavMedicaltopicsFragment;
import com.mivonia.consumerChinese.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.consumerChinese.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

public class FavoriteMedicalTopicsAdapter extends RecyclerView.Adapter<FavoriteMedicalTopicsAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {


    /**
     * Last position written by onBindViewHolder or by an icon click, so it does not reliably name
     * the row a listener belongs to; the listeners use holder.getAdapterPosition() instead.
     */
    private int position;
    private Activity mContext;
    /**
     * The favorites' raw topic entries, which may contain "-PrePinned-". These lists belong to the
     * caller and are shortened in place by onItemDismiss.
     */
    private List<String> itemList;
    private List<String> sectionList;
    private List<String> chapterList;
    private List<String> urlList;
    /**
     * Shortcut lists loaded here are only used by binding to pick the icon; each edit reloads them
     * from storage first.
     */
    private List<String> shortcut_ChapterList;
    private List<String> shortcut_SectionList;
    private List<String> shortcut_UrlList;
    private List<String> shortcut_TopicList;
    private LayoutInflater inflater;
    /**
     * Index of the most recently opened row, copied from the stored "visited" value when a delete
     * is confirmed.
     */
    private int visited;
    private FavMedicaltopicsFragment favMedicaltopicsFragment;
    /**
     * When true, rows show the pin icon and get no click listeners.
     */
    private boolean pin;
    private String topic;
    private FragmentManager fragmentManager;
    private StorageUtil mStore;

    private Favorite1Items favorite1 = null;
    private Favorite1Items favorite2 = null;
    private Favorite1Items favorite3 = null;


    public FavoriteMedicalTopicsAdapter(Activity context, FavMedicaltopicsFragment favMedicaltopicsFragment, List<String> itemList, List<String> urlList,
                                        List<String> sectionList, List<String> chapterList, boolean pin, FragmentManager fragmentManager) {
        this.favMedicaltopicsFragment = favMedicaltopicsFragment;
        this.itemList = itemList;
        this.urlList = urlList;
        this.sectionList = sectionList;
        this.chapterList = chapterList;
        this.mContext = context;
        this.pin = pin;
        this.fragmentManager = fragmentManager;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Uses the application context so the shared store does not hold on to this Activity.
        mStore = StorageUtil.getInstance(mContext.getApplicationContext());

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
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int boundPosition) {
        // Later lines of this method use this field, not the parameter, to index the lists.
        this.position = boundPosition;

        if (!pin) {
            holder.mpin.setVisibility(View.GONE);
        }
        // Splits on the marker and shows the part after it, so "A-PrePinned-B" displays as "B";
        // other entries are shown unchanged.
        if (itemList.get(this.position) != null && itemList.get(this.position).contains("-PrePinned-")) {
            this.topic = itemList.get(this.position).split("-PrePinned-")[1];
        } else {
            this.topic = itemList.get(this.position);
        }

        holder.mTopicName.setText(topic);
        holder.mSectionName.setText(sectionList.get(position));
        holder.mChapterName.setText(chapterList.get(position));

        // Compares the raw entry, marker included, because shortcut lists store raw entries.
        if (shortcut_TopicList.contains(itemList.get(this.position))) {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
        } else {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
        }

        // Listeners are set again on every bind, which replaces the ones left on a recycled
        // holder.
        if (!pin) {
            holder.mLlShortCuts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter position at click time so the right row is used even after
                    // deletions. It is saved as "visited" so onItemDismiss can tell whether the
                    // open topic was deleted.
                    int position = holder.getAdapterPosition();
                    mStore.setInt("visited", position);
                    topic = itemList.get(holder.getAdapterPosition());
                    String anchor = "";
                    // For marked entries the topic is the part before the marker, and the anchor
                    // is the URL text after "#". For example, "page#sec2" gives anchor "sec2".
                    if (topic != null && topic.contains("-PrePinned-")) {
                        topic = topic.split("-PrePinned-")[0];
                        anchor = urlList.get(holder.getAdapterPosition()).split("#")[1];
                    }

                    TopicsFragment topicsFragment = new TopicsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("topicName", topic);
                    // Passes the raw entry, marker included, next to the stripped topic name.
                    bundle.putString("PrePinnedTitle", itemList.get(holder.getAdapterPosition()));
                    bundle.putString("PrePinnedAnchor", anchor);
                    // Keeps the arguments on the favorites fragment as well; onItemDismiss sets
                    // this to null when the opened row is deleted.
                    favMedicaltopicsFragment.bundle = bundle;
                    topicsFragment.setArguments(bundle);

                    StorageUtil.getInstance(mContext.getApplicationContext()).setString("topicName", topic);

                    try {

                        // Adds rather than replaces, so the favorites screen stays underneath and
                        // Back returns to it.
                        fragmentManager.beginTransaction()
                                .add(R.id.container_fragment, topicsFragment, "TopicFragment")
                                .addToBackStack("favoriteMedicalFragment")
                                .commit();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.mfavoriteicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes the shared field; the rest of this listener indexes with it.
                    position = holder.getAdapterPosition();

                    // Reloads from storage so changes saved elsewhere since binding are not
                    // overwritten by stale copies.
                    shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
                    shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
                    shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
                    shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");

                    // The first pinnedCount shortcut entries count as pinned. Removing one of them
                    // lowers the count; for example, with count 3, removing index 1 gives 2, while
                    // removing index 5 leaves 3.
                    int count = mStore.getInt("pinnedCount");

                    // New shortcuts go at the end of all four lists, after the pinned block, so
                    // pinnedCount does not change and the lists stay aligned.
                    if (!shortcut_TopicList.contains(itemList.get(position))) {
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
                        // Below Arraylist stores favorite topic list only when it is not there
                        shortcut_TopicList.add(itemList.get(position));
                        shortcut_UrlList.add(urlList.get(position));
                        shortcut_SectionList.add(sectionList.get(position));
                        shortcut_ChapterList.add(chapterList.get(position));
                    } else {
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);

                        try {
                            // If the entry is missing, indexOf gives -1 and remove throws. The
                            // catch then leaves the lists as loaded, and they are still written
                            // back below.
                            int index = shortcut_TopicList.indexOf(itemList.get(position));
                            // Remove item from the shortcut lists
                            if ((index != -1) && (index < count)) {
                                mStore.setInt("pinnedCount", --count);
                            }
                            shortcut_TopicList.remove(index);
                            shortcut_UrlList.remove(index);
                            shortcut_SectionList.remove(index);
                            shortcut_ChapterList.remove(index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // All four lists are saved after every toggle, whether or not anything
                    // changed.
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
        // Returning false reports that no move took place; rows keep their order.
        return false;
    }


    /**
     * loc is the swiped row. The dialog cannot be cancelled, so the user must pick Yes or No.
     */
    @Override
    public void onItemDismiss(int loc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setCancelable(false)
                .setMessage(mContext.getString(R.string.wouldYouLikeToDeleteFav))
                .setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Redraws the list so the row that was swiped away shows again unchanged.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Only favorite3 from these reads is checked below; slots 1 and 2 are read
                        // again just before their check.
                        favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
                        favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
                        favorite3 = mStore.getObject("Favorite3", Favorite1Items.class);

                        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
                        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
                        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
                        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
                        // Shortcut cleanup needs a valid row and at least one shortcut. It removes
                        // the same index from all four shortcut lists and lowers pinnedCount when
                        // the removed entry was inside the pinned block.
                        if ((loc < itemList.size()) && !(shortcut_TopicList.size() == 0)) {
                            int index = shortcut_TopicList.indexOf(itemList.get(loc));
                            int count = mStore.getInt("pinnedCount");
                            if (index != -1) {
                                if (index < count) {
                                    mStore.setInt("pinnedCount", --count);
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
                        // Both checks keep remove(loc) inside the list bounds. Every list loses
                        // the same index, so they stay aligned.
                        if (!(itemList.size() == 0)) {
                            if (loc < itemList.size()) {

                                Favorite1Items fav1 = mStore.getObject("Favorite1", Favorite1Items.class);
                                Favorite1Items fav2 = mStore.getObject("Favorite2", Favorite1Items.class);

                                // Favorite1, Favorite2 and Favorite3 are cleared only when their
                                // name equals the deleted entry exactly, including any
                                // "-PrePinned-" part; an empty slot is skipped.
                                if ((fav1 != null) && (fav1.getName() != null) && (fav1.getName().equals(itemList.get(loc)))) {
                                    mStore.putObject("Favorite1", null);
                                }
                                if ((fav2 != null) && (fav2.getName() != null) && (fav2.getName().equals(itemList.get(loc)))) {
                                    mStore.putObject("Favorite2", null);
                                }
                                if ((favorite3 != null) && (favorite3.getName() != null) && (favorite3.getName().equals(itemList.get(loc)))) {
                                    mStore.putObject("Favorite3", null);
                                }

                                // The URL, topic, section and chapter lists all lose index loc
                                // together.
                                urlList.remove(loc);
                                itemList.remove(loc);
                                sectionList.remove(loc);
                                chapterList.remove(loc);
                            }

                        }


                        // Saves the favorites under the "_fav" keys even when nothing was removed.
                        mStore.putListString("medicalTopicUrl_fav", urlList);
                        mStore.putListString("medicalTopicName_fav", itemList);
                        mStore.putListString("medicalSectionName_fav", sectionList);
                        mStore.putListString("medicalChapterName_fav", chapterList);


                        notifyDataSetChanged();
                        // Copies the new favorites count into a static field on HomeActivity.
                        HomeActivity.count = itemList.size();

                        // If the deleted row is the one last opened, its saved arguments are
                        // dropped and the next-bookmark button is hidden. For example, with
                        // visited 4, deleting row 4 clears them, deleting row 2 stores 3, and
                        // deleting row 5 changes nothing.
                        visited = mStore.getInt("visited");
                        if (loc == visited) {
                            favMedicaltopicsFragment.bundle = null;
                            favMedicaltopicsFragment.ivBmNext.setVisibility(View.GONE);
                        } else if (loc < visited) {
                            // A row above the opened one was removed, so its stored index moves up.
                            mStore.setInt("visited", visited - 1);
                        }

                        dialog.dismiss();
                    }
                });

        // The dialog's views exist only after show(), so text sizes are applied afterwards; the
        // null checks skip any view that is missing. All three views get the stored "font_size" in
        // sp.
        final AlertDialog alert = builder.create();
        alert.show();
        float fontSize = StorageUtil.getInstance(mContext).getInt("font_size");
        TextView textView = alert.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        Button buttonPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        if (buttonPositive != null) {
            buttonPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        Button buttonNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (buttonNegative != null) {
            buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }

    }

    /**
     * Looks up the row's views once per holder and resizes their text with TextViewUiHandler.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public LinearLayout mLlShortCuts;
        private TextView mTopicName, mChapterName, mSectionName, tvUndo;
        private ImageView mfavoriteicon, mpin;

        public ItemViewHolder(View itemView) {
            super(itemView);

            mTopicName = itemView.findViewById(R.id.mFavoriteTopicName);
            mChapterName = itemView.findViewById(R.id.mFavouriteChapterName);
            mSectionName = itemView.findViewById(R.id.mFavouriteSectionName);
            mfavoriteicon = itemView.findViewById(R.id.mFavorite_icon);
            tvUndo = itemView.findViewById(R.id.tvFirUndo);
            mpin = itemView.findViewById(R.id.mpin);
            mLlShortCuts = itemView.findViewById(R.id.mLlShortCuts);

            TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
            textViewUiHandler.updateTextViewSizes(itemView);

        }

        @Override
        public void onItemSelected() {
            // White background marks the row while it is being dragged or swiped.
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {
            // Puts back the normal background once the drag or swipe ends.
            itemView.setBackgroundResource(R.color.colorBackground);
        }

    }
}
