package com.mivonia.consumerChinese;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Not a test: runs the app from its launcher activity as a first-time user would, against the
 * content stand-in (started here on a free port), up to the dashboard; prints the texts on the
 * screen and saves a screenshot to target/screenshots/dashboard.png.
 * Run it with: mvn -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void firstStart() throws Exception {
        AppDriver driver = new AppDriver();
        driver.before();
        try {
            Activity home = driver.firstStartToDashboard();
            Dialog dialog = AppDriver.dialog(home);
            if (dialog != null) {
                System.out.println("Dialog: " + AppDriver.texts(dialog.getWindow().getDecorView()));
            }
            View screen = home.getWindow().getDecorView();
            System.out.println("Screen: " + home.getClass().getSimpleName());
            for (String text : AppDriver.texts(screen)) {
                System.out.println("  " + text);
            }
            File file = new File("target/screenshots/dashboard.png");
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            driver.stop();
        }
    }
}
