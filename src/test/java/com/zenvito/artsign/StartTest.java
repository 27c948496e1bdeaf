/*
 * Drives the app from a cold start through SplashActivity to MainActivity against the local config
 * server that AppDriver runs, including a run with that server down. It checks what the start
 * saves and shows, and how a splash left mid-load behaves. It also checks the update dialog and
 * the storage-permission gate in front of the make screens. The remaining tests cover the About
 * screen, the background changer and double-back exit. Restarts within one test go through
 * resetApp, and the server's settings can be changed before a start with driver.server.set.
 */
package com.zenvito.artsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.zenvito.artsign.inhere.about.AboutActivity;
import com.zenvito.artsign.main.MainActivity;
import com.zenvito.artsign.make.bellepen.BellePenActivity;
import com.zenvito.core.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start through SplashActivity and the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void startLoadsServerSettingsAndLaterStartsPassTheSplashCheck() throws Exception {
        // With the server up, a start ends on the main menu and shows no network-failure toast.
        assertEquals(MainActivity.class, driver.startApp().getClass());
        assertFalse(ShadowToast.showedToast(driver.text(R.string.web_failure)));
        // The minimum-version setting is fetched from the server and kept in AppConfig.store.
        assertEquals("1", AppConfig.store.get(AppConfig.minVerKey));
        // The second start checks the adShow value the first one saved, the third the value the
        // second one saved from its own fetch.
        for (int start = 0; start < 2; start++) {
            driver.resetApp();
            assertEquals(MainActivity.class, driver.startApp().getClass());
        }
        assertFalse(ShadowToast.showedToast(driver.text(R.string.web_failure)));
    }

    @Test
    public void startWithServerDownToastsAndStillOpensMainMenu() {
        // With the server stopped, the failure toast appears, yet the start still reaches the
        // menu.
        driver.stopServer();
        assertEquals(MainActivity.class, driver.startApp().getClass());
        assertTrue(ShadowToast.showedToast(driver.text(R.string.web_failure)));
    }

    @Test
    public void splashLeftWhileLoadingOpensTheMenuOnlyOnReturn() {
        // setup() followed by pause() leaves the splash in the background before its loading can
        // finish.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup().pause();
        long loaded = System.currentTimeMillis() + 5000;
        // Waits five seconds of wall time, with a 10-second limit, so loading completes while the
        // splash is paused.
        driver.waitUntil(() -> System.currentTimeMillis() > loaded, 10000);
        // startNext returns the next started activity, and null means the paused splash started
        // none.
        assertNull("nothing opens in the background", driver.startNext());
        // Only on resume does the splash open the menu and finish itself.
        splash.resume();
        assertEquals(MainActivity.class, driver.waitForActivity(MainActivity.class).getClass());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void higherUpdateVersionShowsUpdateDialogWhoseOkOpensTheAddress() {
        // The update version is raised to 9 on the server before the start, so the fetched value
        // triggers the update dialog.
        driver.server.set("updateVer", "9");
        driver.startApp();
        driver.waitUntil(() -> driver.dialogText().equals(driver.text(R.string.update_found)), 10000);
        driver.pressDialog(DialogInterface.BUTTON_POSITIVE);
        // The positive button starts an ACTION_VIEW intent at the server's download address; port
        // 8123 is ConfigServer's default.
        Intent view = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8123/download", view.getDataString());
    }

    @Test
    public void menuButtonAsksForStorageUntilGrantedThenOpensItsScreen() {
        MainActivity main = (MainActivity) driver.startApp();
        main.findViewById(R.id.makeBellePen).performClick();
        // Gives the click time to act, so a null from startNext means no screen opened rather than
        // not yet.
        driver.idle(1000);
        assertNull(driver.startNext());
        assertEquals(driver.text(R.string.msg_ops_sd_text), driver.dialogText());
        driver.pressDialog(DialogInterface.BUTTON_POSITIVE);
        // Index 1 of the requested permissions is write storage; the result arrays below answer
        // index 0 for location.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[1]);

        // The user allows location but not storage: the screens stay shut.
        String[] requested = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Request code 1 is passed straight to the callback, the code the app is expected to have
        // used.
        main.onRequestPermissionsResult(1, requested, new int[] { PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
        main.findViewById(R.id.makeBellePen).performClick();
        driver.idle(1000);
        assertNull(driver.startNext());

        // Asked again, the user grants storage but not location.
        driver.grantStorage();
        main.onRequestPermissionsResult(1, requested, new int[] { PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        main.findViewById(R.id.makeBellePen).performClick();
        driver.idle(100);
        // HintPopup.showing is a static flag; after 100 ms the hint is up while the make screen
        // has not yet opened.
        assertTrue("the hint shows before the screen opens", com.zenvito.effect.HintPopup.showing);
        assertEquals(BellePenActivity.class, driver.waitForActivity(BellePenActivity.class).getClass());
    }

    @Test
    public void aboutOpensWithoutPermission() {
        // This test never grants storage, so About is shown to be outside the permission gate.
        assertEquals(AboutActivity.class, driver.openFromMain(R.id.finallyAbout, AboutActivity.class).getClass());
    }

    @Test
    public void makeTopCyclesTheBackground() {
        MainActivity main = (MainActivity) driver.startApp();
        // backgroundResId is static app state, so the click must change it and set a background on
        // main_bg.
        int before = AppConfig.backgroundResId;
        main.findViewById(R.id.makeTop).performClick();
        driver.idle(500);
        assertNotEquals(before, AppConfig.backgroundResId);
        assertTrue(main.findViewById(R.id.main_bg).getBackground() != null);
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = (MainActivity) driver.startApp();
        // The first back press only toasts a confirmation; the second one, with no pause between
        // them, finishes the menu.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.showedToast(driver.text(R.string.msg_exit_confirm)));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
