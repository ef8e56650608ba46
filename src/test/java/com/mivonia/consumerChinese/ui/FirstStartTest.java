package com.mivonia.consumerChinese.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.mivonia.consumerChinese.AppDriver;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.db.DbHelper;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.home.HomeFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void termsAcceptedContentDownloadedThenDashboard() throws Exception {
        Activity home = driver.firstStartToDashboard();

        assertTrue(home instanceof HomeActivity);
        assertTrue(((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof HomeFragment);
        File root = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        assertTrue(new File(root, "Json/sections.json").exists());
        assertTrue(new File(root, "customscript/Appdetail.js").exists());
        StorageUtil store = StorageUtil.getInstance(home);
        assertTrue(store.getBoolean("DownloadCompleted"));
        assertEquals("20261201", store.getString("LastUpdatedDate"));
        assertEquals("ImagesOnDevice", store.getString("ImageDefault"));
        assertTrue(new DbHelper(home).getSearchedData("高血压").size() > 0);
    }

    @Test
    public void decliningTwiceClosesTheApp() throws Exception {
        Activity splash = driver.launch(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Activity guide = AppDriver.next(splash);
        AppDriver.clickDialogButton(guide, Dialog.BUTTON_NEGATIVE);
        AppDriver.clickDialogButton(guide, Dialog.BUTTON_NEGATIVE);

        assertTrue(guide.isFinishing());
        assertEquals(null, shadowOf(guide).getNextStartedActivity());
        assertTrue(StorageUtil.getInstance(guide).getString("PreVersion").isEmpty());
    }

    @Test
    public void secondStartSkipsTermsAndDownload() throws Exception {
        driver.firstStartToDashboard();
        driver.server.stop();

        Activity splash = driver.launch(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Activity guide = AppDriver.next(splash);
        assertEquals(null, AppDriver.dialog(guide));
        Activity download = AppDriver.next(guide);
        assertTrue(download.isFinishing());
        assertTrue(AppDriver.next(download) instanceof HomeActivity);
    }
}
