package com.mivonia.consumerChinese.ui.medicaltopics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.google.gson.Gson;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.constants.Constants;
import com.mivonia.consumerChinese.db.DbData;
import com.mivonia.consumerChinese.db.DbHelper;
import com.mivonia.consumerChinese.model.ChapterResponse;
import com.mivonia.consumerChinese.model.ChapterSubTopics;
import com.mivonia.consumerChinese.model.ChapterTopics;
import com.mivonia.consumerChinese.model.Chapters;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.model.RecentTopic;
import com.mivonia.consumerChinese.model.SectionResponse;
import com.mivonia.consumerChinese.model.Sections;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.tab.TabMainFragment;
import com.mivonia.consumerChinese.utils.OutsideLinkDialog;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What the four topic readers share: shows <content folder>/<topic id>.html in a WebView, moves to
 * the previous or next entry of the list the topic belongs to, keeps its own history of the topics
 * opened through links and the table of contents, records the topic as recent, toggles it as a
 * favourite, shares its title, shows the breadcrumb in the toolbar and puts the table of contents
 * (TabMainFragment) in the activity's end drawer.
 */
public abstract class TopicReaderFragment extends BaseFragment implements TextSizeChange {

    /** Marks a favourite that points at a sub-topic: "<topic>-PrePinned-<sub-topic title>". */
    public static final String PRE_PINNED = "-PrePinned-";
    /** The reader whose topic the end drawer and the toolbar title show. */
    private static TopicReaderFragment current;

    public WebView webView;
    protected View mRootView;
    protected StorageUtil mStore;
    protected String topicName, topicId, topicUrl, sectionId, sectionName, chapterName;
    /** Sub-topic anchor to jump to, and its title when the caller named it. */
    protected String anchor, pinnedTitle;
    /** The current topic's own entry in the chapter file, for its sub-topic titles (may be null). */
    protected ChapterTopics currentTopic;
    /** Positions of the topic in its chapter list: chapter index, topic index (-1: the chapter itself). */
    protected int parentPosition, childPosition = -1;
    /** The list the topic belongs to, in reading order, and the topic's index in it (-1: not in it). */
    protected final List<Entry> entries = new ArrayList<>();
    protected int position = -1;
    private final ArrayList<String[]> history = new ArrayList<>();
    private ImageView ivNext, ivFavorite;
    private View pBarLayout;
    private String parentTitle = "", recordedId;

    /** One entry of the reading list. */
    protected static class Entry {
        final String id, title, chapter;

        public Entry(String id, String title, String chapter) {
            this.id = id;
            this.title = title;
            this.chapter = chapter;
        }
    }

    protected int layoutId() {
        return R.layout.fragment_medical_topics_subtopics;
    }

    /** The value of HomeActivity.mCurntTabFragm that sends the table of contents' taps here. */
    protected abstract String tabName();

    /** Prefix of the four favourites lists, e.g. "medical" for medicalTopicName_fav. */
    protected abstract String favoritePrefix();

    /** Fills in the id or name left open, the section and chapter, and the reading list. */
    protected abstract void locate();

    /** Makes this reader the one the static instance field names, or clears that field. */
    protected abstract void setCurrent(boolean isCurrent);

    /** Opens the list screen of the section (atChapter false) or of the chapter (true). */
    protected abstract void openSection(boolean atChapter);

    /**
     * openSection for the readers of sections, chapters and topics: the chapters screen of the
     * topic's section (its chapter open when atChapter), or the sections screen when the section
     * is unknown.
     */
    protected void openSection(Fragment sectionsScreen, Fragment chaptersScreen, boolean atChapter) {
        if (sectionId == null) {
            addFragment(sectionsScreen, "SectionFragment", "sectionFragment");
            return;
        }
        Bundle args = new Bundle();
        args.putString("chapterListResponse", sectionId);
        args.putString("sectionName", sectionName);
        if (atChapter) {
            args.putString("chapterName", chapterName);
        }
        chaptersScreen.setArguments(args);
        addFragment(chaptersScreen, "ChapterFragment", "chapterFragment");
    }

