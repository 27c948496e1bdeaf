/*
 * Robolectric tests that start the app through AppDriver, grant storage and open the about screen
 * from the main menu. They check its version text, the update check, the reward-picture save and
 * the privacy screen, and also the help screen reached from a make screen. Each test starts with
 * reset static state and a local config server running. The update test drives its three outcomes
 * by changing that server's keys or stopping it.
 */
package com.zenvito.artsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zenvito.artsign.inhere.about.AboutActivity;
import com.zenvito.artsign.inhere.about.PrivacyActivity;
import com.zenvito.artsign.inhere.teach.TeachActivity;
import com.zenvito.artsign.make.artlocal.ArtLocalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The about, privacy and help screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Rule
    public final AppDriver driver = new AppDriver();
    /**
     * The file the reward save writes; the test deletes it beforehand so its length proves a fresh
     * save.
     */
    private final File reward = new File(Environment.getExternalStorageDirectory(), "DCIM/sampleworks/RewardImage.png");

    private AboutActivity openAbout() {
        driver.grantStorage();
        return driver.openFromMain(R.id.finallyAbout, AboutActivity.class);
    }

    /**
     * The check runs on a background thread and reports through a posted dialog, so this runs the
     * main looper for up to 10 s of real time until some dialog shows.
     */
    private String checkUpdate(AboutActivity about) {
        about.findViewById(R.id.aboutCheckButton).performClick();
        // dialogText returns "" unless a dialog is showing, so this waits for the report dialog
        // and not for an older, dismissed one.
        driver.waitUntil(() -> !driver.dialogText().isEmpty(), 10000);
        return driver.dialogText();
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = openAbout();
        // Expects the version prefix string followed by the version name "1.0".
        assertEquals(driver.text(R.string.update_current_version) + "1.0",
                ((TextView) about.findViewById(R.id.aboutCurVerText)).getText().toString());
    }

    @Test
    public void checkUpdateReportsLatestUpdateOrFailure() {
        AboutActivity about = openAbout();
        // With the server's initial keys, the check reports that the app is up to date.
        assertEquals(driver.text(R.string.update_latest), checkUpdate(about));
        // Pressing a button dismisses the dialog, so the next checkUpdate waits for a new one
        // instead of reading this one.
        driver.pressDialog(DialogInterface.BUTTON_POSITIVE);

        // Raising updateVer to 2 puts the server above the app's versionCode; with no update text
        // set, the dialog falls back to update_found.
        driver.server.set("updateVer", "2");
        assertEquals(driver.text(R.string.update_found), checkUpdate(about));
        driver.pressDialog(DialogInterface.BUTTON_NEGATIVE);

        // With the server down, RemoteConfig yields an empty map, which the about screen reports
        // as a failure.
        driver.stopServer();
        assertEquals(driver.text(R.string.update_failure), checkUpdate(about));
    }

    @Test
    public void rewardPictureIsSavedOnlyAfterOk() {
        reward.delete();
        AboutActivity about = openAbout();
        about.findViewById(R.id.rewardPic).performClick();
        assertEquals(driver.text(R.string.about_save_reward), driver.dialogText());
        // Cancel must not write the file.
        driver.pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(reward.exists());

        about.findViewById(R.id.rewardPic).performClick();
        driver.pressDialog(DialogInterface.BUTTON_POSITIVE);
        // A non-zero length shows the picture was actually written, not just created.
        assertTrue(reward.length() > 0);
        assertTrue(ShadowToast.showedToast(driver.text(R.string.msg_save_success)));

        // Deleting and saving again checks that a second save writes the file anew.
        reward.delete();
        about.findViewById(R.id.rewardPic).performClick();
        driver.pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue("a second save works too", reward.length() > 0);
    }

    @Test
    public void privacyScreenShowsThePrivacyText() {
        AboutActivity about = openAbout();
        about.findViewById(R.id.privacyCheckButton).performClick();
        // Robolectric does not create started activities by itself; waitForActivity builds each
        // requested one until the privacy screen appears.
        PrivacyActivity privacy = driver.waitForActivity(PrivacyActivity.class);
        assertEquals(driver.text(R.string.privacy_text),
                ((TextView) privacy.findViewById(R.id.privacy_textView)).getText().toString());
        privacy.findViewById(R.id.btnBack).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void helpOpensFromAMakeScreenAndClosesOnBack() {
        driver.grantStorage();
        Activity local = driver.openFromMain(R.id.mekeTextSignLocal, ArtLocalActivity.class);
        local.findViewById(R.id.menu3).performClick();
        TeachActivity teach = driver.waitForActivity(TeachActivity.class);
        // Sends the back key straight to the activity's handler, as a hardware key press would.
        teach.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(teach.isFinishing());
    }
}
