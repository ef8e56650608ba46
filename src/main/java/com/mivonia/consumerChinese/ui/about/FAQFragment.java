/*
 * Shows a help screen with two expandable question-and-answer lists, a text link to the feature
 * tour and an offline error panel, all bound in onCreateView. Each list gets its group titles and
 * one-entry bodies from a prepare method, is wrapped in a FaqExpandableListAdapter and is given an
 * explicit pixel height from its measured rows. Group clicks recompute that height before the list
 * toggles. Leaving the app goes through callAlertDialog, which checks the network and then opens a
 * confirmation dialog that builds an email intent. The toolbar title is captured in onAttach, set
 * to the FAQ title in onResume and restored in onDetach from the stored "Home" value.
 */
package com.mivonia.consumerChinese.ui.about;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.ui.about.adapter.FaqExpandableListAdapter;
import com.mivonia.consumerChinese.ui.helpGuide.FeatureGuideActivity;
import com.mivonia.consumerChinese.utils.MyTagHandler;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewLinkHandler;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements TextSizeChange, whose updateTextSize is also run once from onCreateView after the
 * views are bound.
 */
public class FAQFragment extends BaseFragment implements TextSizeChange {

    private ImageView ivBmPrevious;
    private ConsumerApplication application;
    /**
     * Each list view has its own adapter, header list and header-to-children map; the prepare
     * methods rebuild the lists and maps on every onCreateView.
     */
    ExpandableListView ELVHowToUse,ELVAboutTheManual;
    ExpandableListAdapter ELAdapterHowToUse,ELAdapterAboutTheManual;
    List<String> listDataHeaderHowToUse,listDataHeaderAboutTheManual;
    HashMap<String, List<String>> listDataChildHowToUse,listDataChildAboutTheManual;
    View mRootView;
    /**
     * Offline panel raised by callAlertDialog and by the dialog's positive button when no network
     * is found; errtextview2 carries its message and button2 hides it again.
     */
    private LinearLayout mErrorPage;
    private TextView errtextview2;
    /**
     * Toolbar title captured in onAttach; onDetach treats the empty default as nothing captured,
     * which sends it to the fallback branch.
     */
    private String faqParentTitle = "";
    private StorageUtil mStore;
    private TextView faqTextView;

