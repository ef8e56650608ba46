/*
 * These tests start the app on its dashboard, get past the dialog about images on the device, and
 * reach the daily tip dialog. They check that the tip's title matches today's entry in the bundled
 * JSON list, and that its negative button opens that entry's topic. They also check that closing
 * the tip updates counters in StorageUtil, and that those counters, the days since the stored date
 * and the button pressed decide whether a rating prompt follows and how the counters change. All
 * tests run with the default time zone set to UTC, which setUp sets and tearDown restores, so
 * daysAgo and the app see the same midnights.
 */
package com.mivonia.consumerChinese.ui.home;

import static com.mivonia.consumerChinese.ui.home.HomeActivityShellTest.shown;
import static com.mivonia.consumerChinese.ui.home.HomeActivityShellTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.mivonia.consumerChinese.AppDriver;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.DidYouKnow;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** The daily "Did you know?" tip and the rating prompt that follows its Close button. */
@RunWith(RobolectricTestRunner.class)
public class DidYouKnowRatingTest {

    @Rule
    public final AppDriver driver = new AppDriver();
    /**
     * The default zone found before each test, so tearDown can put it back.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        // Day counts are whole days between midnights: a clock change in between would shorten one.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        // Restores the zone so later tests in the same JVM do not inherit UTC.
        TimeZone.setDefault(zone);
    }

    private static AlertDialog tip(final HomeActivity home) throws Exception {
        // A dialog alone is not enough: the first start shows an earlier dialog, so the wait also
        // needs the tip's content_title view.
        AppDriver.waitFor("the tip", () -> AppDriver.dialog(home) != null && AppDriver.dialog(home).findViewById(R.id.content_title) != null);
        return (AlertDialog) AppDriver.dialog(home);
    }

    /** First start to the dashboard, past the note that images are on the device, up to today's tip. */
    private AlertDialog firstTip(HomeActivity home) throws Exception {
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        return tip(home);
    }

    private static String daysAgo(int days) {
        // The L suffix forces long arithmetic: 365 * 86400000 as int would overflow, since
        // 31,536,000,000 is far above 2,147,483,647. The dd/MM/yyyy pattern is the form the app
        // stores under app_open_date, which lets the asserts compare strings.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    @Test
    public void todaysTipLearnMoreOpensItsTopicAndTheDrawerItemShowsItAgain() throws Exception {
        HomeActivity home = (HomeActivity) driver.firstStartToDashboard();
        AlertDialog tip = firstTip(home);
        // Entries are matched by the month-day suffix of their date, so any year in the list
        // counts for today.
        String today = new SimpleDateFormat("MM-dd").format(new Date());
        DidYouKnow expected = null;
        File list = new File(driver.content, "package/Json/Didyouknowlist.json");
        // The last matching entry wins; with no match, expected stays null and the getTitle call
        // below fails the test.
        for (DidYouKnow entry : new Gson().fromJson(FileUtils.readFileToString(list, StandardCharsets.UTF_8), DidYouKnow[].class)) {
            if (entry.getDate().endsWith(today)) {
                expected = entry;
            }
        }
        assertEquals(expected.getTitle(), ((TextView) tip.findViewById(R.id.content_title)).getText().toString());
        // The negative button opens the tip's own topic in a TopicsFragment.
        AppDriver.clickDialogButton(home, Dialog.BUTTON_NEGATIVE);
        TopicsFragment reader = (TopicsFragment) shown(home);
        assertTrue(shadowOf(reader.webView).getLastLoadedUrl().endsWith("/" + expected.getId() + ".html"));
        assertTrue(title(home).endsWith(expected.getTitle()));
        home.onBackPressed();
        assertTrue(shown(home) instanceof HomeFragment);

        NavigationView nav = home.findViewById(R.id.nav_view3);
        // The drawer item must bring up the same tip again, after the test has gone back to the
        // dashboard.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_didyouknow));
        tip(home);
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        StorageUtil store = StorageUtil.getInstance(home);
        // After the first start and this Close, the stored open count is 1 and the count date is
        // today.
        assertEquals(1, store.getInt("app_open_count"));
        assertEquals(daysAgo(0), store.getString("app_open_date"));

        // A relaunch on the same day goes through splash, guide and download, and the dashboard
        // shows no dialog.
        HomeActivity again = HomeActivityShellTest.fromSplash(driver.launch(null));
        assertNull(AppDriver.dialog(again));
    }

    @Test
    public void closingTheTipAfterElevenOpensOverTwoWeeksLeadsToTheStorePage() throws Exception {
        HomeActivity home = (HomeActivity) driver.firstStartToDashboard();
        StorageUtil store = StorageUtil.getInstance(home);
        // Ten opens with a date 14 days back is the prompting case of the table below: nine opens,
        // or 13 days, gives no prompt.
        store.setInt("app_open_count", 10);
        store.setString("app_open_date", daysAgo(14));
        // The installer name and the resolve info make the market URI resolve to the store package
        // in Robolectric's package manager; without the resolve info no activity would take it.
        home.getPackageManager().setInstallerPackageName(home.getPackageName(), "com.android.vending");
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + home.getPackageName()));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        storeApp.activityInfo.applicationInfo = new ApplicationInfo();
        storeApp.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(market, storeApp);

