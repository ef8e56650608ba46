/*
 * Exercises the About area reached from the drawer after a first start: the About list and its web
 * pages, the FAQ and app tour, terms and privacy from both the first-run terms dialog and About,
 * and the report-a-problem and contact-us mail flows. The helpers menu and open pick a drawer item
 * or About row, idle, and return the fragment in the container. loaded reads a WebView's last URL.
 * follow and tapLink hand a URL to the page's WebViewClient or to the text's link handler, so the
 * app's own routing is what gets checked. Outgoing actions are read from the shadow's next started
 * intent and are never run.
 */
package com.mivonia.consumerChinese.ui.about;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.consumerChinese.AppDriver;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.ui.ContactUsFragment;
import com.mivonia.consumerChinese.ui.helpGuide.FeatureGuideActivity;
import com.mivonia.consumerChinese.ui.helpGuide.PrivacyActivity;
import com.mivonia.consumerChinese.ui.helpGuide.TermsofUseActivity;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.utils.TextViewLinkHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** About, FAQ and app tour, terms and privacy, report a problem and contact us, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a new driver.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void aboutPagesTopicLinksAndOutsideLinks() throws Exception {
        Activity home = driver.firstStartToDashboard();
        Fragment about = menu(home, R.id.nav_about);
        assertTrue(about instanceof AboutHomeFragment);
        // The About text is loaded from the ContentV2 folder of the downloaded content.
        assertTrue(loaded(about, R.id.tvFaAboutContent).endsWith("ContentV2/about.html"));
        View next = about.getView().findViewById(R.id.mIvBmbNext);
        // The reference to the next button is kept so it can be checked again after the pages
        // below have been opened.
        assertEquals(View.GONE, next.getVisibility());

        // Parallel arrays: the row in items[i] must open pages[i], so both keep the same length
        // and order.
        int[] items = {R.id.tvFaContinueRead, R.id.tvFaDisclaimer, R.id.tvFaEditorialBoard, R.id.tvFaEditorPublishing, R.id.tvFaContributors};
        String[] pages = {"about.html", "disclaimer.html", "editorialboard.html", "publishingproductionstaff.html", "contributors.html"};
        for (int i = 0; i < items.length; i++) {
            Fragment page = open(home, about, items[i]);
            assertTrue(page instanceof ContributorsWebView);
            assertTrue(loaded(page, R.id.wvFcwWebVw).endsWith("ContentV2/" + pages[i]));
            // Backs out after every page but the last, so the loop ends with the contributors page
            // on top, which the outside-link check below reuses.
            if (i < items.length - 1) {
                home.onBackPressed();
                AppDriver.idle();
            }
        }
        assertEquals(View.VISIBLE, next.getVisibility());

        // An outside link asks first, then opens the browser.
        Fragment contributors = top(home);
        // An https link handed to the page's WebViewClient brings up a leave-the-app dialog before
        // anything is started.
        follow(contributors, R.id.wvFcwWebVw, "https://example.org/");
        assertTrue(AppDriver.texts(AppDriver.dialog(home).getWindow().getDecorView()).contains("您即将离开本应用，前往外部网站。要继续吗？"));
        // Registers an activity that answers https VIEW intents before confirming, so the app
        // finds a browser when the positive button opens the link.
        installBrowser(home);
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/", browser.getDataString());

        // A topic link of about.html opens the reader.
        home.onBackPressed();
        // Back returns to About. Replacing about.html in its own URL with a topic file path makes
        // a link inside the content, which must open the topic reader with the topic's name at the
        // end of the title.
        AppDriver.idle();
        follow(about, R.id.tvFaAboutContent, loaded(about, R.id.tvFaAboutContent).replace("about.html", "professional_folder2/T0304.html"));
        assertTrue(top(home) instanceof TopicsFragment);
        assertTrue(title(home).endsWith("> 哮喘"));
    }

    @Test
    public void faqListsAppTourAndMailLink() throws Exception {
        Activity home = driver.firstStartToDashboard();
        Fragment faq = menu(home, R.id.nav_aboutFAQ);
        assertTrue(faq instanceof FAQFragment);
        // texts collects the visible strings of the view tree, so these questions must be on the
        // FAQ page as shown.
        assertTrue(AppDriver.texts(faq.getView()).containsAll(java.util.Arrays.asList("如何查找主题？", "可以转载本手册的内容吗？")));

        ExpandableListView manual = faq.getView().findViewById(R.id.ELVAboutTheManual);
        // Expands group 4, the fifth question. The loop keeps the last laid-out row that holds an
        // expandedListItem view and takes it as that group's answer.
        manual.expandGroup(4);
        AppDriver.idle();
        TextView answer = null;
        for (int i = 0; i < manual.getChildCount(); i++) {
            if (manual.getChildAt(i).findViewById(R.id.expandedListItem) != null) {
                answer = manual.getChildAt(i).findViewById(R.id.expandedListItem);
            }
        }
        assertTrue(answer.getText().toString().startsWith("如需转载或引用内容"));
        // The answer's first link asks first. The positive button then starts a send intent with
        // one address and a subject that is not empty.
        tapLink(answer);
        AppDriver.clickDialogButton(home, Dialog.BUTTON_POSITIVE);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"permissions@manuals.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).length() > 0);

        // The app tour link starts the feature guide. Skip finishes it without starting another
        // screen.
        tapLink((TextView) faq.getView().findViewById(R.id.mTvAppTour));
        Activity tour = AppDriver.next(home);
        assertTrue(tour instanceof FeatureGuideActivity);
        tour.findViewById(R.id.btn_skip).performClick();
        AppDriver.idle();
        assertTrue(tour.isFinishing());
        assertNull(shadowOf(tour).getNextStartedActivity());
    }

    @Test
    public void termsAndPrivacyFromFirstRunAndFromAbout() throws Exception {
        // First-run path: in the terms dialog's text, span 0 opens the terms screen and span 1 the
        // privacy screen. Calling onClick directly skips touch dispatch.
        Activity splash = driver.launch(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Activity guide = AppDriver.next(splash);
        TextView offer = AppDriver.dialog(guide).findViewById(R.id.terms_text);
        ClickableSpan[] spans = ((Spanned) offer.getText()).getSpans(0, offer.length(), ClickableSpan.class);
        spans[0].onClick(offer);
        Activity terms = AppDriver.next(guide);
        assertTrue(terms instanceof TermsofUseActivity);
        assertTrue(AppDriver.texts(terms.getWindow().getDecorView()).contains("本应用中的信息不能代替专业医疗建议。完整条款请参阅在线使用条款。"));
        // The terms screen's own link also asks before it opens the online terms.
        tapLink((TextView) terms.findViewById(R.id.tvFaAboutContent2));
        AppDriver.clickDialogButton(terms, Dialog.BUTTON_POSITIVE);
        assertEquals("https://www.health-reference.example/terms", shadowOf(terms).getNextStartedActivity().getDataString());
        // The same offer text is reused after the terms screen, with the guide still the activity
        // that starts the next screen.
        spans[1].onClick(offer);
        Activity privacy = AppDriver.next(guide);
        assertTrue(privacy instanceof PrivacyActivity);
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) privacy.findViewById(R.id.wvFcwWebVw)).getLastLoadedUrl());
        // read() gives the first byte, or -1 at the end, so a value above zero means the asset
        // exists and is not empty.
        assertTrue(privacy.getAssets().open("privacy.html").read() > 0);

        // A second run to the dashboard in the same test covers the About route to the same pages.
        Activity home = driver.firstStartToDashboard();
        Fragment about = menu(home, R.id.nav_about);
        Fragment termsPage = open(home, about, R.id.tvFaTermsofuse);
        assertTrue(termsPage instanceof TermsFragment);
        assertEquals("使用条款", title(home));
        assertTrue(AppDriver.texts(termsPage.getView()).contains("我们如何处理您的信息，请参阅隐私政策。"));
        home.onBackPressed();
        AppDriver.idle();
        Fragment privacyPage = open(home, about, R.id.tvFaPrivacyPolicy);
        assertTrue(privacyPage instanceof PrivacyFragment);
        // The policy's second URLSpan goes through its link handler and opens a confirm dialog.
        // That dialog is the framework AlertDialog, so its positive button is read and clicked
        // directly.
        TextView policy = privacyPage.getView().findViewById(R.id.tvFap1);
        ((TextViewLinkHandler) policy.getMovementMethod()).onLinkClick(((Spanned) policy.getText()).getSpans(0, policy.length(), URLSpan.class)[1].getURL());
        AppDriver.idle();
        Button proceed = ((android.app.AlertDialog) AppDriver.dialog(home)).getButton(Dialog.BUTTON_POSITIVE);
        proceed.performClick();
        AppDriver.idle();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"office@mailhost.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void reportAProblemAndContactUsMail() throws Exception {
        Activity home = driver.firstStartToDashboard();
        Fragment about = menu(home, R.id.nav_about);
        // The report link opens a form dialog already filled with the device model, the OS release
        // and 1.0.
        Fragment report = open(home, about, R.id.tvFaReport);
        assertTrue(report instanceof ReportProblemFragment);
        tapLink((TextView) report.getView().findViewById(R.id.tvFaReportLink));
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(form.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(Build.MODEL, Build.VERSION.RELEASE, "1.0")));
        form.findViewById(R.id.submit_text).performClick();
        // Submitting with empty fields shows the fill-all-fields toast and starts nothing.
        assertEquals(home.getString(R.string.please_fill_all_fields), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        ((TextView) form.findViewById(R.id.device_app_desc_text)).setText("页面空白");
        ((TextView) form.findViewById(R.id.device_expected_desc_text)).setText("高血压");
        ((TextView) form.findViewById(R.id.device_happen_desc_text)).setText("每次");
        form.findViewById(R.id.submit_text).performClick();
        // The started intent carries the mail as its EXTRA_INTENT, as a chooser does. The mail
        // itself is ACTION_SENDTO with a bare mailto: URI.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"contact@mailhost.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Each part is the assertion message, so a failure names the piece missing from the body.
        for (String part : new String[]{Build.MODEL, Build.VERSION.RELEASE, ": 1.0", "页面空白", "高血压", "每次"}) {
            assertTrue(part, body.contains(part));
        }

        Fragment contact = menu(home, R.id.contactus);
        assertTrue(contact instanceof ContactUsFragment);
        assertEquals("联系我们", title(home));
        assertTrue(loaded(contact, R.id.wvFcwWebVw).endsWith("ContentV2/Contactus_CV.html"));
        // The mailto link has a percent-encoded subject. The app turns it into a send intent with
        // the address in EXTRA_EMAIL and the decoded subject in EXTRA_SUBJECT.
        follow(contact, R.id.wvFcwWebVw, "mailto:feedback@example.com?subject=%E5%86%85%E5%AE%B9%E5%8F%8D%E9%A6%88");
        Intent contactMail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, contactMail.getAction());
        assertArrayEquals(new String[]{"feedback@example.com"}, contactMail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("内容反馈", contactMail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private static Fragment top(Activity home) {
        // The fragment in the container is the screen now shown. It is null if the container is
        // empty.
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private static String title(Activity home) {
        // The toolbar text holds the title of the current screen.
        return ((TextView) home.findViewById(R.id.toolbartext)).getText().toString();
    }

    /** Picks a drawer entry. */
    private static Fragment menu(Activity home, int item) {
        // Calls the activity's selection handler with the item, then idles so the fragment swap is
        // done before top reads the container.
        NavigationView drawer = home.findViewById(R.id.nav_view3);
        ((HomeActivity) home).onNavigationItemSelected(drawer.getMenu().findItem(item));
        AppDriver.idle();
        return top(home);
    }

    /** Taps an item of the About list. */
    private static Fragment open(Activity home, Fragment about, int item) {
        // Needs the About fragment's view to exist, so About must be back on screen before each
        // call.
        about.getView().findViewById(item).performClick();
        AppDriver.idle();
        return top(home);
    }

    private static String loaded(Fragment page, int webView) {
        // The shadow's last loaded URL, or null if the WebView has loaded nothing.
        return shadowOf((WebView) page.getView().findViewById(webView)).getLastLoadedUrl();
    }

    /** A tap on a link of the page a WebView shows. */
    private static void follow(Fragment page, int id, String url) {
        WebView webView = page.getView().findViewById(id);
        // Uses the client the page set on its WebView. Its return value is ignored, so only the
        // side effects, such as a dialog or a new screen, are checked.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        AppDriver.idle();
    }

    /** A tap on the first link of a text, through the text's own link handler. */
    private static void tapLink(TextView text) {
        // Takes the first URLSpan. The text must have at least one link, and its movement method
        // must be a TextViewLinkHandler.
        URLSpan link = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0];
        ((TextViewLinkHandler) text.getMovementMethod()).onLinkClick(link.getURL());
        AppDriver.idle();
    }

    /** A browser the About pages' list of browsers names, as on a phone that has it. */
    private static void installBrowser(Activity home) {
        ComponentName browser = new ComponentName("com.android.chrome", "Main");
        // Adds an activity whose filter takes VIEW, DEFAULT and the https scheme, which is what an
        // intent for an https link needs to resolve.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }
}