    protected String favoriteSection() {
        return sectionName;
    }

    protected String favoriteUrl() {
        return topicUrl != null ? topicUrl : topicId;
    }

    /** A topic Next goes to before the next entry of the list, or null. */
    protected String pendingNextId() {
        return null;
    }

    /** Whether a sub-topic can be a favourite of its own ("-PrePinned-"). */
    protected boolean pinsSubTopics() {
        return false;
    }

    /** Reads the keys every caller uses; the readers add their own. */
    protected void readArguments(Bundle args) {
        topicName = args.getString("topicName");
        topicId = args.getString("topicId");
        topicUrl = args.getString("topicUrl");
        sectionName = args.getString("sectionName");
        chapterName = args.getString("chapterName");
        anchor = args.getString("PrePinnedAnchor");
        String title = args.getString("PrePinnedTitle");
        if (title != null && title.contains(PRE_PINNED)) {
            pinnedTitle = title.substring(title.indexOf(PRE_PINNED) + PRE_PINNED.length());
        }
        if (isEmpty(anchor)) {
            anchor = args.getString("searchSubTopicAnchor");
            pinnedTitle = args.getString("SearchSubtopic");
        }
    }

    /** Takes the page id and the name under the keys favourites and shortcuts use, when given. */
    protected void readKeys(Bundle args, String idKey, String nameKey) {
        if (args.getString(idKey) != null) {
            topicId = args.getString(idKey);
        }
        if (args.getString(nameKey) != null) {
            topicName = args.getString(nameKey);
        }
    }

