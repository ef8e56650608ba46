/*
 * Walks the medical topics flow in a Robolectric run. It goes from the drawer through sections and
 * chapters to the topic reader, its breadcrumb popup, the end-drawer table of contents, recent
 * topics, favourites, Next and Previous, and link handling in the reader's WebView. The
 * package-private static helpers at the bottom are shared with ListReadersTest. Each action helper
 * clicks a real view and then calls the driver's idle step, so the fragment change is in place
 * before the next lookup. Views are found inside the fragment held by R.id.container_fragment, and
 * page() reads the reader WebView's last loaded URL relative to the content folder.
 */
package com.mivonia.consumerChinese.ui.medicaltopics;

import static com.mivonia.consumerChinese.AppDriver.idle;
import static com.mivonia.consumerChinese.AppDriver.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.consumerChinese.AppDriver;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.constants.Constants;
import com.mivonia.consumerChinese.db.DbHelper;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.tab.TabMainFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Medical topics from the drawer to the reader, its table of contents, recent topics and favourites. */
@RunWith(RobolectricTestRunner.class)
public class MedicalTopicsTest {

    @Rule
    public final AppDriver driver = new AppDriver();
    private Activity home;

    @Before
    public void setUp() throws Exception {
        home = driver.firstStartToDashboard();
    }

    @Test
    public void browseSectionsChaptersToTopic() {
        menu(home, R.id.nav_med_topics);
        assertEquals(asList("心脏和血管疾病", "激素和代谢疾病", "肺和气道疾病"), texts(view(home, R.id.medical_list)));

        row(home, R.id.medical_list, 0);
        assertTrue(shown(home) instanceof ChaptersFragment);
        assertEquals("心脏和血管疾病", title(home));
        assertEquals(asList("血压问题", "心脏疾病", "心脏检查概览"), texts(view(home, R.id.expand_list)));

        // Group 0, child 1 is the second topic of the first chapter, T0102. The breadcrumb joins
        // section, chapter and topic with " > ".
        child(home, 0, 1);
        assertTrue(shown(home) instanceof TopicsFragment);
        assertEquals("心脏和血管疾病 > 血压问题 > 低血压", title(home));

        // The breadcrumb's chapter level leads back to the chapters screen.
        home.findViewById(R.id.toolbartext).performClick();
        // The breadcrumb offers its levels in a popup. The latest popup Robolectric recorded for
        // the application is the one this click opened.
        PopupWindow levels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        levels.getContentView().findViewById(R.id.chapter).performClick();
        idle();
        assertTrue(shown(home) instanceof ChaptersFragment);
        assertEquals("心脏和血管疾病", title(home));
    }

