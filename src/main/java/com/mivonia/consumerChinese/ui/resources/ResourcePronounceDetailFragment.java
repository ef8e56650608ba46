/*
 * Shows one pronunciation audio entry: its name in the activity's toolbar, an optional HTML
 * description, a button that opens the audio file in an outside player, and a favourite toggle
 * stored through StorageUtil. Favourites live in three parallel string lists (category, topic
 * name, URL) loaded when the view is built. An entry for this audio is staged in memory and
 * written out only when the favourite button is clicked; unfavouriting also clears matching
 * Favorite1–3 slots and shortcut entries. onAttach saves the toolbar title before this screen
 * changes it, and onDetach picks the title to restore from stored navigation flags and that saved
 * title.
 */
package com.mivonia.consumerChinese.ui.resources;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.util.List;

/**
 * Implements TextSizeChange so the host can ask this screen to rescale its text views after the
 * text-size setting changes.
 */
public class ResourcePronounceDetailFragment extends BaseFragment implements TextSizeChange {
    View mRootView;
    /**
     * Toolbar title read in onAttach, before this fragment sets its own title; it forms the first
     * part of the stored favourite category and is a fallback title in onDetach.
     */
    private  String proDetParentTitle = "";
    private TextView proDetTextView;
    private String path ="";
    private String audioName= "";
    private ImageView ivBmFavorite, ivBmNext;
    private StorageUtil mStore;
    private String nextFragment="";
    /**
     * The three favourite lists are parallel: index i in each describes the same entry, so every
     * add or remove must touch all three at the same index.
     */
    private List<String> favResource_TopicList,favResource_UrlList, favResource_CategoryList;
    private String categoryUnfavorite = "";
    /**
     * Shortcut lists are parallel in the same way, and the first pinnedCount entries are the
     * pinned ones.
     */
    private List<String> shortcut_TopicList,shortcut_UrlList, shortcut_SectionList, shortcut_ChapterList;
    /**
     * True while the in-memory favourite lists hold an entry for this audio that has not yet been
     * written to storage.
     */
    private boolean added = false;
    /**
     * Slot objects re-read from storage on every favourite click, so a slot cleared elsewhere is
     * not cleared twice from a stale copy.
     */
    private Favorite1Items favorite1 = null;
    private Favorite1Items favorite2 = null;
    private Favorite1Items favorite3 = null;
    /**
     * Delegates to TextViewUiHandler, which walks the root view and resizes its text views;
     * mRootView must already be inflated, so this only works after onCreateView.
     */
    @Override
    public void updateTextSize() {
        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(mRootView);
    }

