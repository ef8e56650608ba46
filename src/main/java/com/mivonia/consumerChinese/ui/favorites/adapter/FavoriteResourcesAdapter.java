/*
 * Shows the user's saved favorite resources in a RecyclerView list and acts on them. Three
 * parallel lists hold each favorite's display entry, URL and category at the same index, and four
 * more parallel lists read from StorageUtil hold the shortcuts. Binding labels a row and sets its
 * shortcut icon. When pin is false, tapping a row opens a detail fragment picked by category and
 * records the tap in storage and in FavResourcesFragment.bundle, while tapping the icon toggles
 * the shortcut. A dismiss opens a confirmation dialog whose Yes button deletes the favorite from
 * the shortcut lists, the Favorite1 to Favorite3 slots and its own lists, saving each change.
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
import com.mivonia.consumerChinese.ui.favorites.FavResourcesFragment;
import com.mivonia.consumerChinese.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.consumerChinese.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.resources.CommonWebView;
import com.mivonia.consumerChinese.ui.resources.QuizzesQuestionFragment;
import com.mivonia.consumerChinese.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerChinese.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.consumerChinese.ui.resources.ResourceImageDetail;
import com.mivonia.consumerChinese.ui.resources.ResourcePronounceDetailFragment;
import com.mivonia.consumerChinese.ui.resources.ResourceTableDetail;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

/**
 * Also acts as the touch helper's adapter: onItemDismiss handles deletion and onItemMove refuses
 * every move.
 */
