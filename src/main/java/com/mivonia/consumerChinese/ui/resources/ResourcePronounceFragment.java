/*
 * Shows a list of pronunciation entries that Gson parses from a JSON file under the app's files
 * directory. Tapping an entry copies its audio file into a Temp folder on external storage, then
 * pushes a detail fragment with the title, the copied path and the description. The static bundle
 * keeps the last detail arguments so the next arrow can reopen that screen, while the about icon
 * clears it so the next arrow opens the about screen instead. onAttach captures the app bar title
 * shown before this screen, onResume sets the pronunciations title, and onDetach restores a title
 * chosen from that captured value and the stored "Home" key.
 */
package com.mivonia.consumerChinese.ui.resources;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.MediaResponse;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.resources.adapter.ResourcePronounceAdapter;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.io.FileUtils;

/*Lists the pronunciation audio entries read from the local JSON file.
 * Selecting an entry copies its audio file to external storage and opens
 * the ResourcePronounceDetailFragment for it.
 */
public class ResourcePronounceFragment extends BaseFragment implements TextSizeChange {


    /**
     * App bar title read in onAttach before this screen replaces it; onDetach compares it with the
     * resources and about titles to decide what to restore, and it stays empty if the toolbar
     * lookup fails.
     */
    private String resProParentTitle = "";
    View mRootView;
    /**
     * Parsed entries in the same order as the adapter rows, so the item click handler indexes this
     * list directly by the tapped position; it stays null if reading or parsing throws.
     */
    private List<MediaResponse> mTempMediaList;
    private StorageUtil mStore;
    private TextView resProTextView;
    /**
     * Static, so every instance shares it and it outlives a recreated fragment; it holds the
     * arguments of the most recently opened detail screen, or null after the about icon was
     * tapped.
     */
    private static Bundle bundle;
    private ImageView ivBmNext;
    /**
     * Read by the next arrow only when bundle is null; the about icon sets it to
     * "AboutHomeFragment".
     */
    private String nextFragment = "";

    @Override
    public void updateTextSize() {
        // Reapplies text sizes to the views under mRootView, so it relies on onCreateView having
        // already set mRootView.
        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(mRootView);
    }