    /**
     * Reads audioPath, description and audioName from the arguments, so the fragment must be
     * created with a bundle holding them. mStore is fetched inside the try, and the favourite
     * lists read right after it depend on that call having succeeded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.resource_audio_detail, container, false);
        FloatingActionButton ivRid = mRootView.findViewById(R.id.ivRidAudio);
        TextView tvAudioDescription = mRootView.findViewById(R.id.tvAudioDescription);
        try {
            proDetTextView = getActivity().findViewById(R.id.toolbartext);
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ImageView ivBmFavorite = mRootView.findViewById(R.id.mIvBmbFavorite);
        Bundle bundle = this.getArguments();
        path = bundle.getString("audioPath");
        String audioDescription = bundle.getString("description");
        audioName = bundle.getString("audioName");
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        ImageView ivBmAbout =  mRootView.findViewById(R.id.mIvLcAbout);
        LinearLayout llDescription =  mRootView.findViewById(R.id.llDescription);
        ivBmAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bundle gets the value nextFragment held before this click; the field is set
                // afterwards so the Next button can reopen the About screen later.
                final Bundle bundle = new Bundle();
                bundle.putString("nextFragment", nextFragment);
                nextFragment="AboutHomeFragment";
                final AboutHomeFragment fragment = new AboutHomeFragment();
                fragment.setArguments(bundle);
                addFragment(fragment,"AboutHomeFragment","homeFragment1");
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        setAppBarText(audioName);
        favResource_CategoryList = mStore.getListString("resourceCategoryName_fav");
        favResource_TopicList = mStore.getListString("resourceTopicName_fav");
        favResource_UrlList = mStore.getListString("resourceTopicUrl_fav");
        // Pre-stage this entry so that the first click on the favourite button saves it
        if (!favResource_TopicList.contains(audioName)) {
            favResource_TopicList.add(audioName);
            added = true;
            favResource_UrlList.add(path);
            favResource_CategoryList.add(proDetParentTitle + "/" + audioDescription);
        } else {
            ivBmFavorite.setImageResource(R.drawable.favoriteactive);
        }
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
        // Keeps the view in the field as well as in the final local, which the click listener
        // below uses.
        this.ivBmFavorite = ivBmFavorite;

        ivBmFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click first writes all three lists as they stand, which saves any staged
                // entry. So a click either completes a staged add (added is true) or removes a
                // saved one and stages it again.
                int pos;
                favorite1 = mStore.getObject("Favorite1", Favorite1Items.class );
                favorite2 = mStore.getObject("Favorite2", Favorite1Items.class );
                favorite3 = mStore.getObject("Favorite3", Favorite1Items.class );
                mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                mStore.putListString("resourceTopicName_fav", favResource_TopicList);
                mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);
                ivBmFavorite.setImageResource(R.drawable.favoriteactive);
                if (added == true ) {
                    ivBmFavorite.setImageResource(R.drawable.favoriteactive);
                    added = false;
                }
                else if (favResource_TopicList.contains(audioName)) {
                    // pos is found from the topic list and used for all three lists, which is only
                    // correct while they stay parallel.
                    pos = favResource_TopicList.indexOf(audioName);

                    // Kept so the entry can be staged again below with the same category it had.
                    categoryUnfavorite = favResource_CategoryList.get(pos);

                    if ((pos) != -1) {
                        // Clears any of the three favourite slots whose name equals this topic, so
                        // those slots no longer refer to the removed favourite.
                        if (favorite1 != null && favorite1.getName() != null) {
                            if (favorite1.getName().equals(favResource_TopicList.get(pos))) {
                                mStore.putObject("Favorite1", null);
                            }
                        }
                        if (favorite2 != null && favorite2.getName() != null) {
                            if (favorite2.getName().equals(favResource_TopicList.get(pos))) {
                                mStore.putObject("Favorite2", null);
                            }
                        }
                        if (favorite3 != null && favorite3.getName() != null) {
                            if (favorite3.getName().equals(favResource_TopicList.get(pos))) {
                                mStore.putObject("Favorite3", null);
                            }
                        }
                        favResource_CategoryList.remove(pos);
                        favResource_TopicList.remove(pos);
                        favResource_UrlList.remove(pos);
                        mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                        mStore.putListString("resourceTopicName_fav", favResource_TopicList);
                        mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);
                        // Removes the same topic from the shortcut lists. Pinned shortcuts come
                        // first, so removing one below pinnedCount lowers the count: shortcuts
                        // [X,Y,Z] with pinnedCount 2 and Y at index 1 leave [X,Z] with pinnedCount
                        // 1.
                        if(shortcut_TopicList!= null && shortcut_TopicList.size()!=0) {
                            pos = shortcut_TopicList.indexOf(audioName);
                            if ((pos) != -1) {
                                int pinnedCount=mStore.getInt("pinnedCount");
                                if (pos < pinnedCount) {
                                    mStore.setInt("pinnedCount", pinnedCount-1);
                                }
                                shortcut_TopicList.remove(pos);
                                shortcut_UrlList.remove(pos);
                                shortcut_SectionList.remove(pos);
                                shortcut_ChapterList.remove(pos);
                                mStore.putListString("medicalTopicUrl_shortcuts",shortcut_UrlList);
                                mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                                mStore.putListString("medicalSectionName_shortcuts",  shortcut_SectionList);
                                mStore.putListString("medicalChapterName_shortcuts",  shortcut_ChapterList);
                            }
                        }
                    }
                    // Stages the entry again without saving it, so the next click favourites it
                    // again. It is appended at the end: lists [A,B,C] with B removed save as
                    // [A,C], and the next click saves [A,C,B].
                    ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                    added = true;
                    favResource_TopicList.add(audioName);
                    favResource_UrlList.add(path);
                    favResource_CategoryList.add(categoryUnfavorite);
                }
            }
        });
        // An empty description hides the whole description block; otherwise the text is rendered
        // as HTML markup.
        if (audioDescription.isEmpty() && audioDescription.equals("")) {
            llDescription.setVisibility(View.GONE);
        } else {
            llDescription.setVisibility(View.VISIBLE);
            tvAudioDescription.setText( Html.fromHtml(audioDescription));
        }
        ivRid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                File file = new File(path);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri pdfUri = FileProvider.getUriForFile(getContext(), "com.mivonia.consumerChinese.provider", file);
                intent.setDataAndType(pdfUri, "audio/*");
                startActivity(intent);
            }
        });

        // Goes back through the activity's back handling; any exception from a missing activity is
        // caught and printed.
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after the About button has been pressed on this screen, since that
                // click is what sets nextFragment.
                if(nextFragment.equals("AboutHomeFragment")){
                    final Bundle bundle = new Bundle();
                    bundle.putString("nextFragment", nextFragment);
                    final AboutHomeFragment fragment = new AboutHomeFragment();
                    fragment.setArguments(bundle);
                    addFragment(fragment,"AboutHomeFragment","resourceImageDetail");
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            proDetTextView = getActivity().findViewById(R.id.toolbartext);
            setAppBarText(audioName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                proDetTextView = getActivity().findViewById(R.id.toolbartext);
                proDetParentTitle = proDetTextView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        try{
            if(mStore.getBoolean("AboutClicked")){
                ivBmNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked",false);
                if(audioName!=null){
                    setAppBarText(audioName);
                }
                else{
                    setAppBarText(proDetParentTitle);
                }
            }else if (!proDetParentTitle.equalsIgnoreCase("")
                    && !proDetParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        setAppBarText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                        setAppBarText(R.string.setting);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        setAppBarText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                        setAppBarText(R.string.news_commentary);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        setAppBarText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        setAppBarText(R.string.calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        setAppBarText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                        setAppBarText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        setAppBarText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        setAppBarText(R.string.sync_now);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                        setAppBarText(R.string.symptoms);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                        setAppBarText(R.string.emergencies);
                    }
                    else if (mStore.getString("ResourceClicked").equalsIgnoreCase("ResAudio")) {
                        setAppBarText(getString(R.string.pronunciations));
                        mStore.setString("ResourceClicked", "Resource");
                    } else{
                        setAppBarText(proDetParentTitle);
                    }
            }else
            {
                // Reached when no parent title was saved or it was the About title. The "Clicked"
                // argument is checked first, then the "Home" value, then the two favourites flags,
                // and Pronunciations is the default.
                if (getArguments().getString("Clicked") != null
                        && getArguments().getString("Clicked").equalsIgnoreCase("AudioClicked")) {
                    setAppBarText(getString(R.string.pronunciations));
                } else if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    setAppBarText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    setAppBarText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    setAppBarText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    setAppBarText(R.string.setting);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    setAppBarText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    setAppBarText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    setAppBarText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    setAppBarText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    setAppBarText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    setAppBarText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    setAppBarText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    setAppBarText(R.string.emergencies);
                }
                else if (mStore.getString("HomeFav").equalsIgnoreCase("AudioFavorite")) {
                    setAppBarText(R.string.resources_fav);
                } else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                    setAppBarText(R.string.favourites);
                }
                else {
                setAppBarText(getString(R.string.pronunciations));
            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