    @Test
    public void readShowsTopicPageByIdAndByName() {
        openTopic(0, 1);
        WebView webView = ((TopicsFragment) shown(home)).webView;
        assertEquals("T0102.html", page(home));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The content folder must hold customscript/Appdetail.js beside the pages the reader
        // loads.
        assertTrue(new File(content(), "customscript/Appdetail.js").exists());
        tap(home, R.id.mIvBmbShare);
        // Sharing goes through a chooser, so the actual share intent is the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With the share title the chapters screen stored for the section.
        String shareTitle = StorageUtil.getInstance(home).getString(Constants.SHARETITLE);
        // The share title is read back from storage because only its "心脏和血管疾病- " prefix is fixed
        // here. The subject is that title, and the body is the topic title, a newline, then the
        // same title.
        assertTrue(shareTitle, shareTitle.startsWith("心脏和血管疾病- "));
        assertEquals(shareTitle, share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("低血压\n" + shareTitle, share.getStringExtra(Intent.EXTRA_TEXT));

        // The favourites list opens the reader by name only.
        reopenFromFavourites(home, "T0102.html");
        assertEquals("心脏和血管疾病 > 血压问题 > 低血压", title(home));
    }

    @Test
    public void tableOfContentsInEndDrawerMovesTheReader() {
        // The image detail screen hides the end drawer.
        menu(home, R.id.nav_resources);
        tap(home, R.id.mTvCmImages);
        child(home, R.id.mIrlListView, 0, 0);
        assertEquals(View.GONE, home.findViewById(R.id.navViewReader).getVisibility());

        openTopic(0, 1);
        // Once a topic is open, the end drawer is visible again and nav_view2 holds
        // TabMainFragment.
        assertTrue(home.findViewById(R.id.navViewReader).getVisibility() != View.GONE);
        assertTrue(((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.nav_view2) instanceof TabMainFragment);
        View toc = home.findViewById(R.id.nav_view2);
        assertEquals(asList("高血压", "低血压"), texts(toc.findViewById(R.id.lvBnChapters)));

        ListView chapterTab = toc.findViewById(R.id.lvBnChapters);
        // performItemClick gets a freshly built row from the adapter, plus its position and id 0.
        // That is enough to run the list's item click listener without a laid-out row.
        chapterTab.performItemClick(chapterTab.getAdapter().getView(0, null, chapterTab), 0, 0);
        idle();
        assertEquals("T0101.html", page(home));
        assertEquals("心脏和血管疾病 > 血压问题 > 高血压", title(home));

        ExpandableListView topicTab = home.findViewById(R.id.nav_view2).findViewById(R.id.lvBnTopics);
        assertEquals(asList("概述", "症状", "诊断", "治疗"), texts(topicTab).subList(0, 4));
        // Group 1 of the topic tab is the second sub-topic, "症状". The reader stays on T0101 and
        // jumps to the anchor T0101_2.
        topicTab.performItemClick(topicTab.getExpandableListAdapter().getGroupView(1, false, null, topicTab), 1, 0);
        idle();
        assertEquals("T0101.html#T0101_2", page(home));
    }

    @Test
    public void recentTopicsNewestFirstReopenAndClear() throws Exception {
        openTopic(0, 1);
        // Previous from T0102 opens T0101, and Next returns to T0102. Each open is recorded as a
        // recent topic.
        tap(home, R.id.mIvBmbPrevious);
        tap(home, R.id.mIvBmbNext);
        // Four back presses return through the three reader screens and the chapters screen,
        // leaving SectionFragment with its recent overlay.
        back(home);
        back(home);
        back(home);
        back(home);
        assertTrue(shown(home) instanceof SectionFragment);
        RecyclerView recent = view(home, R.id.overlayRecyclerView);
        // Newest first: T0102 was opened last, so "低血压" leads and "高血压" follows.
        assertEquals(asList("低血压", "高血压"), texts(recent));

        // Reopening the second entry makes T0101 the newest, so after back the order is reversed.
        recent.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals("T0101.html", page(home));
        back(home);
        assertEquals(asList("高血压", "低血压"), texts(view(home, R.id.overlayRecyclerView)));

        tap(home, R.id.overlayTextView);
        // In this dialog the negative button is the one that clears. Afterwards the overlay is
        // hidden and DbHelper returns no recent topics.
        AppDriver.clickDialogButton(home, Dialog.BUTTON_NEGATIVE);
        assertEquals(View.GONE, view(home, R.id.overlayLayout).getVisibility());
        assertTrue(new DbHelper(home).getRecentTopicData().isEmpty());
        menu(home, R.id.nav_med_topics);
        // The overlay stays hidden on a later visit, since no recent topic is left.
        assertEquals(View.GONE, view(home, R.id.overlayLayout).getVisibility());
    }

    @Test
    public void favouriteTopicAndSubTopicToggledFromFooter() {
        openTopic(0, 0);
        StorageUtil store = StorageUtil.getInstance(home);
        tap(home, R.id.mIvBmbFavorite);
        // One star tap appends at the same index to four parallel lists: name, URL, section and
        // chapter.
        assertEquals(asList("高血压"), store.getListString("medicalTopicName_fav"));
        assertEquals(asList("/topics/T0101"), store.getListString("medicalTopicUrl_fav"));
        assertEquals(asList("心脏和血管疾病"), store.getListString("medicalSectionName_fav"));
        assertEquals(asList("血压问题"), store.getListString("medicalChapterName_fav"));

        // After the table of contents moved to a sub-topic, the footer marks that sub-topic.
        ExpandableListView topicTab = home.findViewById(R.id.nav_view2).findViewById(R.id.lvBnTopics);
        // After the jump to sub-topic 1, the star adds a second entry. Its name joins topic and
        // sub-topic with "-PrePinned-", and its URL carries the anchor.
        topicTab.performItemClick(topicTab.getExpandableListAdapter().getGroupView(1, false, null, topicTab), 1, 0);
        idle();
        tap(home, R.id.mIvBmbFavorite);
        assertEquals(asList("高血压", "高血压-PrePinned-症状"), store.getListString("medicalTopicName_fav"));
        assertEquals(asList("/topics/T0101", "/topics/T0101#T0101_2"), store.getListString("medicalTopicUrl_fav"));

        menu(home, R.id.nav_favorites);
        // The medical topics count on the favourites screen is "2", one for each stored entry.
        assertEquals("2", ((TextView) view(home, R.id.medicaltopic_count)).getText().toString());
        tap(home, R.id.relativelayout1);
        favouriteRow(home, 1).performClick();
        idle();
        assertEquals("T0101.html#T0101_2", page(home));
        ImageView star = view(home, R.id.mIvBmbFavorite);
        // The star's drawable resource shows the state: favoriteactive while the anchored page is
        // stored, bm_favorite_inactive once the tap removes that entry. The whole-topic entry
        // stays.
        assertEquals(R.drawable.favoriteactive, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        idle();
        assertEquals(asList("高血压"), store.getListString("medicalTopicName_fav"));
        assertEquals(R.drawable.bm_favorite_inactive, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nextPreviousAtTheEndsAndLinksWithAnchors() {
        // Next and Previous run through the section's topics across chapters.
        openTopic(0, 1);
        tap(home, R.id.mIvBmbNext);
        // Next from T0102, the last topic of chapter 0, crosses into chapter 1 and opens T0103
        // with the new chapter in the breadcrumb.
        assertEquals("T0103.html", page(home));
        assertEquals("心脏和血管疾病 > 心脏疾病 > 冠心病", title(home));
        tap(home, R.id.mIvBmbPrevious);
        assertEquals("T0102.html", page(home));

        // A link to another topic opens it at its anchor; back returns; a link within the page is left to it.
        WebView webView = ((TopicsFragment) shown(home)).webView;
        String folder = "file://" + content().getAbsolutePath() + "/";
        // A link to another content page is handled by the reader itself, which returns true and
        // loads T0103 at its anchor. A link to an anchor on the same page returns false, so the
        // WebView scrolls on its own.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, folder + "T0103.html#T0103_2"));
        idle();
        assertEquals("T0103.html#T0103_2", page(home));
        back(home);
        assertEquals("T0102.html", page(home));
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, folder + "T0102.html#T0102_3"));

        // An outside link asks first.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/");
        // The outside link starts an ACTION_VIEW intent only after the dialog's positive button.
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/", browser.getDataString());

        // At the last entry of the section Next is hidden; at the first, Previous leaves the reader.
        menu(home, R.id.nav_med_topics);
        row(home, R.id.medical_list, 0);
        // Child -1 taps group 2's own row, which here opens the page C0103 directly. As the
        // section's last entry, it hides Next.
        child(home, 2, -1);
        assertEquals("C0103.html", page(home));
        assertEquals(View.GONE, view(home, R.id.mIvBmbNext).getVisibility());
        back(home);
        child(home, 0, 0);
        // Previous on the section's first topic cannot move within the reader, so it returns to
        // ChaptersFragment.
        tap(home, R.id.mIvBmbPrevious);
        assertTrue(shown(home) instanceof ChaptersFragment);
    }

    /**
     * Always starts from the drawer and section row 0, so chapter and topic are indexes within
     * "心脏和血管疾病".
     */
    private void openTopic(int chapter, int topic) {
        menu(home, R.id.nav_med_topics);
        row(home, R.id.medical_list, 0);
        child(home, chapter, topic);
    }

    private static File content() {
        return new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
    }

    static Fragment shown(Activity home) {
        return ((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity home, int id) {
        // Unchecked cast: the caller picks T, so a mismatched view type fails with
        // ClassCastException where the result is used. A null view from a fragment without a view
        // fails here.
        return (T) shown(home).getView().findViewById(id);
    }

    /** Chooses a drawer item. */
    static void menu(Activity home, int id) {
        NavigationView navigationView = home.findViewById(R.id.nav_view3);
        ((HomeActivity) home).onNavigationItemSelected(navigationView.getMenu().findItem(id));
        idle();
    }

    static void tap(Activity home, int id) {
        view(home, id).performClick();
        idle();
    }

    static void back(Activity home) {
        home.onBackPressed();
        idle();
    }

    static void row(Activity home, int listId, int position) {
        ListView list = view(home, listId);
        // The row is built by the adapter rather than taken from the list's children, so this
        // works for rows that are not laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
    }

    /** Taps a child row of the chapters list, or the chapter itself when child is -1. */
    static void child(Activity home, int group, int child) {
        child(home, R.id.expand_list, group, child);
    }

    static void child(Activity home, int listId, int group, int child) {
        ExpandableListView list = view(home, listId);
        if (child == -1) {
            // For a group tap, the flat position of the packed group position is what the list's
            // click handling expects.
            int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
            list.performItemClick(list.getExpandableListAdapter().getGroupView(group, false, null, list), flat, 0);
        } else {
            // A child has a flat position only once its group is expanded, so expanding and idling
            // must come before getFlatListPosition.
            list.expandGroup(group);
            idle();
            int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
            list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list), flat, 0);
        }
        idle();
    }

    /** The reader's star, then the favourite from the medical topics list reopens the page. */
    static void reopenFromFavourites(Activity home, String page) {
        // The star toggles, so the page must not already be a favourite, or this tap would remove
        // it instead.
        tap(home, R.id.mIvBmbFavorite);
        menu(home, R.id.nav_favorites);
        tap(home, R.id.relativelayout1);
        // Row 0 must be the entry just stored, so callers reach this with no other medical topic
        // favourite in the list.
        favouriteRow(home, 0).performClick();
        idle();
        assertTrue(shown(home) instanceof TopicsFragment);
        assertEquals(page, page(home));
    }

    static View favouriteRow(Activity home, int position) {
        RecyclerView list = view(home, R.id.listview);
        // findViewHolderForAdapterPosition returns null for rows that are not bound, and .itemView
        // would then throw. The idle step after the favourites tap lets the list bind its rows.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The page the reader shows, relative to the content folder. */
    static String page(Activity home) {
        // The cast covers the topic, symptom and injury readers alike, since ListReadersTest calls
        // page() on each of them.
        String url = shadowOf(((TopicReaderFragment) shown(home)).webView).getLastLoadedUrl();
        String folder = "file://" + content().getAbsolutePath() + "/";
        // A URL outside the content folder fails here with the URL as the message. Anchors stay on
        // the returned path, as in "T0101.html#T0101_2".
        assertTrue(url, url.startsWith(folder));
        return url.substring(folder.length());
    }

    static String title(Activity home) {
        return ((TextView) home.findViewById(R.id.toolbartext)).getText().toString();
    }
}
