/*
 * Checks the Resources screens in a Robolectric run: images and figures with their related topics
 * and print, where pictures come from, grouping by section or by first character, tables, audio
 * and pronunciation through FileProvider URIs, quizzes with link and offline handling, healthy
 * living, 3D models, reference pages and resource favourites. Private helpers find views inside
 * the fragment on top of R.id.container_fragment and follow each tap with frame(). frame()
 * advances the main looper by 250 ms of virtual time so that layout and posted delays run. Work
 * that finishes off the main thread, such as picture loading, the quiz list and dialogs, is polled
 * by waitFor for up to 20 real seconds. The driver rule supplies the started dashboard, its
 * content folder and a server whose base URL the quiz and model pages use.
 */
package com.mivonia.consumerChinese.ui.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.consumerChinese.AppDriver;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.ui.SyncNowFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Rule
    public final AppDriver driver = new AppDriver();
    private HomeActivity home;
    private File root;

    @Before
    public void setUp() throws Exception {
        home = (HomeActivity) driver.firstStartToDashboard();
        root = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        // FileProvider keeps the folders of the first test's app in a static cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A drawer item chosen. */
    private void drawer(int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view3);
        // Calls the activity's selection handler directly, and frame() then lets the fragment
        // change finish.
        home.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        frame();
    }

    /** The Resources grid from the drawer. */
    private void openResources() {
        drawer(R.id.nav_resources);
    }

    /** Lets layout passes and short delays run. */
    private static void frame() {
        // Time here is the looper's virtual clock: idleFor runs everything posted within the next
        // 250 ms, including delayed runnables.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private Fragment top() {
        return home.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private <T extends View> T view(int id) {
        return top().getView().findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        frame();
    }

    private ExpandableListView list(int id) {
        return view(id);
    }

    /** Taps child c of group g as the list shows it. */
    private void tapChild(int listId, int g, int c) {
        ExpandableListView list = list(listId);
        list.expandGroup(g);
        frame();
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        // This clicks the row the list actually drew, offset by the first visible position, so the
        // child must be on screen after expanding.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        frame();
    }

    /** The texts of group g and of its children, as the list draws them. */
    private static String group(ExpandableListView list, int g) {
        StringBuilder texts = new StringBuilder();
        // The group row is built as expanded, and each child row is built fresh from the adapter,
        // so rows the list has not drawn still count. For example, "[心脏和血管疾病][心脏结构][血管系统]" is a
        // group with two children.
        texts.append(AppDriver.texts(list.getExpandableListAdapter().getGroupView(g, true, null, list)));
        for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
            texts.append(AppDriver.texts(list.getExpandableListAdapter().getChildView(g, c, false, null, list)));
        }
        return texts.toString();
    }

    /** Taps the visible text under the top screen. */
    private void tapText(String text) {
        // The search starts at the top fragment's view and skips subtrees that are not visible. It
        // returns the first TextView whose trimmed text equals the given text.
        TextView found = find(top().getView(), text);
        assertNotNull("no " + text, found);
        View target = found;
        // Climbs from the matched text to the nearest ancestor that has a click listener, since a
        // row often listens on a container. If none has one, the topmost view is clicked.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        frame();
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String loaded(int webViewId) {
        return shadowOf((WebView) view(webViewId)).getLastLoadedUrl();
    }

    /** A tap on a link of the page shown in the WebView. */
    private void follow(int webViewId, String url) {
        WebView web = view(webViewId);
        // Calls the WebView client's override hook as a link tap would. The returned decision is
        // ignored here.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        frame();
    }

    private String toolbar() {
        return ((TextView) home.findViewById(R.id.toolbartext)).getText().toString();
    }

    private String readerPage() {
        assertTrue(top() instanceof TopicsFragment);
        return loaded(R.id.topicwebviewtext);
    }

    private void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock, so each pass both runs the looper and sleeps 20 ms to
        // give background threads real time.
        long end = System.currentTimeMillis() + 20000;
        while (!Boolean.TRUE.equals(condition.call())) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            frame();
            Thread.sleep(20);
        }
    }

    private String page(String name) {
        return "file://" + new File(root, name).getAbsolutePath();
    }

    /** The picture the image screen shows: "shown", "error" (the connect art) or "pending". */
    private String picture() {
        android.graphics.drawable.Drawable d = ((ImageView) view(R.id.ivRidImage)).getDrawable();
        // A drawable whose class is named PicassoDrawable counts as a loaded picture. One built
        // from R.drawable.connect means the load failed.
        if (d != null && d.getClass().getSimpleName().equals("PicassoDrawable")) {
            return "shown";
        }
        // Anything else, including no drawable at all, counts as pending, and pictureLoaded keeps
        // waiting on it.
        return d != null && shadowOf(d).getCreatedFromResId() == R.drawable.connect ? "error" : "pending";
    }

    private String pictureLoaded() throws Exception {
        waitFor("the picture", new Callable<Boolean>() {
            public Boolean call() {
                return !picture().equals("pending");
            }
        });
        return picture();
    }

    /** The newest dialog, waited for, with its texts. */
    private Dialog dialogShowing(final String text) throws Exception {
        waitFor("a dialog saying " + text, new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = AppDriver.dialog(home);
                // AppDriver.dialog may give null before any dialog shows, so the condition checks
                // for null before reading the window's texts.
                return dialog != null && AppDriver.texts(dialog.getWindow().getDecorView()).contains(text);
            }
        });
        return AppDriver.dialog(home);
    }

    private void back() {
        home.onBackPressed();
        frame();
    }

    @Test
    public void imageAndFigureShowDescriptionTopicsAndPrint() throws Exception {
        openResources();
        tap(R.id.mTvCmImages);
        tapChild(R.id.mIrlListView, 0, 0);
        assertTrue(top() instanceof ResourceImageDetail);
        assertEquals("心脏结构", toolbar());
        // The detail screen's texts begin with the title, two caption texts, the related topics
        // heading, and then one link per related topic.
        assertEquals(Arrays.asList("心脏结构", "心脏结构（示例说明）。", "示例图片，为演示而制作", home.getString(R.string.relatedTopics), "冠心病", "心力衰竭"),
                AppDriver.texts(top().getView()).subList(0, 6));
        assertEquals("shown", pictureLoaded());
        // The host has no print service: the framework logs the print job it was handed.
        ShadowLog.clear();
        tap(R.id.mIvLcPrint);
        // ShadowLog is cleared first, so the first PrintManager entry can only come from this tap.
        assertEquals("Feature android.software.print not available", ShadowLog.getLogsForTag("PrintManager").get(0).msg);
        tapText("心力衰竭");
        assertEquals(page("T0104.html"), readerPage());
        // Three back presses leave the reader, the image detail and the image list, bringing back
        // the Resources grid where the Figures tile lives.
        back();
        back();
        back();
        tap(R.id.mTvFrFigures);
        tapChild(R.id.mIflListView, 0, 0);
        assertTrue(top() instanceof ResourceImageDetail);
        assertEquals(Arrays.asList("测量血压的步骤", "测量血压的步骤（示例说明）。", "示例图片，为演示而制作", home.getString(R.string.relatedTopics), "高血压"),
                AppDriver.texts(top().getView()).subList(0, 5));
    }

    @Test
    public void imageComesFromTheDeviceOrOnlineByTheSetting() throws Exception {
        // onServer lies under the folder the driver's server reads, and onDevice under the app's
        // content folder.
        File onServer = new File(driver.content, "files/mmanual-ssq1ci05/images/heart-structure.png");
        File onDevice = new File(root, "mmanual-ssq1ci05/images/heart-structure.png");
        // The picture first lives on the device only, then on the stand-in only.
        assertTrue(onServer.delete());
        openResources();
        tap(R.id.mTvCmImages);
        tapChild(R.id.mIrlListView, 0, 0);
        // With the default setting, the device copy alone is enough for the picture to show.
        assertEquals("shown", pictureLoaded());
        back();

        // Moving the file makes the server the only source. With ImagesOnline the picture still
        // loads, and with ImagesOnDevice the missing local file ends in the connect art.
        FileUtils.moveFile(onDevice, onServer);
        StorageUtil.getInstance(home).setString("ImageDefault", "ImagesOnline");
        // back() left the image list on top, so tapChild reopens the same image under the new
        // setting.
        tapChild(R.id.mIrlListView, 0, 0);
        assertEquals("shown", pictureLoaded());
        back();

        StorageUtil.getInstance(home).setString("ImageDefault", "ImagesOnDevice");
        tapChild(R.id.mIrlListView, 0, 0);
        assertEquals("error", pictureLoaded());
    }

    @Test
    public void groupsBySectionListTaggedItemsUnderEachAndByNameByFirstCharacter() throws Exception {
        openResources();
        tap(R.id.mTvCmImages);
        ExpandableListView images = list(R.id.mIrlListView);
        // By section there are three groups. An image tagged with several sections, such as
        // "血管系统", appears under each of them.
        assertEquals(3, images.getExpandableListAdapter().getGroupCount());
        assertEquals("[心脏和血管疾病][心脏结构][血管系统]", group(images, 0));
        assertEquals("[肺和气道疾病][血管系统][肺部结构]", group(images, 2));
        ((Spinner) view(R.id.tvTitle)).setSelection(1);
        frame();
        images = list(R.id.mIrlListView);
        assertEquals(5, images.getExpandableListAdapter().getGroupCount());
        for (int g = 0; g < 5; g++) {
            String texts = group(images, g);
            // With a one-character group title, index 1 is that title and index 4 is the first
            // child's first character. For example, in "[心][心脏结构]" both are 心, proving the child
            // sits under its initial.
            assertEquals(texts, texts.charAt(1), texts.charAt(4));
        }
        back();

        tap(R.id.mTvCmTable);
        ((Spinner) view(R.id.tvTitle)).setSelection(1);
        frame();
        ExpandableListView tables = list(R.id.ElRtlTables);
        assertEquals("[心力衰竭分级表]", group(tables, 1));
        // Group 1 has no children, so its own row is the table. With group 0 collapsed, that row
        // is child 1 of the list.
        tables.performItemClick(tables.getChildAt(1), 1, 0);
        frame();
        // A table opens its topic's page with "?src=tables" and the table title as the fragment.
        assertEquals(page("T0104.html") + "?src=tables#心力衰竭分级表", loaded(R.id.wvFcwWebVw));
    }

    @Test
    public void tableOpensItsLocalPageAndLinksToTopics() throws Exception {
        // Here Resources is reached through the dashboard's tile rather than the drawer.
        home.findViewById(R.id.mTvCmResource).performClick();
        frame();
        tap(R.id.mTvCmTable);
        tapChild(R.id.ElRtlTables, 0, 0);
        assertTrue(top() instanceof ResourceTableDetail);
        assertEquals("血压分级表", toolbar());
        assertEquals(page("T0101.html") + "?src=tables#血压分级表", loaded(R.id.wvFcwWebVw));
        // A link from the table page to another content page opens the topic reader. Back then
        // returns to the table screen, where a related topic text is tapped.
        follow(R.id.wvFcwWebVw, page("T0102.html"));
        assertEquals(page("T0102.html"), readerPage());
        back();
        tapText("高血压");
        assertEquals(page("T0101.html"), readerPage());
    }

    @Test
    public void tableTileWithoutItsFileOffersSyncNow() throws Exception {
        // With the tables JSON deleted, the tile shows an offer instead of the list. Its positive
        // button opens SyncNowFragment and sets FromTablesResource.
        assertTrue(new File(root, "Json/tables.json").delete());
        openResources();
        tap(R.id.mTvCmTable);
        android.app.AlertDialog offer = (android.app.AlertDialog) dialogShowing(home.getString(R.string.tables_content));
        offer.getButton(Dialog.BUTTON_POSITIVE).performClick();
        frame();
        assertTrue(top() instanceof SyncNowFragment);
        assertTrue(StorageUtil.getInstance(home).getBoolean("FromTablesResource"));
    }

    @Test
    public void audioPlaysInTheExternalPlayerThroughTheFileProvider() throws Exception {
        openResources();
        tap(R.id.mTvFrAudio);
        tapChild(R.id.mIalListView, 0, 0);
        assertTrue(top() instanceof ResourceAudioDetailFragment);
        assertEquals("正常心音", toolbar());
        tap(R.id.ivRidAudio);
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        // The audio is handed out as a content URI under the provider's external_files root, with
        // the audio/mpeg type and a read grant.
        assertEquals("content://com.mivonia.consumerChinese.provider/external_files/Temp/mmanual-ssq1ci05/audio/heart-normal.mp3",
                player.getData().toString());
        assertEquals("audio/mpeg", player.getType());
        assertTrue((player.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void pronunciationOpensFromFavouritesAndTheDashboardSlot() throws Exception {
        // A favourite as the pronunciation list's star stores it (no tile opens that list).
        StorageUtil store = StorageUtil.getInstance(home);
        // The three lists are parallel: index 0 of each describes the same favourite. The URL
        // entry is an absolute path under root.
        store.putListString("resourceTopicName_fav", new ArrayList<>(Arrays.asList("高血压")));
        store.putListString("resourceTopicUrl_fav", new ArrayList<>(Arrays.asList(new File(root, "~/media/manual/pronunciations/gaoxueya.mp3").getAbsolutePath())));
        store.putListString("resourceCategoryName_fav", new ArrayList<>(Arrays.asList(home.getString(R.string.pronunciations))));
        // The expected URI uses the provider's files root and the ContentV2 folder, unlike the
        // audio tile's external_files root.
        String uri = "content://com.mivonia.consumerChinese.provider/files/ContentV2/~/media/manual/pronunciations/gaoxueya.mp3";

        drawer(R.id.nav_favorites);
        tap(R.id.mRlresources);
        tapText("高血压");
        assertTrue(top() instanceof ResourcePronounceDetailFragment);
        tap(R.id.ivRidAudio);
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(uri, player.getData().toString());
        assertTrue((player.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        drawer(R.id.nav_home);
        // An empty first slot opens the picker. Tapping the favourite fills the slot, and a second
        // tap on the slot opens the pronunciation screen.
        tap(R.id.mFavoriteItem1);
        tapText("高血压");
        tap(R.id.mFavoriteItem1);
        assertTrue(top() instanceof ResourcePronounceDetailFragment);
        tap(R.id.ivRidAudio);
        assertEquals(uri, shadowOf(home).getNextStartedActivity().getData().toString());
    }

    @Test
    public void quizListPageTopicLinkOutsideLinkAndOffline() throws Exception {
        // A quiz named after a topic: its links still open the topics they name.
        File media = new File(driver.content, "media.json");
        // The edited media.json is written to the server's folder before the quiz tile is tapped,
        // so the quiz list is built from it.
        FileUtils.writeStringToFile(media, FileUtils.readFileToString(media, "UTF-8").replace("高血压知识测验", "高血压"), "UTF-8");
        openResources();
        tap(R.id.mTvCmQuizzes);
        // The quiz list gets its adapter only after loading, so the wait polls until the adapter
        // is set.
        waitFor("the quizzes", new Callable<Boolean>() {
            public Boolean call() {
                return list(R.id.mIRqlListView).getExpandableListAdapter() != null;
            }
        });
        assertEquals("[心脏和血管][高血压]", group(list(R.id.mIRqlListView), 2));
        tapChild(R.id.mIRqlListView, 2, 0);
        assertTrue(top() instanceof QuizzesQuestionFragment);
        assertEquals(driver.server.baseUrl() + "quiz/q1.html", loaded(R.id.mWvRqlWView));
        // Links to the server's topic pages open the matching local pages in the reader; for
        // example, topics/T0101.html opens T0101.html from root.
        follow(R.id.mWvRqlWView, driver.server.baseUrl() + "topics/T0101.html");
        waitFor("the topic", new Callable<Boolean>() {
            public Boolean call() {
                return top() instanceof TopicsFragment;
            }
        });
        assertEquals(page("T0101.html"), readerPage());
        back();
        follow(R.id.mWvRqlWView, driver.server.baseUrl() + "topics/T0102.html");
        waitFor("the topic", new Callable<Boolean>() {
            public Boolean call() {
                return top() instanceof TopicsFragment;
            }
        });
        assertEquals(page("T0102.html"), readerPage());
        back();

        follow(R.id.mWvRqlWView, "https://example.org/quiz-help");
        ((android.app.AlertDialog) dialogShowing(home.getString(R.string.proceed_outside_app))).getButton(Dialog.BUTTON_POSITIVE).performClick();
        frame();
        assertEquals("https://example.org/quiz-help", shadowOf(home).getNextStartedActivity().getDataString());

        // Once there is no active network, an outside link shows the quiz screen's error page.
        // After leaving, the quizzes tile shows the error page on ResourceFragment instead of
        // opening the list.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        follow(R.id.mWvRqlWView, "https://example.org/quiz-help");
        assertEquals(View.VISIBLE, view(R.id.mErrorPage).getVisibility());
        assertEquals(home.getString(R.string.not_connected), ((TextView) view(R.id.errtextview2)).getText().toString());
        back();
        back();
        tap(R.id.mTvCmQuizzes);
        assertTrue(top() instanceof ResourceFragment);
        assertEquals(View.VISIBLE, view(R.id.mErrorPage).getVisibility());
    }

    @Test
    public void healthyLivingOpensTheTopicInTheReader() throws Exception {
        openResources();
        tap(R.id.mTvCmHealthyLiving);
        // Healthy living uses the expand_symptoms_list id. Group 0, child 1 opens H02 with the
        // child's title in the toolbar.
        assertEquals("[饮食与营养][健康饮食][控制体重]", group(list(R.id.expand_symptoms_list), 0));
        tapChild(R.id.expand_symptoms_list, 0, 1);
        assertEquals(page("H02.html"), readerPage());
        assertEquals("控制体重", toolbar());
    }

    @Test
    public void threeDModelListOpensTheModelPage() throws Exception {
        openResources();
        tap(R.id.mTvFr3DModel);
        assertTrue(top() instanceof Resource3DModelFragment);
        assertEquals("[心脏和血管疾病][心脏三维模型]", group(list(R.id.mIrlListView), 0));
        tapChild(R.id.mIrlListView, 0, 0);
        assertTrue(top() instanceof Resource3DModelDetail);
        assertEquals(driver.server.baseUrl() + "3d/heart.html", loaded(R.id.lab_detail_page));
        assertEquals("心脏三维模型", toolbar());

        // A link in the model's page is left to the WebView, so Previous and Next can move
        // through the pages it opened; its topic locations open the topics.
        WebView model = view(R.id.lab_detail_page);
        // false means the WebView loads the link itself, keeping its own history for Previous and
        // Next.
        assertFalse(shadowOf(model).getWebViewClient().shouldOverrideUrlLoading(model, driver.server.baseUrl() + "topics/T0103.html"));
        tapText("冠心病");
        assertEquals(page("T0103.html"), readerPage());
    }

    @Test
    public void referencePagesShowTheirLocalPages() throws Exception {
        openResources();
        // The three arrays are parallel: tile, page name and title resource share an index. Each
        // pass taps, checks, and goes back to the grid.
        int[] tiles = {R.id.mTvCmBloodTests, R.id.mTvCmMedicalTests, R.id.mTvCmManual, R.id.mTvCmMedicalTerms, R.id.mTvCmWeights, R.id.mTvCmAbbreviations};
        String[] pages = {"bloodtest", "commonmedicaltests", "onepagemanual", "medicalterms", "weightsandmeasures", "abbreviations"};
        int[] titles = {R.string.bloodtest_results, R.string.medical_tests, R.string.onepage_manual, R.string.medical_terms, R.string.weights, R.string.Abbreviations};
        for (int i = 0; i < tiles.length; i++) {
            tap(tiles[i]);
            assertTrue(top() instanceof CommonWebView);
            assertEquals(page(pages[i] + ".html"), loaded(R.id.wvFcwWebVw));
            assertEquals(home.getString(titles[i]), toolbar());
            back();
        }
    }

    @Test
    public void favouriteImageOpensFromFavouritesAndJumpsToItsTopics() throws Exception {
        openResources();
        tap(R.id.mTvCmImages);
        tapChild(R.id.mIrlListView, 0, 0);
        // The image detail screen shows the favourite star. A tap stores the image name and the
        // images category label.
        assertEquals(View.VISIBLE, view(R.id.mIvBmbFavorite).getVisibility());
        tap(R.id.mIvBmbFavorite);
        StorageUtil store = StorageUtil.getInstance(home);
        assertEquals(Arrays.asList("心脏结构"), store.getListString("resourceTopicName_fav"));
        assertEquals(Arrays.asList(home.getString(R.string.images)), store.getListString("resourceCategoryName_fav"));

        drawer(R.id.nav_favorites);
        tap(R.id.mRlresources);
        // The favourite reopens ResourceImageDetail, whose related topic link then opens the
        // reader at T0103.
        tapText("心脏结构");
        assertTrue(top() instanceof ResourceImageDetail);
        assertEquals("心脏结构", toolbar());
        tapText("冠心病");
        assertEquals(page("T0103.html"), readerPage());
    }
}