    @Override
    public void updateTextSize() {
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(layoutId(), container, false);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        webView = mRootView.findViewById(R.id.topicwebviewtext);
        pBarLayout = mRootView.findViewById(R.id.pBarLayout);
        ivNext = mRootView.findViewById(R.id.mIvBmbNext);
        ivFavorite = mRootView.findViewById(R.id.mIvBmbFavorite);
        ImageView ivShare = mRootView.findViewById(R.id.mIvBmbShare);
        ImageView ivReader = mRootView.findViewById(R.id.mIvBmbReader);
        ivFavorite.setVisibility(View.VISIBLE);
        ivShare.setVisibility(View.VISIBLE);
        ivReader.setVisibility(View.VISIBLE);
        updateTextSize();
        setUpWebView();
        mRootView.findViewById(R.id.mIvBmbPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first entry (or outside any list) Previous acts as Back.
                if (position > 0) {
                    open(entries.get(position - 1).title, entries.get(position - 1).id, null);
                } else if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pendingNextId() != null) {
                    open(null, pendingNextId(), null);
                } else if (position != -1 && position < entries.size() - 1) {
                    open(entries.get(position + 1).title, entries.get(position + 1).id, null);
                }
            }
        });
        mRootView.findViewById(R.id.mIvLcAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", "");
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                addFragment(aboutHomeFragment, "AboutHomeFragment", "homeFragment1");
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        ivReader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.END);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The fields outlive the view, so a view rebuilt after a screen on top closes shows the
        // topic that was last read here, not the one the arguments name.
        if (topicId == null && topicName == null && getArguments() != null) {
            readArguments(getArguments());
        }
        showTopic();
        return mRootView;
    }

    private void setUpWebView() {
        try {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                boolean night = (getResources().getConfiguration().uiMode
                        & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES;
                WebSettingsCompat.setForceDark(webView.getSettings(),
                        night ? WebSettingsCompat.FORCE_DARK_ON : WebSettingsCompat.FORCE_DARK_OFF);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pBarLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleLink(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pBarLayout.setVisibility(View.GONE);
                if (url != null && url.contains("#")) {
                    // Sections may be laid out after the first scroll, so the anchor is scrolled to
                    // again once the page is complete.
                    String id = url.substring(url.indexOf('#') + 1).replace("\\", "\\\\").replace("'", "\\'");
                    view.loadUrl("javascript:(function(){var e=document.getElementById('" + id + "');if(e){e.scrollIntoView();}})()");
                }
                updateFavoriteIcon();
            }
        });
    }

    /**
     * Outside http(s) links go to the browser after a confirm dialog; links to another topic page
     * (for example "T0102.html#T0102_2") open that topic here. Returns whether the link was taken.
     */
    protected boolean handleLink(String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            OutsideLinkDialog.show(getActivity(), url);
            return true;
        }
        if (url.startsWith("file:")) {
            String path = url.split("[#?]")[0];
            String link = url.contains("#") ? Uri.decode(url.substring(url.indexOf('#') + 1)) : null;
            String file = Uri.decode(path.substring(path.lastIndexOf('/') + 1));
            if (file.endsWith(".html")) {
                String id = file.substring(0, file.length() - 5);
                if (id.equals(topicId)) {
                    return false;
                }
                open(null, id, link);
                return true;
            }
        }
        return false;
    }

    /** Opens another topic in this reader; back returns to the one shown now. */
    protected void open(String name, String id, String subTopicAnchor) {
        if (topicId != null || topicName != null) {
            history.add(new String[]{topicName, topicId, anchor});
        }
        reset(name, id, subTopicAnchor);
        showTopic();
    }

    private void reset(String name, String id, String subTopicAnchor) {
        topicName = name;
        topicId = id;
        anchor = subTopicAnchor;
        topicUrl = sectionId = sectionName = chapterName = pinnedTitle = null;
        currentTopic = null;
    }

    /** Locates the current topic, loads its page and brings the footer, title and drawer up to date. */
    protected void showTopic() {
        entries.clear();
        parentPosition = 0;
        childPosition = -1;
        try {
            locate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        position = -1;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).id != null && entries.get(i).id.equals(topicId)) {
                position = i;
            }
        }
        if (position != -1 && chapterName == null) {
            chapterName = entries.get(position).chapter;
        }
        if (webView != null && topicId != null) {
            File page = new File(new File(ConsumerApplication.filesDirectory, Configuration.VERSION2), topicId + ".html");
            webView.loadUrl("file://" + page.getAbsolutePath() + (isEmpty(anchor) ? "" : "#" + anchor));
        }
        if (ivNext != null) {
            ivNext.setVisibility(pendingNextId() != null || (position != -1 && position < entries.size() - 1) ? View.VISIBLE : View.GONE);
        }
        updateFavoriteIcon();
        if (topicId != null && topicName != null && !topicId.equals(recordedId) && getActivity() != null) {
            recordedId = topicId;
            try {
                new DbHelper(getActivity()).addRecentTopic(new RecentTopic(topicName, topicId, chapterName, sectionName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        current = null;
        createBreadCrumb();
    }

    /**
     * Shows "section > chapter > topic" as the toolbar title; tapping it opens a list of those
     * levels. Called again by HomeActivity whenever this reader comes back to the front, so it
     * also makes this reader the one the end drawer's table of contents serves.
     */
    public void createBreadCrumb() {
        if (getActivity() == null) {
            return;
        }
        setCurrent(true);
        HomeActivity.mCurntTabFragm = tabName();
        StringBuilder title = new StringBuilder();
        String[] levels = breadCrumbLevels();
        for (String part : levels) {
            if (part != null) {
                title.append(title.length() == 0 ? "" : " > ").append(part);
            }
        }
        setAppBarText(title.toString());
        final TextView toolbarText = getActivity().findViewById(R.id.toolbartext);
        if (toolbarText != null) {
            toolbarText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBreadCrumbLevels(toolbarText);
                }
            });
        }
        if (current != this) {
            current = this;
            showTableOfContents();
        }
    }

    /** Section, chapter and topic; null for a level that is missing or repeats the one above. */
    private String[] breadCrumbLevels() {
        String[] levels = {sectionName, chapterName, topicName};
        for (int i = 0; i < levels.length; i++) {
            if (isEmpty(levels[i]) || (i > 0 && levels[i].equals(i == 2 && levels[1] == null ? levels[0] : levels[i - 1]))) {
                levels[i] = null;
            }
        }
        return levels;
    }

    private void showBreadCrumbLevels(View anchorView) {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int[] ids = {R.id.section, R.id.chapter, R.id.topic};
        String[] texts = breadCrumbLevels();
        for (int i = 0; i < ids.length; i++) {
            final int level = i;
            TextView levelView = popupView.findViewById(ids[i]);
            levelView.setText(texts[i]);
            levelView.setVisibility(texts[i] == null ? View.GONE : View.VISIBLE);
            levelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (level < 2) {
                        openSection(level == 1);
                    }
                }
            });
        }
        new TextViewUiHandler().updateTextViewSizes(popupView);
        popupWindow.showAsDropDown(anchorView);
    }

    /** Puts the table of contents of the current topic in the end drawer (HomeActivity's nav_view2). */
    protected void showTableOfContents() {
        Activity activity = getActivity();
        if (activity == null || activity.findViewById(R.id.nav_view2) == null) {
            return;
        }
        // The image detail screen hides the drawer; the reader shows it again.
        activity.findViewById(R.id.navViewReader).setVisibility(View.VISIBLE);
        TabMainFragment tabMainFragment = new TabMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("topicName", topicName);
        bundle.putString("topicId", topicId);
        tabMainFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_view2, tabMainFragment).commitAllowingStateLoss();
    }

    /** Opens a topic chosen in the table of contents and closes the drawer. */
    protected void openFromTableOfContents(String name, String id) {
        open(name, id, null);
        try {
            ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.END);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back: the topic shown before in this reader if there is one, else the screen under the
     * reader, else the activity closes (a reader opened from search is alone in its activity).
     */
    public void internalBackpress() {
        if (!history.isEmpty()) {
            String[] previous = history.remove(history.size() - 1);
            reset(previous[0], previous[1], previous[2]);
            showTopic();
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Shares the topic name with the share title the chapters screen stored for its section
     * ("<section>- <app>"); a title stored for another section is left out.
     */
    private void share() {
        String shareTitle = mStore.getString(Constants.SHARETITLE);
        if (sectionName == null || !shareTitle.startsWith(sectionName + "- ")) {
            shareTitle = "";
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle.isEmpty() ? topicName : shareTitle);
        intent.putExtra(Intent.EXTRA_TEXT, shareTitle.isEmpty() ? topicName : topicName + "\n" + shareTitle);
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The anchor the page shows now: the one the table of contents jumped to, or the opening one. */
    private String currentAnchor() {
        String url = webView == null ? null : webView.getUrl();
        if (url != null && url.split("[#?]")[0].endsWith("/" + topicId + ".html")) {
            return url.contains("#") ? Uri.decode(url.substring(url.indexOf('#') + 1)) : null;
        }
        return anchor;
    }

    /** Title of the sub-topic with this anchor, looked up in the topic's sub-topics (two levels). */
    protected String subTopicTitle(String subTopicAnchor) {
        if (isEmpty(subTopicAnchor)) {
            return null;
        }
        if (currentTopic != null && currentTopic.getSubTopics() != null) {
            for (ChapterSubTopics subTopic : currentTopic.getSubTopics()) {
                if (subTopicAnchor.equals(subTopic.getUniqueID())) {
                    return subTopic.getTitle();
                }
                if (subTopic.getChildren() != null) {
                    for (ChapterSubTopics child : subTopic.getChildren()) {
                        if (subTopicAnchor.equals(child.getUniqueID())) {
                            return child.getTitle();
                        }
                    }
                }
            }
        }
        return subTopicAnchor.equals(anchor) ? pinnedTitle : null;
    }

    /** The favourite the icon stands for: the sub-topic shown, when it can be pinned, else the topic. */
    protected String[] favoriteEntry() {
        String subTopicAnchor = currentAnchor();
        String subTopic = pinsSubTopics() ? subTopicTitle(subTopicAnchor) : null;
        if (subTopic == null) {
            return new String[]{topicName, favoriteUrl()};
        }
        return new String[]{topicName + PRE_PINNED + subTopic, favoriteUrl() + "#" + subTopicAnchor};
    }

    private void updateFavoriteIcon() {
        if (ivFavorite == null || mStore == null || topicName == null) {
            return;
        }
        boolean isFavorite = mStore.getListString(favoritePrefix() + "TopicName_fav").contains(favoriteEntry()[0]);
        ivFavorite.setImageResource(isFavorite ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
    }

    /**
     * Adds the topic (or the sub-topic shown) to the favourites lists, or removes it together with
     * its shortcut and the dashboard slots that hold it.
     */
    protected void toggleFavorite() {
        if (topicName == null) {
            return;
        }
        String prefix = favoritePrefix();
        ArrayList<String> names = mStore.getListString(prefix + "TopicName_fav");
        ArrayList<String> urls = mStore.getListString(prefix + "TopicUrl_fav");
        ArrayList<String> sections = mStore.getListString(prefix + "SectionName_fav");
        ArrayList<String> chapters = mStore.getListString(prefix + "ChapterName_fav");
        String[] favorite = favoriteEntry();
        int index = names.indexOf(favorite[0]);
        if (index == -1) {
            names.add(favorite[0]);
            urls.add(favorite[1]);
            sections.add(favoriteSection() == null ? "" : favoriteSection());
            chapters.add(chapterName == null ? "" : chapterName);
        } else {
            names.remove(index);
            if (index < urls.size()) urls.remove(index);
            if (index < sections.size()) sections.remove(index);
            if (index < chapters.size()) chapters.remove(index);
            for (String slot : new String[]{"Favorite1", "Favorite2", "Favorite3"}) {
                Favorite1Items item = mStore.getObject(slot, Favorite1Items.class);
                if (item != null && favorite[0].equals(item.getName())) {
                    mStore.putObject(slot, null);
                }
            }
            removeShortcut(favorite[0]);
        }
        mStore.putListString(prefix + "TopicName_fav", names);
        mStore.putListString(prefix + "TopicUrl_fav", urls);
        mStore.putListString(prefix + "SectionName_fav", sections);
        mStore.putListString(prefix + "ChapterName_fav", chapters);
        updateFavoriteIcon();
    }

    private void removeShortcut(String name) {
        ArrayList<String> names = mStore.getListString("medicalTopicName_shortcuts");
        int index = names.indexOf(name);
        if (index == -1) {
            return;
        }
        // The pinned shortcuts are the first pinnedCount rows.
        int pinnedCount = mStore.getInt("pinnedCount");
        if (index < pinnedCount) {
            mStore.setInt("pinnedCount", pinnedCount - 1);
        }
        for (String key : new String[]{"medicalTopicName_shortcuts", "medicalTopicUrl_shortcuts",
                "medicalSectionName_shortcuts", "medicalChapterName_shortcuts"}) {
            ArrayList<String> list = mStore.getListString(key);
            if (index < list.size()) {
                list.remove(index);
            }
            mStore.putListString(key, list);
        }
    }

    /**
     * Finds the topic (or a chapter without topics, which is a page of its own) by id, or by name
     * when there is no id, in the chapter files of the sections the given section files list. The
     * search index names the section to look in first, and the id of a topic known by name only.
     * Fills in the topic's fields, positions and the section's reading list; returns the section's
     * chapters, or null when it is in none of them.
     */
    protected List<Chapters> locateInSections(String... sectionFiles) {
        String firstSection = null;
        try {
            DbHelper dbHelper = new DbHelper(getActivity());
            DbData data = topicId != null ? dbHelper.getSingleDataWithTopicID(topicId)
                    : topicName != null ? dbHelper.getSingleData(topicName) : null;
            if (data != null) {
                firstSection = data.getSectionId();
                if (topicId == null) {
                    topicId = data.getTopicId();
                }
                if (topicName == null && topicId.equals(data.getTopicId())) {
                    topicName = data.getTopicName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        for (String sectionFile : sectionFiles) {
            SectionResponse response = gson.fromJson(readJson(sectionFile), SectionResponse.class);
            if (response == null || response.getSections() == null) {
                continue;
            }
            List<Sections> sections = new ArrayList<>();
            for (Sections section : response.getSections()) {
                sections.add(section.getSectionId() != null && section.getSectionId().equals(firstSection) ? 0 : sections.size(), section);
            }
            for (Sections section : sections) {
                ChapterResponse chapterResponse = gson.fromJson(readJson(section.getSectionId()), ChapterResponse.class);
                List<Chapters> chapters = chapterResponse == null ? null : chapterResponse.getChapters();
                if (chapters != null && findIn(chapters)) {
                    sectionId = section.getSectionId();
                    sectionName = section.getTitle();
                    return chapters;
                }
            }
        }
        return null;
    }

    private boolean findIn(List<Chapters> chapters) {
        for (int p = 0; p < chapters.size(); p++) {
            Chapters chapter = chapters.get(p);
            List<ChapterTopics> topics = chapter.getTopics();
            if (topics == null || topics.isEmpty()) {
                if (matches(chapter.getChapterId(), chapter.getTitle())) {
                    found(chapters, p, -1, chapter.getChapterId(), chapter.getTitle(), null);
                    return true;
                }
                continue;
            }
            for (int c = 0; c < topics.size(); c++) {
                if (matches(topics.get(c).getTopicId(), topics.get(c).getTitle())) {
                    found(chapters, p, c, topics.get(c).getTopicId(), topics.get(c).getTitle(), topics.get(c));
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matches(String id, String title) {
        return topicId != null ? topicId.equals(id) : topicName != null && topicName.equals(title);
    }

    private void found(List<Chapters> chapters, int parent, int child, String id, String title, ChapterTopics topic) {
        parentPosition = parent;
        childPosition = child;
        topicId = id;
        topicName = title;
        currentTopic = topic;
        chapterName = chapters.get(parent).getTitle();
        if (topic != null && topicUrl == null) {
            topicUrl = topic.getUrl();
        }
        for (Chapters chapter : chapters) {
            if (chapter.getTopics() == null || chapter.getTopics().isEmpty()) {
                entries.add(new Entry(chapter.getChapterId(), chapter.getTitle(), chapter.getTitle()));
            } else {
                for (ChapterTopics chapterTopic : chapter.getTopics()) {
                    entries.add(new Entry(chapterTopic.getTopicId(), chapterTopic.getTitle(), chapter.getTitle()));
                }
            }
        }
    }

    /**
     * Finds the topic (by id, or by title when there is no id) among the {id, title} items of a
     * list such as a symptom group or the injuries; when found, fills in the topic and its chapter
     * (the list's title) and reads the whole list as the reading list. Returns the item's index,
     * or -1.
     */
    protected int locateInList(List<String[]> items, String listTitle) {
        for (int i = 0; i < items.size(); i++) {
            String[] item = items.get(i);
            if (topicId != null ? topicId.equals(item[0]) : item[1].equals(topicName)) {
                topicId = item[0];
                topicName = item[1];
                chapterName = listTitle;
                for (String[] other : items) {
                    entries.add(new Entry(other[0], other[1], listTitle));
                }
                return i;
            }
        }
        return -1;
    }

    /** Contents of <content folder>/Json/<name>.json, or "" when it can't be read. */
    protected static String readJson(String name) {
        File json = new File(new File(new File(ConsumerApplication.filesDirectory, Configuration.VERSION2), "Json"), name + ".json");
        try {
            return HomeActivity.readFile(json.getAbsolutePath());
        } catch (IOException e) {
            return "";
        }
    }

    protected static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (topicId != null || topicName != null) {
            createBreadCrumb();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        TextView toolbarText = activity.findViewById(R.id.toolbartext);
        if (toolbarText != null) {
            parentTitle = toolbarText.getText().toString();
        }
    }

    @Override
    public void onDetach() {
        if (current == this && getActivity() != null) {
            current = null;
            TextView toolbarText = getActivity().findViewById(R.id.toolbartext);
            if (toolbarText != null) {
                toolbarText.setOnClickListener(null);
            }
            setAppBarText(parentTitle);
        }
        setCurrent(false);
        super.onDetach();
    }
}
