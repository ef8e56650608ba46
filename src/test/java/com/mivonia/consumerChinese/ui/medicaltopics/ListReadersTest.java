/*
 * Drives the quick facts, symptoms, emergencies and injuries screens into their readers in a
 * Robolectric run. It uses the static helpers of MedicalTopicsTest to choose drawer items, tap
 * rows and child rows, and read the shown fragment, its page and its breadcrumb. Each test starts
 * from a dashboard reached through the driver rule and moves only by taps and back presses. The
 * order of steps inside a test therefore matters, because each back press returns to the list
 * screen that the next tap expects. Pages are compared by their path relative to the content
 * folder, such as "Q0202.html".
 */
package com.mivonia.consumerChinese.ui.medicaltopics;

import static com.mivonia.consumerChinese.AppDriver.idle;
import static com.mivonia.consumerChinese.AppDriver.texts;
import static com.mivonia.consumerChinese.ui.medicaltopics.MedicalTopicsTest.back;
import static com.mivonia.consumerChinese.ui.medicaltopics.MedicalTopicsTest.child;
import static com.mivonia.consumerChinese.ui.medicaltopics.MedicalTopicsTest.favouriteRow;
import static com.mivonia.consumerChinese.ui.medicaltopics.MedicalTopicsTest.menu;
import static com.mivonia.consumerChinese.ui.medicaltopics.MedicalTopicsTest.page;
import static com.mivonia.consumerChinese.ui.medicaltopics.MedicalTopicsTest.reopenFromFavourites;
import static com.mivonia.consumerChinese.ui.medicaltopics.MedicalTopicsTest.row;
import static com.mivonia.consumerChinese.ui.medicaltopics.MedicalTopicsTest.shown;
import static com.mivonia.consumerChinese.ui.medicaltopics.MedicalTopicsTest.tap;
import static com.mivonia.consumerChinese.ui.medicaltopics.MedicalTopicsTest.title;
import static com.mivonia.consumerChinese.ui.medicaltopics.MedicalTopicsTest.view;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.mivonia.consumerChinese.AppDriver;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.ui.emergency.InjuryFragment;
import com.mivonia.consumerChinese.ui.quickfacts.QuickFactsTopicsFragment;
import com.mivonia.consumerChinese.ui.quickfacts.QuickfactsSectionFragment;
import com.mivonia.consumerChinese.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quick facts, symptoms, emergencies and injuries, with their readers. */
@RunWith(RobolectricTestRunner.class)
public class ListReadersTest {

