package com.mivonia.consumerChinese;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.consumerChinese.config.Configuration;

import org.apache.commons.io.FileUtils;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

/**
 * Drives the app the way a user does under Robolectric: starts the content stand-in on a free port
 * (over a copy of its sample content, which a test may edit), points the app at it, starts the
 * launcher activity and follows the activities it starts.
 */
public class AppDriver extends ExternalResource {

    public File content;
    public ContentServer server;

    /** As a test's rule, runs before each test (and stop() after it). */
    @Override
    public void before() throws IOException {
        content = Files.createTempDirectory("content").toFile();
        FileUtils.copyDirectory(new File("stubs/content-server/content"), content);
        server = ContentServer.start(0, content);
        Configuration.BASE_URL = server.baseUrl();
        System.setProperty("content.server.url", server.baseUrl());
    }

    @Override
    protected void after() {
        stop();
    }

    /**
     * Stops the stand-in and destroys the activities the test left alive, so none of them stays
     * among AppCompat's active delegates (a night-mode change would recreate it in a later test).
     */
    public void stop() {
        for (Activity activity : new ArrayList<>(controllers.keySet())) {
            destroy(activity);
        }
        server.stop();
        FileUtils.deleteQuietly(content);
    }

    /** Starts the activity the manifest declares as the launcher, with an optional link. */
    public Activity launch(Intent intent) throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (intent != null) {
            launch = intent.setComponent(launch.getComponent());
        }
        return start(launch);
    }

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** Creates and resumes the activity an intent names. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /**
     * The next activity the given one started, created and resumed; a finishing activity is
     * destroyed first, as the system does.
     */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        if (from.isFinishing()) {
            destroy(from);
        }
        return start(intent);
    }

    private static void destroy(Activity activity) {
        ActivityController<? extends Activity> controller = controllers.remove(activity);
        if (controller != null && !activity.isDestroyed()) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                controller.destroy();
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The newest dialog an activity shows, if any. */
    public static Dialog dialog(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && ownerOf(dialog) == activity) {
                return dialog;
            }
        }
        return null;
    }

    private static Context ownerOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    public static void clickDialogButton(Activity activity, int which) {
        AlertDialog dialog = (AlertDialog) dialog(activity);
        assertNotNull("no dialog shows", dialog);
        dialog.getButton(which).performClick();
        idle();
    }

    /** The controller an activity was started with, to turn or close it as the system does. */
    public static ActivityController<? extends Activity> controller(Activity activity) {
        return controllers.get(activity);
    }

    /** First start as a user up to the content download's offer: splash, terms accepted. */
    public Activity firstStartToDownloadOffer() throws Exception {
        Activity splash = launch(null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        Activity guide = next(splash);
        clickDialogButton(guide, Dialog.BUTTON_POSITIVE);
        final Activity download = next(guide);
        waitFor("the download offer", new Callable<Boolean>() {
            public Boolean call() {
                return download.findViewById(R.id.download).getVisibility() == View.VISIBLE;
            }
        });
        return download;
    }

    /** First start as a user: splash, terms accepted, content downloaded, app tour skipped. */
    public Activity firstStartToDashboard() throws Exception {
        final Activity download = firstStartToDownloadOffer();
        download.findViewById(R.id.download).performClick();
        waitFor("the download to finish", new Callable<Boolean>() {
            public Boolean call() {
                return download.isFinishing();
            }
        });
        Activity tour = next(download);
        tour.findViewById(R.id.btn_skip).performClick();
        idle();
        return next(tour);
    }

    /** The texts shown under a view, in layout order (visible views only). */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
