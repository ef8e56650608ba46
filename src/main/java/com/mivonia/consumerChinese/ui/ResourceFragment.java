/*
 * Shows a menu of reference resources and opens whichever entry the user taps as a new fragment
 * layered over this screen in R.id.container_fragment. Most entries open CommonWebView on a local
 * HTML file under the resource folder, passing "commonUrl", "isshareIconEnable" and "parent" in
 * the fragment's arguments. Self assessment loads a remote page and, like the quiz, first checks
 * the network through the application object. Each tap records its choice in nextFragment, and the
 * next arrow later reads that field to open the same page again. When there is no network, an
 * in-layout error panel appears instead, and the lifecycle callbacks swap the activity's toolbar
 * title while this fragment is attached.
 */
package com.mivonia.consumerChinese.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.common.CommonWebView;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;

import java.io.File;

/**
 *  This Fragment gives snippet of Resources used in the Application
 */
public class ResourceFragment extends Fragment {

    /**
     * Next arrow. Every handler that opens an entry makes it visible, and its own click handler
     * reopens the page whose key is held in nextFragment.
     */
    private ImageView ivBmNext;
    /**
     * Toolbar text captured in onAttach before it is overwritten, so that onDetach can put it
     * back.
     */
    private String parentTitle = "";
    /**
     * Key of the last page chosen from this menu. The empty starting value matches none of the
     * next arrow's checks, so tapping the arrow before any choice does nothing. Because the field
     * is private, only keys assigned in this class are ever compared.
     */
    private String nextFragment ="";
    private Bundle nextFragmentBundle = null;
    /**
     * Taken from the host activity in onCreateView. It supplies the analytics tracker and the
     * network check used by the self assessment and quiz entries.
     */
    private ConsumerApplication application;
    /**
     * Error panel shown over the menu when an online entry is tapped without a connection. button1
     * opens the Wi-Fi settings and button2 hides the panel again.
     */
    private LinearLayout mErrorPage;
    private Button button1,button2;
    /**
     * textView is the activity's toolbar title, looked up in onAttach. errtextview2 holds the
     * message shown on the error panel.
     */
    private TextView textView,errtextview2;
    /**
     * Analytics tracker, used only to send the self assessment event just before that page opens.
     */
    private Tracker mTracker;

    /**
     * The framework recreates fragments through this no-argument constructor, so any state has to
     * travel in arguments rather than in constructor parameters.
     */
    public ResourceFragment() {
       // Required empty public constructor
    }

