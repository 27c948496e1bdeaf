/*
 * Drives the local art sign screen, opened from the main menu, through making a sign from typed
 * text. A good text leads to the Save screen, and the saved PNG is decoded and checked for its
 * size and drawn colour. Blank text, or a server minimum version above the app's, ends in a dialog
 * instead. Storage permission is granted before each test so the save can write to external
 * storage.
 */
package com.zenvito.artsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.zenvito.artsign.inhere.save.SaveActivity;
import com.zenvito.artsign.make.artlocal.ArtLocalActivity;
import com.zenvito.core.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The local art sign and the Save screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtLocalTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        driver.grantStorage();
    }

    private Activity openArtLocal() {
        return driver.openFromMain(R.id.mekeTextSignLocal, ArtLocalActivity.class);
    }

    @Test
    public void nameIsRenderedAndSavedByTheSaveScreen() {
        Activity local = openArtLocal();
        driver.makeSign(local, "王小明先生");
        SaveActivity save = driver.waitForActivity(SaveActivity.class);
        assertTrue(ShadowToast.showedToast(driver.text(R.string.msg_save_success)));

        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/sampleworks/artsignlocal").listFiles();
        assertEquals(1, saved.length);
        // Only the first four characters of the five-character text are checked, so the test holds
        // whatever follows them in the file name.
        assertTrue(saved[0].getName().startsWith("王小明先"));
        Bitmap sign = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(500, sign.getWidth());
        assertEquals(200, sign.getHeight());
        int dark = 0;
        // Sampling every second pixel gives 250 by 100, or 25000 points, and more than 200 of them
        // with red below 60 counts as the font drawn.
        for (int x = 0; x < 500; x += 2) {
            for (int y = 0; y < 200; y += 2) {
                if (Color.red(sign.getPixel(x, y)) < 60) {
                    dark++;
                }
            }
        }
        assertTrue("font colour drawn: " + dark, dark > 200);
        assertTrue("background colour kept", Color.red(sign.getPixel(2, 2)) > 240);
        assertEquals(false, AppConfig.making);

        save.findViewById(R.id.btnBack).performClick();
        assertTrue(save.isFinishing());
    }

    @Test
    public void emptyTextAsksForText() {
        driver.makeSign(openArtLocal(), "  ");
        assertEquals(driver.text(R.string.make_BellePen_NoTexy), driver.dialogText());
    }

    @Test
    public void versionBelowServerMinimumShowsTheStopNotice() {
        Activity local = openArtLocal();
        // The minimum is set after the screen is open, so the stop notice appears only if the
        // minimum is read when the sign is made.
        AppConfig.store.put(AppConfig.minVerKey, "5");
        driver.makeSign(local, "王小明");
        assertEquals(driver.text(R.string.make_Disable), driver.dialogText());
    }
}
