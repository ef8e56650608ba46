/*
 * Walks one long test through the settings fragment on the home activity and checks each setting
 * in three places: the StorageUtil preference, the generated Appdetail.js under the content
 * version directory, and the visible UI. The start dismisses two dialogs, the second awaited with
 * waitFor, before settings is opened through the navigation listener. The image setting first
 * switches to online, after which the image folder is absent, and then back to on-device through a
 * download activity. That activity hands back a new HomeActivity, which the dark-mode step uses.
 * tearDown stops the driver's activities before it resets the process-wide night mode.
 */
package com.mivonia.consumerChinese.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.consumerChinese.AppDriver;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** The settings screen: text size, the daily tip, images online or on the device, dark mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Besides the dashboard start, the rule offers stop(), which tearDown uses.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * The default night mode is static state in AppCompatDelegate, so it has to be reset here or
     * later tests would start in dark mode.
     */
    @After
    public void tearDown() {
        // The activities go first, so that the night-mode change recreates none of them.
        driver.stop();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static View settings(HomeActivity home) {
        // Calls the activity's navigation listener directly instead of opening the drawer; the
        // idle lets the fragment transaction commit before its view is read.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view3)).getMenu().findItem(R.id.nav_contentSettings));
        AppDriver.idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container_fragment).getView();
    }

    private static String message(Activity activity) {
        // Reads the message of the dialog that AppDriver reports as current; this fails with an
        // exception if no dialog is shown.
        return ((TextView) AppDriver.dialog(activity).findViewById(android.R.id.message)).getText().toString();
    }

    private static String js() throws Exception {
        // Reads the script again on each call, so every assert sees the file as the latest action
        // left it.
        File root = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        return FileUtils.readFileToString(new File(root, "customscript/Appdetail.js"), StandardCharsets.UTF_8);
    }

    @Test
    public void textSizeTipSwitchImagesAndDarkMode() throws Exception {
        final HomeActivity home = (HomeActivity) driver.firstStartToDashboard();
        // One positive click dismisses the dialog shown on reaching the dashboard; the tip dialog
        // arrives later, so it is awaited and dismissed the same way.
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        AppDriver.waitFor("the tip", () -> AppDriver.dialog(home) != null);
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        StorageUtil store = StorageUtil.getInstance(home);
        View screen = settings(home);

        screen.findViewById(R.id.image_large).performClick();
        AppDriver.idle();
        // The stored size is the font_large dimension in pixels, cut to an int, minus one; for
        // example, a dimension of 20.0 gives an expected 19.
        int large = (int) home.getResources().getDimension(R.dimen.font_large) - 1;
        assertEquals(large, store.getInt("font_size"));
        assertTrue(js().contains("var FontSize = \"Large\""));
        TextView label = screen.findViewById(R.id.font_text);
        // getTextSize is in pixels, so the expected value is the stored size times scaledDensity,
        // with 0.01 allowed for float rounding.
        assertEquals(large * home.getResources().getDisplayMetrics().scaledDensity, label.getTextSize(), 0.01);
        CharSequence drawerTitle = ((NavigationView) home.findViewById(R.id.nav_view3)).getMenu().findItem(R.id.nav_home).getTitle();
        // The drawer's menu titles carry an AbsoluteSizeSpan with the same stored size on their
        // first character.
        assertEquals(large, ((Spanned) drawerTitle).getSpans(0, 1, AbsoluteSizeSpan.class)[0].getSize());

        screen.findViewById(R.id.switch_pearl_setting).performClick();
        AppDriver.idle();
        // Turning the tip off asks for confirmation, and the preference reads false only after the
        // positive button; true is the fallback if the key is missing.
        assertEquals(home.getString(R.string.didyouknow_settings), message(home));
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        assertFalse(store.getBoolean("show_did_you_know", true));

        File images = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2 + "/~/media/manual/professional/images");
        screen.findViewById(R.id.set_image_download).performClick();
        assertEquals(home.getString(R.string.image_online_Info_txt), message(home));
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        assertFalse(images.exists());
        assertEquals("ImagesOnline", store.getString("ImageDefault"));
        // Going online rewrites the start of the script to the minimal detail level, while the
        // earlier font-size line is kept.
        assertTrue(js().startsWith("var appDetail = \"Min\""));
        assertTrue(js().contains("var FontSize = \"Large\""));

        screen.findViewById(R.id.set_image_download).performClick();
        assertEquals(home.getString(R.string.image_on_device_info_txt), message(home));
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        // Choosing on-device starts a download activity. The test polls until its download button
        // is visible, then polls again until the activity is finishing.
        final Activity download = AppDriver.next(home);
        AppDriver.waitFor("the download offer", () -> download.findViewById(R.id.download).getVisibility() == View.VISIBLE);
        download.findViewById(R.id.download).performClick();
        AppDriver.waitFor("the download to finish", download::isFinishing);
        assertTrue(images.list().length > 0);
        assertTrue(js().startsWith("var appDetail = \"Full\""));

        // The activity started when the download ends is a new HomeActivity, so settings is
        // reopened on it and the old screen view is dropped.
        HomeActivity again = (HomeActivity) AppDriver.next(download);
        screen = settings(again);
        screen.findViewById(R.id.switch_darkmode_setting).performClick();
        AppDriver.idle();
        // Dark mode is checked in three places: the global night mode, the stored flag and the
        // theme line in the script.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(store.getBoolean("dark_mode"));
        assertTrue(js().contains("var ThemeStatus = \"Dark\""));
    }
}
