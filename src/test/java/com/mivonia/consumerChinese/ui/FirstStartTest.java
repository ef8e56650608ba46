/*
 * Checks the app's first and second start end to end under Robolectric, with each test driving
 * screens through the AppDriver rule and the server it holds. The main path accepts the terms,
 * downloads content and reaches the dashboard, then checks the files, stored flags and searchable
 * database the download leaves. Other tests rotate the screen during a download, press back during
 * an update, decline the terms twice, and start a second time with the server stopped, which must
 * still reach the dashboard without terms or download.
 */
package com.mivonia.consumerChinese.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mivonia.consumerChinese.AppDriver;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.db.DbHelper;
import com.mivonia.consumerChinese.ui.helpGuide.FeatureGuideActivity;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.home.HomeFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    /**
     * JUnit makes a new test-class instance for each test method, so every test gets its own
     * driver, applied around the test as a rule.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void termsAcceptedContentDownloadedThenDashboard() throws Exception {
        Activity home = driver.firstStartToDashboard();

        assertTrue(home instanceof HomeActivity);
        assertTrue(((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof HomeFragment);
        File root = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        // The download unpacks under the versioned folder in the app's files directory, so both
        // the JSON and the script parts must be present there.
        assertTrue(new File(root, "Json/sections.json").exists());
        assertTrue(new File(root, "customscript/Appdetail.js").exists());
        StorageUtil store = StorageUtil.getInstance(home);
        assertTrue(store.getBoolean("DownloadCompleted"));
        // The stored date is the server's release date in digits only, with no separators, as the
        // sync tests also show.
        assertEquals("20261201", store.getString("LastUpdatedDate"));
        assertEquals("ImagesOnDevice", store.getString("ImageDefault"));
        // A search returns rows only if the download also filled the local database, not just the
        // files.
        assertTrue(new DbHelper(home).getSearchedData("高血压").size() > 0);
    }

    @Test
    public void turningTheScreenOrLeavingDuringTheDownloadStillRecordsIt() throws Exception {
        final Activity download = driver.firstStartToDownloadOffer();
        download.findViewById(R.id.download).performClick();
        // Copies the current configuration so that only the orientation differs, then lets the
        // controller apply it to the running download screen as a real rotation would.
        android.content.res.Configuration turned = new android.content.res.Configuration(download.getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        final ActivityController<? extends Activity> controller = AppDriver.controller(download);
        controller.configurationChange(turned);
        // The download runs off the main thread. controller.get() returns the current instance,
        // which may be a new one after the rotation, so the wait follows whichever screen is live.
        AppDriver.waitFor("the download to finish", new Callable<Boolean>() {
            public Boolean call() {
                return controller.get().isFinishing();
            }
        });
        assertTrue(StorageUtil.getInstance(download).getBoolean("DownloadCompleted"));
        // Once the download is recorded, the next screen started is the feature guide.
        assertEquals(FeatureGuideActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // Back while an update downloads: the files are replaced, and that is recorded.
        StorageUtil.getInstance(download).setBoolean("UpdateNow", true);
        // With UpdateNow set, the download screen is opened again as an update, and the test waits
        // until its offer button is shown.
        final Activity update = AppDriver.start(new Intent().setClassName(download, DownloadActivity.class.getName()));
        AppDriver.waitFor("the download offer", new Callable<Boolean>() {
            public Boolean call() {
                return update.findViewById(R.id.download).getVisibility() == View.VISIBLE;
            }
        });
        update.findViewById(R.id.download).performClick();
        // Back is pressed and the activity torn down right after the download starts, so the
        // update must finish and clear UpdateNow with no screen left alive.
        update.onBackPressed();
        AppDriver.controller(update).pause().stop().destroy();
        AppDriver.waitFor("the update to be recorded", new Callable<Boolean>() {
            public Boolean call() {
                return !StorageUtil.getInstance(update).getBoolean("UpdateNow");
            }
        });
        // No further screen is started once the update screen has been left.
        assertEquals(null, shadowOf(update).getNextStartedActivity());
    }

    @Test
    public void decliningTwiceClosesTheApp() throws Exception {
        Activity splash = driver.launch(null);
        // Moves the main looper's clock past the splash delay so the splash hands on to the terms
        // guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Activity guide = AppDriver.next(splash);
        // The negative button is pressed on two dialogs in a row; after that the guide finishes,
        // starts nothing and leaves PreVersion empty.
        AppDriver.clickDialogButton(guide, Dialog.BUTTON_NEGATIVE);
        AppDriver.clickDialogButton(guide, Dialog.BUTTON_NEGATIVE);

        assertTrue(guide.isFinishing());
        assertEquals(null, shadowOf(guide).getNextStartedActivity());
        assertTrue(StorageUtil.getInstance(guide).getString("PreVersion").isEmpty());
    }

    @Test
    public void secondStartSkipsTermsAndDownload() throws Exception {
        driver.firstStartToDashboard();
        // Stopping the server shows that a second start needs nothing from it.
        driver.server.stop();

        Activity splash = driver.launch(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Activity guide = AppDriver.next(splash);
        // The terms dialog is not offered again on the second start.
        assertEquals(null, AppDriver.dialog(guide));
        Activity download = AppDriver.next(guide);
        // The download screen finishes at once because the content from the first start is still
        // there.
        assertTrue(download.isFinishing());
        assertTrue(AppDriver.next(download) instanceof HomeActivity);
    }
}
