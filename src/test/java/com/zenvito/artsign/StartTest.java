package com.zenvito.artsign;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zenvito.artsign.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        driver.resetApp().startServer();
    }

    @After
    public void tearDown() {
        driver.stopServer();
    }

    @Test
    public void startReachesMainMenuWithServerSettings() {
        Activity main = driver.startApp();
        assertEquals(MainActivity.class, main.getClass());
    }
}