    public ResourcePronounceFragment() {
        //constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.resource_audio_list, container, false);
        ListView listView = mRootView.findViewById(R.id.mIalListView);

        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmbPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        try {
            resProTextView = getActivity().findViewById(R.id.toolbartext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setAppBarText(R.string.pronunciations);
        try {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView ivBmAbout = mRootView.findViewById(R.id.mIvLcAbout);
        ivBmAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the shared bundle makes the next arrow choose the about branch instead
                // of reopening the last pronunciation detail.
                bundle =null;
                Bundle bundle1 = new Bundle();
                // The argument takes nextFragment's value before the next line changes it, so the
                // first tap passes "" and every later tap passes "AboutHomeFragment".
                bundle1.putString("nextFragment",nextFragment);
                nextFragment = "AboutHomeFragment";

                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle1);
                addFragment(aboutHomeFragment,
                        "AboutHomeFragment", "homeFragment1");
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // Root folder for both the JSON and the audio files; if it is missing, this screen is
        // popped, but the rest of this method still runs against that path.
        final File froot = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        if (!froot.exists())
            getFragmentManager().popBackStack();
        try {
            File root = new File(froot.getAbsolutePath(), "Json");
            // Resolves to <filesDirectory>/<VERSION2>/Json/<PRONUNCIATIONS>.json.
            File json = new File(root.getAbsolutePath(), Configuration.PRONUNCIATIONS + ".json");
            String jsonData = HomeActivity.readFile(json.getAbsolutePath());
            // The anonymous TypeToken subclass keeps the generic List<MediaResponse> type at
            // runtime, so Gson builds MediaResponse objects rather than untyped maps.
            Type listType = new TypeToken<List<MediaResponse>>() {
            }.getType();
            Gson gson = new Gson();
            mTempMediaList = gson.fromJson(jsonData, listType);
            if (getActivity() != null)
                listView.setAdapter(new ResourcePronounceAdapter(getActivity(), this, mTempMediaList));
        } catch (Exception e) {
            e.printStackTrace();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    MediaResponse mediaResponse = mTempMediaList.get(position);
                    String prestitialUrl = mediaResponse.getUrl();

                    // Keeps the URL from its first "~" to the end and appends it to froot; for
                    // example, "media/a~b.mp3" becomes froot + "/~b.mp3". A URL without "~" gives
                    // indexOf -1, which makes substring throw, and the outer catch then shows the
                    // toast.
                    String prestitialPath = froot.getAbsolutePath() + "/" + prestitialUrl.substring(prestitialUrl.indexOf("~"), prestitialUrl.length());
                    File prestitialfile = new File(prestitialPath);
                    String pre1 = prestitialUrl.substring(prestitialUrl.indexOf("~"), prestitialUrl.length());
                    // The copy target uses the same "~" suffix under /Temp/ on external storage,
                    // for example <external>/Temp/~b.mp3, and this path is what the detail screen
                    // receives.
                    String Audios = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Temp/";
                    File destFile = new File(Audios + pre1);
                    // Without the permission, the request is raised and this tap does nothing
                    // more; the user must tap the entry again after granting it.
                    if (isrequestPermission()) {
                        // If the source file is missing or cannot be copied, the exception skips
                        // everything below and ends in the "File not found" toast.
                        FileUtils.copyFile(prestitialfile, destFile);
                        mStore.setString("HomeFav", "HomeFav");
                        // "HomePage" matches none of the names onDetach checks, so after this the
                        // title falls to the final else of whichever chain onDetach takes.
                        mStore.setString("Home", "HomePage");
                        try {
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("audioName", mediaResponse.getTitle());
                            bundle1.putString("audioPath", Audios + pre1);
                            bundle1.putString("description", mediaResponse.getDescription());
                            ResourcePronounceDetailFragment mRDARDetailFragment = new ResourcePronounceDetailFragment();
                            // Saved in the static field so the next arrow can reopen this same
                            // entry after the user goes back.
                            bundle = bundle1;
                            mRDARDetailFragment.setArguments(bundle1);
                            addFragment(mRDARDetailFragment, null,
                                    "Audio");
                            ivBmNext.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every failure in the tap handler ends here, including a bad URL, a null list
                    // and a failed copy, so the message does not tell those cases apart.
                    Toast.makeText(getActivity().getApplicationContext(), "File not found", Toast.LENGTH_LONG).show();
                }
            }
        });

        ivBmbPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Hands the previous arrow to the activity's own back handling rather than
                    // popping a fragment here.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved detail takes priority; the about screen opens only when bundle is null
                // and the about icon set nextFragment.
                if(bundle!=null) {
                    try {
                        ResourcePronounceDetailFragment mRDARDetailFragment = new ResourcePronounceDetailFragment();
                        mRDARDetailFragment.setArguments(bundle);
                        addFragment(mRDARDetailFragment, null,
                                "Audio");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (nextFragment.equals("AboutHomeFragment")) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("nextFragment",nextFragment);

                    AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                    aboutHomeFragment.setArguments(bundle1);

                    addFragment(aboutHomeFragment,
                            "AboutHomeFragment", "resourceImageDetail");
                }
            }
        });

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Runs before onCreateView and onResume, so the title read here is still the previous
        // screen's title.
        super.onAttach(activity);
        try {

            //get the current value in the TextView on AppBar
            if (activity != null) {
                resProTextView = activity.findViewById(R.id.toolbartext);
                resProParentTitle = resProTextView.getText().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // A stored AboutClicked flag takes priority and is reset to false here, so it affects
            // only one detach.
            if (mStore.getBoolean("AboutClicked")) {
                ivBmNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked", false);
                // A captured resources title is replaced by the pronunciations title; any other
                // captured title is restored as it was.
                if (resProParentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    setAppBarText(getString(R.string.pronunciations));
                } else {
                    setAppBarText(resProParentTitle);
                }
            } else if (!resProParentTitle.equalsIgnoreCase("")
                    && !resProParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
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
                } else
                    setAppBarText(resProParentTitle);
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    setAppBarText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    setAppBarText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    setAppBarText(R.string.setting);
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
                } else
                    setAppBarText(getString(R.string.resources));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
         super.onResume();
        try {
            resProTextView = getActivity().findViewById(R.id.toolbartext);
            // Resets the title each time this screen returns to the foreground, for example after
            // going back from the detail screen or the about screen.
            setAppBarText(R.string.pronunciations);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when write access is already granted; otherwise it asks for it with
     * request code 1 and returns false, so the caller skips the copy.
     */
    private boolean isrequestPermission() {
        int result = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nothing is retried on a grant; the pending tap is lost and the entry has to be selected
        // again.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }

}
