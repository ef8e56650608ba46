/*
 * Shows favourite emergency topics as rows, using four caller-supplied lists (name, id, section,
 * chapter) whose entries at the same index describe one topic. Binding fills the texts and picks
 * the shortcut icon by checking whether the name is in the stored shortcut name list. When pin is
 * false, tapping a row opens an InjuryFragment for that topic, and tapping the icon adds the topic
 * to four parallel shortcut lists in StorageUtil or removes it. Dismissing a row asks for
 * confirmation first. It then removes the topic from the shortcut lists, from the Favorite1–3
 * slots and from the four lists, saves everything and fixes up the stored "visited" position. Row
 * moves are always refused.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.ui.emergency.InjuryFragment;
import com.mivonia.consumerChinese.ui.favorites.FavEmergencyFragment;
import com.mivonia.consumerChinese.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.consumerChinese.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

public class FavEmergenciesAdapter extends RecyclerView.Adapter<FavEmergenciesAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * These are the caller's list objects, not copies, so deleting a row in onItemDismiss also
     * changes them for the caller. All four must stay the same length and index-aligned, because
     * every lookup uses one position across all of them.
     */
    private List<String> itemList;
    private List<String> urlList;
    private List<String> sectionList;
    private List<String> chapterList;
    private Activity mContext;
    private FragmentManager fragmentManager;
    /**
     * When false, the pin image is hidden and both click listeners are attached. When true,
     * onBindViewHolder attaches no listeners.
     */
    private boolean pin;
    /**
     * Overwritten with whichever row was bound last. The click handlers read
     * holder.getAdapterPosition() instead.
     */
    private int position;
    /**
     * Four parallel shortcut lists: index i in each describes the same shortcut. They are loaded
     * here and read again from the store before each toggle or delete, so that changes saved
     * elsewhere are picked up.
     */
    private List<String> shortcut_TopicList;
    private List<String> shortcut_UrlList;
    private List<String> shortcut_SectionList;
    private List<String> shortcut_ChapterList;
    private FavEmergencyFragment favEmergencyFragment;
    private StorageUtil mStore;

    /**
     * Caches the StorageUtil instance and reads the shortcut lists once. Between later reloads,
     * bind decides the icon state from this cached name list.
     */
    public FavEmergenciesAdapter(Activity mContext, FavEmergencyFragment favEmergencyFragment, List<String> itemList, List<String> urlList, List<String> sectionList, List<String> chapterList, boolean pin, FragmentManager fragmentManager) {
        this.favEmergencyFragment = favEmergencyFragment;
        this.itemList = itemList;
        this.urlList = urlList;
        this.sectionList = sectionList;
        this.chapterList = chapterList;
        this.mContext = mContext;
        this.pin = pin;
        this.fragmentManager = fragmentManager;
        mStore = StorageUtil.getInstance(mContext.getApplicationContext());
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.favourites_item_row, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        int pos = position;
        this.position = pos;
        if (!pin) {
            holder.mpin.setVisibility(View.GONE);
        }
        String name = itemList.get(pos);
        holder.mTopicName.setText(name);
        holder.mSectionName.setText(sectionList.get(pos));
        holder.mChapterName.setText(chapterList.get(pos));

        // Matching is by topic name only, so any shortcut with an equal name makes the icon
        // active.
        if (shortcut_TopicList.contains(itemList.get(pos))) {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
        } else {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
        }

        if (false == pin) {
            holder.mLlShortCuts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The position is read at click time rather than captured at bind time,
                        // because deletions shift rows. If the holder has no position (-1),
                        // get(-1) throws and the catch below only prints it.
                        int position = holder.getAdapterPosition();
                        // onItemDismiss later compares "visited" with the deleted index to decide
                        // whether the shared bundle is still valid.
                        mStore.setInt("visited", holder.getAdapterPosition());
                        mStore.setString("HomeFav", "EmergFavorite");
                        Bundle bundle = new Bundle();
                        bundle.putString("injuryName", itemList.get(position));
                        bundle.putString("injuryId", urlList.get(position));
                        bundle.putString("topicName", itemList.get(position));
                        // Static bundle shared with FavEmergencyFragment. Deleting the row stored
                        // in "visited" sets it back to null.
                        FavEmergencyFragment.bundle = bundle;
                        InjuryFragment injuryFragment = new InjuryFragment();
                        injuryFragment.setArguments(bundle);
                        // The same three values are also saved under store keys. Note that the
                        // topic name goes under "topicNameI", not "topicName".
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString("injuryName", itemList.get(position));
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString("injuryId", urlList.get(position));
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString("topicNameI", itemList.get(position));
                        // add() places the injury screen over whatever is in container_fragment
                        // instead of replacing it, and the back-stack entry lets Back return to
                        // the list.
                        fragmentManager
                                .beginTransaction()
                                .add(R.id.container_fragment, injuryFragment, "InjuryFragment").addToBackStack("favoriteEmergencyFragment")
                                .commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            holder.mfavoriteicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    //Shortcut list fetch
                    shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
                    shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
                    shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
                    shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
                    // The code treats the first pinnedCount shortcuts as pinned. Example: with
                    // count 3, removing index 1 stores 2, while removing index 5 leaves 3.
                    int pinCount = mStore.getInt("pinnedCount");
                    if (!shortcut_TopicList.contains(itemList.get(position))) {
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
                        // A new shortcut is appended at the end, after any pinned entries, and the
                        // four lists grow together.
                        shortcut_TopicList.add(itemList.get(position));
                        shortcut_UrlList.add(urlList.get(position));
                        shortcut_SectionList.add(sectionList.get(position));
                        shortcut_ChapterList.add(chapterList.get(position));
                    } else {
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
                        try {
                            // indexOf finds the first entry with an equal name. The same index is
                            // then removed from all four lists so they stay aligned.
                            int index = shortcut_TopicList.indexOf(itemList.get(position));
                            if (-1 != index) {
                                if (index < pinCount) {
                                    mStore.setInt("pinnedCount", --pinCount);
                                }
                                shortcut_TopicList.remove(index);
                                shortcut_UrlList.remove(index);
                                shortcut_SectionList.remove(index);
                                shortcut_ChapterList.remove(index);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // All four lists are written back after either branch, keeping the stored
                    // copies the same length.
                    mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                    mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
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

    /**
     * Shows a confirmation dialog, and all changes happen only in the "yes" handler. "No" calls
     * notifyDataSetChanged, which rebinds every row so the list is drawn again unchanged.
     * setCancelable(false) means the dialog can only be closed through one of the two buttons.
     */
    @Override
    public void onItemDismiss(final int loc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false).setMessage(mContext.getString(R.string.wouldYouLikeToDeleteFav))
                .setNegativeButton(mContext.getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                notifyDataSetChanged();
                                dialogInterface.dismiss();
                            }
                        })
                .setPositiveButton(mContext.getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dia, int which) {
                                // Read the shortcut lists again, because the stored shortcuts may
                                // have changed since this adapter loaded them.
                                shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
                                shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
                                shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
                                shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
                                // The index may no longer be valid by the time the user answers,
                                // so every use of loc is bounds-checked first.
                                if (loc < itemList.size()) {
                                    if (shortcut_TopicList.size() != 0) {
                                        int index = shortcut_TopicList.indexOf(itemList.get(loc));

                                        // Same pinned-block rule as the icon toggle: removing an
                                        // entry below pinnedCount lowers the count by one.
                                        int pinCount = mStore.getInt("pinnedCount");
                                        if (-1 != index) {

                                            if (index < pinCount) {
                                                mStore.setInt("pinnedCount", --pinCount);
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
                                }
                                // A favourite stored in the Favorite1, Favorite2 or Favorite3 slot
                                // under the same name is cleared along with the row.
                                if (itemList.size() != 0 && loc < itemList.size()) {
                                    // Each slot is compared by name and cleared by storing null.
                                    // Null slots and null names are skipped.
                                    Favorite1Items f1 = mStore.getObject("Favorite1", Favorite1Items.class);
                                    Favorite1Items f2 = mStore.getObject("Favorite2", Favorite1Items.class);
                                    Favorite1Items f3 = mStore.getObject("Favorite3", Favorite1Items.class);
                                    if (f1 != null && f1.getName() != null && f1.getName().equals(itemList.get(loc))) {
                                        mStore.putObject("Favorite1", null);
                                    }
                                    if (f2 != null && f2.getName() != null && f2.getName().equals(itemList.get(loc))) {
                                        mStore.putObject("Favorite2", null);
                                    }
                                    if (f3 != null && f3.getName() != null && f3.getName().equals(itemList.get(loc))) {
                                        mStore.putObject("Favorite3", null);
                                    }
                                    // All four lists are removed at the same index, so entries
                                    // that belong together stay aligned.
                                    urlList.remove(loc);
                                    itemList.remove(loc);
                                    sectionList.remove(loc);
                                    chapterList.remove(loc);
                                }

                                // The four favourite lists are saved even when loc was out of
                                // range, in which case the unchanged lists are written back.
                                mStore.putListString("medicalEmergencyTopicUrl_fav", urlList);
                                mStore.putListString("medicalEmergencyTopicName_fav", itemList);
                                mStore.putListString("medicalEmergencySectionName_fav", sectionList);
                                mStore.putListString("medicalEmergencyChapterName_fav", chapterList);
                                notifyDataSetChanged();
                                dia.dismiss();
                                // The static count is updated to the number of favourites left
                                // after the deletion.
                                HomeActivity.count = itemList.size();


                                // "visited" holds the position of the last opened row. Deleting
                                // that row clears the shared bundle and hides the next button;
                                // deleting any other row leaves them, and deleting a row above it
                                // moves the stored position up by one.
                                int index = mStore.getInt("visited");
                                // Example: with "visited" 4, deleting loc 2 stores 3, deleting loc
                                // 4 clears the bundle, and deleting loc 6 leaves 4.
                                if (loc == index) {
                                    FavEmergencyFragment.bundle = null;
                                    // This reaches into the owning fragment's view directly, so
                                    // that fragment's ivBmNext must already be set.
                                    favEmergencyFragment.ivBmNext.setVisibility(View.GONE);
                                } else if (loc < index) {
                                    mStore.setInt("visited", index - 1);
                                }

                            }
                        });

        // The dialog must be shown before findViewById and getButton, because an AlertDialog
        // builds its views on show().
        AlertDialog dialog = builder.create();
        dialog.show();
        // The stored integer is used as a size in sp for the message and both buttons.
        float textSize = StorageUtil.getInstance(mContext).getInt("font_size");
        TextView messageText = dialog.findViewById(android.R.id.message);
        // Each view is checked for null, so a missing view just keeps its default text size.
        if (messageText != null) {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (buttonPositive != null) {
            buttonPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (buttonNegative != null) {
            buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

    }

    /**
     * Returning false means every drag-to-reorder is refused, and the lists are never reordered.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    /**
     * Holds the row's views. The shortcut-area click, the icon click and the pin visibility are
     * all set by the adapter in onBindViewHolder.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        private TextView mTopicName, mSectionName, mChapterName;
        private ImageView mfavoriteicon;
        /**
         * The tappable area that opens the injury screen when pin is false.
         */
        public LinearLayout mLlShortCuts;
        private ImageView mpin;

        ItemViewHolder(View itemView) {
            super(itemView);
            mTopicName = itemView.findViewById(R.id.mFavoriteTopicName);
            mChapterName = itemView.findViewById(R.id.mFavouriteChapterName);
            mSectionName = itemView.findViewById(R.id.mFavouriteSectionName);
            mfavoriteicon = itemView.findViewById(R.id.mFavorite_icon);
            mpin = itemView.findViewById(R.id.mpin);

            mLlShortCuts = itemView.findViewById(R.id.mLlShortCuts);
            // Applies the app's text sizing to the inflated row once, when the holder is created,
            // not on every bind.
            TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
            //Updating text font size
            textViewUiHandler.updateTextViewSizes(itemView);
        }

        @Override
        public void onItemSelected() {
            // Highlights the row while it is selected; onItemClear gives it its own colour back.
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundResource(R.color.colorBackground);
        }
    }
}
