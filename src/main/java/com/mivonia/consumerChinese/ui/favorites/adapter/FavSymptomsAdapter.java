/*
 * Shows favourite symptom topics, held as four parallel lists (topic name, id, section, chapter)
 * that share one index per topic, as rows of a RecyclerView. When pin is false, tapping a row
 * opens SymtomsSubTopicFragment over the current screen and records the opened index under
 * "visited". Tapping a row's icon adds or removes that topic in four parallel shortcut lists kept
 * in StorageUtil. A swipe asks for confirmation, then removes the topic from the shortcuts, the
 * three quick favourite slots and the favourite lists. It saves every list and then moves or
 * clears "visited" so it still points at the opened row.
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
import com.mivonia.consumerChinese.ui.favorites.FavSymptomsFragment;
import com.mivonia.consumerChinese.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.consumerChinese.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

/**
 * Adapter class to set favorite symptom data to recycler view
 */
public class FavSymptomsAdapter extends RecyclerView.Adapter<FavSymptomsAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Parallel lists: index i in all four describes one topic, so they must keep the same length
     * and order. The caller's list objects are kept by reference, so removals in onItemDismiss
     * also change the caller's lists.
     */
    private List<String> itemList, urlList, sectionList, chapterList;
    /**
     * Written by onBindViewHolder and the icon click listener, so it only holds the index of
     * whichever row was last bound or clicked.
     */
    private int position;
    private Activity mContext;
    /**
     * When true, rows are shown without click listeners and the pin image stays visible; when
     * false, the pin image is hidden and the click handlers are attached.
     */
    private boolean pin;
    /**
     * Parallel shortcut lists matched by index. Entries below the stored "pinnedCount" are counted
     * as pinned, which is why removing one of them lowers that count.
     */
    private List<String> shortcut_TopicList, shortcut_UrlList, shortcut_SectionList, shortcut_ChapterList;

    //storage class object
    private StorageUtil mStore;
    private FragmentManager fragmentManager;
    /**
     * Used only to hide its ivBmNext view when the deleted row is the one last opened.
     */
    private FavSymptomsFragment favSymptomsFragment;

    /** constructor to initialize data
     * @param presentFrag class object to access present fragment
     * @param itemList List of medical topic names
     * @param urlList List of medical topic ids
     * @param sectionList List of medical section names
     * @param chapterList List of medical chapter names
     * @param activity class object of activity
     * @param pin boolean to check if favorite is to be shown in pin or normal flow
     * @param fragmentManager object of fragment manager
     */
    public FavSymptomsAdapter(Activity activity, FavSymptomsFragment presentFrag, List<String> itemList,
                              List<String> urlList, List<String> sectionList, List<String> chapterList, boolean pin, FragmentManager fragmentManager) {
        this.favSymptomsFragment = presentFrag;
        this.itemList = itemList;
        this.urlList = urlList;
        this.sectionList = sectionList;
        this.chapterList = chapterList;
        this.mContext = activity;
        this.pin = pin;
        this.fragmentManager = fragmentManager;
        // These shortcut lists are read once to set each row's icon; the click and dismiss
        // handlers read them again from storage before editing.
        mStore = StorageUtil.getInstance(activity.getApplicationContext());
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourites_item_row, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int bindPosition) {
        // The click listeners below use holder.getAdapterPosition() rather than this field, since
        // the field is overwritten each time another row binds.
        this.position = bindPosition;
        /*FROM PIN FRAGMENT*/
        if (!pin) {
            // pin does not change after construction, so a holder that is reused never needs the
            // pin view made visible again.
            holder.mpin.setVisibility(View.GONE);
        }
        String name = itemList.get(position);
        holder.mTopicName.setText(name);
        holder.mSectionName.setText(sectionList.get(position));
        holder.mChapterName.setText(chapterList.get(position));

        // The icon state is chosen by topic name alone, using the shortcut list as it stood at
        // construction or at the last icon tap.
        if (shortcut_TopicList.contains(itemList.get(position))) {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
        } else {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
        }

        if (!pin) {
            holder.mLlShortCuts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If the holder currently has no adapter position, this is -1 and the list
                        // lookups throw; the catch below takes that exception.
                        final int adapterPosition = holder.getAdapterPosition();
                        int visitedItem = holder.getAdapterPosition();
                        // onItemDismiss compares a deleted index against this value to decide
                        // whether the opened topic was removed.
                        mStore.setInt("visited", visitedItem);
                        mStore.setString("HomeFav", "SymptomsFavorite");
                        SymtomsSubTopicFragment subTopics = new SymtomsSubTopicFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("symptoms_name", itemList.get(adapterPosition));
                        bundle.putString("symptomsGroup_name", chapterList.get(adapterPosition));
                        bundle.putString("symptoms_id", urlList.get(adapterPosition));
                        bundle.putString("topicName", itemList.get(adapterPosition));
                        // A static field shared with the fragment; onItemDismiss sets it to null
                        // when the row it describes is deleted.
                        FavSymptomsFragment.bundle = bundle;

                        subTopics.setArguments(bundle);
                        // remember the opened symptom topic
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString("topicNameInS", itemList.get(adapterPosition));
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString("symtomGroupName", chapterList.get(adapterPosition));
                        StorageUtil.getInstance(mContext.getApplicationContext()).setString("symtopicid", urlList.get(adapterPosition));

                        // add rather than replace keeps the favourites fragment under the new one,
                        // and popping the "favoriteSymptomsFragment" entry returns to it.
                        fragmentManager.beginTransaction()
                                .add(R.id.container_fragment, subTopics, "SymptomsSubTopicFragment")
                                .addToBackStack("favoriteSymptomsFragment")
                                .commit();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            holder.mfavoriteicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current index, so the lookups below match the tapped row
                    // even after earlier rows were removed.
                    position = holder.getAdapterPosition();

                    // Read again from storage so that changes saved elsewhere since the
                    // constructor ran are not overwritten by older copies of the lists.
                    shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
                    shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
                    shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
                    shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
                    int pinCount = mStore.getInt("pinnedCount");
                    if (!shortcut_TopicList.contains(itemList.get(position))) {
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
                        // A new shortcut is appended after the pinned entries, so pinnedCount
                        // stays the same.
                        shortcut_TopicList.add(itemList.get(position));
                        shortcut_UrlList.add(urlList.get(position));
                        shortcut_SectionList.add(sectionList.get(position));
                        shortcut_ChapterList.add(chapterList.get(position));
                    } else {
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
                        try {
                            // For example, with shortcuts [A, B, C] and pinnedCount 2, removing B
                            // (index 1) gives pinnedCount 1 and [A, C]; removing C (index 2)
                            // leaves the count at 2.
                            int index = shortcut_TopicList.indexOf(itemList.get(position));
                            if (index != -1) {
                                if (index < pinCount) {
                                    mStore.setInt("pinnedCount", --pinCount);
                                }
                                shortcut_TopicList.remove(index);
                                shortcut_UrlList.remove(index);
                                shortcut_SectionList.remove(index);
                                shortcut_ChapterList.remove(index);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                    // All four lists are saved after either branch so they stay the same length in
                    // storage.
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
        // Returning false reports that no move happened, so dragging never reorders the lists.
        return false;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onItemDismiss(final int pos) {
        // Runs after a row has been swiped away. The dialog cannot be cancelled, so the user must
        // choose yes or no before the list state is settled.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setCancelable(false)
                .setMessage(mContext.getString(R.string.wouldYouLikeToDeleteFav))
                .setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No data changed, so a full refresh redraws the swiped row in its place.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Read again from storage before removal for the same reason as in the
                        // icon click handler.
                        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
                        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
                        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
                        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
                        // Guards against a stale index past the end of the favourites list.
                        if (pos < itemList.size()) {
                            if (shortcut_TopicList.size() != 0) {
                                // The shortcut is found by topic name, because the shortcut lists
                                // have their own order, separate from the favourites order.
                                int index = shortcut_TopicList.indexOf(itemList.get(pos));
                                int pinCount = mStore.getInt("pinnedCount");
                                if (index != -1) {
                                    // A deleted shortcut inside the pinned part lowers pinnedCount
                                    // by one, as in the icon handler.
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

                        // remove the item from recycler view and Shared Preference and update list
                        //remove from shared preference
                        if (itemList.size() != 0) {
                            // The quick favourite slots and list removals below run only when pos
                            // is still a valid row.
                            if (pos < itemList.size()) {
                                Favorite1Items fav1 = mStore.getObject("Favorite1", Favorite1Items.class);
                                Favorite1Items fav2 = mStore.getObject("Favorite2", Favorite1Items.class);

                                Favorite1Items fav3 = mStore.getObject("Favorite3", Favorite1Items.class);

                                // A quick favorite slot pointing at the deleted topic is cleared,
                                // matched by name; an empty slot is skipped.
                                if (fav1 != null && fav1.getName() != null && fav1.getName().equals(itemList.get(pos))) {
                                    mStore.putObject("Favorite1", null);
                                }
                                if (fav2 != null && fav2.getName() != null && fav2.getName().equals(itemList.get(pos))) {
                                    mStore.putObject("Favorite2", null);
                                }
                                if (fav3 != null && fav3.getName() != null && fav3.getName().equals(itemList.get(pos))) {
                                    mStore.putObject("Favorite3", null);
                                }
                                //update the array
                                urlList.remove(pos);
                                itemList.remove(pos);
                                // Removing the same index from all four lists keeps them in step;
                                // the topic name was already used above, before the removal.
                                sectionList.remove(pos);
                                chapterList.remove(pos);
                            }
                        }
                        //store shared pref data
                        mStore.putListString("medicalSymptomTopicUrl_fav", urlList);
                        // The favourite lists are saved even when nothing was removed, which
                        // rewrites the same contents.
                        mStore.putListString("medicalSymptomTopicName_fav", itemList);
                        mStore.putListString("medicalSymptomSectionName_fav", sectionList);
                        mStore.putListString("medicalSymptomChapterName_fav", chapterList);
                        // A full refresh is used rather than notifyItemRemoved, so every row
                        // rebinds and its position is read again.
                        notifyDataSetChanged();
                        // A static count kept equal to the number of favourite symptoms left.
                        HomeActivity.count = itemList.size();

                        int visitedItem_Fav = mStore.getInt("visited");
                        // Example: visited 3. Deleting row 3 clears the bundle and hides the next
                        // button; deleting row 1 sets visited to 2; deleting row 5 leaves it at 3.
                        if (pos == visitedItem_Fav) {
                            FavSymptomsFragment.bundle = null;
                            favSymptomsFragment.ivBmNext.setVisibility(View.GONE);
                        } else if (pos < visitedItem_Fav) {
                            // A row above the opened topic was removed, so its index moves up by one.
                            mStore.setInt("visited", visitedItem_Fav - 1);
                        }
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
        // The stored font size is read as an int and applied in sp to the message and both
        // buttons. This must come after show(), since the dialog's views exist only once it is
        // shown.
        float fontSize = StorageUtil.getInstance(mContext).getInt("font_size");
        // findViewById may return null if the dialog layout has no standard message view, hence
        // the check.
        TextView dialogText =  alertDialog.findViewById(android.R.id.message);
        if (dialogText != null) {
            dialogText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }

        // getButton returns null for a button that was not set, so each button is checked before
        // it is resized.
        Button button1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button1 != null) {
            button1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        Button button2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button2 != null) {
            button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }

    }

    /**
     * View Holder for each symptom item to set data in text views
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private TextView mTopicName, mSectionName, mChapterName;
        private ImageView mfavoriteicon, mpin;
        public LinearLayout mLlShortCuts;

        /**
         * Looks up the row views once per holder, so binding only sets text and images.
         */
        ItemViewHolder(View v) {
            super(v);
            mTopicName = v.findViewById(R.id.mFavoriteTopicName);
            mChapterName = v.findViewById(R.id.mFavouriteChapterName);
            mSectionName = v.findViewById(R.id.mFavouriteSectionName);
            mfavoriteicon = v.findViewById(R.id.mFavorite_icon);
            mpin = v.findViewById(R.id.mpin);
            mLlShortCuts = v.findViewById(R.id.mLlShortCuts);
            // Resizes the row's text once, when the holder is created; rebinding does not change
            // the size.
            new TextViewUiHandler().updateTextViewSizes(v);
        }

        @Override
        public void onItemSelected() {
            // Marks the row being swiped. onItemClear gives it its own background back.
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {
            // Restores the normal row background after a swipe ends or is cancelled.
            itemView.setBackgroundResource(R.color.colorBackground);
        }
    }
}
