package com.zenvito.artsign;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenvito.core.ActivityStack;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.KeyValueStore;
import com.zenvito.effect.HintPopup;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import configserver.ConfigServer;

/**
 * Plays the system's part around the app under Robolectric: it starts the activities the app asks
 * for, runs the main looper while the app's threads work, and resets the app's static state
 * between tests.
 */
public class AppDriver extends ExternalResource {
    public ConfigServer server;

    /**
     * Each test starts on a reset app with the config server stand-in up.
     */
    @Override
    protected void before() throws Exception {
        // The app state is reset before a new server is created for this test.
        resetApp().startServer();
    }

    @Override
    protected void after() {
        // Runs after every test, pass or fail, so the next test can bind the same port.
        stopServer();
    }

    /**
     * Every static the app reads goes back to its initial value here. A new static field must be
     * added here too, or it leaks between tests.
     */
    public AppDriver resetApp() throws Exception {
        AppConfig.store = new KeyValueStore();
        AppConfig.webTimedOut = false;
        AppConfig.webConfigLoaded = false;
        AppConfig.making = false;
        AppConfig.isMaking = false;
        AppConfig.isMakePaused = false;
        AppConfig.stopRequested = false;
        AppConfig.penMaking = false;
        HintPopup.showing = false;
        // BaseActivity's handler takes one queued task per message: tasks and messages left over
        // from an earlier test go together, or a lone message would wait for a task for ever.
        ((Collection<?>) getStatic(BaseActivity.class, "taskQueue")).clear();
        ((android.os.Handler) getStatic(BaseActivity.class, "taskHandler")).removeMessages(1);
        ((Collection<?>) getStatic(ActivityStack.class, "activityStack")).clear();
        // There is no current activity until the next one is created.
        setStatic(ActivityStack.class, "currentActivity", null);
        setStatic(ActivityStack.class, "exitPressCount", 0);
        return this;
    }

    public AppDriver startServer() throws Exception {
        server = new ConfigServer().start(ConfigServer.DEFAULT_PORT);
        return this;
    }

    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Starts the app from its launcher activity and follows it until MainActivity shows.
     */
    public Activity startApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen can take a while before MainActivity shows, so this allows 20 s.
        return waitForActivity("com.zenvito.artsign.main.MainActivity", 20000);
    }

    /**
     * Starts the app and opens a screen with a button of the main menu.
     */
    public <T extends Activity> T openFromMain(int buttonId, Class<T> screen) {
        startApp().findViewById(buttonId).performClick();
        return waitForActivity(screen);
    }

    /**
     * Types a name on a sign screen and taps its make button.
     */
    public void makeSign(Activity screen, String name) {
        ((EditText) screen.findViewById(R.id.inputBox)).setText(name);
        screen.findViewById(R.id.startMakeButton).performClick();
    }

    /**
     * Grants what MainActivity asks for, as the user would in the permission prompt.
     */
    public void grantStorage() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Creates each activity the app has asked for, until one of the given class shows.
     */
    public <T extends Activity> T waitForActivity(String className, long timeoutMs) {
        final Activity[] found = new Activity[1];
        waitUntil(() -> {
            // Each round creates at most one started activity, so screens opened in between are
            // created too, in order.
            Activity started = startNext();
            if (started != null && started.getClass().getName().equals(className)) {
                found[0] = started;
            }
            // Activities of other classes are created and passed over, not returned.
            return found[0] != null;
        }, timeoutMs);
        @SuppressWarnings("unchecked")
        T activity = (T) found[0];
        return activity;
    }

    public <T extends Activity> T waitForActivity(Class<T> activityClass) {
        return waitForActivity(activityClass.getName(), 10000);
    }

    /**
     * The next activity the app asked for, created and resumed; null when it asked for none.
     */
    public Activity startNext() {
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents without an explicit component, such as ACTION_VIEW, are consumed and skipped.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Also gives the new screen window focus, as a screen that is showing would have.
            return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper in 50 ms steps of its clock, while the app's own threads go on in real
     * time, until the condition holds.
     */
    public void waitUntil(BooleanSupplier condition, long timeoutMs) {
        // The timeout counts wall-clock time, while each round advances the looper's clock by 50
        // ms.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            idle(50);
            try {
                // Gives the app's background threads real time to run between looper steps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The text of the dialog on top, or "" when none shows.
     */
    public String dialogText() {
        // Only the most recent dialog is checked; an older one beneath it is not.
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        CharSequence message = shadowOf(dialog).getMessage();
        return message == null ? "" : message.toString();
    }

    /**
     * Presses a button of the dialog on top, as the user would.
     */
    public void pressDialog(int which) {
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Lets the posted click handler and the dismissal run.
        idle(50);
    }

    /**
     * The views of a type in the tree under root, root included, in depth-first order.
     */
    public <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    public String text(int stringId) {
        return RuntimeEnvironment.getApplication().getString(stringId);
    }

    public void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        // Reaches private statics by name, so renaming one of those fields breaks resetApp.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
