/*
 * Shows the detail screen for one audio resource: its name in the toolbar, an optional HTML
 * description, a favorite toggle, a list of related topic locations, and a button that hands the
 * audio file to another app. onCreateView builds the screen from the fragment arguments and
 * StorageUtil, then getAudioList reads the local audio.json to fill the location list through
 * setListView and callRecyclerAdapter. Favorites are kept as three index-aligned string lists that
 * are loaded at creation and rewritten on each favorite tap. The toolbar title captured in
 * onAttach is reused for the favorite category and in onDetach, where stored navigation keys
 * decide which title to restore.
 */
package com.mivonia.consumerChinese.ui.resources;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.model.MediaResponse;
import com.mivonia.consumerChinese.model.TopicLocations;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.resources.adapter.RecyclerLocationAdapter;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ResourceAudioDetailFragment extends BaseFragment implements View.OnClickListener, TextSizeChange {
    private View audioDetailRootView;
    /**
     * Created in initialization and stopped, paused or released by the lifecycle methods; this
     * class never starts playback itself, since the play button hands the file to another app.
     */
    MediaPlayer audioDetailMediaPlayer;
    private StorageUtil audioDetailStore;
    private TextView audioDetailTextView;
    private ImageView audioDetailFavorite, audioDetailNext;
    private String audioDetailParentTitle = "", audioDetailPath = "", audioName = "";

    /**
     * The three favorite lists are parallel: index i of each describes one saved item. The four
     * shortcut lists are parallel in the same way, so any removal must use one index on all of
     * them.
     */
    private List<String> audioDetailFavResource_UrlList, audioDetailFavResource_TopicList, audioDetailFavResource_CategoryList,
            audioDetailShortcut_UrlList, audioDetailShortcut_TopicList, audioDetailShortcut_SectionList,
            audioDetailShortcut_ChapterList;
    /**
     * audioDetailNextFragment stays empty until About is tapped; audioDetailCategoryUnfavorite
     * keeps the category of the last unfavorited entry so it can be appended again.
     */
    private String audioDetailNextFragment = "", audioDetailCategoryUnfavorite = "";
    /**
     * True while the current audio sits at the end of the in-memory favorite lists but has not yet
     * been written to storage; the next favorite tap saves it.
     */
    private boolean audioDetailAdded = false;
    /**
     * Fetched from StorageUtil.getInstance with the application context, the same call that fills
     * audioDetailStore.
     */
    private StorageUtil mStore;
    LinearLayout mLLLocation;
    /**
     * multiLocationCount holds topic names and mutiLocationTopic holds topic ids, index-aligned
     * with the entries of multiLocation.
     */
    List<TopicLocations> multiLocation;
    ArrayList<String> multiLocationCount, mutiLocationTopic;
    RecyclerView locationRecyclerView;

    /**
     * Applies the current text size setting to every text view under the root view, so it needs
     * onCreateView to have run first.
     */
    @Override
    public void updateTextSize() {
        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(audioDetailRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        audioDetailRootView = inflater.inflate(R.layout.resource_audio_detail, container, false);
        initialization();
        return audioDetailRootView;
    }

    /**
     * Reads the arguments audioPath, description and audioName, loads the stored favorite and
     * shortcut lists, fills the description and location list, and wires every button to onClick.
     * Any exception stops setup at that point and is printed, leaving the remaining views without
     * listeners.
     */
    private void initialization() {
        try {
            FloatingActionButton ivRidAudio = audioDetailRootView.findViewById(R.id.ivRidAudio);
            // The null check keeps an existing player if the view is rebuilt while this fragment
            // instance lives on; onDestroy sets the field back to null.
            if (audioDetailMediaPlayer == null)
                audioDetailMediaPlayer = new MediaPlayer();
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            TextView audioDetailDescription = audioDetailRootView.findViewById(R.id.tvAudioDescription);
            LinearLayout llDescription = audioDetailRootView.findViewById(R.id.llDescription);
            audioDetailTextView = getActivity().findViewById(R.id.toolbartext);
            setAppBarText("Audios");
            audioDetailPath = getArguments().getString("audioPath");
            String descriptionText = getArguments().getString("description");
            audioName = getArguments().getString("audioName");
            audioDetailNext = audioDetailRootView.findViewById(R.id.mIvBmbNext);
            ImageView audioDetailPrevious = audioDetailRootView.findViewById(R.id.mIvBmbPrevious);
            audioDetailFavorite = audioDetailRootView.findViewById(R.id.mIvBmbFavorite);
            ImageView audioDetailAbout = audioDetailRootView.findViewById(R.id.mIvLcAbout);
            locationRecyclerView = audioDetailRootView.findViewById(R.id.location_listview);
            mLLLocation = audioDetailRootView.findViewById(R.id.mLocationLinear);

            // This replaces the "Audios" title set just above, so the toolbar ends up showing the
            // audio's name.
            setAppBarText(audioName);
            StorageUtil resource_storage = StorageUtil.getInstance(getActivity().getApplicationContext());
            audioDetailStore = resource_storage;
            audioDetailFavResource_CategoryList = resource_storage.getListString("resourceCategoryName_fav");
            audioDetailFavResource_TopicList = audioDetailStore.getListString("resourceTopicName_fav");
            audioDetailFavResource_UrlList = audioDetailStore.getListString("resourceTopicUrl_fav");

            // An audio not yet in the favorites is appended to the lists in memory only and marked
            // as added; nothing is stored until the favorite button is tapped. Its category joins
            // the title captured in onAttach with the description, for example "Resources" and
            // "Heart sounds" give "Resources/Heart sounds".
            if (!audioDetailFavResource_TopicList.contains(audioName)) {
                audioDetailFavResource_TopicList.add(audioName);
                audioDetailAdded = true;
                audioDetailFavResource_UrlList.add(audioDetailPath);
                audioDetailFavResource_CategoryList.add(audioDetailParentTitle + "/" + descriptionText);
            } else
                audioDetailFavorite.setImageResource(R.drawable.favoriteactive);

            audioDetailShortcut_TopicList = audioDetailStore.getListString("medicalTopicName_shortcuts");
            audioDetailShortcut_UrlList = audioDetailStore.getListString("medicalTopicUrl_shortcuts");
            audioDetailShortcut_SectionList = audioDetailStore.getListString("medicalSectionName_shortcuts");
            audioDetailShortcut_ChapterList = audioDetailStore.getListString("medicalChapterName_shortcuts");
            // A null description leaves the description block as the layout defines it; an empty
            // one hides it.
            if (descriptionText != null) {
                if (descriptionText.isEmpty() && descriptionText.equals(""))
                    llDescription.setVisibility(View.GONE);
                else {
                    llDescription.setVisibility(View.VISIBLE);
                    // The description is treated as HTML, so tags in it are rendered rather than
                    // shown as text.
                    audioDetailDescription.setText(Html.fromHtml(descriptionText));
                }
            }
            // Runs after the views above are found, because it writes to mLLLocation and
            // locationRecyclerView.
            getAudioList();

            ivRidAudio.setOnClickListener(this);
            audioDetailPrevious.setOnClickListener(this);
            audioDetailAbout.setOnClickListener(this);
            audioDetailFavorite.setOnClickListener(this);
            audioDetailNext.setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (audioDetailMediaPlayer != null && audioDetailMediaPlayer.isPlaying()) {
            audioDetailMediaPlayer.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audioDetailMediaPlayer != null && audioDetailMediaPlayer.isPlaying()) {
            audioDetailMediaPlayer.pause();
        }
    }

    /**
     * Stops the player if it is playing, then releases it and clears the field so no released
     * player is reused.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioDetailMediaPlayer != null && audioDetailMediaPlayer.isPlaying()) {
            audioDetailMediaPlayer.stop();
        }
        if (audioDetailMediaPlayer != null) {
            audioDetailMediaPlayer.release();
            audioDetailMediaPlayer = null;
        }
    }

    /**
     * Runs before onCreateView, while the toolbar still shows the title of the screen that opened
     * this one; that title becomes audioDetailParentTitle.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            audioDetailTextView = getActivity().findViewById(R.id.toolbartext);
            audioDetailParentTitle = audioDetailTextView.getText().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Restores the toolbar title for the screen being returned to. An About visit, flagged by
     * AboutClicked, has the highest priority and brings back the audio name. Otherwise, when a
     * parent title was captured and differs from the About title string, the stored "Home" value
     * chooses a section title, then ResourceClicked, and finally the parent title itself. Without
     * such a parent title, the "Clicked" argument, "Home", "HomeFav" and "HomeRecycleFav" are
     * tried in that order before the audio title fallback. Any exception from these lookups is
     * printed and leaves the title unchanged.
     */
    public void onDetach() {
        super.onDetach();
        try {
            if (mStore.getBoolean("AboutClicked")) {
                audioDetailNext.setVisibility(View.VISIBLE);
                // The flag is reset so that a later detach does not take this branch again.
                mStore.setBoolean("AboutClicked", false);
                if (audioName != null)
                    setAppBarText(audioName);
                else
                    setAppBarText(audioDetailParentTitle);
            } else if (!audioDetailParentTitle.equalsIgnoreCase("") && !audioDetailParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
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
                } else if (mStore.getString("ResourceClicked").equalsIgnoreCase("ResAudio")) {
                    setAppBarText(getString(R.string.audio));
                    // ResourceClicked goes back to "Resource" so the audio title is chosen only
                    // once for this value.
                    mStore.setString("ResourceClicked", "Resource");
                } else
                    setAppBarText(audioDetailParentTitle);
            } else if (getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("AudioClicked")) {
                setAppBarText(getString(R.string.audio));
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
            } else if (mStore.getString("HomeFav").equalsIgnoreCase("AudioFavorite")) {
                setAppBarText(R.string.resources_fav);
            } else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                setAppBarText(R.string.favourites);
            } else
                setAppBarText(getString(R.string.audio));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The toolbar view is looked up again and the audio name set, because a screen opened from
     * here, such as About, may have changed the title.
     */
    public void onResume() {
        super.onResume();
        try {
            audioDetailTextView = getActivity().findViewById(R.id.toolbartext);
            setAppBarText(audioName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches taps by view id: About opens AboutHomeFragment, Previous acts as back, Next
     * reopens About once About has been used, the play button starts an external viewer, and the
     * favorite button toggles the favorite state.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mIvLcAbout) {
            Bundle args1 = new Bundle();
            // Setting "Home" to "HomePage" means none of the section checks on "Home" in onDetach
            // will match while About is on top.
            mStore.setString("Home", "HomePage");
            // The value stored here is read before the field is set on the line after the argument
            // copies, so the first About tap passes an empty string and later taps pass
            // "AboutHomeFragment".
            args1.putString("nextFragment", audioDetailNextFragment);
            args1.putString("audioPath", getArguments().getString("audioPath"));
            args1.putString("description", getArguments().getString("description"));
            args1.putString("audioName", getArguments().getString("audioName"));
            args1.putString("Clicked", getArguments().getString("Clicked"));
            audioDetailNextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(args1);
            addFragment(aboutHomeFragment, "AboutHomeFragment", "AudioDetailFragment");
            // The Next button is shown after an About visit so that About can be reopened from
            // this screen.
            audioDetailNext.setVisibility(View.VISIBLE);
        } else if (id == R.id.mIvBmbPrevious) {
            getActivity().onBackPressed();
        } else if (id == R.id.mIvBmbNext) {
            // Next does something only after About has been opened at least once; before that
            // audioDetailNextFragment is empty.
            if (audioDetailNextFragment.equals("AboutHomeFragment")) {
                Bundle args1 = new Bundle();
                mStore.setString("Home", "HomePage");
                args1.putString("nextFragment", audioDetailNextFragment);
                args1.putString("audioPath", getArguments().getString("audioPath"));
                args1.putString("description", getArguments().getString("description"));
                args1.putString("audioName", getArguments().getString("audioName"));
                args1.putString("Clicked", getArguments().getString("Clicked"));
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(args1);
                addFragment(aboutHomeFragment, "AboutHomeFragment", "AudioDetailFragment");
            }
        } else if (id == R.id.ivRidAudio) {
            // audioDetailPath is a local file path. FileProvider turns it into a content URI under
            // an authority that must match the provider declared in the manifest, and the
            // read-grant flag lets the receiving app open that URI.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            File audioFile = new File(audioDetailPath);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                Uri audioUri = FileProvider.getUriForFile(getContext(), "com.mivonia.consumerChinese.provider", audioFile);
                intent.setDataAndType(audioUri, "audio/mpeg");
            } catch (ActivityNotFoundException ex) {
            }
            try {
                // An ActivityNotFoundException, raised when no installed app handles audio/mpeg, is
                // swallowed, so the tap then does nothing.
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
            }
        } else if (id == R.id.mIvBmbFavorite) {
            // The three Favorite slots are read before the lists change so any slot holding this
            // audio can be cleared.
            Favorite1Items medicalTopic1 = audioDetailStore.getObject("Favorite1", Favorite1Items.class);
            Favorite1Items medicalTopic2 = audioDetailStore.getObject("Favorite2", Favorite1Items.class);
            Favorite1Items medicalTopic3 = audioDetailStore.getObject("Favorite3", Favorite1Items.class);
            // This first save writes the in-memory lists as they stand, which stores the audio if
            // initialization or an earlier tap appended it. The icon is shown as active here, and
            // the removal branch below switches it back to inactive.
            audioDetailStore.putListString("resourceCategoryName_fav", audioDetailFavResource_CategoryList);
            audioDetailStore.putListString("resourceTopicName_fav", audioDetailFavResource_TopicList);
            audioDetailStore.putListString("resourceTopicUrl_fav", audioDetailFavResource_UrlList);
            audioDetailFavorite.setImageResource(R.drawable.favoriteactive);
            // A pending append has just been saved, so the flag is cleared and the next tap takes
            // the removal branch.
            if (audioDetailAdded) {
                audioDetailFavorite.setImageResource(R.drawable.favoriteactive);
                audioDetailAdded = false;
            } else if (audioDetailFavResource_TopicList.contains(audioName)) {
                int index_topic = audioDetailFavResource_TopicList.indexOf(audioName);
                if (index_topic != -1) {
                    // A Favorite slot whose name matches this audio is cleared so it no longer
                    // points at a removed favorite.
                    if (medicalTopic1 != null && medicalTopic1.getName() != null && medicalTopic1.getName().equals(audioDetailFavResource_TopicList.get(index_topic)))
                        audioDetailStore.putObject("Favorite1", null);
                    if (medicalTopic2 != null && medicalTopic2.getName() != null && medicalTopic2.getName().equals(audioDetailFavResource_TopicList.get(index_topic)))
                        audioDetailStore.putObject("Favorite2", null);
                    if (medicalTopic3 != null && medicalTopic3.getName() != null && medicalTopic3.getName().equals(audioDetailFavResource_TopicList.get(index_topic)))
                        audioDetailStore.putObject("Favorite3", null);
                    audioDetailCategoryUnfavorite = audioDetailFavResource_CategoryList.get(index_topic);
                    audioDetailFavResource_CategoryList.remove(index_topic);
                    audioDetailFavResource_TopicList.remove(index_topic);
                    audioDetailFavResource_UrlList.remove(index_topic);
                    audioDetailStore.putListString("resourceCategoryName_fav", audioDetailFavResource_CategoryList);
                    audioDetailStore.putListString("resourceTopicName_fav", audioDetailFavResource_TopicList);
                    audioDetailStore.putListString("resourceTopicUrl_fav", audioDetailFavResource_UrlList);
                    // The audio is also dropped from the shortcut lists. Entries before index
                    // pinnedCount count as pinned, so removing one of them lowers the count: with
                    // pinnedCount 3 and the audio at index 1, pinnedCount becomes 2.
                    if (audioDetailShortcut_TopicList != null && audioDetailShortcut_TopicList.size() != 0) {
                        int index_short_cuts = audioDetailShortcut_TopicList.indexOf(audioName);
                        if (index_short_cuts != -1) {
                            int pinnedCount = audioDetailStore.getInt("pinnedCount");
                            if (index_short_cuts < pinnedCount)
                                audioDetailStore.setInt("pinnedCount", pinnedCount - 1);
                            audioDetailShortcut_TopicList.remove(index_short_cuts);
                            audioDetailShortcut_UrlList.remove(index_short_cuts);
                            audioDetailShortcut_SectionList.remove(index_short_cuts);
                            audioDetailShortcut_ChapterList.remove(index_short_cuts);
                            audioDetailStore.putListString("medicalTopicUrl_shortcuts", audioDetailShortcut_UrlList);
                            audioDetailStore.putListString("medicalTopicName_shortcuts", audioDetailShortcut_TopicList);
                            audioDetailStore.putListString("medicalSectionName_shortcuts", audioDetailShortcut_SectionList);
                            audioDetailStore.putListString("medicalChapterName_shortcuts", audioDetailShortcut_ChapterList);
                        }
                    }
                }
                // After the stored removal, the audio is appended again to the in-memory lists
                // only, with its old category, and marked as added. Storage therefore stays
                // without it until the next tap saves it, which makes each tap alternate between
                // saving and removing.
                audioDetailFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                audioDetailAdded = true;
                audioDetailFavResource_TopicList.add(audioName);
                audioDetailFavResource_UrlList.add(audioDetailPath);
                audioDetailFavResource_CategoryList.add(audioDetailCategoryUnfavorite);
            }
        }
    }

    /**
     * Reads audio.json from the Json folder under the versioned files directory, parses it as a
     * list of MediaResponse, and for each item whose title matches audioName, ignoring case, shows
     * the location section when the item has topic locations. If several items match, the last one
     * decides what is shown. Errors while reading or parsing are printed and leave the section
     * unchanged.
     */
    private void getAudioList() {
        try {
            File root = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            File json_folder = new File(root.getAbsolutePath(), "Json");
            File myFile = new File(json_folder.getAbsolutePath(), "audio.json");
            // When the versioned folder is missing, the back stack is popped, and the read below
            // still runs inside the try block.
            if (!root.exists())
                getFragmentManager().popBackStack();
            String jsonFile = HomeActivity.readFile(myFile.getAbsolutePath());
            Gson gson = new Gson();
            String myJSon = jsonFile;
            // The anonymous subclass captures the full generic type List<MediaResponse>, so Gson
            // builds MediaResponse elements and not generic maps.
            Type type = new TypeToken<List<MediaResponse>>() {
            }.getType();
            List<MediaResponse> items = gson.fromJson(myJSon, type);
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    MediaResponse item = items.get(i);
                    if (audioName.equalsIgnoreCase(item.getTitle())) {
                        if (item.getTopicLocations() != null) {
                            mLLLocation.setVisibility(View.VISIBLE);
                            setListView(item.getTopicLocations());
                        } else
                            mLLLocation.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds two index-aligned lists, topic names and topic ids, from the locations and hands both
     * to the adapter. A null input still reaches the adapter, as two empty lists.
     */
    private void setListView(List<TopicLocations> topicLocations) {
        multiLocation = new ArrayList<TopicLocations>();
        multiLocationCount = new ArrayList<String>();
        mutiLocationTopic = new ArrayList<String>();
        // The list created above is replaced by the argument, so multiLocation refers to the
        // caller's list.
        multiLocation = topicLocations;

        if (multiLocation != null) {
            for (int i = 0; i < multiLocation.size(); i++) {
                multiLocationCount.add(multiLocation.get(i).getTopicName());
                mutiLocationTopic.add(multiLocation.get(i).getTopicId());
            }
        }
        callRecyclerAdapter(multiLocationCount, mutiLocationTopic);
    }

    /**
     * Binds a RecyclerLocationAdapter over the parallel name and id lists, giving it the
     * activity's fragment manager, and uses a vertical linear layout.
     */
    private void callRecyclerAdapter(ArrayList<String> locationNames, ArrayList<String> TopicId) {

        RecyclerLocationAdapter recyclerdapter = new RecyclerLocationAdapter(getActivity(),
                locationNames, TopicId, getActivity().getSupportFragmentManager());
        // setHasFixedSize tells the RecyclerView that changes to the adapter's contents do not
        // change its own size, so it can skip remeasuring.
        locationRecyclerView.setHasFixedSize(true);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationRecyclerView.setAdapter(recyclerdapter);
    }
}
