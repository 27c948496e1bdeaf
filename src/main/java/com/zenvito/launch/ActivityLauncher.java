/*
 * Builds intents with the activity ActivityStack reports as current and starts them from that
 * activity, so callers need no Context; every method needs a current activity to exist.
 */
package com.zenvito.launch;

import android.content.Intent;

import com.zenvito.core.ActivityStack;

/**
 * Starts screens from the current activity of ActivityStack.
 */
public class ActivityLauncher {
	public static Intent intentFor(Class<?> activityClass) {
		return new Intent(ActivityStack.getCurrentActivity(), activityClass);
	}

	public static void start(Class<?> activityClass) {
		start(intentFor(activityClass));
	}

	public static void start(Intent intent) {
		ActivityStack.getCurrentActivity().startActivity(intent);
	}
}
