/*
 * Lists the audio resources described by a stored audio.json file and copies a chosen mp3 to a
 * temporary folder before opening it in ResourceAudioDetailFragment. onCreateView wires the views,
 * then getAudioList parses the JSON into mediaList, marks items whose mp3 sits in the files
 * directory, and calls setListView. setListView groups mediaList by title letter or by tag,
 * depending on the top spinner, and fills mChildList, which the child-click handler reads by group
 * and child position. The toolbar title is set to the audio label while showing; onDetach picks a
 * title from the stored "Home" value or from the title captured in onAttach.
 */
package com.mivonia.consumerChinese.ui.resources;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.MediaResponse;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.resources.adapter.ResourceImageAdapter;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.FileUtils;

public class ResourceAudioFragment extends BaseFragment implements View.OnClickListener, TextSizeChange {

    /**
     * Toolbar title view in the host activity, looked up again in onAttach and onResume because
     * the activity owns it.
     */
    private TextView textView;
    /**
     * Toolbar text read in onAttach, before this fragment sets its own title, so it holds the
     * previous screen's title for onDetach to restore.
     */
    private String parentTitle = "";
    private StorageUtil mStore;
    private ImageView ivBmNext;
    /**
     * Set to "AboutHomeFragment" once the About icon is tapped, so the Next button can return to
     * that screen.
     */
    private String nextFragment = "";
    private View mRootView;
    MediaPlayer mediaPlayer;
    /**
     * Spinner entries in fixed order: by section first, then by name; setListView compares the
     * selected text against the same two strings.
     */
    private List<String> spinnerValue = new ArrayList<String>();
    private ExpandableListView mListView;
    private List<MediaResponse> mediaList;
    /**
     * Arguments of the last opened audio detail; while non-null the Next button reopens that
     * detail, and tapping About clears it.
     */
    private Bundle nextFragmentBundle = null;
    private Spinner mTopSpinner;
    /**
     * Children of each list group, keyed by the group's index in the sorted header list, so key 0
     * is the first header shown.
     */
    private HashMap<Integer, List<MediaResponse>> mChildList;

    public ResourceAudioFragment() {

    }

    @Override
    public void updateTextSize() {
        // Reapplies the current text-size setting to every text view under this fragment's root
        // view.
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The order below matters: initalization sets up the spinner adapter, which getAudioList
        // needs through setListView, and mListView and mTopSpinner must exist before
        // setOnClickListener attaches listeners to them.
        mRootView = inflater.inflate(R.layout.resource_audio_list, container, false);
        initalization();
        setProgressDialog();
        getAudioList();
        setOnClickListener();
        return mRootView;
    }

