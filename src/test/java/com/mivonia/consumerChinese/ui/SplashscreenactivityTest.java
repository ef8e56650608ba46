package com.mivonia.consumerChinese.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.ui.helpGuide.DownloadGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenactivityTest {

    @Test
    public void launcherShowsSplashThenHandsOnToTermsGuide() throws Exception {
        // Finds the launcher through the package manager, as the home screen would, so the check
        // follows the manifest rather than a hard-coded class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivonia.consumerChinese");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(Splashscreenactivity.class, launcher);

        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(((TextView) splash.findViewById(R.id.copyright)).getText().toString().startsWith("版权所有 ©"));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Robolectric's paused main looper runs delayed posts only when its clock is moved on;
        // 2000 ms is enough for the splash's hand-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DownloadGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