    @Rule
    public final AppDriver driver = new AppDriver();
    /**
     * Set anew before each test, so no test depends on where another one left the app.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        home = driver.firstStartToDashboard();
    }

    @Test
    public void quickFactsFromTheDrawerAndTheResourcesTile() {
        menu(home, R.id.nav_med_quickfacts);
        // The drawer item shows one row per quick-facts section. Row 1 then opens the chapters of
        // the second section.
        assertEquals(asList("心脏和血管（简介）", "呼吸和代谢（简介）"), texts(view(home, R.id.medical_list)));
        row(home, R.id.medical_list, 1);
        assertEquals(asList("呼吸", "代谢"), texts(view(home, R.id.expand_list)));
        // The two-argument child works on R.id.expand_list: it expands group 0 and taps its child
        // 1. That opens the quick-facts reader on Q0202.
        child(home, 0, 1);
        assertTrue(shown(home) instanceof QuickFactsTopicsFragment);
        assertEquals("Q0202.html", page(home));
        assertEquals("呼吸和代谢（简介） > 呼吸 > 简介：哮喘", title(home));

        // The table of contents moves the quick-facts reader.
        ListView chapterTab = home.findViewById(R.id.nav_view2).findViewById(R.id.lvBnChapters);
        // Item 0 of the chapter tab is the first page of this group, so the reader moves from
        // Q0202 back to Q0201.
        chapterTab.performItemClick(chapterTab.getAdapter().getView(0, null, chapterTab), 0, 0);
        idle();
        assertEquals("Q0201.html", page(home));

        // The Resources tile reaches the same sections through QuickfactsSectionFragment. Row 0,
        // child 0 leads to the very first page, Q0101.
        menu(home, R.id.nav_resources);
        tap(home, R.id.mTvQuickfacts);
        assertTrue(shown(home) instanceof QuickfactsSectionFragment);
        row(home, R.id.medical_list, 0);
        child(home, 0, 0);
        assertEquals("Q0101.html", page(home));
    }

    @Test
    public void symptomsToTheReaderAndTheSymptomReaderFromAFavourite() {
        menu(home, R.id.nav_symptoms);
        assertEquals(asList("头部和神经", "胸部和呼吸", "发热"), texts(view(home, R.id.expand_symptoms_list)));
        // The symptoms list has its own list id, which is why the four-argument child is used.
        // Group 0, child 1 opens SY02 in the general TopicsFragment.
        child(home, R.id.expand_symptoms_list, 0, 1);
        assertTrue(shown(home) instanceof TopicsFragment);
        assertEquals("SY02.html", page(home));

        // Next on the symptoms screen opens the symptom reader, whose favourite the favourites list opens.
        back(home);
        tap(home, R.id.mIvBmbNext);
        assertTrue(shown(home) instanceof SymtomsSubTopicFragment);
        assertEquals("症状 > 头部和神经 > 头晕", title(home));
        tap(home, R.id.mIvBmbFavorite);
        // The symptom reader's star stores only the page id "SY02" under the symptom key, not the
        // full URL form used by medical topic favourites.
        assertEquals(asList("SY02"), StorageUtil.getInstance(home).getListString("medicalSymptomTopicUrl_fav"));
        menu(home, R.id.nav_favorites);
        tap(home, R.id.mRlsymptoms);
        favouriteRow(home, 0).performClick();
        idle();
        assertTrue(shown(home) instanceof SymtomsSubTopicFragment);
        assertEquals("SY02.html", page(home));
        // Previous in the symptom reader steps from SY02 to SY01 within the same group.
        tap(home, R.id.mIvBmbPrevious);
        assertEquals("SY01.html", page(home));

        // The symptom the symptoms list opens in the topic reader: its table of contents and its
        // favourite find it through its search row and its section's chapter file.
        menu(home, R.id.nav_symptoms);
        child(home, R.id.expand_symptoms_list, 0, 1);
        assertEquals(asList("头痛", "头晕"), texts(home.findViewById(R.id.nav_view2).findViewById(R.id.lvBnChapters)));
        assertEquals(asList("可能的原因", "何时就医"), texts(home.findViewById(R.id.nav_view2).findViewById(R.id.lvBnTopics)).subList(0, 2));
        // reopenFromFavourites taps the star in the topic reader, so this favourite lands in the
        // medical topics list and must reopen as TopicsFragment at SY02.
        reopenFromFavourites(home, "SY02.html");
    }

    @Test
    public void emergenciesAndInjuriesToTheReaderThenTheInjuryReader() {
        menu(home, R.id.nav_emergencies);
        assertEquals(asList("心肺复苏", "窒息急救"), texts(view(home, R.id.emergency_list)));
        ListView injuries = view(home, R.id.injury_list);
        // The injury list is checked by row count and first row only.
        assertEquals(3, injuries.getAdapter().getCount());
        assertEquals("烧伤", texts(injuries).get(0));
        row(home, R.id.emergency_list, 1);
        assertEquals("E02.html", page(home));
        back(home);
        // Row index 2 of the injury list opens I03, and back returns to the emergencies screen.
        row(home, R.id.injury_list, 2);
        assertEquals("I03.html", page(home));
        back(home);

        // Here Next on the emergencies screen opens InjuryFragment at I03. Previous then moves to
        // I02 and updates the breadcrumb to match.
        tap(home, R.id.mIvBmbNext);
        assertTrue(shown(home) instanceof InjuryFragment);
        assertEquals("I03.html", page(home));
        assertEquals("急症与损伤 > 损伤 > 扭伤", title(home));
        tap(home, R.id.mIvBmbPrevious);
        assertEquals("I02.html", page(home));
        assertEquals("急症与损伤 > 损伤 > 骨折", title(home));

        menu(home, R.id.nav_emergencies);
        row(home, R.id.emergency_list, 1);
        // E02 is opened from the emergency list first, so the star in reopenFromFavourites marks
        // that page.
        reopenFromFavourites(home, "E02.html");
    }
}
