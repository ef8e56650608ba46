/*
 * Drives the dashboard's first favourite slot through its whole life in a Robolectric run. A
 * sub-topic is favourited through the search and reader screens, picked into the slot, opened by
 * its type in the topic reader, and then deleted. Each step clicks a real view and then calls the
 * driver's idle step before asserting. The slot's text and the "Favorite1" object in StorageUtil
 * are checked side by side, so both what is shown and what is stored are verified.
 */
package com.mivonia.consumerChinese.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerChinese.AppDriver;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.concurrent.Executor;

/** The dashboard's two favourite slots: pick, open by type, delete. */
@RunWith(RobolectricTestRunner.class)
public class HomeFavoriteSlotsTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void pickOpenAndDeleteASlot() throws Exception {
        Activity home = driver.firstStartToDashboard();
        favoriteFromSearch(home, "症状");

        // Before anything is picked, the slot shows "添加收藏". The delete step at the end expects the
        // slot to return to this text.
        assertEquals("添加收藏", slot(home).getText().toString());
        slot(home).performClick();
        AppDriver.idle();
        assertTrue(top(home) instanceof HomeFavoriteFragment);
        ListView list = home.findViewById(R.id.lvFavList);
        // The picker row shows the sub-topic's short title and its type label. Tapping the first
        // row stores that favourite as the slot's choice and returns to HomeFragment.
        assertEquals(Arrays.asList("症状", "医学主题"), AppDriver.texts(list));
        list.getChildAt(0).performClick();
        AppDriver.idle();
        assertTrue(top(home) instanceof HomeFragment);
        assertEquals("症状", slot(home).getText().toString());
        // The stored name keeps the full "topic-PrePinned-sub-topic" form, as in
        // "高血压-PrePinned-症状". The slot itself shows only "症状".
        Favorite1Items picked = StorageUtil.getInstance(home).getObject("Favorite1", Favorite1Items.class);
        assertEquals("高血压-PrePinned-症状", picked.getName());
        assertEquals("医学主题", picked.getType());

        // The second slot's list leaves out what the first slot holds.
        home.findViewById(R.id.mFavoriteItem2).performClick();
        AppDriver.idle();
        assertTrue(top(home) instanceof HomeFavoriteFragment2);
        // The only favourite already sits in slot one, so the second slot's picker has nothing to
        // offer and shows its empty page.
        assertEquals(View.VISIBLE, home.findViewById(R.id.mNoFavoritesPage).getVisibility());
        home.onBackPressed();
        AppDriver.idle();

        // A filled slot opens its item by the stored type. A "医学主题" favourite opens TopicsFragment
        // at the sub-topic's anchor, T0101_2, with the full breadcrumb.
        slot(home).performClick();
        AppDriver.idle();
        assertTrue(top(home) instanceof TopicsFragment);
        assertEquals("心脏和血管疾病 > 血压问题 > 高血压", ((TextView) home.findViewById(R.id.toolbartext)).getText().toString());
        assertTrue(shadowOf((WebView) home.findViewById(R.id.topicwebviewtext)).getLastLoadedUrl().endsWith("ContentV2/T0101.html#T0101_2"));
        home.onBackPressed();
        AppDriver.idle();

        // The same view object is kept for the later checks, since no screen is pushed over the
        // dashboard between the long click and the final asserts.
        TextView slot1 = slot(home);
        // The long click only reveals the delete icon. The delete then asks for confirmation, and
        // after the positive button both the slot text and the stored object are cleared.
        slot1.performLongClick();
        View delete = home.findViewById(R.id.mIvFavoriteItem1);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AppDriver.idle();
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        assertEquals("添加收藏", slot1.getText().toString());
        assertEquals(View.GONE, delete.getVisibility());
        assertNull(StorageUtil.getInstance(home).getObject("Favorite1", Favorite1Items.class));
    }

    /** Searches from the dashboard, opens the first result (a sub-topic) in the reader and taps its favourite icon. */
    private static void favoriteFromSearch(Activity home, String title) throws Exception {
        // AsyncTask work runs inline on the calling thread, so the search results are in place
        // before the first result row is clicked.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable task) {
                task.run();
            }
        });
        home.findViewById(R.id.mSearch).performClick();
        // Search and the reader are separate activities, reached through AppDriver.next from the
        // one before.
        Activity search = AppDriver.next(home);
        ((SearchView) search.findViewById(R.id.search_view)).setQuery(title, false);
        AppDriver.idle();
        ((RecyclerView) search.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.mLLSearchItem).performClick();
        Activity reader = AppDriver.next(search);
        reader.findViewById(R.id.mIvBmbFavorite).performClick();
        // The reader and then the search activity are finished in stack order, and the idle step
        // lets the dashboard come back before the caller continues.
        reader.finish();
        search.finish();
        AppDriver.idle();
    }

    /** The first slot, looked up again as the dashboard's view is rebuilt after each screen on top. */
    private static TextView slot(Activity home) {
        return home.findViewById(R.id.mFavoriteItem1);
    }

    private static Fragment top(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }
}