public class FavoriteResourcesAdapter extends RecyclerView.Adapter<FavoriteResourcesAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Kept as an Activity because it is used both for string lookups and as the dialog's context.
     */
    private Activity mContext;
    private List<String> itemList;
    private List<String> categoryList;
    /**
     * The four shortcut lists run in parallel, so index i in each describes the same shortcut, and
     * every edit below changes all four together.
     */
    private List<String> urlList, shortcut_TopicList, shortcut_UrlList, shortcut_SectionList, shortcut_ChapterList;
    private StorageUtil mStore;
    /**
     * Shared by onBindViewHolder and both click listeners, and each of them overwrites it. It only
     * holds the index from whichever ran last, so it must be reassigned before use.
     */
    private int position;
    private FragmentManager fragmentManager;
    /**
     * When false, rows hide the pin icon and get their tap and shortcut listeners. When true,
     * neither listener is attached.
     */
    private boolean pin;
    /**
     * The owning fragment, whose ivBmNext view is hidden when the favorite recorded as last
     * visited is deleted.
     */
    private FavResourcesFragment favResourcesFragment;

    /**
     * The three lists are kept by reference, not copied, so the removals in onItemDismiss also
     * change the caller's lists.
     */
    public FavoriteResourcesAdapter(Activity context, FavResourcesFragment favResourcesFragment, List<String> itemList, List<String> urlList, List<String> categoryList, boolean pin, FragmentManager fragmentManager) {
        this.favResourcesFragment = favResourcesFragment;
        this.itemList = itemList;
        this.urlList = urlList;
        this.categoryList = categoryList;
        this.mContext = context;
        this.pin = pin;
        this.fragmentManager = fragmentManager;
        mStore = StorageUtil.getInstance(context.getApplicationContext());

        // Read once here only to choose the icon state in onBindViewHolder. The toggle and delete
        // paths reload all four from storage before editing, so they start from the stored state.
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_resource_item_row, parent, false);

        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int pos) {
        // The rest of this method reads the bound index. The listeners below reassign it from
        // getAdapterPosition at click time, because a row's index can change after binding.
        position = pos;

        if (!pin) {
            holder.mpin.setVisibility(View.GONE);

        }

        String itemVal;
        // Entries may carry the -PrePinned- marker. The row shows the text after it, so
        // "A-PrePinned-B" displays "B", while the tap handler uses "A" as the topic name. A null
        // entry takes the else branch and is shown as is.
        if (itemList.get(position) != null && itemList.get(position).contains("-PrePinned-")) {
            String[] text = itemList.get(position).split("-PrePinned-");
            itemVal = text[1];
        } else {
            itemVal = itemList.get(position);
        }

        holder.mTopicName.setText(itemVal);

        // A category may carry a description after a slash. For pronunciation or audio categories
        // only the part before the first slash is shown, so "X/some text" is labeled "X". A
        // category containing "3D Models" shows the Res3DModel string, and anything else is shown
        // unchanged. The first if is not chained to the second, so a truncated pronunciation label
        // is set again with the same text by the final else.
        String data = categoryList.get(position);
        if (data.contains(mContext.getString(R.string.pronunciations)) && data.contains("/")) {
            data = data.substring(0, data.indexOf("/"));
            holder.mCategoryname.setText(data);
        }
        if (data.contains(mContext.getString(R.string.audio)) && data.contains("/")) {
            data = data.substring(0, data.indexOf("/"));
            holder.mCategoryname.setText(data);
        } else if (data.contains("3D Models")) {
            holder.mCategoryname.setText(R.string.Res3DModel);
        } else {
            holder.mCategoryname.setText(data);
        }

        // Membership is matched on the full stored entry, marker included, which is the same
        // string the shortcut toggle adds.
        if (shortcut_TopicList.contains(itemList.get(position))) {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
        } else {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
        }
        if (!pin) {
            holder.mLlTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is saved as "visited" so onItemDismiss can later clear or shift it
                    // when rows before or at it are deleted.
                    position = holder.getAdapterPosition();
                    int visitedPosition = holder.getAdapterPosition();
                    mStore.setInt("visited", visitedPosition);
                    String categoryUrl = urlList.get(position);
                    String topicName;
                    // topicName is the part before the marker and is used only by the quizzes
                    // branch.
                    if (itemList.get(position) != null && itemList.get(position).contains("-PrePinned-")) {
                        topicName = itemList.get(position).split("-PrePinned-")[0];
                    } else {
                        topicName = itemList.get(position);
                    }

                    // The category picks the destination, tested in this order. Images, figures,
                    // tables, quizzes and "3D Models" need exact equality, while audio and
                    // pronunciations only need to be contained, so a category containing both
                    // strings goes to the audio branch. Each branch stores its bundle in
                    // FavResourcesFragment.bundle and adds, rather than replaces, its fragment in
                    // container_fragment under the favoriteResourceFragment back stack name.
                    if (categoryList.get(position).equals(mContext.getString(R.string.images)) || categoryList.get(position).equals(mContext.getString(R.string.figures))) {
                        // HomeFav records which kind of favorite was opened. Every branch except
                        // the web view one sets it.
                        mStore.setString("HomeFav", "ImageFavorite");
                        Bundle bundle = new Bundle();
                        if (categoryList.get(position).equals(mContext.getString(R.string.images))) {
                            bundle.putString("Clicked", "ImagesClicked");
                        } else if (categoryList.get(position).equals(mContext.getString(R.string.figures))) {
                            bundle.putString("Clicked", "FiguresClicked");
                        }
                        bundle.putSerializable("mediaResponse", categoryUrl);
                        bundle.putString("figure_name", itemList.get(position));
                        bundle.putString("type", categoryList.get(position));
                        bundle.putString("next", "ResourceImageDetail");
                        FavResourcesFragment.bundle = bundle;
                        // Only this branch also attaches the bundle to the tapped view as its tag.
                        view.setTag(bundle);
                        ResourceImageDetail bm = new ResourceImageDetail();
                        bm.setArguments(bundle);
                        fragmentManager.beginTransaction().add(R.id.container_fragment, bm).addToBackStack("favoriteResourceFragment").commit();
                    } else if (categoryList.get(position).equals(mContext.getString(R.string.tables))) {
                        ResourceTableDetail resourceTableDetail = new ResourceTableDetail();
                        Bundle bundle = new Bundle();
                        mStore.setString("HomeFav", "TableFavorite");
                        bundle.putString("mediaResponse", itemList.get(position));
                        bundle.putString("topicId", urlList.get(position));
                        bundle.putString("url", urlList.get(position));
                        bundle.putString("next", "Tables");
                        FavResourcesFragment.bundle = bundle;
                        resourceTableDetail.setArguments(bundle);
                        fragmentManager.beginTransaction().add(R.id.container_fragment, resourceTableDetail).addToBackStack("favoriteResourceFragment").commit();
                    } else if (categoryList.get(position).equals(mContext.getString(R.string.quizzes))) {
                        mStore.setString("HomeFav", "QuizzesFavorite");
                        QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("next", "QuizzesQuestionFragment");
                        bundle.putSerializable("quiz_res", categoryUrl);
                        bundle.putSerializable("quiz_name", topicName);
                        FavResourcesFragment.bundle = bundle;
                        quizzesQuestionFragment.setArguments(bundle);
                        fragmentManager.beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();
                    } else if (categoryList.get(position).contains(mContext.getString(R.string.audio))) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("audioName", itemList.get(position));
                            bundle.putString("audioPath", urlList.get(position));
                            bundle.putString("next", "Audios");
                            FavResourcesFragment.bundle = bundle;
                            mStore.setString("HomeFav", "AudioFavorite");

                            // The description is everything after the first slash, so "X/Some
                            // text" gives "Some text". With no slash, the whole category is
                            // passed.
                            String data = categoryList.get(position);
                            if (data.contains("/")) {
                                data = data.substring(data.indexOf("/") + 1, data.length());
                            }
                            bundle.putString("description", data);

                            ResourceAudioDetailFragment resourceAudioDetailFragment = new ResourceAudioDetailFragment();
                            resourceAudioDetailFragment.setArguments(bundle);
                            fragmentManager.beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, resourceAudioDetailFragment).commit();
                        } catch (Exception e) {
                            // A failure here is only printed, and the tap then opens nothing.
                            e.printStackTrace();
                        }
                    } else if (categoryList.get(position).equals("3D Models")) {
                        mStore.setString("HomeFav", "3DModelFavorite");
                        Bundle bundle = new Bundle();
                        Resource3DModelDetail resource3DModelDetail = new Resource3DModelDetail();
                        bundle.putString("3DModelResponse", categoryUrl);
                        bundle.putString("3DModel_name", itemList.get(position));
                        bundle.putString("next", "Res3DModel");
                        FavResourcesFragment.bundle = bundle;
                        resource3DModelDetail.setArguments(bundle);
                        try {
                            fragmentManager.beginTransaction().add(R.id.container_fragment, resource3DModelDetail).addToBackStack("favoriteResourceFragment").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (categoryList.get(position).contains(mContext.getString(R.string.pronunciations))) {
                        try {
                            // Stores the same AudioFavorite value as the audio branch, but opens a
                            // ResourcePronounceDetailFragment, with the description split from the
                            // category the same way.
                            mStore.setString("HomeFav", "AudioFavorite");
                            Bundle bundle = new Bundle();
                            bundle.putString("next", "Pronunciations");
                            bundle.putString("audioName", itemList.get(position));
                            bundle.putString("audioPath", urlList.get(position));

                            String data = categoryList.get(position);

                            if (data.contains("/")) {
                                data = data.substring(data.indexOf("/") + 1, data.length());
                            }
                            bundle.putString("description", data);
                            FavResourcesFragment.bundle = bundle;

                            ResourcePronounceDetailFragment resourceAudioDetailFragment = new ResourcePronounceDetailFragment();
                            resourceAudioDetailFragment.setArguments(bundle);
                            fragmentManager.beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, resourceAudioDetailFragment).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("commonUrl", urlList.get(position));
                        bundle.putBoolean("isshareIconEnable", false);
                        // The share icon is enabled only for the healthy_living entry, compared
                        // ignoring case. This overwrites the false put just above.
                        if (itemList.get(position).equalsIgnoreCase(mContext.getString(R.string.healthy_living))) {
                            bundle.putBoolean("isshareIconEnable", true);
                        } else {
                            bundle.putBoolean("isshareIconEnable", false);
                        }
                        bundle.putString("parent", itemList.get(position));
                        bundle.putString("next", "CommonWebview");
                        FavResourcesFragment.bundle = bundle;
                        CommonWebView commonWebView = new CommonWebView();
                        commonWebView.setArguments(bundle);

                        fragmentManager.beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, commonWebView).commit();
                    }
                }
            });


            holder.mfavoriteicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index and all four lists are refreshed at click time, since the row may
                    // have moved and other code may have changed the stored shortcuts.
                    position = holder.getAdapterPosition();
                    shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
                    shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
                    shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
                    shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");

                    // pinnedCount counts the pinned shortcuts, which sit at the front of the
                    // lists. New shortcuts are appended after them, and removing one before the
                    // count shifts it down. For example, with pinnedCount 3, removing index 1
                    // leaves 2, and removing index 4 leaves 3.
                    int pinnedpos = mStore.getInt("pinnedCount");
                    if (!shortcut_TopicList.contains(itemList.get(position))) {
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
                        // All four lists are appended together to stay aligned. The section is
                        // always the resources string and the chapter is this favorite's category.
                        shortcut_TopicList.add(itemList.get(position));
                        shortcut_UrlList.add(urlList.get(position));
                        shortcut_SectionList.add(mContext.getString(R.string.resources));
                        shortcut_ChapterList.add(categoryList.get(position));
                    } else {
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
                        try {
                            // The entry is known to be present in this branch, so num is a valid
                            // index used for all four lists.
                            int num = shortcut_TopicList.indexOf((itemList.get(position)));

                            if (num < pinnedpos) {
                                pinnedpos--;
                                mStore.setInt("pinnedCount", pinnedpos);
                            }
                            // Removal is by int index, so the same slot goes from every list.
                            shortcut_TopicList.remove(num);

                            shortcut_UrlList.remove(num);

                            shortcut_SectionList.remove(num);

                            shortcut_ChapterList.remove(num);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Saved in both branches, so the stored lists always match the icon just set.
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
        // Row count follows itemList alone. urlList and categoryList are expected to have at least
        // as many entries, since bind and click index them by the same position.
        return itemList.size();
    }

    @Override
    public void onItemDismiss(final int loc) {

        // The dialog cannot be cancelled with Back or an outside touch, so the outcome is decided
        // only by No or Yes.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setMessage(mContext.getString(R.string.wouldYouLikeToDeleteFav))
                .setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No keeps the favorite. Refreshing rebinds every row while no data
                        // changes.
                        FavoriteResourcesAdapter.this.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Mirrors the shortcut toggle's removal. An out-of-range loc, an empty shortcut
                // list, or a favorite that is not a shortcut (num is -1) leaves the shortcuts
                // untouched.
                if (loc < itemList.size()) {
                    shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
                    shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
                    shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
                    shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
                    if (shortcut_TopicList.size() != 0) {
                        // Matched on the full entry, the same string the toggle stores.
                        int num = shortcut_TopicList.indexOf((itemList.get(loc)));
                        int pinnedpos = mStore.getInt("pinnedCount");
                        if (num != -1) {
                            if (num < pinnedpos) {
                                pinnedpos -= 1;
                                mStore.setInt("pinnedCount", pinnedpos);
                            }
                            shortcut_TopicList.remove(num);
                            shortcut_UrlList.remove(num);
                            shortcut_SectionList.remove(num);
                            shortcut_ChapterList.remove(num);

                            mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                            mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                            mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                            mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                        }
                    }
                }


                // Clears the Favorite1, Favorite2 or Favorite3 slot if it names the favorite being
                // deleted; an empty slot is skipped.
                // This also has to happen before itemList loses the entry.
                if (itemList.size() != 0) {
                    // Reads all three slots before clearing any. A matching slot is overwritten
                    // with null under its own key.
                    if (loc < itemList.size()) {
                        Favorite1Items favorite1Items = mStore.getObject("Favorite1", Favorite1Items.class);
                        Favorite1Items favorite2Items = mStore.getObject("Favorite2", Favorite1Items.class);
                        Favorite1Items favorite3Items = mStore.getObject("Favorite3", Favorite1Items.class);

                        if (favorite1Items != null && favorite1Items.getName() != null) {
                            if (favorite1Items.getName().equals(itemList.get(loc))) {
                                mStore.putObject("Favorite1", null);

                            }
                        }
                        if (favorite2Items != null && favorite2Items.getName() != null) {
                            if (favorite2Items.getName().equals(itemList.get(loc))) {
                                mStore.putObject("Favorite2", null);
                            }
                        }
                        if (favorite3Items != null && favorite3Items.getName() != null && favorite3Items.getName().equals(itemList.get(loc))) {
                            mStore.putObject("Favorite3", null);
                        }

                    }
                }

                // The three lists lose the same index and are saved under the resource*_fav keys.
                // Because they are the constructor's lists, the caller sees the removal too.
                if (itemList.size() != 0) {
                    if (loc < itemList.size()) {
                        urlList.remove(loc);
                        itemList.remove(loc);
                        categoryList.remove(loc);
                        mStore.putListString("resourceTopicUrl_fav", urlList);
                        mStore.putListString("resourceTopicName_fav", itemList);
                        mStore.putListString("resourceCategoryName_fav", categoryList);

                    }
                }
                // Refreshes the whole list because the item was removed without a targeted removal
                // notification.
                FavoriteResourcesAdapter.this.notifyDataSetChanged();
                dialog.dismiss();
                // HomeActivity.count is set to the number of favorites left.
                HomeActivity.count = itemList.size();
                // Keeps "visited" pointing at the same favorite. With visited 5, deleting 2 sets
                // it to 4; deleting 5 clears the saved bundle and hides ivBmNext; deleting 7
                // changes nothing.
                int a = mStore.getInt("visited");
                if (loc == a) {
                    FavResourcesFragment.bundle = null;
                    favResourcesFragment.ivBmNext.setVisibility(View.GONE);
                } else if (loc < a) {
                    mStore.setInt("visited", a - 1);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // Font sizing runs after show() because the message view and buttons are looked up from
        // the shown dialog, and a missing view is skipped. The size is stored as an int and
        // applied in sp.
        float fontsize = StorageUtil.getInstance(mContext).getInt("font_size");

        TextView textView = alert.findViewById(android.R.id.message);
        if (textView != null)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsize);

        Button mbtnpos = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        if (mbtnpos != null)
            mbtnpos.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsize);

        Button mbtnneg = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (mbtnneg != null)
            mbtnneg.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsize);

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returns false and moves nothing, so the list order stays fixed.
        return false;
    }

    /**
     * Holds one row's views, found once when the row is created. Through ItemTouchHelperViewHolder
     * it also changes the row's background when selected and cleared.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private TextView mTopicName, mCategoryname;
        private ImageView mfavoriteicon, mpin;
        LinearLayout mLlShortCuts, mLlTopic;

        ItemViewHolder(View itemView) {
            super(itemView);
            mTopicName = itemView.findViewById(R.id.mFavoriteTopicName);
            mCategoryname = itemView.findViewById(R.id.mFavouriteCategoryName);
            mfavoriteicon = itemView.findViewById(R.id.mFavorite_icon);
            mpin = itemView.findViewById(R.id.mpin);
            mLlShortCuts = itemView.findViewById(R.id.mLlShortCuts);
            mLlTopic = itemView.findViewById(R.id.mLlTopic);
            // Passes the whole row to TextViewUiHandler's updateTextViewSizes once per created
            // holder, not on every bind.
            new TextViewUiHandler().updateTextViewSizes(itemView);
        }

        @Override
        public void onItemSelected() {
            // Highlights the row in white while it is being dragged or swiped. onItemClear gives
            // it its own background back.
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundResource(R.color.colorBackground);
        }
    }
}
