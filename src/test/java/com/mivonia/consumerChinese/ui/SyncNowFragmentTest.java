/*
 * Drives the drawer's Sync now screen against the release.properties file in the driver's content
 * folder, and rewrites that file between checks. release edits its syncdate and updatefull lines,
 * syncNow opens the screen and waits for the progress layout to hide, and text reads a field only
 * when it is visible. Together they check whether content counts as newer, the proceed path
 * through the download screen, and the error panels for a bad date, a stopped server and no
 * network.
 */
package com.mivonia.consumerChinese.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.consumerChinese.AppDriver;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** Sync content now, from the drawer: the server's sync date against the stored LastUpdatedDate. */
@RunWith(RobolectricTestRunner.class)
public class SyncNowFragmentTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * (?m) makes ^ and $ match at each line, so only the syncdate and updatefull lines are
     * replaced and every other key stays. A key whose line is missing is not added.
     */
    private void release(String syncdate, String updatefull) throws Exception {
        File file = new File(driver.content, "release.properties");
        String text = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        text = text.replaceAll("(?m)^syncdate=.*$", "syncdate=" + syncdate).replaceAll("(?m)^updatefull=.*$", "updatefull=" + updatefull);
        FileUtils.write(file, text, StandardCharsets.UTF_8);
    }

    /** Opens Sync now from the drawer and waits for its answer; returns the fragment's view. */
    private static View syncNow(final HomeActivity home) throws Exception {
        // Calls the activity's selection handler with the menu item instead of opening the drawer
        // and tapping.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view3)).getMenu().findItem(R.id.nav_sync));
        // Lets the fragment swap run before the container is looked up.
        AppDriver.idle();
        final View view = home.getSupportFragmentManager().findFragmentById(R.id.container_fragment).getView();
        // The progress layout hides whether the check succeeds or fails, so this waits for any
        // answer.
        AppDriver.waitFor("the sync answer", () -> view.findViewById(R.id.pBarLayout).getVisibility() != View.VISIBLE);
        return view;
    }

    private static String text(View view, int id) {
        TextView text = view.findViewById(id);
        // A hidden view gives null, so assertNull on this helper means the view is hidden, not
        // blank.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    @Test
    public void newerContentIsDownloadedAgainThroughProceedThenUpToDate() throws Exception {
        HomeActivity home = (HomeActivity) driver.firstStartToDashboard();
        // A server date later than the stored one, with a full update, makes the screen offer new
        // content.
        release("2026-12-15", "true");
        View sync = syncNow(home);
        assertEquals("有新内容，请立即同步。", text(sync, R.id.txtTitle));
        // The stored digits-only date is shown as month/day/year.
        assertEquals("上次更新：12/01/2026", text(sync, R.id.txtLastUpdatedOn));
        sync.findViewById(R.id.txtProceed).performClick();
        final Activity download = AppDriver.next(home);
        AppDriver.waitFor("the download offer", () -> download.findViewById(R.id.download).getVisibility() == View.VISIBLE);
        download.findViewById(R.id.download).performClick();
        // The download screen finishes once the new content is stored, and the next screen is the
        // dashboard again.
        AppDriver.waitFor("the download to finish", download::isFinishing);
        home = (HomeActivity) AppDriver.next(download);
        // Only after the download does the stored date become the server date, with the dashes
        // dropped.
        assertEquals("20261215", StorageUtil.getInstance(home).getString("LastUpdatedDate"));

        sync = syncNow(home);
        assertEquals("您的内容已是最新版本。", text(sync, R.id.txtTitle));
        assertEquals("上次更新：12/15/2026", text(sync, R.id.txtLastUpdatedOn));
        // When content is up to date, the proceed link is hidden.
        assertNull(text(sync, R.id.txtProceed));
    }

    @Test
    public void syncComparesDatesAndShowsItsErrorPanels() throws Exception {
        HomeActivity home = (HomeActivity) driver.firstStartToDashboard();
        StorageUtil store = StorageUtil.getInstance(home);
        // server date, stored date, newer?
        String[][] cases = {{"2026-12-01", "20261201", "false"}, {"2026-11-30", "20261201", "false"},
                {"2027-01-01", "20261231", "true"}, {"2026-12-02", "20261201", "true"}};
        // Equal dates, and a server date one day earlier, count as not newer. The third case
        // crosses a month and a year and the fourth differs by one day, and both count as newer.
        // LastUpdatedDate is set directly before each check.
        for (String[] c : cases) {
            release(c[0], "true");
            store.setString("LastUpdatedDate", c[1]);
            View sync = syncNow(home);
            // The server date is the assertion message, so a failing case names itself.
            assertEquals(c[0], Boolean.parseBoolean(c[2]) ? "有新内容，请立即同步。" : "您的内容已是最新版本。", text(sync, R.id.txtTitle));
            assertEquals(c[0], Boolean.parseBoolean(c[2]), text(sync, R.id.txtProceed) != null);
        }

        // With updatefull false the screen still offers new content. Proceeding starts the
        // download screen, which the test does not run.
        release("2026-12-20", "false");
        View sync = syncNow(home);
        assertEquals("有新内容，请立即同步。", text(sync, R.id.txtTitle));
        sync.findViewById(R.id.txtProceed).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), started.getComponent().getClassName());
        // The date changes only once the content is downloaded.
        assertEquals("20261201", store.getString("LastUpdatedDate"));

        // A syncdate that is not a date gives the general error panel and hides the title.
        release("soon", "true");
        sync = syncNow(home);
        assertEquals("我们暂时无法处理您的请求，请稍后重试。", text(sync, R.id.errtextview2));
        assertNull(text(sync, R.id.txtTitle));

        // With the server stopped, the error text is the same, but button1 is hidden and only the
        // back link is shown.
        driver.server.stop();
        sync = syncNow(home);
        assertEquals("我们暂时无法处理您的请求，请稍后重试。", text(sync, R.id.errtextview2));
        assertNull(text(sync, R.id.button1));
        assertEquals(View.VISIBLE, sync.findViewById(R.id.txtBack).getVisibility());

        // Removing the active network gives a different message and shows button1.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sync = syncNow(home);
        assertEquals("无网络连接，请检查网络设置后重试。", text(sync, R.id.errtextview2));
        assertEquals(View.VISIBLE, sync.findViewById(R.id.button1).getVisibility());
    }
}
