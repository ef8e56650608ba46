/*
 * Runs CheckForUpdates inside a Robolectric app against a release.properties written into
 * driver.content. For each case the test writes that file, seeds StorageUtil with a stored update
 * date and content-update flag, runs checkUpdateStatus, and then waits until both the flag and the
 * stored app version hold the expected values. It then checks Version.compareTo on dotted version
 * strings, and checks that a version containing letters is refused.
 */
package com.mivonia.consumerChinese.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mivonia.consumerChinese.AppDriver;
import com.mivonia.consumerChinese.ConsumerApplication;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** The update check's rules: a newer server sync date flags new content, a higher version an app update. */
@RunWith(RobolectricTestRunner.class)
public class CheckForUpdatesTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void newerSyncDateFlagsContentAndVersionsCompareByNumber() throws Exception {
        ConsumerApplication app = (ConsumerApplication) RuntimeEnvironment.getApplication();
        final StorageUtil store = StorageUtil.getInstance(app);
        // server sync date, update full, stored date, flag before, flag after, server app version
        final String[][] cases = {{"2027-01-01", "true", "20261231", "false", "true", "1.1"},
                {"2026-12-02", "false", "20261201", "true", "false", "1.2"}};
        // In the first case the server date 2027-01-01 is later than the stored 20261231, so the
        // expected flag goes from false to true.
        for (final String[] c : cases) {
            File release = new File(driver.content, "release.properties");
            FileUtils.write(release, "syncdate=" + c[0] + "\nupdatefull=" + c[1] + "\nappversion=" + c[5] + "\n", StandardCharsets.UTF_8);
            store.setString("LastUpdatedDate", c[2]);
            store.setString("contentUpdateStr", c[3]);
            new CheckForUpdates(app).checkUpdateStatus();
            // Both stored values must match before the loop rewrites release.properties for the
            // next case.
            AppDriver.waitFor("both answers", () -> c[4].equals(store.getString("contentUpdateStr"))
                    && c[5].equals(store.getString("playStoreAppVersion")));
        }

        // The expected results mean that parts are compared as numbers, so 1.10 is greater than
        // 1.9, and that missing trailing parts count as zero, so 1.0 equals 1.0.0.
        String[][] versions = {{"1.10", "1.9", "1"}, {"1.0", "1.0.0", "0"}, {"1.0.1", "1.0", "1"}, {"0.9.9", "1.0", "-1"}};
        for (String[] v : versions) {
            assertEquals(v[0] + " vs " + v[1], Integer.parseInt(v[2]),
                    new CheckForUpdates.Version(v[0]).compareTo(new CheckForUpdates.Version(v[1])));
        }
        try {
            new CheckForUpdates.Version("1.0-beta");
            fail("a version with letters is refused");
        } catch (IllegalArgumentException expected) {
            // HomeFragment.contentCheck then shows no app update
        }
    }
}
