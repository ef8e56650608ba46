/*
 * Shows whether newer content is available on the server and lets the user start a download or put
 * it off. onCreateView finds the views, wires default back-navigation listeners and shows the
 * stored last-update day. It then asks the server for its sync date, and the Retrofit callback
 * compares that day with the stored one to show an up-to-date message, a Proceed/Later prompt or
 * an error page. While attached, the fragment relabels the activity toolbar, and on detach it
 * restores a title chosen from the stored "Home" value. A separate path scans the stored section
 * and chapter JSON for topics whose HTML file is absent, and an AsyncTask turns that result into
 * the same prompt.
 */
package com.mivonia.consumerChinese.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.ChapterResponse;
import com.mivonia.consumerChinese.model.ChapterTopics;
import com.mivonia.consumerChinese.model.Chapters;
import com.mivonia.consumerChinese.model.MissingTopics;
import com.mivonia.consumerChinese.model.SectionResponse;
import com.mivonia.consumerChinese.model.Sections;
import com.mivonia.consumerChinese.model.TopicSync;
import com.mivonia.consumerChinese.services.RetrofitRestClient;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.home.HomeFragment;
import com.mivonia.consumerChinese.ui.resources.ResourceFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncNowFragment extends BaseFragment implements TextSizeChange
{
    /**
     * Key-value store read for the stored update day and the "Home" screen key, and written when
     * the user chooses Proceed.
     */
    private StorageUtil mStore;
    /**
     * LastUpdatedDate holds the stored day as eight digits in yyyyMMdd form, since both
     * setupValues and checkUpdate read it that way. syncNowParentTitle is the toolbar text
     * captured in onAttach; it stays empty when that capture fails, which sends onDetach to its
     * second branch.
     */
    private String LastUpdatedDate, syncNowParentTitle = "";
    /**
     * Progress overlay found as pBarLayout; each result path hides it only when it is currently
     * visible.
     */
    private RelativeLayout rBarLayout;
    private TextView syncNowTextView,txtLastUpdatedOn,txtTitle,txtProceed;
    private TextView txtBack,txtLater,errtextview2;
    private ConsumerApplication application;
    /**
     * Set to true only in MissingTopicsTask.onPostExecute, when at least one topic file is absent.
     */
    private boolean isMissingTopicAvailable = false;
    private Button button1, button2;
    private LinearLayout mErrorPage;
    private View mRootView;

    /**
     * Part of TextSizeChange: reapplies the chosen text size to the TextViews under the root view
     * through TextViewUiHandler, so it needs mRootView to be inflated first.
     */
    public void updateTextSize() {
        TextViewUiHandler mUiHandler = new TextViewUiHandler();
        mUiHandler.updateTextViewSizes(mRootView);
    }

    public SyncNowFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.fragment_sync_now, container, false);

        // Order matters: init finds the views and loads the stored day, initListener needs those
        // views, and setupValues needs LastUpdatedDate. checkUpdate runs last because it may
        // replace the Later listener and the visibilities set up before it.
        init();
        initListener();
        setupValues();
        updateTextSize();
        checkUpdate();
        return mRootView;
    }

    private void init()
    {
        try
        {
            // An exception here is only logged; the view lookups below still run.
            application = (ConsumerApplication) getActivity().getApplication();
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            LastUpdatedDate = mStore.getString("LastUpdatedDate");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        txtTitle = mRootView.findViewById(R.id.txtTitle);
        txtLastUpdatedOn = mRootView.findViewById(R.id.txtLastUpdatedOn);
        txtProceed = mRootView.findViewById(R.id.txtProceed);
        txtBack = mRootView.findViewById(R.id.txtBack);
        txtLater = mRootView.findViewById(R.id.txtLater);
        rBarLayout = mRootView.findViewById(R.id.pBarLayout);
        mErrorPage = mRootView.findViewById(R.id.mErrorPage);
        errtextview2 = mRootView.findViewById(R.id.errtextview2);
        button1 = mRootView.findViewById(R.id.button1);;
        button2 = mRootView.findViewById(R.id.button2);
        // The toolbar title lives in the host activity's layout, not in this fragment's root view.
        syncNowTextView = getActivity().findViewById(R.id.toolbartext);
    }

    private void setupValues()
    {
        try
        {
            // Rewrites the stored yyyyMMdd day as MM/dd/yyyy after the "last updated on" label. A
            // malformed stored value raises ParseException, which leaves the label as the layout
            // defines it.
            SimpleDateFormat dateFormatMargin = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            Date objectLast = dateFormatMargin.parse(LastUpdatedDate);
            SimpleDateFormat myFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            String formattedLast = myFormat.format(objectLast);
            txtLastUpdatedOn.setText(String.format("%s%s", getString(R.string.last_updated_on), formattedLast));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }

    private void initListener()
    {
        // button1 sits on the error page and opens the device Wi-Fi settings. onFailure hides it;
        // the offline branch of checkUpdate leaves its visibility as it is.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsumerApplication.openWifiSettings();
            }
        });
        // button2, Later and Back each leave by popping the back stack, and do nothing when the
        // stack is empty. checkUpdate replaces Later's listener in the full-update case.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        txtLater.setOnClickListener((new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(getFragmentManager().getBackStackEntryCount()>0)
                {
                    getFragmentManager().popBackStack();
                }
            }
        }));
        txtBack.setOnClickListener((new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(getFragmentManager().getBackStackEntryCount()>0)
                {
                    getFragmentManager().popBackStack();
                }
            }
        }));
    }

    private void checkUpdate()
    {
        // Without a connection no request is made, and the error page appears at once with the
        // not-connected text.
        if (application.isNetworkAvailable())
        {
            // Requests the server's topic sync date for the configured version and locale.
            // Retrofit runs the call off the main thread and delivers the callback on it, so the
            // view changes below happen on the UI thread.
            new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL)
            .getTopicSyncResponse("merck-manuals/v1/topicsyncdate", Configuration.VERSION, Configuration.LOCALE)
            .enqueue(new Callback<TopicSync>()
            {
                @Override
                public void onResponse(Call<TopicSync> call, Response<TopicSync> response)
                {
                    // Any exception in the block below, including one from an absent body, a null
                    // field or a non-numeric stored day, is sent to onFailure, so the user sees
                    // the error page.
                    TopicSync mTopics = response.body();

                    try
                    {
                        if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
                        {
                            rBarLayout.setVisibility(View.GONE);
                        }

                        String syncdatetime = mTopics.getTopicSyncDate();
                        // Keeps only the part before "T" of the server's date-time value. If there
                        // is no "T", indexOf gives -1 and substring throws; the catch below then
                        // shows the error page with Back.
                        String syncdate = syncdatetime.substring(0,syncdatetime.indexOf("T"));
                        // Re-encodes the server day as yyyyMMdd so it can be compared as an
                        // integer with the stored value. Year, month and day take fixed-width
                        // digits from most to least significant, so numeric order equals calendar
                        // order.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date objectMargin = dateFormat.parse(syncdate);
                        SimpleDateFormat dateFormatMargin = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        String newdate1 = dateFormatMargin.format(objectMargin);
                        String updateFull = mTopics.getUpdateFull();
                        // Only a strictly later server day offers an update; an equal or earlier
                        // day counts as up to date.
                        if((Integer.valueOf(newdate1)) > (Integer.valueOf(LastUpdatedDate)))
                        {
                            // Proceed is wired only when an update exists. It sets the stored
                            // flags for a full sync, starts DownloadActivity and closes the
                            // current activity.
                            txtProceed.setOnClickListener((new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    mStore.setString("InitialAlert", "InitialNoAlert");
                                    mStore.setBoolean("syncfullupdate", true);
                                    mStore.setString("InitialAlert","InitialNoAlert");
                                    mStore.setBoolean("ContentSettings", false);
                                    // DownloadActivity stores the new date once the content
                                    // is downloaded. Later, here or on the download screen,
                                    // keeps the old date, so the next check offers the update
                                    // again.
                                    Intent download = new Intent(getActivity(), DownloadActivity.class);
                                    getActivity().startActivity(download);
                                    // The download screen opens a new dashboard.
                                    getActivity().finish();
                                }
                            }));
                            // updateFull is compared case-insensitively against "true". Any other
                            // value takes the branch below, which shows the prompt with the same
                            // Proceed and the Later set in initListener.
                            if(updateFull.equalsIgnoreCase("true"))
                            {
                                // Shows the prompt and hides Back, which this screen uses only in
                                // the error states.
                                txtTitle.setVisibility(View.VISIBLE);
                                txtLastUpdatedOn.setVisibility(View.VISIBLE);
                                txtProceed.setVisibility(View.VISIBLE);
                                txtLater.setVisibility(View.VISIBLE);
                                txtBack.setVisibility(View.GONE);
                                txtTitle.setText(R.string.content_updated_sync_now);
                                // In a full update, Later first returns to where the user came
                                // from. It opens HomeFragment when the activity was started with
                                // From set to notifyFrag, or adds the resources screen for each of
                                // the three stored resource flags that is set, clearing that flag
                                // so it acts once. It then pops the back stack like the default
                                // Later.
                                txtLater.setOnClickListener((new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        String strFrom = getActivity().getIntent().getStringExtra("From");
                                        if (strFrom != null && strFrom.equalsIgnoreCase("notifyFrag")) {
                                            replaceFragment(new HomeFragment(), "HomeFragment", null);
                                        }
                                        if(mStore.getBoolean("FromTablesResource"))
                                        {
                                            mStore.setBoolean("FromTablesResource", false);
                                            addFragment(new ResourceFragment(),"Resource","SyncNowFragment");
                                        }
                                        if(mStore.getBoolean("From3Dmodelresource"))
                                        {
                                            mStore.setBoolean("From3Dmodelresource", false);
                                            addFragment(new ResourceFragment(),"Resource","SyncNowFragment");
                                        }
                                        if(mStore.getBoolean("FromQuickFactsResource"))
                                        {
                                            mStore.setBoolean("FromQuickFactsResource", false);
                                            addFragment(new ResourceFragment(),"Resource","SyncNowFragment");
                                        }
                                        if(getFragmentManager().getBackStackEntryCount()>0)
                                        {
                                            getFragmentManager().popBackStack();
                                        }
                                    }
                                }));
                            }
                            else
                            {
                                if((Integer.valueOf(newdate1)) > (Integer.valueOf(LastUpdatedDate)))
                                {
                                    txtTitle.setVisibility(View.VISIBLE);
                                    txtLastUpdatedOn.setVisibility(View.VISIBLE);
                                    txtProceed.setVisibility(View.VISIBLE);
                                    txtLater.setVisibility(View.VISIBLE);
                                    txtBack.setVisibility(View.GONE);
                                    txtTitle.setText(R.string.content_updated_sync_now);
                                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
                                    {
                                        rBarLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Up-to-date result: the title and the last-updated label are shown;
                            // the visibility of Proceed and Later is not changed here.
                            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
                            {
                                rBarLayout.setVisibility(View.GONE);
                            }
                            txtTitle.setVisibility(View.VISIBLE);
                            txtLastUpdatedOn.setVisibility(View.VISIBLE);
                            txtTitle.setText(R.string.your_contents_are_up_to_date);
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        // Calling onFailure directly reuses the error-page layout for parse and
                        // data errors as well as for network failures.
                        onFailure(call, e);
                    }
                }

                @Override
                public void onFailure(Call<TopicSync> call, Throwable t)
                {

                    // Error state: the message replaces the title and the prompt buttons, the
                    // Wi-Fi button1 is hidden, and Back remains as the way out.
                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
                    {
                        rBarLayout.setVisibility(View.GONE);
                    }

                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.weCantProcessRequest);
                    button1.setVisibility(View.GONE);
                    txtTitle.setVisibility(View.GONE);
                    txtLastUpdatedOn.setVisibility(View.GONE);
                    txtProceed.setVisibility(View.GONE);
                    txtLater.setVisibility(View.GONE);
                    txtBack.setVisibility(View.VISIBLE);
                }
            });
        }
        else
        {
            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
            {
                rBarLayout.setVisibility(View.GONE);
            }
            // The offline state matches the failure layout but uses the not-connected text, and
            // unlike onFailure it leaves button1's visibility unchanged.
            mErrorPage.setVisibility(View.VISIBLE);
            errtextview2.setText(R.string.not_connected);
            txtTitle.setVisibility(View.GONE);
            txtLastUpdatedOn.setVisibility(View.GONE);
            txtProceed.setVisibility(View.GONE);
            txtLater.setVisibility(View.GONE);
            txtBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if (activity != null)
        {
            try
            {
                // Captures the current toolbar title before replacing it with the sync-now label,
                // so onDetach can fall back to it. It is looked up through the activity because
                // the fragment's own views do not exist before onCreateView.
                syncNowTextView = activity.findViewById(R.id.toolbartext);
                syncNowParentTitle = syncNowTextView.getText().toString();
                setAppBarText(R.string.sync_now);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        try
        {
            // Chooses the restored toolbar title by comparing the stored "Home" key
            // case-insensitively. Both branches map the same twelve keys to the same strings and
            // differ only in the fallback. The first falls back to the captured parent title when
            // that title is non-empty and is not the about-screen title; the second falls back to
            // the sync-now label. Example: with Home stored as "news", the title becomes the news
            // commentary string in either branch.
            if (!syncNowParentTitle.equalsIgnoreCase("") && !syncNowParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))
            {
                if (mStore.getString("Home").equalsIgnoreCase("Videos"))
                {
                    setAppBarText(R.string.videos);

                }
                else if (mStore.getString("Home").equalsIgnoreCase("Settings"))
                {
                    setAppBarText(R.string.setting);

                }
                else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                {
                    setAppBarText(R.string.resources);

                }
                else if (mStore.getString("Home").equalsIgnoreCase("News"))
                {
                    setAppBarText(R.string.news_commentary);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
                {
                    setAppBarText(R.string.favourites);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
                {
                    setAppBarText(R.string.calculators);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                {
                    setAppBarText(R.string.medical_topics);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("About"))
                {
                    setAppBarText(R.string.about_the_merck_manuals);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
                {
                    setAppBarText(R.string.faq);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                {
                    setAppBarText(R.string.sync_now);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Symptoms"))
                {
                    setAppBarText(R.string.symptoms);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Emergency"))
                {
                    setAppBarText(R.string.emergencies);
                }
                else
                {
                    setAppBarText(syncNowParentTitle);
                }
            }
            else
            {
                if (mStore.getString("Home").equalsIgnoreCase("Videos"))
                {
                    setAppBarText(R.string.videos);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                {
                    setAppBarText(R.string.resources);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("News"))
                {
                    setAppBarText(R.string.news_commentary);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
                {
                    setAppBarText(R.string.favourites);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Settings"))
                {
                    setAppBarText(R.string.setting);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
                {
                    setAppBarText(R.string.calculators);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                {
                    setAppBarText(R.string.medical_topics);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("About"))
                {
                    setAppBarText(R.string.about_the_merck_manuals);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
                {
                    setAppBarText(R.string.faq);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                {
                    setAppBarText(R.string.sync_now);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Symptoms"))
                {
                    setAppBarText(R.string.symptoms);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Emergency"))
                {
                    setAppBarText(R.string.emergencies);
                }
                else
                {
                    setAppBarText(getString(R.string.sync_now));
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, such as one from the store or a string lookup, is only logged and
            // leaves the toolbar text as it was.
            e.printStackTrace();
        }
    }

    /**
     * Runs checkMissingTopic on a background thread and shows the result on the UI thread: a
     * non-empty list gives the update prompt, and an empty one gives the up-to-date message. It
     * relies on checkMissingTopic returning a list, which it does even after an exception.
     */
    private class MissingTopicsTask extends AsyncTask<String, Integer, List<MissingTopics>>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        protected List<MissingTopics> doInBackground(String... args)
        {
            return checkMissingTopic();
        }

        @Override
        protected void onPostExecute(List<MissingTopics> result)
        {
            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
            {
                rBarLayout.setVisibility(View.GONE);
            }

            if(!(result.isEmpty()))
            {
                isMissingTopicAvailable = true;
                txtTitle.setVisibility(View.VISIBLE);
                txtLastUpdatedOn.setVisibility(View.VISIBLE);
                txtProceed.setVisibility(View.VISIBLE);
                txtLater.setVisibility(View.VISIBLE);
                txtBack.setVisibility(View.GONE);
                txtTitle.setText(R.string.content_updated_sync_now);
            }
            else
            {
                txtTitle.setVisibility(View.VISIBLE);
                txtLastUpdatedOn.setVisibility(View.VISIBLE);
                txtTitle.setText(R.string.your_contents_are_up_to_date);
            }
        }
    }

    /**
     * Walks the stored content index to find topics whose HTML file is absent. The section list
     * file names each section, each section file lists chapters and their topics, and each topic
     * is expected as its topic id plus .html in the version directory. Missing topics are returned
     * with title and id. An exception at any step ends the scan and returns the topics found so
     * far, so an empty list means either none are missing or nothing could be read.
     */
    public List<MissingTopics> checkMissingTopic()
    {
        List<MissingTopics> missingTopicsArr = new ArrayList<>();
        try
        {
            // Creates the per-version content directory when it does not exist yet.
            File javaDirectory = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            if (!javaDirectory.exists()) {
                javaDirectory.mkdirs();
            }
            File javaDirectoryJson = new File(javaDirectory.getAbsolutePath(), "Json");
            String output = HomeActivity.readFile(new File(javaDirectoryJson.getAbsolutePath(), Configuration.SECTION + "s.json").getAbsolutePath());
            Gson gson = new Gson();
            // An empty section list skips the scan and yields an empty list.
            if (!output.equals(""))
            {
                SectionResponse sectionResponse = gson.fromJson(output, SectionResponse.class);
                List<Sections> sections = sectionResponse.getSections();
                for (Sections section : sections)
                {
                    String sectionTitle = section.getTitle();
                    String sectionFileName = section.getSectionId();
                    String subOutput = HomeActivity.readFile(new File(javaDirectoryJson.getAbsolutePath(), sectionFileName + ".json").getAbsolutePath());
                    Gson subChapterGson = new Gson();
                    // Gson returns null for empty input, so a section whose file reads as empty
                    // contributes no topics and the loop moves to the next section.
                    ChapterResponse subChapterResponse = subChapterGson.fromJson(subOutput, ChapterResponse.class);
                    List<Chapters> subChapters = new ArrayList<>();
                    if (subChapterResponse != null) {
                        subChapters = subChapterResponse.getChapters();
                        for (Chapters chapters : subChapters) {
                            List<ChapterTopics> topics = chapters.getTopics();
                            for (ChapterTopics chapterTopics : topics) {
                                String fileName = chapterTopics.getTopicId();
                                String updateDate = chapterTopics.getLastUpdatedDate();
                                File fileIsAvailable = new File(javaDirectory.getAbsolutePath(), fileName + ".html");
                                MissingTopics missingTopics = new MissingTopics();
                                // Only the file's presence decides. A topic listed under two
                                // chapters is added once for each listing, so the list can hold
                                // the same id twice.
                                if (!(fileIsAvailable.exists()))
                                {
                                    missingTopics.setTitle(chapterTopics.getTitle());
                                    missingTopics.setTopicId(fileName);
                                    missingTopicsArr.add(missingTopics);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return missingTopicsArr;
    }
}
