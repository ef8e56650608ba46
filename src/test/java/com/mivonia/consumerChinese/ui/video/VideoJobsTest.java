/*
 * Exercises the video section of the home activity: the grouped list, the player fragment,
 * downloads in selection mode, the downloaded list and error cases. setUp starts at the dashboard.
 * navigate moves between sections through the activity's navigation listener, and current reads
 * whatever fragment sits in container_fragment. Playback is faked by registering ShadowMediaPlayer
 * media info for a data source before the player needs it, and waitForPlayback polls the static
 * VideoPlayFragment.mediaPlayer until it reaches STARTED. Files under driver.content are deleted
 * or edited between steps to make a video unavailable or to change the policy key.
 */
package com.mivonia.consumerChinese.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.consumerChinese.AppDriver;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The video list, the player, downloads and the downloaded videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /**
     * Display titles used both to find list rows and, with ".mp4", as the names of downloaded
     * files.
     */
    private static final String BP_VIDEO = "血压是如何测量的";
    private static final String INSULIN_VIDEO = "胰岛素如何降低血糖";

    @Rule
    public final AppDriver driver = new AppDriver();
    /**
     * Set in setUp, so each test has its own dashboard activity.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        home = driver.firstStartToDashboard();
    }

    @Test
    public void browseAndPlayTheSmallestSourceThenFavouriteAndOpenTheTopic() throws Exception {
        String smallest = driver.server.baseUrl() + "videos/6300000001-sd.mp4";
        // MediaInfo(1000, 0) gives a one-second clip with no preparation delay, so the shadow
        // player can prepare and start this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(smallest), new ShadowMediaPlayer.MediaInfo(1000, 0));
        navigate(R.id.nav_animate);
        assertTrue(current() instanceof VideoFragment);
        assertEquals("动画和视频", ((TextView) home.findViewById(R.id.toolbartext)).getText().toString());
        ExpandableListView list = home.findViewById(R.id.mIVlListView);
        // The group headers, in display order.
        assertEquals("[心脏和血管疾病, 激素和代谢疾病, 肺和气道疾病]", AppDriver.texts(list).toString());

        list.expandGroup(0);
        // Expanding a group only changes the adapter; settle lets the child rows lay out so that
        // row can find them.
        settle();
        row(list, BP_VIDEO).performClick();
        settle();
        assertTrue(current() instanceof VideoPlayFragment);
        waitForPlayback();
        // Of the available sources, the player must have picked the small one registered above.
        assertEquals(DataSource.toDataSource(smallest), shadowOf(VideoPlayFragment.mediaPlayer).getDataSource());
        View player = current().getView();
        List<String> texts = AppDriver.texts(player);
        assertTrue(texts.toString(), texts.contains("这段示例动画介绍血压是如何测量的。"));
        assertTrue(texts.toString(), texts.contains("高血压"));

        View favourite = player.findViewById(R.id.mIvBmbFavorite);
        assertTrue(favourite.isShown());
        favourite.performClick();
        // The favourite is stored by title in a string list under its own key.
        assertEquals("[" + BP_VIDEO + "]", StorageUtil.getInstance(home).getListString("videosTopicName_fav").toString());

        row((ViewGroup) player.findViewById(R.id.location_listview), "高血压").findViewById(R.id.lblListItem).performClick();
        settle();
        assertTrue(current() instanceof TopicsFragment);
        // Opening a related topic from the player leaves the static media player null.
        assertNull(VideoPlayFragment.mediaPlayer);
    }

    @Test
    public void downloadSelectedThenPlayOfflineAndDeleteFromBothLists() throws Exception {
        navigate(R.id.nav_animate);
        ExpandableListView list = home.findViewById(R.id.mIVlListView);
        list.expandGroup(0);
        list.expandGroup(1);
        settle();
        // A long click starts selection mode with the first video, and a plain click adds the
        // second. The download action lives in the action-mode bar, so it is found by walking the
        // decor view.
        row(list, BP_VIDEO).performLongClick();
        row(list, INSULIN_VIDEO).performClick();
        settle();
        actionItem(home.getWindow().getDecorView(), R.id.download).performClick();
        // Polls until a dialog is shown and its texts include the completion message.
        AppDriver.waitFor("the download to complete", () -> AppDriver.dialog(home) != null
                && AppDriver.texts(AppDriver.dialog(home).getWindow().getDecorView()).contains("下载完成。"));
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        File bp = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos/" + BP_VIDEO + ".mp4");
        // The saved file has the same length as the small source file in the content directory.
        assertEquals(new File(driver.content, "files/videos/6300000001-sd.mp4").length(), bp.length());
        // A thumbnail is saved for the other selected video as well.
        assertTrue(new File(ConsumerApplication.getFilesDirectory(), "imagethumbnails/" + INSULIN_VIDEO + ".jpg").exists());

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app sees the device as offline for the rest of this test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        navigate(R.id.nav_downloadedVideos);
        ListView downloaded = home.findViewById(R.id.downloadvideolist);
        assertEquals("[" + INSULIN_VIDEO + ", " + BP_VIDEO + "]", AppDriver.texts(downloaded).toString());
        // About from the downloaded list comes back to the list, not to an empty player.
        current().getView().findViewById(R.id.mIvLcAbout).performClick();
        settle();
        home.onBackPressed();
        settle();
        assertTrue(current() instanceof DownloadedVideo);
        // The downloaded file must have its own media info, so that playing from the local path
        // can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bp.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        View bpRow = row(downloaded, BP_VIDEO);
        // performItemClick goes through the ListView's item click handling, with the row's
        // position taken from its view.
        downloaded.performItemClick(bpRow, downloaded.getPositionForView(bpRow), 0);
        settle();
        assertTrue(current() instanceof VideoPlayFragment);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(VideoPlayFragment.mediaPlayer).getState());
        assertEquals(DataSource.toDataSource(bp.getAbsolutePath()), shadowOf(VideoPlayFragment.mediaPlayer).getDataSource());
        home.onBackPressed();
        settle();

        // The row's delete option, confirmed with the positive button, removes both the file and
        // the row.
        row(downloaded, BP_VIDEO).findViewById(R.id.deleteOption).performClick();
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        assertFalse(bp.exists());
        assertEquals("[" + INSULIN_VIDEO + "]", AppDriver.texts(downloaded).toString());

        navigate(R.id.nav_animate);
        list = home.findViewById(R.id.mIVlListView);
        list.expandGroup(1);
        settle();
        // On an already downloaded video, the row's download icon and the positive button leave no
        // downloaded videos, as the asserts below show.
        row(list, INSULIN_VIDEO).findViewById(R.id.mIvDownload).performClick();
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        navigate(R.id.nav_downloadedVideos);
        assertEquals("[尚未下载视频]", AppDriver.texts(current().getView().findViewById(R.id.noVideosText)).toString());
        assertEquals(0, new File(ConsumerApplication.getFilesDirectory(), "downloadvideos").list().length);
    }

    @Test
    public void aBatchWithAVideoMissingFromTheCatalogDownloadsTheRest() throws Exception {
        // Both the small and the large file of the second video are removed, so neither source can
        // be fetched.
        FileUtils.forceDelete(new File(driver.content, "files/videos/6300000002-sd.mp4"));
        FileUtils.forceDelete(new File(driver.content, "files/videos/6300000002-hd.mp4"));
        navigate(R.id.nav_animate);
        ExpandableListView list = home.findViewById(R.id.mIVlListView);
        list.expandGroup(0);
        list.expandGroup(2);
        settle();
        row(list, BP_VIDEO).performLongClick();
        row(list, "哮喘发作时气道的变化").performClick();
        settle();
        actionItem(home.getWindow().getDecorView(), R.id.download).performClick();
        AppDriver.waitFor("the download to complete", () -> AppDriver.dialog(home) != null
                && AppDriver.texts(AppDriver.dialog(home).getWindow().getDecorView()).contains("下载完成。"));
        // The toast names the video that could not be fetched, while the batch still completes and
        // saves only the other file.
        assertEquals("视频 哮喘发作时气道的变化 暂时无法播放。", ShadowToast.getTextOfLatestToast());
        assertEquals("[" + BP_VIDEO + ".mp4]", Arrays.toString(new File(ConsumerApplication.getFilesDirectory(), "downloadvideos").list()));
    }

    @Test
    public void playingWithoutNetworkWithARotatedKeyAndAVideoMissingFromTheCatalog() throws Exception {
        navigate(R.id.nav_animate);
        ExpandableListView list = home.findViewById(R.id.mIVlListView);
        list.expandGroup(0);
        list.expandGroup(2);
        settle();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be restored later in the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(list, BP_VIDEO).performClick();
        settle();
        assertTrue(current() instanceof VideoFragment);
        View panel = home.findViewById(R.id.mErrorPage);
        assertTrue(AppDriver.texts(panel).contains("无网络连接，请检查网络设置后重试。"));
        // The panel's button hides the error panel.
        panel.findViewById(R.id.button2).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        File release = new File(driver.content, "release.properties");
        // Swaps the policy key in the release properties before the next play; the assert after
        // playback shows the new key was read and stored.
        FileUtils.write(release, FileUtils.readFileToString(release, "UTF-8").replace("sample-policy-key-0001", "rotated-key"), "UTF-8");
        String smallest = driver.server.baseUrl() + "videos/6300000001-sd.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(smallest), new ShadowMediaPlayer.MediaInfo(1000, 0));
        row(list, BP_VIDEO).performClick();
        waitForPlayback();
        assertEquals("rotated-key", StorageUtil.getInstance(home).getString("videoPolicyKey"));
        // Leaves the player before the next row is clicked.
        current().getView().findViewById(R.id.mIvBmbPrevious).performClick();
        settle();

        FileUtils.forceDelete(new File(driver.content, "files/videos/6300000002-sd.mp4"));
        FileUtils.forceDelete(new File(driver.content, "files/videos/6300000002-hd.mp4"));
        row(list, "哮喘发作时气道的变化").performClick();
        // Polls for the toast naming the missing video; afterwards the list screen must still be
        // the current fragment.
        AppDriver.waitFor("the missing video's toast", () -> "视频 哮喘发作时气道的变化 暂时无法播放。".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertTrue(current() instanceof VideoFragment);
    }

    private void navigate(int item) {
        NavigationView nav = home.findViewById(R.id.nav_view3);
        ((HomeActivity) home).onNavigationItemSelected(nav.getMenu().findItem(item));
        // Lets the fragment change and its layout run before the caller reads views.
        settle();
    }

    private androidx.fragment.app.Fragment current() {
        return ((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /** Runs the looper a little past now, so posted layouts and frames happen. */
    private static void settle() {
        // idleFor advances the paused main looper's clock by 100 ms and runs every task due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitForPlayback() throws Exception {
        // The static player is null until the fragment creates it, so the null check has to come
        // before shadowOf.
        AppDriver.waitFor("playback", () -> VideoPlayFragment.mediaPlayer != null
                && shadowOf(VideoPlayFragment.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
    }

    /** The action bar item of the running selection mode. */
    private static View actionItem(View view, int id) {
        // Searches depth-first and returns the first action item whose menu id matches, or null if
        // none is found.
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = actionItem(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row (direct child of a list) that shows the text. */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (AppDriver.texts(child).contains(text)) {
                return child;
            }
        }
        // The failure message lists every text in the list, to show which rows were laid out.
        throw new AssertionError("no row " + text + " in " + AppDriver.texts(list));
    }
}
