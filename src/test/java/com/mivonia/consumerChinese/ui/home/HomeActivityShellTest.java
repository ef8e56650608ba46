/*
 * These tests drive HomeActivity under Robolectric. They cover drawer items and dashboard tiles
 * that swap the fragment in container_fragment and set the toolbar title, the three dynamic
 * launcher shortcuts, view intents for deep links, and status cards that react to edits of
 * release.properties in the driver's content folder. Each test begins with
 * driver.firstStartToDashboard. Every later launch must pass through fromSplash, which walks
 * splash, guide and download screens to the dashboard. The static helpers shown, title and
 * fromSplash are also used by DidYouKnowRatingTest.
 */
package com.mivonia.consumerChinese.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.consumerChinese.AppDriver;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.ui.ContactUsFragment;
import com.mivonia.consumerChinese.ui.DownloadActivity;
import com.mivonia.consumerChinese.ui.SyncNowFragment;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.about.FAQFragment;
import com.mivonia.consumerChinese.ui.emergency.EmergencyFragment;
import com.mivonia.consumerChinese.ui.favorites.FavoritesFragment;
import com.mivonia.consumerChinese.ui.medicaltopics.SectionFragment;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.ui.quickfacts.QuickFactsTopicsFragment;
import com.mivonia.consumerChinese.ui.quickfacts.QuickfactsSectionFragment;
import com.mivonia.consumerChinese.ui.resources.CommonWebView;
import com.mivonia.consumerChinese.ui.resources.ResourceFragment;
import com.mivonia.consumerChinese.ui.resources.ResourceTableDetail;
import com.mivonia.consumerChinese.ui.search.SearchActivity;
import com.mivonia.consumerChinese.ui.setting.SettingFragment;
import com.mivonia.consumerChinese.ui.symptoms.SymptomsFragment;
import com.mivonia.consumerChinese.ui.video.DownloadedVideo;
import com.mivonia.consumerChinese.ui.video.VideoFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** The shell's jobs on the dashboard: navigation, launcher shortcuts, deep links, the update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityShellTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    static Fragment shown(HomeActivity home) {
        // Runs pending main-thread work first, so a fragment transaction just requested is
        // committed before the lookup.
        AppDriver.idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    static String title(Activity home) {
        return ((TextView) home.findViewById(R.id.toolbartext)).getText().toString();
    }

    /** A later start: splash, the guide (no terms), the download screen (content there) and the dashboard. */
    static HomeActivity fromSplash(Activity splash) throws Exception {
        // Advances the main looper's clock by 2000 ms, so work the splash posted with a delay up
        // to then can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The cast fails if the third activity after splash is not the dashboard.
        return (HomeActivity) AppDriver.next(AppDriver.next(AppDriver.next(splash)));
    }

    private void release(String key, String value) throws Exception {
        File file = new File(driver.content, "release.properties");
        String text = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        // (?m) makes ^ and $ match at each line, so only the line starting with key= is rewritten;
        // release("appversion", "1.1") turns appversion=<anything> into appversion=1.1. The key is
        // read as a regex and the value as a replacement string, and a missing key leaves the file
        // unchanged.
        FileUtils.write(file, text.replaceAll("(?m)^" + key + "=.*$", key + "=" + value), StandardCharsets.UTF_8);
    }

    @Test
    public void drawerItemsAndTilesOpenTheirScreensWithTitleBackAndSearch() throws Exception {
        HomeActivity home = (HomeActivity) driver.firstStartToDashboard();
        NavigationView nav = home.findViewById(R.id.nav_view3);
        // Each row pairs a drawer menu id with the fragment class it must show.
        Object[][] drawer = {{R.id.nav_med_topics, SectionFragment.class}, {R.id.nav_med_quickfacts, QuickfactsSectionFragment.class},
                {R.id.nav_symptoms, SymptomsFragment.class}, {R.id.nav_emergencies, EmergencyFragment.class},
                {R.id.nav_animate, VideoFragment.class}, {R.id.nav_downloadedVideos, DownloadedVideo.class},
                {R.id.nav_resources, ResourceFragment.class}, {R.id.nav_favorites, FavoritesFragment.class},
                {R.id.nav_sync, SyncNowFragment.class}, {R.id.nav_contentSettings, SettingFragment.class},
                {R.id.nav_aboutFAQ, FAQFragment.class}, {R.id.nav_about, AboutHomeFragment.class},
                {R.id.contactus, ContactUsFragment.class}};
        for (Object[] row : drawer) {
            MenuItem item = nav.getMenu().findItem((Integer) row[0]);
            home.onNavigationItemSelected(item);
            assertEquals(row[1], shown(home).getClass());
            assertEquals(item.getTitle().toString(), title(home));
            // The back stack stays at one entry across all thirteen selections, so one back press
            // below is enough to reach the dashboard.
            assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
        }
        home.onBackPressed();
        assertTrue(shown(home) instanceof HomeFragment);
        // The dashboard clears the toolbar title.
        assertEquals("", title(home));

        int[] tiles = {R.id.mTvCmTopics, R.id.mTvCmVideos, R.id.mTvCmSymptoms, R.id.mTvCmEmergencies, R.id.mTvCmResource,
                R.id.mTvCmFavorite, R.id.mTvCmAbout};
        Class<?>[] screens = {SectionFragment.class, VideoFragment.class, SymptomsFragment.class, EmergencyFragment.class,
                ResourceFragment.class, FavoritesFragment.class, AboutHomeFragment.class};
        // tiles and screens are parallel arrays read at the same index; each tile is checked from
        // the dashboard and followed by a back press.
        for (int i = 0; i < tiles.length; i++) {
            TextView tile = home.findViewById(tiles[i]);
            tile.performClick();
            assertEquals(screens[i], shown(home).getClass());
            assertEquals(tile.getText().toString(), title(home));
            home.onBackPressed();
            assertTrue(shown(home) instanceof HomeFragment);
        }

        // The topics screen is opened first, so the toolbar search action is tested away from the
        // dashboard.
        home.findViewById(R.id.mTvCmTopics).performClick();
        AppDriver.idle();
        home.toolbar.getMenu().performIdentifierAction(R.id.search1, 0);
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The drawer header returns to the dashboard and empties the back stack.
        nav.getHeaderView(0).findViewById(R.id.headerRL).performClick();
        assertTrue(shown(home) instanceof HomeFragment);
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        home.findViewById(R.id.mSearch).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ivAmTwitter).performClick();
        // The social icon starts a view intent carrying this exact URL.
        assertEquals("https://twitter.com/ExampleHealthHome", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void launcherShortcutsOpenMedicalTopicsFavouritesAndSearch() throws Exception {
        HomeActivity home = (HomeActivity) driver.firstStartToDashboard();
        List<ShortcutInfo> shortcuts = home.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        // The shortcuts are checked in order: topics, favourites, then one that opens
        // SearchActivity, marked by null in opens.
        assertEquals(3, shortcuts.size());
        Class<?>[] opens = {SectionFragment.class, FavoritesFragment.class, null};
        for (int i = 0; i < shortcuts.size(); i++) {
            Intent intent = shortcuts.get(i).getIntent();
            assertNotNull(intent.getAction());
            // Each shortcut intent is started as a fresh activity, not delivered to the existing
            // dashboard.
            Activity started = AppDriver.start(intent);
            if (opens[i] == null) {
                assertTrue(started instanceof SearchActivity);
            } else {
                assertEquals(opens[i], shown((HomeActivity) started).getClass());
            }
        }
    }

    @Test
    public void deepLinksOpenTopicQuickFactTableAndReferencePage() throws Exception {
        // The first start is completed once so each deep link below takes the later-start path of
        // fromSplash.
        driver.firstStartToDashboard();
        // The query value alone decides the target: a topic, a quick fact, or a table.
        String link = "https://www.health-reference.example/qr?query=";

        HomeActivity home = fromSplash(driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link + "高血压"))));
        assertTrue(shown(home) instanceof TopicsFragment);
        assertTrue(title(home).endsWith("高血压"));

        home = fromSplash(driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link + "简介：高血压"))));
        QuickFactsTopicsFragment quickFact = (QuickFactsTopicsFragment) shown(home);
        assertTrue(title(home).endsWith("简介：高血压"));
        // A quick fact makes the toolbar title clickable and unlocks the end drawer.
        assertTrue(home.findViewById(R.id.toolbartext).isClickable());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.END));
        // Next moves to the following quick fact; the first back press returns to the linked one,
        // and the second reaches the dashboard.
        quickFact.getView().findViewById(R.id.mIvBmbNext).performClick();
        assertTrue(title(home).endsWith("简介：低血压"));
        home.onBackPressed();
        assertTrue(title(home).endsWith("简介：高血压"));
        home.onBackPressed();
        assertTrue(shown(home) instanceof HomeFragment);

        home = fromSplash(driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link + "血压分级表"))));
        assertTrue(shown(home) instanceof ResourceTableDetail);
        // The home drawer item leaves the table screen for the dashboard.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view3)).getMenu().findItem(R.id.nav_home));
        assertTrue(shown(home) instanceof HomeFragment);

        home = fromSplash(driver.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.health-reference.example/resources/common-medical-tests"))));
        CommonWebView page = (CommonWebView) shown(home);
        // The resources path maps to a local HTML page loaded in the screen's web view.
        assertTrue(shadowOf(page.getView().<android.webkit.WebView>findViewById(R.id.wvFcwWebVw)).getLastLoadedUrl()
                .endsWith("/commonmedicaltests.html"));
    }

    @Test
    public void updateCheckShowsNewAppAndNewContentOnTheStatusCard() throws Exception {
        // The release file is edited before the first start, so the very first update check
        // reports a new app.
        release("appversion", "1.1");
        HomeActivity home = (HomeActivity) driver.firstStartToDashboard();
        assertEquals("有新版本的应用可用。", ((TextView) home.findViewById(R.id.app_text)).getText().toString());
        home.findViewById(R.id.app_update_txt).performClick();
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        Intent store = shadowOf(home).getNextStartedActivity();
        // The dialog's positive button opens Configuration.appstoreURL.
        assertEquals(Uri.parse(Configuration.appstoreURL), store.getData());

        release("syncdate", "2026-12-15");
        final Activity splash = driver.launch(null);
        // The next step must not start before the splash has stored contentUpdateStr as "true" for
        // the newer sync date.
        AppDriver.waitFor("the newer sync date", () -> "true".equals(StorageUtil.getInstance(splash).getString("contentUpdateStr")));
        home = fromSplash(splash);
        assertEquals("有新内容可用。", ((TextView) home.findViewById(R.id.sync_text)).getText().toString());
        // The new-app line is still shown next to the new-content line.
        assertEquals("有新版本的应用可用。", ((TextView) home.findViewById(R.id.app_text)).getText().toString());
        home.findViewById(R.id.sync_update_txt).performClick();
        // The sync card opens a screen whose Proceed view only becomes visible once the sync
        // answer is in.
        final TextView proceed = shown(home).getView().findViewById(R.id.txtProceed);
        AppDriver.waitFor("the sync answer", () -> proceed.getVisibility() == View.VISIBLE);
        proceed.performClick();
        // The old dashboard closes; the download screen opens a new one.
        assertTrue(home.isFinishing());
        // next(home) yields the download activity started by Proceed.
        final Activity download = AppDriver.next(home);
        AppDriver.waitFor("the download offer", () -> download.findViewById(R.id.btnCancel).getVisibility() == View.VISIBLE);
        download.findViewById(R.id.btnCancel).performClick();
        // Cancelling the download offer moves on to the next activity.
        AppDriver.next(download);

        home = fromSplash(driver.launch(null));
        // After the offer was declined, a new launch reports new content on the content card.
        assertEquals("有新版本的内容可用。", ((TextView) home.findViewById(R.id.content_text)).getText().toString());
        // That card starts DownloadActivity and finishes the dashboard.
        home.findViewById(R.id.content_update_txt).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