    /**
     * Inflates the menu, finds its views and attaches one click listener to each entry, plus
     * listeners for the error, About, previous and next controls. All of these listeners share
     * rootFolder and the fields above, so a choice made in one is seen by the next arrow.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        final View view = inflater.inflate(R.layout.fragment_resources, container, false);
        ImageView aboutIcon = (ImageView) view.findViewById(R.id.mIvLcAbout);
        ivBmNext = (ImageView)view.findViewById(R.id.mIvBmbNext);
        mErrorPage = (LinearLayout) view.findViewById(R.id.mErrorPage);
        errtextview2 = (TextView)view.findViewById(R.id.errtextview2);
        button1 = (Button)view.findViewById(R.id.button1);
        button2 = (Button)view.findViewById(R.id.button2);
        /* list of resource entries */
        TextView cmBloodtest = (TextView) view.findViewById(R.id.mTvCmBloodTests);
        TextView cmMedicaltest = (TextView) view.findViewById(R.id.mTvCmMedicalTests);
        final TextView cmSelfassessment = (TextView) view.findViewById(R.id.mTvCmSelfAssessment);
        TextView cmImage = (TextView) view.findViewById(R.id.mTvCmImages);
        TextView cmmanual = (TextView) view.findViewById(R.id.mTvCmManual);
        TextView cmmedicalterms = (TextView) view.findViewById(R.id.mTvCmMedicalTerms);
        TextView cmweight = (TextView) view.findViewById(R.id.mTvCmWeights);
        TextView cmquiz = (TextView) view.findViewById(R.id.mTvCmQuizzes);
        TextView cmabbreviations = (TextView) view.findViewById(R.id.mTvCmAbbreviations);
        ImageView previousIcon = (ImageView) view.findViewById(R.id.mIvBmbPrevious);
        /* Get Resource folder path  from default folder */
       final File rootFolder =new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        try
        {
            // The cast expects the application object to be a ConsumerApplication. Any exception
            // here is only printed, and the tracker lookup on the next line reads whatever was
            // assigned.
            application = (ConsumerApplication) getActivity().getApplication();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        mTracker = application.getDefaultTracker();
        // Error panel buttons. The first leaves the app for the system Wi-Fi screen; the second
        // only hides the panel, so the menu beneath becomes usable again.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* Opens wifi Settings */
                openWifiSettings();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { mErrorPage.setVisibility(View.GONE); }
        });
        /* Blood Test Fragment */
        cmBloodtest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Local entries all follow the same order: record the key in nextFragment, show
                // the next arrow, fill the arguments, set them on a new CommonWebView, and only
                // then add it. Arguments must be set before the fragment is added to the manager.
                Bundle bundle = new Bundle();
                nextFragment = "BloodTestFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                try{
                    /* Get Blood test Local uri html for web content */
                    bundle.putString("commonUrl", new File(rootFolder.getAbsolutePath(),"bloodtest.html").getAbsolutePath());
                    CommonWebView commonWebView = new CommonWebView();
                    // Sharing is off for blood tests, medical terms and abbreviations, and on for
                    // medical tests, the manual and weights. The next arrow's branches repeat the
                    // same choices.
                    bundle.putBoolean("isshareIconEnable", false);
                    bundle.putString("parent",getString(R.string.bloodtest_results));
                    commonWebView.setArguments(bundle);
                    // add rather than replace keeps this menu's view beneath the new page. The
                    // back stack entry named "resourceFragment" lets the back action remove the
                    // page and reveal the menu. Any exception here, including a null activity
                    // after detach, is caught and printed, so the tap then has no visible effect.
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").
                            add(R.id.container_fragment, commonWebView).commit();
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        /* Medical Test Fragment */
        cmMedicaltest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();
                nextFragment = "CommonMedicalFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                try{
                    // Builds the same path as the next arrow's CommonMedicalFragment branch, so
                    // both open the identical local page.
                    String commonUrl= new File(rootFolder.getAbsolutePath(),"commonmedicaltests.html").getAbsolutePath();
                    bundle.putBoolean("isshareIconEnable",true);
                    bundle.putString("commonUrl",commonUrl);
                    CommonWebView commonWebView = new CommonWebView();
                    bundle.putBoolean("isshareIconEnable", true);
                    bundle.putString("parent",getString(R.string.medical_tests));
                    commonWebView.setArguments(bundle);
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").
                        add(R.id.container_fragment, commonWebView).commit();
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        /* Manual Fragment */
        cmmanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                nextFragment = "ManualFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                try{
                   // Points at onepagemanual.html in the resource folder. The next arrow's
                   // ManualFragment branch rebuilds this path the same way.
                   String commonUrl= new File(rootFolder.getAbsolutePath(),"onepagemanual.html").getAbsolutePath();
                    bundle.putString("commonUrl",commonUrl);
                    CommonWebView commonWebView = new CommonWebView();
                    bundle.putBoolean("isshareIconEnable", true);
                    bundle.putString("parent",getString(R.string.onepage_manual));
                    commonWebView.setArguments(bundle);
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").
                        add(R.id.container_fragment, commonWebView).commit();
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        /* Weight Measure Fragment */
        cmweight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();
                nextFragment = "WeightMeasureFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                try{
                    // Points at weightsandmeasures.html. Its "parent" value comes from
                    // R.string.weights and is passed to CommonWebView.
                    String commonUrl= new File(rootFolder.getAbsolutePath(),"weightsandmeasures.html").getAbsolutePath();
                    bundle.putString("commonUrl",commonUrl);
                    CommonWebView commonWebView = new CommonWebView();
                    bundle.putBoolean("isshareIconEnable", true);
                    bundle.putString("parent",getString(R.string.weights));
                    commonWebView.setArguments(bundle);
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").
                            add(R.id.container_fragment, commonWebView).commit();
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        /* Medical Term Fragment */
        cmmedicalterms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                ivBmNext.setVisibility(View.VISIBLE);
                nextFragment = "MedicalTermFragment";
                try{
                    // Points at medicalterms.html. Sharing is turned off for this page.
                    bundle.putString("commonUrl",new File(rootFolder.getAbsolutePath(),"medicalterms.html").getAbsolutePath());
                    CommonWebView  commonWebView = new CommonWebView();
                    bundle.putBoolean("isshareIconEnable", false);
                    bundle.putString("parent",getString(R.string.medical_terms));
                    commonWebView.setArguments(bundle);
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").
                            add(R.id.container_fragment, commonWebView).commit();
                }catch(Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        /* Abbrevations Fragment */
        cmabbreviations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                nextFragment = "AbbreviationFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                try
                {
                    // Points at abbreviations.html. The key set above is "AbbreviationFragment",
                    // and the next arrow compares against exactly that string.
                    bundle.putString("commonUrl",new File(rootFolder.getAbsolutePath(),"abbreviations.html").getAbsolutePath());
                    CommonWebView  commonWebView = new CommonWebView();
                    bundle.putString("parent",getString(R.string.Abbreviations));
                    bundle.putBoolean("isshareIconEnable", false);
                    commonWebView.setArguments(bundle);
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").
                            add(R.id.container_fragment, commonWebView).commit();
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        /* Self Assessment Fragment */
        cmSelfassessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment = "SelfAssessFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                // Self assessment is served online, so the connection is checked before anything
                // else instead of reading a local file.
                if(application.isNetworkAvailable())
                {
                    // The event has category "Self Assessment" and action "Share". It is sent only
                    // when the page is about to open, so nothing is recorded while offline.
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Self Assessment").setAction("Share").build());
                   /* Get Url's content in webView */
                    try{
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isshareIconEnable", false);
                        // The address is built by plain concatenation. NEWS_DETAILS is prepended
                        // with no separator added, and SELFASSESSMENTTOOLS fills both itemid and
                        // itemtype. None of the parts is URL-encoded.
                        bundle.putString("commonUrl", Configuration.NEWS_DETAILS+"api/content/pagecontent?version="+ Configuration.VERSION+"&language="+Configuration.LOCALE+"&itemid="+ Configuration.SELFASSESSMENTTOOLS+"&itemtype="+Configuration.SELFASSESSMENTTOOLS);
                        CommonWebView commonWebView = new CommonWebView();
                        bundle.putString("parent",getString(R.string.self_assessment));
                        commonWebView.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment")
                            .add(R.id.container_fragment, commonWebView).commit();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {  /* If network not available then show Error page */
                    // bringToFront raises the panel above its siblings in the same parent so it
                    // covers the menu entries. The message is reset to the not-connected string on
                    // each failed tap.
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                }
            }
        });
        /* Quiz Fragment */
        cmquiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment = "QuizFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                if(application.isNetworkAvailable())
                {
                    // The quiz has its own fragment class and is added with the tag
                    // "QuizFragment", so it can be found later through findFragmentByTag.
                    Fragment fragment = new ResourceQuizFragment();
                    try
                    {   /* Open the quiz fragment in the container */
                        getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment")
                                .add(R.id.container_fragment, fragment, "QuizFragment").commit();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {

                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                    // setOnClickListener replaces the listeners set near the top of this method
                    // with new ones that do the same things.
                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            /* Opens wifi Settings */
                            openWifiSettings();
                        }
                    });
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) { mErrorPage.setVisibility(View.GONE); }
                    });
                }

            }
        });
        /* Image Fragment */
        cmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Images open without a network check and are added with the tag "ImagesFragment".
                Fragment fragment = new ResourceImageFragment();
                nextFragment = "ImagesFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                try
                {
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").
                    add(R.id.container_fragment, fragment, "ImagesFragment").commit();
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        /* About Fragment */
        aboutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                /* When user clicks ImageView,a corresponding fragment opens in FragmentManager*/

                Bundle args = new Bundle();
                // The previous choice is passed to AboutHomeFragment before nextFragment is
                // overwritten. For example, after opening weights, args carries
                // "WeightMeasureFragment" and the next arrow afterwards targets
                // "AboutHomeFragment".
                args.putString("nextFragment",nextFragment);
                nextFragment  = "AboutHomeFragment";
                nextFragmentBundle = null;
                AboutHomeFragment fragment = new AboutHomeFragment();
                fragment.setArguments(args);
                // Uses this fragment's getFragmentManager() and the back stack name
                // "homeFragment1". The entries above use the activity's manager and
                // "resourceFragment".
                getFragmentManager().beginTransaction().add(R.id.container_fragment,fragment,"AboutHomeFragment").addToBackStack("homeFragment1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        /* Previous Fragment */
        previousIcon.setOnClickListener(new View.OnClickListener() {
            // Delegates to the activity's back handling, which by default pops the most recent
            // back stack entry and so removes the page last added over this menu.
            @Override
            public void onClick(View view) {
                /* Get back fragment from one position to previous position */
                getActivity().onBackPressed();
            }
        });
        /* Opens next fragment when user clicks  */
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These are separate ifs, not else-ifs. Every check runs against the same value,
                // because each branch reassigns nextFragment unchanged. The first Medical Terms
                // branch returns, as a second one below would open the page again.
                if(nextFragment.equals("ImagesFragment"))
                {
                    // Reopens the image gallery as a new instance. Each tap adds another fragment
                    // and another back stack entry rather than reusing an existing one.
                    Fragment fragment = new ResourceImageFragment();
                    nextFragment = "ImagesFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    try {
                        getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment")
                            .add(R.id.container_fragment, fragment, "ImagesFragment").commit();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if(nextFragment.equals("QuizFragment"))
                {
                    nextFragment = "QuizFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    // The network is checked again on each arrow tap rather than reusing the
                    // earlier result. When offline, the error panel is shown, and its buttons keep
                    // whichever listeners were last set on them.
                    if(application.isNetworkAvailable())
                    {
                        Fragment fragment = new ResourceQuizFragment();
                        try
                        {
                            getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment")
                                    .add(R.id.container_fragment, fragment, "QuizFragment").commit();
                        }catch(Exception e)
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
                if(nextFragment.equals("SelfAssessFragment"))
                {
                    nextFragment = "SelfAssessFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    if(application.isNetworkAvailable())
                    {
                        // Sends the same analytics event as the menu entry, and only when the
                        // device is online.
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Self Assessment").setAction("Share").build());
                        try
                        {
                            Bundle args = new Bundle();
                            args.putBoolean("isshareIconEnable", false);
                            // The address is built from Configuration.BASE_URL and its own path,
                            // joined to the same version, language and item parameters by
                            // concatenation with no encoding.
                            args.putString("commonUrl", Configuration.BASE_URL+"merck-manuals/v1/pagecontent?version="+Configuration.VERSION
                            +"&language="+Configuration.LOCALE+"&itemid="+ Configuration.SELFASSESSMENTTOOLS+"&itemtype="+Configuration.SELFASSESSMENTTOOLS);
                            CommonWebView cmnWebview = new CommonWebView();
                            args.putString("parent",getString(R.string.self_assessment));
                            cmnWebview.setArguments(args);
                            getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment")
                                    .add(R.id.container_fragment, cmnWebview).commit();

                        }catch(Exception e)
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
                if(nextFragment.equals("MedicalTermFragment"))
                {
                    Bundle bundle = new Bundle();
                    nextFragment = "MedicalTermFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    nextFragment = "MedicalTermFragment";
                    try{
                        // Opens the same medicalterms.html with sharing off, as the menu entry
                        // does.
                        bundle.putString("commonUrl",new File(rootFolder.getAbsolutePath(),"medicalterms.html").getAbsolutePath());
                        CommonWebView  commonWebView = new CommonWebView();
                        bundle.putBoolean("isshareIconEnable", false);
                        bundle.putString("parent",getString(R.string.medical_terms));
                        commonWebView.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").
                                add(R.id.container_fragment, commonWebView).commit();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    return;
                }
                // Reopens weights and measures with sharing on, matching the menu entry's
                // arguments.
                if(nextFragment.equals("WeightMeasureFragment"))
                {
                    Bundle bundle = new Bundle();
                    nextFragment = "WeightMeasureFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    try{
                        String commonUrl= new File(rootFolder.getAbsolutePath(),"weightsandmeasures.html").getAbsolutePath();
                        bundle.putString("commonUrl",commonUrl);
                        CommonWebView commonWebView = new CommonWebView();
                        bundle.putBoolean("isshareIconEnable", true);
                        bundle.putString("parent",getString(R.string.weights));
                        commonWebView.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").
                                add(R.id.container_fragment, commonWebView).commit();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Reopens the one-page manual with sharing on and the same "parent" title as the
                // menu entry.
                if(nextFragment.equals("ManualFragment"))
                {
                    Bundle bundle = new Bundle();
                    nextFragment = "ManualFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    try{
                        String commonUrl= new File(rootFolder.getAbsolutePath(),"onepagemanual.html").getAbsolutePath();
                        bundle.putString("commonUrl",commonUrl);
                        CommonWebView commonWebView = new CommonWebView();
                        bundle.putBoolean("isshareIconEnable", true);
                        bundle.putString("parent",getString(R.string.onepage_manual));
                        commonWebView.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").
                                add(R.id.container_fragment, commonWebView).commit();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // Reopens the common medical tests page. "isshareIconEnable" is set to true twice
                // with the same value.
                if(nextFragment.equals("CommonMedicalFragment"))
                {
                    Bundle bundle = new Bundle();
                    nextFragment = "CommonMedicalFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    try{
                        String commonUrl= new File(rootFolder.getAbsolutePath(),"commonmedicaltests.html").getAbsolutePath();
                        bundle.putBoolean("isshareIconEnable", true);
                        bundle.putString("commonUrl",commonUrl);
                        CommonWebView commonWebView = new CommonWebView();
                        bundle.putBoolean("isshareIconEnable", true);
                        bundle.putString("parent",getString(R.string.medical_tests));
                        commonWebView.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").
                                add(R.id.container_fragment, commonWebView).commit();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Reopens the blood test page with sharing off, as chosen in the menu entry.
                if(nextFragment.equals("BloodTestFragment"))
                {
                    Bundle bundle = new Bundle();
                    nextFragment = "BloodTestFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    try{

                        bundle.putString("commonUrl",new File(rootFolder.getAbsolutePath(),"bloodtest.html").getAbsolutePath());
                        CommonWebView  commonWebView = new CommonWebView();
                        bundle.putBoolean("isshareIconEnable", false);
                        bundle.putString("parent",getString(R.string.bloodtest_results));
                        commonWebView.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").
                                add(R.id.container_fragment, commonWebView).commit();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                if(nextFragment.equals("pronounceFragment"))
                {
                    // Adds a ResourcePronounceFragment with the tag "PronounceFragment".
                    Fragment fragment = new ResourcePronounceFragment();
                    nextFragment = "pronounceFragment";
                    try
                    {
                        getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").
                                add(R.id.container_fragment, fragment, "PronounceFragment").commit();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if(nextFragment.equals("AbbreviationFragment"))
                {
                    // Abbreviations open with sharing off. Unlike most other branches, this one
                    // leaves the arrow's visibility as it already is.
                    Bundle bundle = new Bundle();
                    nextFragment = "AbbreviationFragment";
                    try
                    {
                        bundle.putString("commonUrl",new File(rootFolder.getAbsolutePath(),"abbreviations.html").getAbsolutePath());
                        CommonWebView  commonWebView = new CommonWebView();
                        bundle.putString("parent",getString(R.string.Abbreviations));
                        bundle.putBoolean("isshareIconEnable", false);
                        commonWebView.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").
                                add(R.id.container_fragment, commonWebView).commit();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if(nextFragment.equals("MedicalTermFragment"))
                {
                    Bundle bundle = new Bundle();
                    nextFragment = "MedicalTermFragment";
                    try{

                        bundle.putString("commonUrl",new File(rootFolder.getAbsolutePath(),"medicalterms.html").getAbsolutePath());
                        CommonWebView  commonWebView = new CommonWebView();
                        bundle.putBoolean("isshareIconEnable", false);
                        bundle.putString("parent",getString(R.string.medical_terms));
                        commonWebView.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").
                                add(R.id.container_fragment, commonWebView).commit();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    ivBmNext.setVisibility(View.VISIBLE);
                }
                // Reopens About and passes "AboutHomeFragment" itself as the previous choice. It
                // uses the back stack name "resourceFragment" rather than the About icon's
                // "homeFragment1".
                if(nextFragment.equals("AboutHomeFragment")) {
                    Bundle args = new Bundle();
                    args.putString("nextFragment", nextFragment);
                    AboutHomeFragment fragment = new AboutHomeFragment();
                    fragment.setArguments(args);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment").addToBackStack("resourceFragment").commit();
                }
            }
        });
        // The returned view becomes this fragment's root; every listener above holds references to
        // its child views.
        return view;
    }

    /**
     * opens WifiSettings
     * */

    public void openWifiSettings()
    {
        // ACTION_WIFI_SETTINGS opens the system Wi-Fi screen, and FLAG_ACTIVITY_NEW_TASK starts it
        // in a task of its own. Fragment.startActivity needs an attached host activity, so this
        // must only be called while the fragment is attached.
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    public void onAttach(Activity activity) {
        // Runs before onCreateView, so the toolbar title changes as soon as the fragment attaches.
        // The activity must already contain R.id.toolbartext; if it is missing, the exception is
        // printed and textView stays null.
        super.onAttach(activity);
        if(activity != null)
        {
            try{
                textView = (TextView) activity.findViewById(R.id.toolbartext);
                // Saves the current title before replacing it. For example, if the toolbar shows
                // title T, it shows the resources title while this fragment is attached and T
                // again after onDetach.
                parentTitle = textView.getText().toString();
                textView.setText(R.string.resources);
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onDetach()
    {
        // Restores the saved title. If onAttach never found the toolbar, the call on the null
        // textView throws, and the exception is only printed.
        super.onDetach();
        try{
            textView.setText(parentTitle);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume()
    {
        // Sets the resources title again each time the fragment resumes, so the toolbar is correct
        // whenever this screen returns to the foreground.
        super.onResume();
        try{
            textView.setText(R.string.resources);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