        firstTip(home);
        // Close on the tip is followed by the rating prompt; a positive answer there leads to one
        // more dialog, whose positive button starts the store.
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        assertEquals("为应用评分", ((TextView) AppDriver.dialog(home).findViewById(R.id.alertTitle)).getText().toString());
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        Intent started = shadowOf(home).getNextStartedActivity();
        // The started intent must carry the market URI and target the store package, not a
        // browser.
        assertEquals(market.getData(), started.getData());
        assertEquals("com.android.vending", started.getComponent().getPackageName());
    }

    @Test
    public void ratingPromptFollowsOpenCountsDaysAndTheUsersChoice() throws Exception {
        HomeActivity home = (HomeActivity) driver.firstStartToDashboard();
        firstTip(home);
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        StorageUtil store = StorageUtil.getInstance(home);
        NavigationView nav = home.findViewById(R.id.nav_view3);
        // flag before, open count before Close, days since the count date, prompts so far,
        // button pressed on the prompt (0: not shown), flag after
        int[][] cases = {{0, 10, 14, 0, Dialog.BUTTON_NEGATIVE, 1}, {0, 9, 30, 0, 0, 0}, {0, 10, 13, 0, 0, 0},
                {0, 11, 20, 4, 0, 0}, {1, 0, 29, 1, Dialog.BUTTON_NEUTRAL, 2}, {1, 0, 28, 1, 0, 1},
                {2, 0, 365, 1, Dialog.BUTTON_POSITIVE, 1}, {2, 0, 364, 1, 0, 2}};
        // Worked rows: {1,0,29,1,NEUTRAL,2} prompts after 29 days and neutral raises the flag to
        // 2, while {1,0,28,...} shows nothing. {2,0,365,...} needs a full 365 days.
        // {0,11,20,4,...} stays silent because four prompts were already shown.
        for (int[] c : cases) {
            String label = java.util.Arrays.toString(c);
            store.setInt("rate_the_app_flag", c[0]);
            store.setInt("app_open_count", c[1]);
            store.setString("app_open_date", daysAgo(c[2]));
            store.setInt("dilog_open_count", c[3]);
            // Each round reopens the tip from the drawer, so Close reads the counters just
            // written.
            home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_didyouknow));
            tip(home);
            AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
            // A zero button means no prompt is expected after Close.
            if (c[4] == 0) {
                assertNull(label, AppDriver.dialog(home));
                continue;
            }
            AppDriver.clickDialogButton(home, c[4]);
            // Positive opens a further dialog, which its negative button dismisses.
            if (c[4] == Dialog.BUTTON_POSITIVE) {
                AppDriver.clickDialogButton(home, Dialog.BUTTON_NEGATIVE);
            }
            assertEquals(label, c[5], store.getInt("rate_the_app_flag"));
            assertEquals(label, daysAgo(0), store.getString("app_open_date"));
            // The prompt count rises by 2 when the flag started at 0 and by 1 otherwise:
            // {0,10,14,0,...} expects 2, {1,0,29,1,...} expects 1 + 1 = 2.
            assertEquals(label, c[3] + (c[0] == 0 ? 2 : 1), store.getInt("dilog_open_count"));
        }
    }
}
