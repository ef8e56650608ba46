/*
 * Covers the favourites hub, reached from the drawer, the dashboard and a launcher intent: the
 * count for each category, the shortcut list with pinning and drag order, the category lists
 * opening their screens, and swipe-to-delete behind a confirmation. Favourites are parallel
 * StorageUtil string lists named by a category prefix, a field and "_fav". Shortcuts are four
 * parallel *_shortcuts lists plus pinnedCount. seed, seedResource and seedShortcuts write these
 * lists directly, assertShortcuts checks they stay aligned, and shown reads the container fragment
 * after each step.
 */
package com.mivonia.consumerChinese.ui.favorites;

import static com.mivonia.consumerChinese.AppDriver.idle;
import static com.mivonia.consumerChinese.AppDriver.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.consumerChinese.AppDriver;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.ui.emergency.InjuryFragment;
import com.mivonia.consumerChinese.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.consumerChinese.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.home.HomeFragment;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicReaderFragment;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.ui.quickfacts.QuickFactsTopicsFragment;
import com.mivonia.consumerChinese.ui.resources.ResourceImageDetail;
import com.mivonia.consumerChinese.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerChinese.ui.video.VideoPlayFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The favourites hub and its shortcut list, and the lists by category. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Field names of a category's four parallel favourite lists. Index i of every list describes
     * the same favourite, so values go in this order: name, url, section, chapter.
     */
    private static final String[] LISTS = {"TopicName", "TopicUrl", "SectionName", "ChapterName"};
    /**
     * The same four fields for the shortcut lists, in LISTS order, so values[k] in seedShortcuts
     * and shortcut(...).get(k) refer to the same field.
     */
    private static final String[] SHORTCUTS = {"medicalTopicName_shortcuts", "medicalTopicUrl_shortcuts",
            "medicalSectionName_shortcuts", "medicalChapterName_shortcuts"};

    /**
     * JUnit makes a new instance for each test, so each test starts with a new driver.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void hubCountsFavouritesAndOpensItsShortcuts() throws Exception {
        Activity home = driver.firstStartToDashboard();
        // Leaves exactly one medical topic favourite, starred from the reader's footer.
        favouriteFirstTopicInReader(home);

        drawer(home, R.id.nav_favorites);
        Fragment hub = shown(home);
        // texts gives each category label followed by its count. The first twelve entries are the
        // six pairs, and only medical topics counts 1.
        assertEquals(asList("医学主题", "1", "症状", "0", "快速了解", "0", "急症与损伤", "0", "资源", "0", "动画和视频", "0"),
                texts(hub.getView()).subList(0, 12));
        assertEquals(View.VISIBLE, hub.getView().findViewById(R.id.mLShortcutlist).getVisibility());

        // The star in the medical topics list makes the shortcut; Previous goes back to the hub.
        hub.getView().findViewById(R.id.relativelayout1).performClick();
        idle();
        // In the medical topics list, row 0's star makes the topic a shortcut. Previous then
        // returns to the hub, whose list shows the name, section, a dash and the chapter.
        row(shown(home), 0).itemView.findViewById(R.id.mFavorite_icon).performClick();
        shown(home).getView().findViewById(R.id.mIvBmbPrevious).performClick();
        idle();
        hub = shown(home);
        assertEquals(asList("高血压", "心脏和血管疾病", "-", "血压问题"), texts(hub.getView().findViewById(R.id.content)));

        // The shortcut's topic area opens the reader on that topic's page. After back, Next on the
        // screen then shown reopens the same topic.
        row(hub, 0).itemView.findViewById(R.id.mLlTopic).performClick();
        idle();
        assertReaderShows(home, TopicsFragment.class, "高血压", "T0101.html");
        home.onBackPressed();
        idle();
        shown(home).getView().findViewById(R.id.mIvBmbNext).performClick();
        idle();
        assertReaderShows(home, TopicsFragment.class, "高血压", "T0101.html");

        // The launcher's favourites shortcut opens the hub in a new activity.
        Activity launched = AppDriver.start(new Intent(home, HomeActivity.class)
                .setAction(Intent.ACTION_VIEW).putExtra("FRAGMENT_TAG", "favorites_fragment"));
        // ACTION_VIEW with FRAGMENT_TAG set to favorites_fragment makes the new HomeActivity open
        // on the hub, which reads the same stored shortcut.
        assertTrue(shown(launched) instanceof FavoritesFragment);
        assertEquals(asList("高血压", "心脏和血管疾病", "-", "血压问题"), texts(launched.findViewById(R.id.content)));
    }

    @Test
    public void categoryListsOpenTheirScreensStarAndDelete() throws Exception {
        Activity home = driver.firstStartToDashboard();
        favouriteFirstTopicInReader(home);
        // The other categories are stored the way their writers store them: the symptom, quick
        // fact and emergency readers (TopicReaderFragment.toggleFavorite with their
        // favoritePrefix/Section/Url), ResourceImageDetail (category, title, local file url) and
        // VideoPlayFragment (R.string.animation, name, video id).
        StorageUtil store = StorageUtil.getInstance(home);
        // Each seed call appends one entry to each of the four lists for that prefix, in LISTS
        // order.
        seed(store, "medicalSymptom", "头痛", "SY01", "症状", "头部和神经");
        seed(store, "quickFacts", "简介：高血压", "/quickfacts/Q0101", "快速了解 - 心脏和血管（简介）", "血压");
        seed(store, "medicalEmergency", "心肺复苏", "E01", "急症与损伤", "急症与损伤");
        String picture = "file://" + new File(new File(ConsumerApplication.filesDirectory, Configuration.VERSION2),
                "mmanual-ssq1ci05/images/heart-structure.png").getAbsolutePath();
        // seedResource replaces its three lists with one entry each, rather than appending.
        seedResource(store, "resource", "图片", "心脏结构", picture);
        seedResource(store, "videos", "动画和视频", "血压是如何测量的", "6300000001");
        // Backs out of the reader screens until the dashboard fragment is shown, so its favourites
        // tile can be clicked.
        while (!(shown(home) instanceof HomeFragment)) {
            home.onBackPressed();
            idle();
        }
        home.findViewById(R.id.mTvCmFavorite).performClick();
        idle();
        // After seeding, every category counts 1.
        assertEquals(asList("医学主题", "1", "症状", "1", "快速了解", "1", "急症与损伤", "1", "资源", "1", "动画和视频", "1"),
                texts(shown(home).getView()).subList(0, 12));

        // Each row gives the hub tile to open, the text its list must show, the fragment type the
        // first row opens, an argument key, and the value that argument must hold.
        Object[][] lists = {
                {R.id.relativelayout1, "高血压", TopicsFragment.class, "topicName", "高血压"},
                {R.id.mRlsymptoms, "头痛", SymtomsSubTopicFragment.class, "symptoms_id", "SY01"},
                {R.id.mRlquickfact, "简介：高血压", QuickFactsTopicsFragment.class, "topicName", "简介：高血压"},
                {R.id.mRlemergencies, "心肺复苏", InjuryFragment.class, "injuryId", "E01"},
                {R.id.mRlresources, "心脏结构", ResourceImageDetail.class, "figure_name", "心脏结构"},
                {R.id.mRlVideos, "血压是如何测量的", VideoPlayFragment.class, "path", "6300000001"}};
        // The player behaves as a device's does: any clip plays 1 s, a call in a wrong state errs.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // MediaInfo(1000, 0) means a duration of 1000 ms and no preparation delay.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                // The listener applies to every player created after this, including the one the
                // video screen makes.
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        });
        for (Object[] list : lists) {
            // The hub is reopened from the drawer each time because the previous pass left a
            // detail screen on top.
            drawer(home, R.id.nav_favorites);
            shown(home).getView().findViewById((Integer) list[0]).performClick();
            idle();
            assertTrue(list[1] + " listed", texts(shown(home).getView()).contains(list[1]));
            // The row's first entry is the one seeded for this category, since the medical list
            // holds only the topic starred earlier and the other categories hold one entry each.
            tap(row(shown(home), 0).itemView);
            Fragment opened = shown(home);
            assertEquals(list[2], opened.getClass());
            // The opened screen must get the favourite's identifier under that category's argument
            // key.
            assertEquals(list[4], opened.getArguments().getString((String) list[3]));
        }

        drawer(home, R.id.nav_favorites);
        shown(home).getView().findViewById(R.id.mRlsymptoms).performClick();
        idle();
        // Starring the symptom row makes it a shortcut. The reopened hub's list then holds just
        // this one, as name, section, dash and chapter.
        row(shown(home), 0).itemView.findViewById(R.id.mFavorite_icon).performClick();
        drawer(home, R.id.nav_favorites);
        assertEquals(asList("头痛", "症状", "-", "头部和神经"), texts(home.findViewById(R.id.content)));

        drawer(home, R.id.nav_favorites);
        shown(home).getView().findViewById(R.id.mRlemergencies).performClick();
        idle();
        // A swipe confirmed with yes removes the emergency favourite. Reopening the list then
        // shows the empty panel and its message.
        swipe(shown(home), 0);
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        assertTrue(store.getListString("medicalEmergencyTopicName_fav").isEmpty());
        drawer(home, R.id.nav_favorites);
        shown(home).getView().findViewById(R.id.mRlemergencies).performClick();
        idle();
        assertEquals(View.VISIBLE, shown(home).getView().findViewById(R.id.mLFavList).getVisibility());
        assertTrue(texts(shown(home).getView()).contains(home.getString(R.string.noEmergencyFavSaved)));
    }

    // Night mode: the row a drag paints must get its own (dark) background back. A tall screen
    // shows all five shortcuts below the tiles.
    @Test
    @Config(qualifiers = "h900dp-night")
    public void pinUnpinAndDragKeepTheShortcutListsAligned() throws Exception {
        Activity home = driver.firstStartToDashboard();
        StorageUtil store = StorageUtil.getInstance(home);
        // Five medical favourites, each also a shortcut. pinnedCount is not written here.
        seedShortcuts(store, "A", "B", "C", "D", "E");
        drawer(home, R.id.nav_favorites);
        Fragment hub = shown(home);

        // Pinning moves a row to the front of the pinned block: A B C D E with B pinned gives B A
        // C D E and 1 pinned; pinning C then gives C B A D E and 2 pinned.
        row(hub, 1).itemView.findViewById(R.id.mpin).performClick();
        idle();
        assertShortcuts(store, 1, "B", "A", "C", "D", "E");
        row(hub, 2).itemView.findViewById(R.id.mpin).performClick();
        idle();
        assertShortcuts(store, 2, "C", "B", "A", "D", "E");

        RecyclerView list = hub.getView().findViewById(R.id.content);
        // The drag runs through the same callback ItemTouchHelper would use, called by hand rather
        // than by touch.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) list.getAdapter());
        RecyclerView.ViewHolder dragged = row(hub, 0);
        callback.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        // Moving row 0 (C) onto row 1 gives B C A D E.
        callback.onMove(list, dragged, row(hub, 1));
        idle();
        // The next move targets row 3, outside the two pinned rows, and the asserted order shows
        // it left the list as it was.
        callback.onMove(list, row(hub, 1), row(hub, 3));
        idle();
        // clearView ends the drag. Under the night qualifier, colorBackground resolves to its
        // night value, so the check covers the dark background.
        callback.clearView(list, dragged);
        assertShortcuts(store, 2, "B", "C", "A", "D", "E");
        assertEquals(ContextCompat.getColor(home, R.color.colorBackground),
                ((ColorDrawable) dragged.itemView.getBackground()).getColor());

        // Unpinning B, now row 0, sends it to the end and drops the block to one: B C A D E gives
        // C A D E B.
        row(hub, 0).itemView.findViewById(R.id.mpin).performClick();
        idle();
        assertShortcuts(store, 1, "C", "A", "D", "E", "B");
        drawer(home, R.id.nav_favorites);
        // Reopening from the drawer shows the stored order, not just the adapter's.
        assertEquals(asList("C", "A", "D", "E", "B"), topicTexts(shown(home)));
    }

    @Test
    public void swipeDeletesAShortcutOnlyAfterYesAndEmptiesItsDashboardSlot() throws Exception {
        Activity home = driver.firstStartToDashboard();
        StorageUtil store = StorageUtil.getInstance(home);
        seedShortcuts(store, "A", "B", "C");
        // Three shortcuts, with the first two counted as pinned.
        store.setInt("pinnedCount", 2);
        // The first dashboard slot is filled from the dashboard's own favourites picker.
        home.findViewById(R.id.mFavoriteItem1).performClick();
        idle();
        ListView picker = shown(home).getView().findViewById(R.id.lvFavList);
        // getView builds row 1 detached from the list, and its click stores B as the first
        // dashboard slot.
        picker.getAdapter().getView(1, null, picker).performClick();
        idle();
        assertEquals("B", store.getObject("Favorite1", Favorite1Items.class).getName());

        home.findViewById(R.id.mTvCmFavorite).performClick();
        idle();
        Fragment hub = shown(home);
        // The last row touched is another one than the row swiped.
        row(hub, 0).itemView.findViewById(R.id.mLlTopic).performClick();
        // Opening row 0 then coming back leaves a touched row other than the one swiped next.
        idle();
        home.onBackPressed();
        idle();
        hub = shown(home);

        swipe(hub, 1);
        // No keeps all three. Yes removes B, which was pinned, so the count drops from 2 to 1.
        AppDriver.clickDialogButton(home, Dialog.BUTTON_NEGATIVE);
        assertShortcuts(store, 2, "A", "B", "C");
        swipe(hub, 1);
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        assertShortcuts(store, 1, "A", "C");
        assertEquals(asList("A", "C"), topicTexts(hub));
        home.onBackPressed();
        idle();
        // The dashboard slot that held B goes back to its add-favourites label.
        assertEquals(home.getString(R.string.add_favourites), texts(home.findViewById(R.id.mFavoriteItem1)).get(0));
    }

    /** Dashboard tile → first section → first chapter → first topic, then the footer's star. */
    private static void favouriteFirstTopicInReader(Activity home) {
        // After the section is tapped, chapter group 0 is expanded. Child view 1 is the first row
        // below the group header, so it is clicked at position 1.
        home.findViewById(R.id.mTvCmTopics).performClick();
        idle();
        ListView sections = home.findViewById(R.id.medical_list);
        sections.performItemClick(sections.getChildAt(0), 0, 0);
        idle();
        ExpandableListView chapters = home.findViewById(R.id.expand_list);
        chapters.expandGroup(0);
        idle();
        chapters.performItemClick(chapters.getChildAt(1), 1, 0);
        idle();
        shown(home).getView().findViewById(R.id.mIvBmbFavorite).performClick();
        idle();
    }

    private static void assertReaderShows(Activity home, Class<?> type, String topic, String page) {
        Fragment reader = shown(home);
        assertEquals(type, reader.getClass());
        assertEquals(topic, reader.getArguments().getString("topicName"));
        // Reads the reader's own webView field and checks the page it last loaded.
        assertTrue(shadowOf(((TopicReaderFragment) reader).webView).getLastLoadedUrl().endsWith(page));
    }

    private static Fragment shown(Activity home) {
        // Returns the fragment in the container, or null if there is none.
        return ((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private static void drawer(Activity home, int item) {
        NavigationView nav = home.findViewById(R.id.nav_view3);
        ((HomeActivity) home).onNavigationItemSelected(nav.getMenu().findItem(item));
        idle();
    }

    /** Row i of the fragment's list (the hub's shortcut list or a category list). */
    private static RecyclerView.ViewHolder row(Fragment fragment, int i) {
        // The hub's list uses the content id and category lists use listview.
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // must be on screen.
        View list = fragment.getView().findViewById(R.id.content);
        if (list == null) {
            list = fragment.getView().findViewById(R.id.listview);
        }
        return ((RecyclerView) list).findViewHolderForAdapterPosition(i);
    }

    private static void tap(View row) {
        View topic = row.findViewById(R.id.mLlTopic);
        (topic != null && topic.hasOnClickListeners() ? topic : row).performClick();
        idle();
    }

    /** A swipe as ItemTouchHelper reports it: through the callback to the list's adapter. */
    private static void swipe(Fragment fragment, int i) {
        // The row's parent is the RecyclerView. A new callback over its adapter reports an END
        // swipe on row i.
        RecyclerView list = (RecyclerView) row(fragment, i).itemView.getParent();
        new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) list.getAdapter())
                .onSwiped(row(fragment, i), ItemTouchHelper.END);
        idle();
    }

    private static List<String> topicTexts(Fragment hub) {
        RecyclerView list = hub.getView().findViewById(R.id.content);
        List<String> topics = new ArrayList<>();
        // Needs a bound holder for every row, which the tall-screen qualifier provides for five
        // rows.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            topics.add(texts(row(hub, i).itemView.findViewById(R.id.mFavoriteTopicName)).get(0));
        }
        return topics;
    }

    private static void seed(StorageUtil store, String prefix, String... values) {
        for (int i = 0; i < LISTS.length; i++) {
            // Read, append, write back for each field. values needs at least four items, and any
            // extra are ignored.
            List<String> list = store.getListString(prefix + LISTS[i] + "_fav");
            list.add(values[i]);
            store.putListString(prefix + LISTS[i] + "_fav", list);
        }
    }

    private static void seedResource(StorageUtil store, String prefix, String category, String name, String url) {
        // Only three lists are written: category, name and url.
        store.putListString(prefix + "CategoryName_fav", new ArrayList<>(asList(category)));
        store.putListString(prefix + "TopicName_fav", new ArrayList<>(asList(name)));
        store.putListString(prefix + "TopicUrl_fav", new ArrayList<>(asList(url)));
    }

    /**
     * Medical topic favourites T0101… named by the given letters, each starred as a shortcut: the
     * lists the reader's favourite icon and the list's star write (name, url, section, chapter).
     */
    private static void seedShortcuts(StorageUtil store, String... names) {
        for (int i = 0; i < names.length; i++) {
            // Row i gets the url /topics/T010 followed by i+1, and the chapter prefix plus its
            // name. A gives T0101; a tenth name would give T01010.
            String[] values = {names[i], "/topics/T010" + (i + 1), "心脏和血管疾病", "章" + names[i]};
            seed(store, "medical", values);
            for (int k = 0; k < SHORTCUTS.length; k++) {
                List<String> list = store.getListString(SHORTCUTS[k]);
                list.add(values[k]);
                store.putListString(SHORTCUTS[k], list);
            }
        }
    }

    private static List<String> shortcut(StorageUtil store, int i) {
        List<String> shortcut = new ArrayList<>();
        for (String key : SHORTCUTS) {
            // Row i across the four shortcut lists; fails if a list is shorter.
            shortcut.add(store.getListString(key).get(i));
        }
        return shortcut;
    }

    /** The stored order and pinned block; the four lists must stay aligned row by row. */
    private static void assertShortcuts(StorageUtil store, int pinned, String... names) {
        assertEquals(pinned, store.getInt("pinnedCount"));
        assertEquals(asList(names), store.getListString(SHORTCUTS[0]));
        for (int i = 0; i < names.length; i++) {
            // seedShortcuts gives each name its own chapter, so a chapter list moved out of step
            // with the names fails here.
            assertEquals("章" + names[i], shortcut(store, i).get(3));
            // The url must equal the one stored for the same name in the medical favourites, found
            // through that name's index.
            assertEquals(store.getListString("medicalTopicUrl_fav").get(store.getListString("medicalTopicName_fav").indexOf(names[i])),
                    shortcut(store, i).get(1));
        }
    }
}
