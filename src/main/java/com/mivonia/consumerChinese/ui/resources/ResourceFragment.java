/*
 * Shows the resources menu as a grid of tiles, and each tile opens its section as a new fragment
 * in the activity's fragment container. Local HTML pages under the content root
 * (ConsumerApplication.filesDirectory plus Configuration.VERSION2) open in CommonWebView, and the
 * other sections open their own fragments. Tile handlers record the opened section's name in
 * nextFragment. The next-arrow handler compares that name against a fixed set of strings to
 * rebuild the same section, so the arrow replays the last choice. Sections built from downloaded
 * JSON check for the file first; if it is absent, a non-cancelable dialog offers a way to
 * SyncNowFragment, and sections that need the network show the in-layout error page when offline.
 * The toolbar title is captured in onAttach, set to the resources title in onResume, and restored
 * in onDetach from the stored "Home" value.
 */
package com.mivonia.consumerChinese.ui.resources;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.ui.SyncNowFragment;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.emergency.EmergencyFragment;
import com.mivonia.consumerChinese.ui.quickfacts.QuickfactsSectionFragment;
import com.mivonia.consumerChinese.ui.video.VideoFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;

/**
 * Depends on BaseFragment for addFragment and setAppBarText. The hosting activity must contain
 * R.id.toolbartext and R.id.container_fragment, because the handlers and lifecycle methods look
 * both up through getActivity().
 */
public class ResourceFragment extends BaseFragment implements TextSizeChange {
    /**
     * Key-value store taken from the application context in onCreateView. It is read for
     * "ImageDefault" and "Home" and written with "ResourceClicked" and the From...Resource sync
     * flags. It stays null if the setup in onCreateView throws before it is assigned.
     */
    StorageUtil mStore;
    /**
     * Kept as a field because the next-arrow handler also hides this tile from accessibility, not
     * only its own click handler.
     */
    TextView mTvCmHealthyLiving;
    TextView mTvFrEmergencies;
    /**
     * Set by each onCreateView for this instance. loadQuickFacts reads it when
     * hiding the tile from accessibility.
     */
    TextView mTvQuickfacts;
    /**
     * Kept as a field because loadTables hides this tile from accessibility once the tables
     * section opens.
     */
    TextView mTvCvTables;
    static TextView resFigures;
    /**
     * nextFragment holds the name of the section last opened from this screen, which the
     * next-arrow handler matches by exact string. It starts empty, so the arrow matches no branch
     * and does nothing until a section is opened. resParentTitle holds the toolbar text seen in
     * onAttach.
     */
    private String nextFragment = "", resParentTitle = "";
    /**
     * Reassigned in onCreateView, onAttach and onResume, each time from the activity's toolbar
     * view rather than from this fragment's layout.
     */
    private TextView resTextView;
    private Button button1, button2;
    /**
     * In-layout offline page. It is made visible and raised when a network-only section is chosen
     * without a connection, and button2 hides it again.
     */
    private LinearLayout mErrorPage;
    private TextView errtextview2;
    /**
     * Next arrow. Opening most sections makes it visible so the same section can be reopened later
     * from this screen.
     */
    private ImageView ivBmNext;
    /**
     * Cast from the activity's Application in onCreateView. It is used only for the
     * isNetworkAvailable checks before the quiz, self-assessment and 3D model sections.
     */
    private ConsumerApplication application;
    /**
     * Tile grid. onCreateView picks two or three columns for it from the stored font size.
     */
    GridLayout gridLayout;
    /**
     * Root of the inflated layout. It is kept so updateTextSize can walk the same view tree later.
     */
    View mRootView;
    @Override
    public void updateTextSize() {
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_resources, container, false);
        ImageView aboutImageView = mRootView.findViewById(R.id.mIvLcAbout);

        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        mErrorPage = mRootView.findViewById(R.id.mErrorPage);
        gridLayout = mRootView.findViewById(R.id.overallLayout);
        mTvFrEmergencies = mRootView.findViewById(R.id.mTvCmEmergenciesResources);
        errtextview2 = mRootView.findViewById(R.id.errtextview2);
        button1 = mRootView.findViewById(R.id.button1);
        button2 = mRootView.findViewById(R.id.button2);
        mTvQuickfacts=mRootView.findViewById(R.id.mTvQuickfacts);
        mTvCmHealthyLiving=mRootView.findViewById(R.id.mTvCmHealthyLiving);
        // The toolbar title view lives in the activity layout, so it is found through
        // getActivity() and not through mRootView.
        resTextView = getActivity().findViewById(R.id.toolbartext);

