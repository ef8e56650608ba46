/*
 * Drives the search screen from a started dashboard under Robolectric by typing into its
 * SearchView and reading back the texts shown under container_fragment. Every test starts with
 * driver.firstStartToDashboard(). openSearch swaps the AsyncTask executor for one that runs each
 * task inline and then clicks the dashboard's search box. type and filter both end in settle,
 * which idles the app and collects the screen texts, so results are read only after that step. row
 * reads result rows by their position among the recycler's children.
 */
package com.mivonia.consumerChinese.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerChinese.AppDriver;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.db.DbHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

/** Search from the dashboard: results, filter, the one-character rule, quoting and recent topics. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The rule provides the dashboard start, the content directory (driver.content) and the
     * activity stepping that every test relies on.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void searchBoxShowsHighlightedResultsAndOpensTheSubTopic() throws Exception {
        Activity home = driver.firstStartToDashboard();
        Activity search = openSearch(home);
        assertTrue(search instanceof SearchActivity);

        // The texts begin with the filter label and the count line, followed by a title and
        // category pair for each result; subList(0, 6) checks only the first two of the four
        // results.
        List<String> texts = type(search, "高血压");
        assertEquals(Arrays.asList("筛选", "4 条结果（全部类别）", "高血压", "医学主题", "高血压", "医学主题"), texts.subList(0, 6));
        TextView title = row(search, 1).findViewById(R.id.mTvTitle);
        // Only offsets 0 to 3 are searched, so the single span found must start within the three
        // typed characters; the next assert pins its end at 3.
        BackgroundColorSpan[] marks = ((Spanned) title.getText()).getSpans(0, 3, BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(3, ((Spanned) title.getText()).getSpanEnd(marks[0]));

        // The click starts the reader, and AppDriver.next returns the activity started from
        // search.
        row(search, 1).findViewById(R.id.mLLSearchItem).performClick();
        Activity reader = AppDriver.next(search);
        WebView page = reader.findViewById(R.id.topicwebviewtext);
        // The URL carries an anchor after the page name, so the reader opens at the sub-topic's
        // section and not just at the top of the topic.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("ContentV2/T0101.html#T0101_2"));
        assertEquals("心脏和血管疾病 > 血压问题 > 高血压", ((TextView) reader.findViewById(R.id.toolbartext)).getText().toString());

        // The toolbar's search icon on the reader opens the same screen.
        ((Toolbar) reader.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.search1, 0);
        // Only the class name of the started intent is checked; the test does not step into the
        // new search activity.
        assertTrue(shadowOf(reader).getNextStartedActivity().getComponent().getClassName().endsWith("ui.search.SearchActivity"));
    }

    @Test
    public void filterOneCharacterTableAndQuotes() throws Exception {
        File json = new File(driver.content, "package/Json/searchcontent.json");
        String rows = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
        // replaceFirst on the escaped bracket puts the new image object first in the JSON array,
        // and the trailing comma keeps the array valid; the file is rewritten before the dashboard
        // starts.
        Files.write(json.toPath(), rows.replaceFirst("\\[", "[{\"TopicId\":\"T0204\",\"TopicTitle\":\"Graves' 病的甲状腺\","
                + "\"TopicUrl\":\"{{server}}/mmanual-ssq1ci05/images/thyroid.png?la=zh&thn=0\",\"ContentType\":\"Images\",\"SortIndex\":\"60\"},")
                .getBytes(StandardCharsets.UTF_8));
        Activity home = driver.firstStartToDashboard();
        Activity search = openSearch(home);

        // Nine results across all categories; each filter below selects part of them.
        assertEquals("9 条结果（全部类别）", type(search, "血压").get(1));
        // Index 0 is the filter label, so subList(1, 4) is the count line naming the category,
        // then one title and its category.
        assertEquals(Arrays.asList("1 条结果，类别：表格", "血压分级表", "表格"), filter(search, R.id.tvTable).subList(1, 4));
        assertEquals(Arrays.asList("1 条结果，类别：动画和视频", "血压是如何测量的", "动画和视频"), filter(search, R.id.tvSfrVideos).subList(1, 4));
        // An empty category shows a zero count and also reveals the not-found layout.
        assertEquals("0 条结果，类别：3D 模型", filter(search, R.id.tv3dmodel).get(1));
        assertEquals(View.VISIBLE, search.findViewById(R.id.mLLResultNotFound).getVisibility());
        // Picking the all-categories entry restores the count of nine, so a filter choice does not
        // narrow the query for good.
        assertEquals("9 条结果（全部类别）", filter(search, R.id.tvSfrAll).get(1));

        // One character is searched only when the code's table holds it.
        type(search, "2");
        // A character that is not in the table leaves the results hidden and the initial panel
        // shown.
        assertEquals(View.GONE, search.findViewById(R.id.mllResults).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.mLLInitial).getVisibility());
        // Only the wording of the count line is checked for this single character, not the number.
        assertTrue(type(search, "\u5fc3").get(1).endsWith("条结果（全部类别）"));

        // The upper-case query with an apostrophe must match the inserted title, which is written
        // in mixed case.
        List<String> texts = type(search, "GRAVES'");
        assertEquals(Arrays.asList("1 条结果（全部类别）", "Graves' 病的甲状腺", "图片"), texts.subList(1, 4));
    }

    @Test
    public void recentTopicsNewestFirstWithoutRepeatsUntilCleared() throws Exception {
        Activity home = driver.firstStartToDashboard();
        Activity search = openSearch(home);
        // No query has been typed yet, so the recent-topics overlay is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.overlayLayout).getVisibility());

        type(search, "高血压");
        // The first result is opened, and the reader then moves to the next topic and back again,
        // so one topic is visited twice and another once.
        row(search, 0).findViewById(R.id.mLLSearchItem).performClick();
        Activity reader = AppDriver.next(search);
        reader.findViewById(R.id.mIvBmbNext).performClick();
        reader.findViewById(R.id.mIvBmbPrevious).performClick();
        // Lets pending work on the reader finish before search is opened again.
        AppDriver.idle();

        ((Toolbar) reader.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.search1, 0);
        Activity again = AppDriver.next(reader);
        // An empty query is what shows the recent-topics overlay.
        type(again, "");
        View overlay = again.findViewById(R.id.overlayLayout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        RecyclerView recent = again.findViewById(R.id.overlayRecyclerView);
        // The newest topic comes first, and the topic visited twice appears only once.
        assertEquals(Arrays.asList("高血压", "低血压"), AppDriver.texts(recent));
        // The second entry starts an intent whose extras mark it as coming from search and name
        // the topic; only the intent is inspected.
        recent.getChildAt(1).performClick();
        Intent reopen = shadowOf(again).getNextStartedActivity();
        assertEquals("topics", reopen.getStringExtra("SearchActivity"));
        assertEquals("T0102", reopen.getStringExtra("topicId"));

        again.findViewById(R.id.overlayTextView).performClick();
        AppDriver.idle();
        // After the clear dialog, the negative button is the one that empties the list, as the two
        // asserts that follow show.
        AppDriver.clickDialogButton(again, Dialog.BUTTON_NEGATIVE);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        // A new DbHelper on the same context reads the stored list directly, not through the
        // screen.
        assertTrue(new DbHelper(again).getRecentTopicData().isEmpty());
    }

    /** Types a query into the search field and returns the screen's texts once the search ran. */
    private static List<String> type(final Activity search, String query) throws Exception {
        ((SearchView) search.findViewById(R.id.search_view)).setQuery(query, false);
        // Passing false sets the text without submitting it, so results must come from the screen
        // reacting to text changes.
        return settle(search);
    }

    /** Opens the filter list and picks one entry. */
    private static List<String> filter(Activity search, int entry) throws Exception {
        search.findViewById(R.id.mLLFilter).performClick();
        // The most recent popup on the shadow application is the filter list that the click just
        // opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
        return settle(search);
    }

    /**
     * Idles the app first so that posted updates are in place, then gathers the texts under
     * container_fragment.
     */
    private static List<String> settle(Activity search) {
        AppDriver.idle();
        return AppDriver.texts(search.findViewById(R.id.container_fragment));
    }

    /** Opens search from the dashboard's search box; its database tasks then run as they start. */
    private static Activity openSearch(Activity home) throws Exception {
        // With this executor, each AsyncTask runs on the calling thread as soon as it starts, so
        // database work finishes inside the click that triggers it. It must be set before the
        // search screen is opened.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable task) {
                task.run();
            }
        });
        home.findViewById(R.id.mSearch).performClick();
        return AppDriver.next(home);
    }

    private static View row(Activity search, int position) {
        RecyclerView results = search.findViewById(R.id.recyclerView);
        // getChildAt counts only the rows currently attached, so position means the on-screen
        // order of laid-out rows.
        return results.getChildAt(position);
    }
}