    @Override
    public void updateTextSize() {
        // Walks the whole inflated tree from mRootView, so it must run only after mRootView has
        // been set.
        TextViewUiHandler mTextViewUiHandler=new TextViewUiHandler();
        mTextViewUiHandler.updateTextViewSizes(mRootView);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_abt_faq, container, false);
        application = (ConsumerApplication) getActivity().getApplication();
        TextView tvFaq = mRootView.findViewById(R.id.mTvAppTour);
        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        mErrorPage = mRootView.findViewById(R.id.mErrorPage);
        Button button = mRootView.findViewById(R.id.button1);
        Button button2 = mRootView.findViewById(R.id.button2);
        errtextview2 = mRootView.findViewById(R.id.errtextview2);
        ELVHowToUse=mRootView.findViewById(R.id.ELVHowToUse);
        ELVAboutTheManual=mRootView.findViewById(R.id.ELVAboutTheManual);
        // The toolbar title lives in the host activity's layout, not in mRootView; onResume looks
        // it up again before writing the FAQ title.
        faqTextView = getActivity().findViewById(R.id.toolbartext);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        updateTextSize();
        button.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                ConsumerApplication.openWifiSettings();
            }
        });
        button2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                mErrorPage.setVisibility(View.GONE);
            }
        });

        // The string is HTML; MyTagHandler is passed for tags Html.fromHtml does not handle
        // itself, and the links it holds are routed through the movement method set below.
        tvFaq.setText(Html.fromHtml(getString(R.string.SeeAlsoAppTour), null, new MyTagHandler()));

        // Both lists are built after their views are found, because each create method attaches an
        // adapter and measures rows through that view.
        createExpandableHowToUse();
        createExpandableAboutTheManual();
        // TextViewLinkHandler reports clicked link targets through onLinkClick. Only targets
        // containing App_Tour do anything, opening FeatureGuideActivity with a FromPage extra of
        // FAQ; a failure to start it is printed and ignored.
        tvFaq.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                if(url.contains("App_Tour")){
                    Intent appTour=null;
                    try {
                        appTour = new Intent(getActivity().getBaseContext(), FeatureGuideActivity.class);
                        appTour.putExtra("FromPage","FAQ");
                        startActivity(appTour);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            }
        });
        initListeners();
        return mRootView;
    }

    /**
     * Entry point for leaving the app to an outside address. With a network it asks for
     * confirmation; otherwise no dialog is shown and the error panel appears with the
     * not-connected message.
     */
    public void callAlertDialog(String query) {
        if (application.isNetworkAvailable()) {
            createAlertDialog(query);
        } else {
            // bringToFront moves the panel to the top of its parent's child order so it is drawn
            // above its siblings.
            mErrorPage.bringToFront();
            mErrorPage.setVisibility(View.VISIBLE);
            errtextview2.setText(R.string.not_connected);
        }
    }

    private void createExpandableHowToUse(){
        prepareListDataHowToUse();
        // The fragment passes itself to the adapter together with the header list and the map
        // keyed by header text.
        ELAdapterHowToUse=new FaqExpandableListAdapter(getActivity(),this,listDataHeaderHowToUse,listDataChildHowToUse,getActivity().getSupportFragmentManager());
        ELVHowToUse.setAdapter(ELAdapterHowToUse);
        // Initial height uses the false variant, which adds 10 pixels rather than 140. With seven
        // collapsed groups of 100 pixels and a 2-pixel divider, the result is 700 + 6 × 2 + 10 =
        // 722.
        setListViewHeight(ELVHowToUse,false);

        ELVHowToUse.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // The height is recalculated before the list toggles the group; returning false
                // lets ExpandableListView perform the default expand or collapse afterwards.
                // Returning true would stop the toggle while the height for the toggled state was
                // still applied.
                setListViewHeight(parent, groupPosition);
                return false;
            }
        });

        // Listview on child click listener
        ELVHowToUse.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {


            // Returning false reports the child click as not consumed.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                return false;
            }
        });
        // Expand and collapse listeners are empty; the height work happens in the group click
        // listener, which runs before the toggle.
        ELVHowToUse.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        ELVHowToUse.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
    }
    private void createExpandableAboutTheManual(){
        prepareListDataAboutTheManual();
        ELAdapterAboutTheManual=new FaqExpandableListAdapter(getActivity(),this,listDataHeaderAboutTheManual,listDataChildAboutTheManual,getActivity().getSupportFragmentManager());
        ELVAboutTheManual.setAdapter(ELAdapterAboutTheManual);
        // This list gets 140 extra pixels on top of its measured rows and dividers instead of 10.
        setListViewHeight(ELVAboutTheManual, true);
        ELVAboutTheManual.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Same before-toggle height update as the how-to list, using the int overload so
                // only the clicked group counts by its next state.
                setListViewHeight(parent, groupPosition);
                return false;
            }
        });
        // Listview on child click listener
        ELVAboutTheManual.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                return false;
            }
        });
        ELVAboutTheManual.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        ELVAboutTheManual.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
    }
    /**
     * Both branches call onBackPressed; the branch taken when the fragment manager has back-stack
     * entries also catches and prints any exception.
     */
    private void initListeners() {
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * Builds a confirmation dialog for the given address that cannot be cancelled by back or
     * outside touch. The negative button only dismisses; the positive button acts only when the
     * address contains the fixed mail address checked below.
     */
    private void createAlertDialog(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false).setMessage(R.string.proceed_outside_app)
                .setNegativeButton(getString(R.string.noThanks), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (url.contains("permissions@manuals.example")) {
                    // The network is checked again at confirm time, since it can drop while the
                    // dialog is open; the offline case reuses the error panel from
                    // callAlertDialog.
                    if (application.isNetworkAvailable()) {
                        // The whole url string becomes the only recipient, with a fixed subject
                        // and body text.
                        String recipient = url;
                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("text/plain");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "来自默沙东诊疗手册应用程序");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "请在此处输入您的电子邮件文本。\n\n注释：如要报告使用药物产生的不良反应，请不要在此处发送电子邮件，而是按照前面页面上的说明。");
                        emailIntent.setType("text/plain");
                        ResolveInfo ri = null;
                        // Prefer a Gmail client if one is installed
                        final PackageManager pm = getActivity().getPackageManager();
                        // Every installed activity that accepts the send intent is scanned; the
                        // loop does not stop at a match, so the last matching entry wins.
                        final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
                        for (final ResolveInfo info : matches)
                            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                                ri = info;
                        // With a match the intent is pinned to that component; without one it goes
                        // out without a component and the system resolves it.
                        if (ri != null) {
                            emailIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                            startActivity(emailIntent);
                        }else{
                            startActivity(emailIntent);
                        }
                    }else{
                        mErrorPage.bringToFront();
                        mErrorPage.setVisibility(View.VISIBLE);
                        errtextview2.setText(R.string.not_connected);
                    }
                    dialog.dismiss();
                }
            }
        });
        // Text sizes are applied after show(), since the message view and buttons are looked up on
        // the shown dialog; each lookup is null-checked.
        AlertDialog alert = builder.create();
        alert.show();
        // The integer stored under font_size is applied in sp units to the message and both
        // buttons.
        float fontSizeNew = StorageUtil.getInstance(getActivity()).getInt("font_size");

        TextView textViewMessage = alert.findViewById(android.R.id.message);
        if (textViewMessage != null) {
            textViewMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeNew);
        }
        Button alertbuttonYes = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        if (alertbuttonYes != null) {
            alertbuttonYes.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeNew);
        }
        Button alertbuttonNo = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (alertbuttonNo != null) {
            alertbuttonNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeNew);
        }
    }

    /**
     * Runs before onCreateView, so the title read here is the one already in the toolbar when this
     * fragment attaches; the toolbar is also made non-clickable. Any failure is printed and leaves
     * faqParentTitle empty.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            faqTextView = getActivity().findViewById(R.id.toolbartext);
            faqParentTitle = faqTextView.getText().toString();
            faqTextView.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        // Restores the toolbar title when the fragment goes away. In both branches the stored Home
        // value, compared ignoring case, picks a fixed title; only the unmatched case differs.
        // Example: a captured topic title with Home set to an unlisted value restores that topic
        // title, while an empty captured title restores the about-screen title.
        super.onDetach();
        try {
            if (!faqParentTitle.equalsIgnoreCase("") && !faqParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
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
                } else if(mStore.getString("Home").equalsIgnoreCase("About")){
                    setAppBarText(R.string.about_the_merck_manuals);
                } else if(mStore.getString("Home").equalsIgnoreCase("FAQ")){
                    setAppBarText(R.string.faq);
                } else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")){
                    setAppBarText(R.string.sync_now);
                }else if(mStore.getString("Home").equalsIgnoreCase("Symptoms")){
                    setAppBarText(R.string.symptoms);
                }else if(mStore.getString("Home").equalsIgnoreCase("Emergency")){
                    setAppBarText(R.string.emergencies);
                }
                else {
                    setAppBarText(faqParentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    setAppBarText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    setAppBarText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    setAppBarText(R.string.setting);
                } else if(mStore.getString("Home").equalsIgnoreCase("News")){
                    setAppBarText(R.string.news_commentary);
                }else if(mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    setAppBarText(R.string.favourites);
                } else if(mStore.getString("Home").equalsIgnoreCase("Calculator")){
                    setAppBarText(R.string.calculators);
                }else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    setAppBarText(R.string.medical_topics);
                } else if(mStore.getString("Home").equalsIgnoreCase("About")){
                    setAppBarText(R.string.about_the_merck_manuals);
                } else if(mStore.getString("Home").equalsIgnoreCase("FAQ")){
                    setAppBarText(R.string.faq);
                } else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")){
                    setAppBarText(R.string.sync_now);
                }else if(mStore.getString("Home").equalsIgnoreCase("Symptoms")){
                    setAppBarText(R.string.symptoms);
                }else if(mStore.getString("Home").equalsIgnoreCase("Emergency")){
                    setAppBarText(R.string.emergencies);
                }
                else {
                    setAppBarText(getString(R.string.about_merck_manuals));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The toolbar view is looked up again on each resume so the FAQ title goes to the
            // activity's current view.
            faqTextView = getActivity().findViewById(R.id.toolbartext);
            setAppBarText(R.string.faq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Header order sets group order. The child map is keyed by header text, so two headers with
     * equal text would share one entry and the later body would replace the earlier. Each group
     * has exactly one child, its matching content string.
     */
    private void prepareListDataHowToUse(){
        listDataHeaderHowToUse = new ArrayList<>();
        listDataChildHowToUse = new HashMap<>();
        listDataHeaderHowToUse.add(getString(R.string.hTitle1));
        listDataHeaderHowToUse.add(getString(R.string.hTitle2));
        listDataHeaderHowToUse.add(getString(R.string.hTitle3));
        listDataHeaderHowToUse.add(getString(R.string.hTitle4));
        listDataHeaderHowToUse.add(getString(R.string.hTitle5));
        listDataHeaderHowToUse.add(getString(R.string.hTitle6));
        listDataHeaderHowToUse.add(getString(R.string.hTitle7));

        List <String> mHTitle1 = new ArrayList<String>();
        mHTitle1.add(getString(R.string.hContent1));

        List <String> mHTitle2 = new ArrayList<String>();
        mHTitle2.add(getString(R.string.hContent2));

        List <String> mHTitle3 = new ArrayList<String>();
        mHTitle3.add(getString(R.string.hContent3));

        List <String> mHTitle4 = new ArrayList<String>();
        mHTitle4.add(getString(R.string.hContent4));

        List <String> mHTitle5 = new ArrayList<String>();
        mHTitle5.add(getString(R.string.hContent5));

        List <String> mHTitle6 = new ArrayList<String>();
        mHTitle6.add(getString(R.string.hContent6));

        List <String> mHTitle7 = new ArrayList<String>();
        mHTitle7.add(getString(R.string.hContent7));

        listDataChildHowToUse.put(listDataHeaderHowToUse.get(0), mHTitle1);
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(1), mHTitle2);
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(2), mHTitle3);
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(3), mHTitle4);
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(4), mHTitle5);
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(5), mHTitle6);
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(6), mHTitle7);


    }
    /**
     * Same shape as the how-to list but with six groups, each holding its one content string.
     */
    private void prepareListDataAboutTheManual(){
        listDataHeaderAboutTheManual = new ArrayList<>();
        listDataChildAboutTheManual = new HashMap<>();
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle1));
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle2));
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle3));
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle4));
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle5));
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle6));

        List <String> mATitle1 = new ArrayList<String>();
        mATitle1.add(getString(R.string.aContent1));

        List <String> mATitle2 = new ArrayList<String>();
        mATitle2.add(getString(R.string.aContent2));

        List <String> mATitle3 = new ArrayList<String>();
        mATitle3.add(getString(R.string.aContent3));

        List <String> mATitle4 = new ArrayList<String>();
        mATitle4.add(getString(R.string.aContent4));

        List <String> mATitle5 = new ArrayList<String>();
        mATitle5.add(getString(R.string.aContent5));

        List <String> mATitle6 = new ArrayList<String>();
        mATitle6.add(getString(R.string.aContent6));



        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(0), mATitle1);
        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(1), mATitle2);
        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(2), mATitle3);
        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(3), mATitle4);
        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(4), mATitle5);
        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(5), mATitle6);


    }
    /**
     * Sums the measured heights of every group row and of the children of groups already expanded,
     * then adds dividers between groups and a fixed extra chosen by mActivity. Rows are measured
     * with measure(0, 0), an unspecified spec in both directions. Any exception is printed and the
     * height is left unchanged.
     */
    private void setListViewHeight(ExpandableListView listView,boolean mActivity){
        try{
            ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                View groupItem = listAdapter.getGroupView(i, true, null, listView);
                groupItem.measure(0, 0);

                totalHeight += groupItem.getMeasuredHeight();
                if (listView.isGroupExpanded(i)) {
                    for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                        View listItem = listAdapter
                                .getChildView(i, j, false, null,
                                        listView);
                        listItem.measure(0, 0);

                        totalHeight += listItem.getMeasuredHeight();
                    }
                }
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            if(mActivity) {
                // Dividers lie only between groups, hence getGroupCount() - 1 divider heights.
                int height = totalHeight
                        + (listView.getDividerHeight() * (listAdapter
                        .getGroupCount() - 1))+140;
                params.height = height;


            }else{
                int height = totalHeight
                        + (listView.getDividerHeight() * (listAdapter
                        .getGroupCount() - 1))+10;
                params.height = height;

            }
            listView.setLayoutParams(params);
            listView.requestLayout();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Height for a group click, computed before the toggle. Rows are measured at the list's
     * current exact width with unspecified height, so wrapped text counts its full height.
     */
    private void setListViewHeight(ExpandableListView listView,
                                   int group) {
        try{
            ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
            int totalHeight = 0;
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                    View.MeasureSpec.EXACTLY);
            for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                View groupItem = listAdapter.getGroupView(i, false, null, listView);
                groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                totalHeight += groupItem.getMeasuredHeight();

                // The clicked group is about to toggle, so count its children by its next state
                if (((listView.isGroupExpanded(i)) && (i != group))
                        || ((!listView.isGroupExpanded(i)) && (i == group))) {
                    // Example: with group 0 expanded and a click on collapsed group 2, the
                    // children of both groups count; a click on group 0 itself leaves its children
                    // out.
                    for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                        View listItem = listAdapter.getChildView(i, j, false, null,
                                listView);
                        listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                        totalHeight += listItem.getMeasuredHeight();

                    }
                }
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            int height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
            // A total under 10 pixels is replaced with 200; for an empty list the divider term is
            // negative, so this floor applies.
            if (height < 10)
                height = 200;
            params.height = height;
            listView.setLayoutParams(params);
            listView.requestLayout();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