        TextView mTvCmBloodTests = mRootView.findViewById(R.id.mTvCmBloodTests);
        TextView mTvCmMedicalTests = mRootView.findViewById(R.id.mTvCmMedicalTests);
        TextView mTvCmImages = mRootView.findViewById(R.id.mTvCmImages);
        TextView mTvCmManual = mRootView.findViewById(R.id.mTvCmManual);
        TextView mTvCmMedicalTerms = mRootView.findViewById(R.id.mTvCmMedicalTerms);
        TextView mTvCmWeights = mRootView.findViewById(R.id.mTvCmWeights);
        TextView mTvCmQuizzes = mRootView.findViewById(R.id.mTvCmQuizzes);
        TextView mTvFr3DModel = mRootView.findViewById(R.id.mTvFr3DModel);
        TextView mTvFrAudio = mRootView.findViewById(R.id.mTvFrAudio);
        TextView mTvCmVideos = mRootView.findViewById(R.id.mTvCmVideos);
        TextView mTvCmAbbreviations = mRootView.findViewById(R.id.mTvCmAbbreviations);
        TextView mTvFrFigures = mRootView.findViewById(R.id.mTvFrFigures);
        mTvCvTables = mRootView.findViewById(R.id.mTvCmTable);



        // getDimension returns pixels as a float, and the cast truncates it. For example, a large
        // font dimension of 24.5 px becomes 24, so only a stored font_size of 23 selects the
        // two-column grid; any other value gives three columns.
        if (StorageUtil.getInstance(getActivity()).getInt("font_size") == ((int) getActivity().getResources().getDimension(R.dimen.font_large) - 1))
        {
            gridLayout.setColumnCount(2);
        }
        else
        {
            gridLayout.setColumnCount(3);
        }
        // Final so the anonymous click handlers can capture it. Every HTML section resolves its
        // page file by name inside this directory.
        final File froot = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);

        try
        {
            // If the cast or lookup throws, the exception is only printed, and application and
            // mStore keep their earlier values (null on a fresh instance).
            application = (ConsumerApplication)getActivity().getApplication();
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // Buttons on the offline page: button1 opens the system Wi-Fi settings, and button2 only
        // hides the page again.
        button1.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openWifiSettings();

            }
        });
        button2.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mErrorPage.setVisibility(View.GONE);
            }
        });
       // The about icon passes the current nextFragment in its bundle before overwriting it, so
       // AboutHomeFragment receives the name of the section opened before it.
       aboutImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {

                AboutHomeFragment fragobj = new AboutHomeFragment();
                Bundle bun = new Bundle();
                bun.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                fragobj.setArguments(bun);
                // Unlike the section tiles, this passes "homeFragment1" rather than
                // "resourceFragment" as the third argument to addFragment.
                addFragment(fragobj, "AboutHomeFragment", "homeFragment1");
                ivBmNext.setVisibility(View.VISIBLE);


            }
        });

        // Delegates to the activity's back handling, so this arrow acts like the system back
        // button.
        ivBmPrevious.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().onBackPressed();
            }
        });


        // Reopens the section that was last opened from this screen
        ivBmNext.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // One branch per known section name. Each branch sets nextFragment back to the
                // value it matched, or calls a loader that sets the same value, so later checks in
                // this chain see the same name. A name matched by no branch, such as the initial
                // empty string, makes the click do nothing.
                if (nextFragment.equals("ImagesFragment"))
                {
                    // A new fragment instance is built on each arrow tap; no earlier instance is
                    // reused.
                    ResourceImageFragment frgobj = new ResourceImageFragment();
                    nextFragment = "ImagesFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    try {
                        addFragment(frgobj, "ImagesFragment", "resourceFragment");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (nextFragment.equals("FiguresFragment"))
                {
                    ResourceFigureFragment rifrObj = new ResourceFigureFragment();
                    nextFragment = "FiguresFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    try {
                        addFragment(rifrObj, "FiguresFragment", "resourceFragment");
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                if (nextFragment.equals("videoFragment"))
                {
                    loadVideo();

                }
                if (nextFragment.equals("audioFragment")) {
                    loadAudio();

                }
                if (nextFragment.equals("3DModelFragment")) {
                    // The tile's own handler, with its network and content checks.
                    mTvFr3DModel.performClick();
                }
                // The arrow is shown before the network check, so it stays available to retry the
                // quiz after a failed offline attempt.
                if (nextFragment.equals("QuizFragment")) {
                    nextFragment = "QuizFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    if (application.isNetworkAvailable()) {
                        ResourceQuizFragment resQuizFragment = new ResourceQuizFragment();
                        try {
                            addFragment(resQuizFragment, "QuizFragment", "resourceFragment");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // bringToFront raises the error page above its sibling views so it covers
                        // the tile grid.
                        mErrorPage.setVisibility(View.VISIBLE);
                        mErrorPage.bringToFront();
                        errtextview2.setText(R.string.not_connected);
                    }

                }

                // Mirrors the emergencies tile handler: it records "ResEmergencies" and adds
                // EmergencyFragment on the "resourceFragment" back stack entry.
                if (nextFragment.equals("emergencyFragment"))
                {
                    mStore.setString("ResourceClicked", "ResEmergencies");
                    EmergencyFragment emergencyFragment = new EmergencyFragment();
                    nextFragment = "emergencyFragment";
                    try
                    {
                        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, emergencyFragment, "EmergencyFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Mirrors the healthy living tile handler, including hiding that tile and the
                // arrow from accessibility before the section is added.
                if (nextFragment.equals("HealthyLivingFragment"))
                {
                    mTvCmHealthyLiving.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    ivBmNext.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

                    mStore.setString("ResourceClicked", "ResHealthyLiving");
                    ivBmNext.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    HealthyLivingFragment healthyLivingFragment = new HealthyLivingFragment();
                    nextFragment = "HealthyLivingFragment";
                    try
                    {
                        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, healthyLivingFragment, "HealthyLivingFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Self-assessment content is loaded from the server rather than from the content
                // root, so the network is checked first.
                if (nextFragment.equals("SelfAssessFragment"))
                {
                    nextFragment = "SelfAssessFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    if (application.isNetworkAvailable()) {

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isshareIconEnable", false);
                            // The query carries the content version and locale from Configuration,
                            // and SELFASSESSMENTTOOLS is sent as both the item id and the item
                            // type.
                            String saurl = Configuration.BASE_URL + "merck-manuals/v1/pagecontent?version=" + Configuration.VERSION
                                    + "&language=" + Configuration.LOCALE + "&itemid=" + Configuration.SELFASSESSMENTTOOLS
                                    + "&itemtype=" + Configuration.SELFASSESSMENTTOOLS;
                            bundle.putString("commonUrl", saurl);
                            CommonWebView webviewobj = new CommonWebView();
                            bundle.putString("parent", getString(R.string.self_assessment));
                            webviewobj.setArguments(bundle);
                            // A null tag is passed here, as for every CommonWebView section in
                            // this file.
                            addFragment(webviewobj, null, "resourceFragment");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        mErrorPage.setVisibility(View.VISIBLE);
                        mErrorPage.bringToFront();
                        errtextview2.setText(R.string.not_connected);

                    }
                }
                // Reopens the local medical terms page with sharing disabled.
                if (nextFragment.equals("MedicalTermFragment"))
                {
                    Bundle bundle = new Bundle();
                    nextFragment = "MedicalTermFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    nextFragment = "MedicalTermFragment";
                    try
                    {
                        String bhealthyliving = new File(froot.getAbsolutePath(), "medicalterms.html").getAbsolutePath();
                        bundle.putString("commonUrl", bhealthyliving);
                        CommonWebView webviewobj = new CommonWebView();
                        bundle.putBoolean("isshareIconEnable", false);
                        bundle.putString("parent", getString(R.string.medical_terms));
                        webviewobj.setArguments(bundle);
                        addFragment(webviewobj, null, "resourceFragment");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // The return ends the handler here, so none of the checks below run for this
                    // name.
                    return;

                }
                // Reopens the weights and measures page; this is one of the pages opened with the
                // share icon enabled.
                if (nextFragment.equals("WeightMeasureFragment"))
                {

                    Bundle bundle = new Bundle();
                    nextFragment = "WeightMeasureFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    try
                    {

                        String healthyliving = new File(froot.getAbsolutePath(), "weightsandmeasures.html").getAbsolutePath();
                        bundle.putString("commonUrl", healthyliving);
                        CommonWebView webviewobj = new CommonWebView();
                        bundle.putBoolean("isshareIconEnable", true);
                        bundle.putString("parent", getString(R.string.weights));
                        webviewobj.setArguments(bundle);
                        addFragment(webviewobj, null, "resourceFragment");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

                // loadTables repeats the check for tables.json, so a missing file still leads to
                // the sync dialog rather than the section.
                if (nextFragment.equals("tablesFragment"))
                {
                    loadTables();
                }
                if (nextFragment.equals("ManualFragment"))
                {
                    Bundle bundle = new Bundle();
                    nextFragment = "ManualFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    try
                    {
                        String healthyliving = new File(froot.getAbsolutePath(), "onepagemanual.html").getAbsolutePath();
                        bundle.putString("commonUrl", healthyliving);
                        CommonWebView webviewobj = new CommonWebView();
                        bundle.putBoolean("isshareIconEnable", true);
                        bundle.putString("parent", getString(R.string.onepage_manual));
                        webviewobj.setArguments(bundle);
                        addFragment(webviewobj, null, "resourceFragment");
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (nextFragment.equals("CommonMedicalFragment"))
                {
                    Bundle bundle = new Bundle();
                    nextFragment = "CommonMedicalFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    try
                    {
                        String common = new File(froot.getAbsolutePath(), "commonmedicaltests.html").getAbsolutePath();
                        bundle.putBoolean("isshareIconEnable", true);
                        bundle.putString("commonUrl", common);
                        CommonWebView webviewobj = new CommonWebView();
                        bundle.putBoolean("isshareIconEnable", true);
                        bundle.putString("parent", getString(R.string.medical_tests));
                        webviewobj.setArguments(bundle);
                        addFragment(webviewobj, null, "resourceFragment");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                if (nextFragment.equals("BloodTestFragment"))
                {
                    Bundle bundle = new Bundle();
                    nextFragment = "BloodTestFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    try
                    {

                        String healthyliving = new File(froot.getAbsolutePath(), "bloodtest.html").getAbsolutePath();
                        bundle.putString("commonUrl", healthyliving);
                        CommonWebView webviewobj = new CommonWebView();
                        bundle.putBoolean("isshareIconEnable", false);
                        bundle.putString("parent", getString(R.string.bloodtest_results));
                        webviewobj.setArguments(bundle);
                        addFragment(webviewobj, null, "resourceFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Reopens the pronunciation section under the tag "PronounceFragment".
                if (nextFragment.equals("pronounceFragment")) {
                    ResourcePronounceFragment pronounceFragment = new ResourcePronounceFragment();
                    nextFragment = "pronounceFragment";
                    try {
                        addFragment(pronounceFragment, "PronounceFragment", "resourceFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // loadQuickFacts checks for the quick facts JSON again and shows the sync dialog
                // if it is missing.
                if (nextFragment.equals("QuickFactsFragment"))
                {
                    nextFragment = "QuickFactsFragment";
                    loadQuickFacts();

                }
                if (nextFragment.equals("AbbreviationFragment")) {
                    Bundle bundle = new Bundle();
                    nextFragment = "AbbreviationFragment";
                    try {
                        String healthyliving = new File(froot.getAbsolutePath(), "abbreviations.html").getAbsolutePath();
                        bundle.putString("commonUrl", healthyliving);
                        CommonWebView webviewobj = new CommonWebView();
                        bundle.putString("parent", getString(R.string.Abbreviations));
                        bundle.putBoolean("isshareIconEnable", false);
                        webviewobj.setArguments(bundle);
                        addFragment(webviewobj, null, "resourceFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (nextFragment.equals("MedicalTermFragment")) {
                    Bundle bundle = new Bundle();
                    nextFragment = "MedicalTermFragment";
                    try {

                        String healthyliving = new File(froot.getAbsolutePath(), "medicalterms.html").getAbsolutePath();
                        bundle.putString("commonUrl", healthyliving);
                        CommonWebView webviewobj = new CommonWebView();
                        bundle.putBoolean("isshareIconEnable", false);
                        bundle.putString("parent", getString(R.string.medical_terms));
                        webviewobj.setArguments(bundle);
                        addFragment(webviewobj, null, "resourceFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ivBmNext.setVisibility(View.VISIBLE);
                }
                // Here nextFragment is already "AboutHomeFragment", so that value is what goes
                // into the bundle, unlike the about icon handler, which passes the earlier section
                // name.
                if (nextFragment.equals("AboutHomeFragment")) {
                    Bundle bun = new Bundle();
                    bun.putString("nextFragment", nextFragment);
                    AboutHomeFragment abotFragment = new AboutHomeFragment();
                    abotFragment.setArguments(bun);
                    addFragment(abotFragment, "AboutHomeFragment", "resourceFragment");

                }


            }

        });
        // The transaction is added to the back stack under "resourceFragment", so back pops it and
        // returns to this screen.
        mTvCmHealthyLiving.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Records which resources section was opened under "ResourceClicked" in the shared
                // store.
                mStore.setString("ResourceClicked", "ResHealthyLiving");
                // NO_HIDE_DESCENDANTS hides the tile and the arrow, with all their children, from
                // accessibility services while the added section is shown.
                mTvCmHealthyLiving.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                ivBmNext.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                HealthyLivingFragment healthyLivingFragment = new HealthyLivingFragment();
                nextFragment = "HealthyLivingFragment";
                try
                {
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, healthyLivingFragment, "HealthyLivingFragment").commit();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // Unlike most tiles, this handler leaves ivBmNext's visibility unchanged.
        mTvFrEmergencies.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mStore.setString("ResourceClicked", "ResEmergencies");
                EmergencyFragment emergencyFragment = new EmergencyFragment();
                nextFragment = "emergencyFragment";
                try
                {
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, emergencyFragment, "EmergencyFragment").commit();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        mTvQuickfacts.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadQuickFacts();
            }
        });

        mTvCvTables.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadTables();
            }
        });
        // Local HTML sections pass three bundle keys to CommonWebView: "commonUrl" holds the
        // absolute path of the page under froot, "isshareIconEnable" turns the share icon on or
        // off, and "parent" holds the title string.
        mTvCmBloodTests.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();
                nextFragment = "BloodTestFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                try
                {
                    String bloodtest = new File(froot.getAbsolutePath(), "bloodtest.html").getAbsolutePath();
                    bundle.putString("commonUrl", bloodtest);
                    CommonWebView webviewobj = new CommonWebView();
                    bundle.putBoolean("isshareIconEnable", false);
                    bundle.putString("parent", getString(R.string.bloodtest_results));
                    webviewobj.setArguments(bundle);
                    addFragment(webviewobj, null, "resourceFragment");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // The medical tests page opens with sharing enabled.
        mTvCmMedicalTests.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle bundle1 = new Bundle();
                nextFragment = "CommonMedicalFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                try
                {
                    String common = new File(froot.getAbsolutePath(), "commonmedicaltests.html").getAbsolutePath();
                    bundle1.putBoolean("isshareIconEnable", true);
                    bundle1.putString("commonUrl", common);
                    CommonWebView webviewobj = new CommonWebView();
                    bundle1.putBoolean("isshareIconEnable", true);
                    bundle1.putString("parent", getString(R.string.medical_tests));
                    webviewobj.setArguments(bundle1);
                    addFragment(webviewobj, null, "resourceFragment");

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // The one-page manual opens with sharing enabled.
        mTvCmManual.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle bundle2 = new Bundle();
                nextFragment = "ManualFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                try
                {
                    String manual = new File(froot.getAbsolutePath(), "onepagemanual.html").getAbsolutePath();
                    bundle2.putString("commonUrl", manual);
                    CommonWebView webviewobj = new CommonWebView();
                    bundle2.putBoolean("isshareIconEnable", true);
                    bundle2.putString("parent", getString(R.string.onepage_manual));
                    webviewobj.setArguments(bundle2);
                    addFragment(webviewobj, null, "resourceFragment");

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // The medical terms page opens with sharing disabled; the arrow is shown before the
        // section name is recorded, which makes no difference here because both happen in the same
        // click.
        mTvCmMedicalTerms.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle bundle3 = new Bundle();
                ivBmNext.setVisibility(View.VISIBLE);
                nextFragment = "MedicalTermFragment";
                try
                {
                    String medical = new File(froot.getAbsolutePath(), "medicalterms.html").getAbsolutePath();
                    bundle3.putString("commonUrl", medical);
                    CommonWebView webviewobj = new CommonWebView();
                    bundle3.putBoolean("isshareIconEnable", false);
                    bundle3.putString("parent", getString(R.string.medical_terms));
                    webviewobj.setArguments(bundle3);
                    addFragment(webviewobj, null, "resourceFragment");

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // The weights and measures page opens with sharing enabled.
        mTvCmWeights.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle bundle4 = new Bundle();
                nextFragment = "WeightMeasureFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                try
                {
                    String measure = new File(froot.getAbsolutePath(), "weightsandmeasures.html").getAbsolutePath();
                    bundle4.putString("commonUrl",measure);
                    CommonWebView webviewobj = new CommonWebView();
                    bundle4.putBoolean("isshareIconEnable", true);
                    bundle4.putString("parent", getString(R.string.weights));
                    webviewobj.setArguments(bundle4);
                    addFragment(webviewobj, null, "resourceFragment");

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // As in the arrow's quiz branch, the name is recorded and the arrow shown whether or not
        // the device is online.
        mTvCmQuizzes.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                nextFragment = "QuizFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                if(application.isNetworkAvailable())
                {
                    ResourceQuizFragment resQuizFragment = new ResourceQuizFragment();
                    try
                    {
                        addFragment(resQuizFragment,"QuizFragment","resourceFragment");
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);

                    // Sets the same two error-page actions that onCreateView already assigned,
                    // replacing the earlier listeners with equivalent ones.
                    button1.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            openWifiSettings();

                        }
                    });
                    button2.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            mErrorPage.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        // The network check comes first, then the content root check, then the threedmodels.json
        // check; only when all three pass does the 3D model section open.
        mTvFr3DModel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                nextFragment = "3DModelFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                if(application.isNetworkAvailable())
                {
                    // This local froot names the same directory as the captured final froot and
                    // shadows it inside this handler.
                    File froot = new File(ConsumerApplication.filesDirectory,Configuration.VERSION2);
                    if (!froot.exists())
                    {
                        // popBackStack is asynchronous, so execution continues. With the root
                        // missing, Json/threedmodels.json cannot exist either, so the sync dialog
                        // below is shown.
                        getFragmentManager().popBackStack();
                    }

                    File rootjson = new File(froot.getAbsolutePath(), "Json");
                    boolean flag = new File(rootjson, "threedmodels.json").exists();
                    if (!flag)
                    {
                        // The dialog cannot be dismissed by back or an outside tap; the user must
                        // choose Sync Now or Cancel.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setMessage("To download the new 3D Model content,\n go to Sync Now and update.");

                        builder.setPositiveButton("Sync Now!", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();
                                // Stores a flag before opening SyncNowFragment, marking that the
                                // sync was started from the 3D model tile.
                                mStore.setBoolean("From3Dmodelresource", true);
                                SyncNowFragment frag = new SyncNowFragment();
                                addFragment(frag, "SyncNow", "resourceFragment");

                            }
                        });

                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.dismiss();
                            }
                        });
                        AlertDialog aobjdialog = builder.create();
                        aobjdialog.show();
                        // The message view is searched for only after show(), because the dialog
                        // builds its content views when it is first shown.
                        TextView tvMessage = aobjdialog.findViewById(android.R.id.message);

                        if (tvMessage != null)
                            tvMessage.setGravity(Gravity.CENTER);
                    } else
                    {

                        // The click handler already runs on the UI thread, so runOnUiThread
                        // executes this Runnable immediately.
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mStore.setString("ResourceClicked", "Res3DModel");
                                Resource3DModelFragment myModelFragment = new Resource3DModelFragment();
                                try
                                {
                                    addFragment(myModelFragment, "3DModelFragment", "resourceFragment");
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }

                }
                else
                {
                    // Offline path: the error page covers the grid, and its buttons lead to Wi-Fi
                    // settings or dismiss it.
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);

                }
            }
        });
        mTvFrAudio.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadAudio();
            }
        });
        mTvCmVideos.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadVideo();
            }
        });
        // The abbreviations page opens with sharing disabled.
        mTvCmAbbreviations.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle bundle5 = new Bundle();
                nextFragment = "AbbreviationFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                try
                {
                    String abbrevation = new File(froot.getAbsolutePath(),"abbreviations.html").getAbsolutePath();
                    bundle5.putString("commonUrl",abbrevation);
                    CommonWebView webviewobj = new CommonWebView();
                    bundle5.putString("parent", getString(R.string.Abbreviations));
                    bundle5.putBoolean("isshareIconEnable", false);
                    webviewobj.setArguments(bundle5);
                    addFragment(webviewobj, null, "resourceFragment");

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // Figures and images open without a network or content check and without writing
        // "ResourceClicked".
        mTvFrFigures.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ResourceFigureFragment figureFragment = new ResourceFigureFragment();
                nextFragment = "FiguresFragment";

                ivBmNext.setVisibility(View.VISIBLE);
                try
                {
                    addFragment(figureFragment, "FiguresFragment" ,"resourceFragment");
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        mTvCmImages.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ResourceImageFragment imageFragment = new ResourceImageFragment();
                nextFragment = "ImagesFragment";

                ivBmNext.setVisibility(View.VISIBLE);
                try
                {
                    addFragment(imageFragment, "ImagesFragment" ,"resourceFragment");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


        // Only a stored "ImageDefault" equal to "ImagesOnline" (ignoring case) gives the images
        // and figures tiles the online background. "ImagesOnDevice", any other value, or a null
        // mStore all use the default selector.
        if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline"))
        {
            mTvCmImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_online_selector);
            mTvFrFigures.setBackgroundResource(R.drawable.tvmenu_bg_resource_online_selector);
        }
        else if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice"))
        {
            mTvCmImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
            mTvFrFigures.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
        }
        else
        {
            mTvCmImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
            mTvFrFigures.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
        }
        return mRootView;
    }

    /**
     * Opens the local Healthyliving.html page in CommonWebView with sharing enabled. If the file
     * is absent, it offers a sync instead through a non-cancelable dialog.
     */
    private void callHealthyLivingAlert()
    {
        File froot = new File(ConsumerApplication.filesDirectory,Configuration.VERSION2);
    	File biFile = new File(froot.getAbsolutePath(), "Healthyliving.html");
    	if(!biFile.exists())
		{
    		// Uses the platform android.app.AlertDialog, while the 3D model handler uses the
    		// androidx one.
    		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setMessage(R.string.healthyliving_content);

            builder.setPositiveButton(R.string.sync_now, new DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) 
                {
                    dialogInterface.dismiss();
                    // Marks that the sync was started from the healthy living entry before
                    // SyncNowFragment is added.
                    mStore.setBoolean("FromHealthyLivingResource", true);
                    // Adds SyncNowFragment with the tag "SyncNow" on the "resourceFragment" back
                    // stack entry, so back returns here after the sync screen.
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, new SyncNowFragment(), "SyncNow").addToBackStack("resourceFragment").commit();
                }
            });
            
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int which)
                {
                    dialogInterface.dismiss();
                }
            });
            android.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();

            TextView tvMessage = alertDialog.findViewById(android.R.id.message);
            if (tvMessage!=null)
            	tvMessage.setGravity(Gravity.CENTER);
		}
		else
		{
			// The file exists, so the page is opened directly and recorded as the section for the
			// next arrow.
			Bundle bundle = new Bundle();
			nextFragment = "HealthyLivingFragment";
			ivBmNext.setVisibility(View.VISIBLE);
			try
			{
				String healthyliving = biFile.getAbsolutePath();
				bundle.putBoolean("isshareIconEnable", true);
				bundle.putString("commonUrl", healthyliving);
				CommonWebView webviewobj = new CommonWebView();
				bundle.putBoolean("isshareIconEnable", true);
				bundle.putString("parent", getString(R.string.healthy_living));
				webviewobj.setArguments(bundle);
				addFragment(webviewobj, null, "resourceFragment");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
    }

	/**
	 * Opens the quick facts sections when Json/<Configuration.QUICKFACTS>.json exists under the
	 * content root. Otherwise it shows the sync dialog, whose Sync Now button sets
	 * "FromQuickFactsResource". nextFragment and the arrow change only on the success path.
	 */
	private void loadQuickFacts()
	{
       	File froot = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);

        // The pop is queued and the method goes on; with no root, the JSON check below fails and
        // the dialog appears.
        if (!froot.exists())
        {
            getFragmentManager().popBackStack();
        }

		try
        {
            File rootjson = new File(froot.getAbsolutePath(), "Json");
            // The file name is Configuration.QUICKFACTS with ".json" appended, inside the Json
            // folder of the content root.
            boolean flag = new File(rootjson.getAbsolutePath(), Configuration.QUICKFACTS + ".json").exists();
            if (!flag)
            {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.quickfacts_content));

                builder.setPositiveButton(getString(R.string.sync_now), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {

                        dialogInterface.dismiss();
                        mStore.setBoolean("FromQuickFactsResource", true);
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new SyncNowFragment(), "SyncNow").addToBackStack("resourceFragment").commit();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                });
                android.app.AlertDialog aobjdialog = builder.create();
                aobjdialog.show();
                TextView tvMessage = aobjdialog.findViewById(android.R.id.message);

                if (tvMessage != null)
                    tvMessage.setGravity(Gravity.CENTER);
            }
            else
            {
                // Hides the quick facts tile and the arrow from accessibility before the section
                // is shown.
                mTvQuickfacts.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                ivBmNext.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                QuickfactsSectionFragment secsFragment = new QuickfactsSectionFragment();
                mStore.setString("ResourceClicked", "ResQuickFacts");
                nextFragment = "QuickFactsFragment";
                ivBmNext.setVisibility(View.VISIBLE);

                try {

                    // Uses replace rather than add, so fragments currently in the container are
                    // removed; the back stack entry restores them on back.
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("resourceFragment").replace(R.id.container_fragment, secsFragment, "QuickFactsFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

	}
    /**
     * Opens ResourceTablesFragment when Json/tables.json exists under the content root. Otherwise
     * it offers a sync through a dialog that sets "FromTablesResource". It records the section
     * name but does not change the arrow's visibility.
     */
    private void loadTables()
    {
       File froot = new File(ConsumerApplication.filesDirectory,Configuration.VERSION2);
        // Queues a back-stack pop when the content root is missing; the tables.json check then
        // fails and the dialog is shown.
        if (!froot.exists())
        {
            getFragmentManager().popBackStack();
        }

        File rootjson = new File(froot.getAbsolutePath(), "Json");
        boolean flag = new File(rootjson.getAbsolutePath(), "tables.json").exists();
        if (!flag)
        {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.tables_content));

            builder.setPositiveButton(getString(R.string.sync_now), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    dialogInterface.dismiss();
                    mStore.setBoolean("FromTablesResource", true);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, new SyncNowFragment(), "SyncNow").addToBackStack("resourceFragment").commit();


                }
            });

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.dismiss();
                }
            });
            android.app.AlertDialog aobjdialog = builder.create();
            aobjdialog.show();
            TextView tvMessage = aobjdialog.findViewById(android.R.id.message);

            if (tvMessage != null)
                tvMessage.setGravity(Gravity.CENTER);
        }
        else
        {
            // Hides the tables tile and the arrow from accessibility while the tables section is
            // added on top.
            mTvCvTables.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            ivBmNext.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            ResourceTablesFragment tablesFragment = new ResourceTablesFragment();
            mStore.setString("ResourceClicked", "ResTables");
            nextFragment = "tablesFragment";

            try
            {
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, tablesFragment, "TablesFragment").commit();


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

	/**
	 * Launches the system Wi-Fi settings screen through the platform settings action. NEW_TASK
	 * starts it in its own task. startActivity throws ActivityNotFoundException on a device that has
	 * no such screen.
	 */
	public void openWifiSettings() 
	{
		Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Captures the toolbar text present when this fragment attaches, so onDetach can tell what was
	 * showing before. A missing toolbar view throws inside the try, and the exception is only
	 * printed.
	 */
	@Override
    public void onAttach(Activity activity)
    {
       super.onAttach(activity);

        try
        {
            if (activity!=null)
            {
                resTextView=activity.findViewById(R.id.toolbartext);
                resParentTitle = resTextView.getText().toString();

            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
	
	/**
	 * Restores the toolbar title from the stored "Home" value. Both branches map the same "Home"
	 * values to the same titles; they differ only in the fallback. For example, "Home" = "News"
	 * always gives the news title, while an unknown value gives resParentTitle in the first branch
	 * and the resources title in the second.
	 */
	@Override
    public void onDetach() 
    {
       super.onDetach();
		try
		{
			// The first branch applies only when the captured title is non-empty and is not the
			// about-screen title; otherwise the second branch runs.
			if (!resParentTitle.equalsIgnoreCase("") && !resParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
				if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
					setAppBarText(R.string.videos);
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
				} else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
					setAppBarText(R.string.setting);
				} else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
					setAppBarText(R.string.symptoms);
				}else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
				setAppBarText(R.string.emergencies);
			}else {
					// For an unmatched "Home" value, the title captured at attach time is put
					// back.
					setAppBarText(resParentTitle);
				}
			} else {
				if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
					setAppBarText(R.string.videos);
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
				} else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
					setAppBarText(R.string.setting);
				}else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
					setAppBarText(R.string.symptoms);
				}else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
					setAppBarText(R.string.emergencies);
				}

				else {
					// An empty or about-screen title is not restored; the resources title is used
					// instead.
					setAppBarText(getString(R.string.resources));
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
	
	
	/**
	 * The toolbar view is looked up again on each resume, and the title is set to the resources
	 * label whenever this screen becomes active.
	 */
	@Override
    public void onResume()
    {
       super.onResume();

		try{
            resTextView=getActivity().findViewById(R.id.toolbartext);
			setAppBarText(R.string.resources);

        }
		catch(Exception e)
		{
			e.printStackTrace();
		}

    }

	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay.
	 */
	public ResourceFragment() 
	{
		
	}

    /**
     * Records "ResAudio", sets the arrow's target, and adds the audio section under the tag
     * "AudioFragment".
     */
    private void loadAudio()
    {
       ResourceAudioFragment audioFragment = new ResourceAudioFragment();
        mStore.setString("ResourceClicked", "ResAudio");
        nextFragment = "audioFragment";

        try
        {
            addFragment(audioFragment,"AudioFragment", "resourceFragment");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The arrow is shown after the try, so it appears even if adding the fragment throws.
        ivBmNext.setVisibility(View.VISIBLE);
    }
    /**
     * Same steps as loadAudio for the video section: it records "ResVideo" and adds VideoFragment
     * under the tag "VideoFragment", then shows the arrow.
     */
    private void loadVideo()
    {
        VideoFragment videoFragment = new VideoFragment();
        mStore.setString("ResourceClicked", "ResVideo");
        nextFragment = "videoFragment";
        try
        {
            addFragment(videoFragment,"VideoFragment", "resourceFragment");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        ivBmNext.setVisibility(View.VISIBLE);

    }
}
