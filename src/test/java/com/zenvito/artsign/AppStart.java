package com.zenvito.artsign;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command, not a test: runs the app from SplashActivity with the config server
 * stand-in up, as the launcher would, until the main menu shows, writes a picture of that screen
 * to target/main-screen.png and prints the activity that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The config server is up before the app starts, so the app can reach it from its first
        // screen.
        AppDriver driver = new AppDriver().resetApp().startServer();
        try {
            Activity shown = driver.startApp();
            // Lets the shown screen lay out, so the decor view has a width and height to draw at.
            driver.idle(1000);
            View screen = shown.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File file = new File("target", "main-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Showing: " + shown.getClass().getName() + ", picture in " + file.getPath());
        } finally {
            // Stopped in finally, so a failed run does not leave the server holding its port.
            driver.stopServer();
        }
    }
}