    private void getAudioList() {
        // Looks for the data under the files directory in a folder named by
        // Configuration.VERSION2; if it is missing, the back stack is popped, but the method still
        // goes on to read the file.
        File folder = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
        if (!folder.exists()) {
            getFragmentManager().popBackStack();
        }
        File subFolder = new File(folder.getAbsolutePath(), "Json");
        File file = new File(subFolder.getAbsolutePath(), "audio.json");
        String res = "";
        // A read failure is only printed and leaves res empty; Gson then returns null for empty
        // input, mediaList stays null and setListView shows nothing.
        try {
            res = HomeActivity.readFile(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type List<MediaResponse> so Gson
        // builds MediaResponse objects, not maps.
        Type listType = new TypeToken<List<MediaResponse>>() {
        }.getType();
        mediaList = gson.fromJson(res, listType);
        // Offline marking must run before setListView so the adapters receive the updated items.
        checkAudioExist(mediaList);
        setListView();
    }

    private void setProgressDialog() {
        // Sets up a horizontal determinate dialog with a 0 to 100 range that cannot be cancelled;
        // it is a local that this method never shows.
        ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
    }

    private void initalization() {
        // The storage helper is built from the application context, so it does not hold on to this
        // activity.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        mListView = mRootView.findViewById(R.id.mIalListView);
        ImageView mIvAbout = mRootView.findViewById(R.id.mIvLcAbout);
        mTopSpinner = mRootView.findViewById(R.id.tvTitle);
        textView = getActivity().findViewById(R.id.toolbartext);
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView mIvBmbPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        // Puts the audio label in the toolbar; onAttach has already read the previous title by
        // this point, since onAttach runs before onCreateView.
        setAppBarText(getString(R.string.audio));

        spinnerValue.add(getString(R.string.bysection));
        spinnerValue.add(getString(R.string.byname));
        // The spinner gets its adapter here, so getSelectedItem in setListView returns the first
        // entry, by section, until the user chooses another.
        createSpinner(mTopSpinner, spinnerValue);
        ivBmNext.setOnClickListener(this);
        mIvBmbPrevious.setOnClickListener(this);
        mIvAbout.setOnClickListener(this);
    }

    private void setOnClickListener() {
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Group and child positions index straight into mChildList, so this stays in step
                // only while the adapter was built from the same map.
                final MediaResponse mediaResponse = mChildList.get(groupPosition).get(childPosition);
                try {
                    // Only items whose extension is exactly "mp3" are copied and opened; any other
                    // extension shows the unable-to-play dialog.
                    if (mediaResponse.getExtension().equals("mp3")) {
                        File history = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
                        if (!history.exists()) {
                            // Creates the data folder if it is absent so the path below can still
                            // be formed; the copy then fails if the file is not there.
                            history.mkdirs();
                        }
                        // Keeps the URL from the fixed marker segment to its end and puts it under
                        // the data folder; if the marker is absent, indexOf gives -1, substring
                        // throws, and the catch below shows the file-not-found toast.
                        String srcFilePath = history.getAbsolutePath() + "/" + mediaResponse.getUrl().substring(mediaResponse.getUrl().indexOf("mmanual-ssq1ci05/"), mediaResponse.getUrl().length());
                        File source = new File(srcFilePath);
                        // The destination uses the same relative part under a Temp folder in the
                        // app's external files directory; requireNonNull throws if that directory
                        // is unavailable, which also ends in the toast.
                        String destPath = (Objects.requireNonNull(mRootView.getContext().getExternalFilesDir(null)).getAbsolutePath() + "/Temp/") + mediaResponse.getUrl().substring(mediaResponse.getUrl().indexOf("mmanual-ssq1ci05/"), mediaResponse.getUrl().length());
                        File dest;
                        if (isrequestPermission()) {
                            dest = new File(destPath);
                            // The copy must succeed before the detail fragment opens, since the
                            // fragment receives destPath, not the source path.
                            FileUtils.copyFile(source, dest);
                            Bundle bundle = new Bundle();
                            bundle.putString("audioName", mediaResponse.getTitle());
                            bundle.putString("audioPath", destPath);
                            bundle.putString("description", mediaResponse.getDescription());
                            bundle.putString("Clicked", "AudioClicked");
                            // Writing "HomePage" under "Home" matches none of the keys checked in
                            // onDetach, so a later detach falls back to parentTitle or the
                            // resources title.
                            mStore.setString("HomeFav", "HomeFav");
                            mStore.setString("Home", "HomePage");
                            ResourceAudioDetailFragment fragment = new ResourceAudioDetailFragment();
                            // Saved so the Next button can reopen this same audio detail later.
                            nextFragmentBundle = bundle;
                            fragment.setArguments(bundle);
                            getActivity()
                                    .getSupportFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.container_fragment, fragment)
                                    .addToBackStack("Audio").commit();
                            // Shows the Next button now that there is a detail to return to.
                            ivBmNext.setVisibility(View.VISIBLE);
                        }
                    } else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.unableToPlay);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.fileNotFound, Toast.LENGTH_LONG)
                            .show();
                }

                // Returning false leaves the click unconsumed, so the list view's default
                // child-click handling still runs.
                return false;
            }
        });

        mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Every spinner choice, including the first selection made when the adapter is
                // set, rebuilds the groups.
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Marks an item offline when a file named after its title plus ".mp3" is found directly in the
     * files directory; for title "Intro", a file "Intro.mp3" sets isOnline to false, and other
     * items keep their parsed value.
     */
    private void checkAudioExist(List<MediaResponse> audioList) {
        ArrayList<String> fileNames = getFileNames(ConsumerApplication.getFilesDirectory().toString());
        if (audioList != null) {
            for (int i = 0; i < audioList.size(); i++) {
                if (fileNames.contains(audioList.get(i).getTitle() + ".mp3")) {
                    audioList.get(i).setIsOnline(false);
                }
            }
        }
    }


    private void createSpinner(Spinner spinner, List<String> type) {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_item,
                    type);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the names ending in ".mp3" among the entries of dirPath; for entries a.mp3 and b.txt
     * the result is [a.mp3]. mkdirs first makes sure the folder exists, an unreadable folder gives
     * an empty list, and a folder with no entries gives null.
     */
    public ArrayList<String> getFileNames(String dirPath) {
        File f = new File(dirPath);
        f.mkdirs();
        File[] files = f.listFiles();
        ArrayList<String> filenames = new ArrayList<>();
        if (files == null) {
            return filenames;
        }
        if (files.length == 0)
            return null;

        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".mp3")) {
                filenames.add(file.getName());
            }
        }

        return filenames;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback only if a player has been assigned and is playing; the player is not
        // released here.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreateView, so the toolbar still shows the previous screen's title, which
        // is kept as parentTitle.
        textView = getActivity().findViewById(R.id.toolbartext);
        parentTitle = textView.getText().toString();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {

            // After the About screen was opened from here, the flag is cleared and the title goes
            // back to the audio label if the parent was the resources screen, else to the parent's
            // title.
            if (mStore.getBoolean("AboutClicked")) {
                ivBmNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked", false);
                if (parentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    setAppBarText(getString(R.string.audio));
                } else {
                    setAppBarText(parentTitle);
                }
            } else if (!parentTitle.equalsIgnoreCase("")
                    && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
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
                } else {
                    setAppBarText(parentTitle);
                }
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
            } else {
                setAppBarText(getString(R.string.resources));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looks the toolbar up again and resets the title to the audio label, since another screen
        // may have changed it while this one was paused.
        textView = getActivity().findViewById(R.id.toolbartext);
        setAppBarText(getString(R.string.audio));
    }

    /**
     * By name groups the items by the first letter of their title, by section by their tag. The
     * adapter's last flag is false for by-name, true for by-section.
     */
    private void setListView() {

        // The selected spinner text picks the grouping; text matching neither option leaves the
        // current adapter in place.
        String text = mTopSpinner.getSelectedItem().toString();
        if (mediaList != null) {
            if (text.equals(getString(R.string.byname))) {

                List<String> mListDataHeader = new ArrayList<String>();
                mChildList = new HashMap<Integer, List<MediaResponse>>();
                for (MediaResponse response : mediaList) {
                    // Headers are the first letters of the titles, each once.
                    String letter = ResourceImageAdapter.nameGroup(response.getTitle());
                    if (!mListDataHeader.contains(letter)) {
                        mListDataHeader.add(letter);
                    }
                }


                // With no headers, mChildList stays empty and the adapter gets empty lists.
                if (mListDataHeader.size() != 0) {
                    // The letters are sorted, so the groups run in alphabetical order.
                    Collections.sort(mListDataHeader, String.CASE_INSENSITIVE_ORDER);
                    // a counts groups in sorted header order, so each mChildList key equals the
                    // group position the list view reports.
                    int a = 0;
                    for (String s : mListDataHeader) {
                        List<MediaResponse> mListChild = new ArrayList<MediaResponse>();
                        // Every title is grouped again for each header, so an item lands only in
                        // the group whose letter equals its own.
                        for (MediaResponse response : mediaList) {
                            if (s.equals(ResourceImageAdapter.nameGroup(response.getTitle()))) {
                                mListChild.add(response);
                            }
                        }
                        mChildList.put(a, mListChild);
                        a++;
                    }
                }

                ResourceImageAdapter resourceImageAdapter = new ResourceImageAdapter(
                        getActivity(), mListDataHeader, mChildList, false);
                mListView.setAdapter(resourceImageAdapter);

            } else if (text.equals(getString(R.string.bysection))) {

                List<String> mListDataHeader = new ArrayList<String>();
                mChildList = new HashMap<Integer, List<MediaResponse>>();
                if (mediaList != null) {
                    for (MediaResponse response : mediaList) {
                        // Items with a null or empty tag add no header.
                        if (response.getTag() != null && !response.getTag().isEmpty()) {
                            // A tag such as "Heart|Lungs" is split on "|" into the headers "Heart"
                            // and "Lungs", and the loop then skips the single-tag step for that
                            // item.
                            if (response.getTag().contains("|")) {
                                List<String> tagList = Lists.newArrayList(Splitter
                                        .on("|").split(response.getTag()));
                                for (String string : tagList) {
                                    if (!mListDataHeader.contains(string)) {
                                        mListDataHeader.add(string);
                                    }
                                }
                                continue;
                            }
                            if (!mListDataHeader.contains(response.getTag())) {
                                mListDataHeader.add(response.getTag());
                            }
                        }
                    }
                    if (mListDataHeader.size() != 0) {
                        // Sorting ignores case; tags "Skin", "Heart|Lungs" give headers Heart,
                        // Lungs, Skin under keys 0, 1 and 2.
                        Collections.sort(mListDataHeader, String.CASE_INSENSITIVE_ORDER);
                        int a = 0;
                        for (String s : mListDataHeader) {
                            List<MediaResponse> mListChild = new ArrayList<MediaResponse>();
                            for (MediaResponse response : mediaList) {
                                // inSection decides membership, so an item with tag "Heart|Lungs"
                                // can appear under both Heart and Lungs.
                                if (ResourceImageAdapter.inSection(response.getTag(), s)) {
                                    mListChild.add(response);
                                }
                            }
                            mChildList.put(a, mListChild);
                            a++;
                        }
                    }
                    ResourceImageAdapter resourceImageAdapter = new ResourceImageAdapter(
                            getActivity(), mListDataHeader, mChildList, true);
                    mListView.setAdapter(resourceImageAdapter);
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mIvBmbPrevious) {
            // Goes back only when this fragment manager has back-stack entries, so the button does
            // nothing on a stack with no entries.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.mIvBmbNext) {
            // Next prefers reopening the last audio detail; only when none is saved does it reopen
            // About, and only if About was visited from here.
            if (nextFragmentBundle != null) {
                ResourceAudioDetailFragment fragment = new ResourceAudioDetailFragment();
                fragment.setArguments(nextFragmentBundle);
                addFragment(fragment, null,
                        "imageResFragment");
            } else {
                if (nextFragment.equals("AboutHomeFragment")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("nextFragment", nextFragment);
                    AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                    aboutHomeFragment.setArguments(bundle);
                    addFragment(aboutHomeFragment, "AboutHomeFragment",
                            "AudioFragment");
                }
            }
        } else if (id == R.id.mIvLcAbout) {
            // Clearing the saved detail makes later Next taps go to About instead of the last
            // audio item.
            nextFragmentBundle = null;
            Bundle bundle = new Bundle();
            // The bundle gets nextFragment as it was before this tap; on a first tap that is the
            // empty string, since the field is set only on the line after.
            bundle.putString("nextFragment", nextFragment);
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            nextFragment = "AboutHomeFragment";

            aboutHomeFragment.setArguments(bundle);
            addFragment(aboutHomeFragment, "AboutHomeFragment",
                    "AudioFragment");
            // The Next button is shown so the user can come back to About after leaving it.
            ivBmNext.setVisibility(View.VISIBLE);
        }
    }

    private boolean isrequestPermission() {
        return true;
    }
}
