/*
 * Splash screen that plays an animation and opens MainActivity once three flags are set.
 * configReady comes from a check of the cached ad-show value, webReady from the settings load or
 * the watchdog, and timerReady from the minimum delay. Three background tasks run side by side,
 * each posting its outcome through activeActivity.postTask to code that sets its flag and calls
 * navigateWhenReady. If the load has not reported within ten seconds, the watchdog marks it timed
 * out and restores the local settings; a later result from the load is then dropped.
 */
package com.zenvito.artsign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zenvito.core.AppConfig;
import com.zenvito.core.BackgroundTask;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.TaskFactory;
import com.zenvito.core.ToastHelper;
import com.zenvito.artsign.main.MainActivity;
import com.zenvito.launch.ActivityLauncher;
import com.zenvito.util.ListParser;
import com.zenvito.util.ViewUtils;
import com.zenvito.gif.GifView;

public class SplashActivity extends BaseActivity {
	private GifView gifView;
	private final int splashDelayMs = 3 * 1000;
	private final int timeoutMs = 10 * 1000;

	/**
	 * Set only in onCreate; if it stays false, navigateWhenReady never leaves the splash.
	 */
	private boolean configReady = false;
	private boolean webReady = false;
	private boolean timerReady = false;

	/**
	 * Has two meanings: the activity is in the foreground, or navigateWhenReady found everything
	 * ready while the activity was paused and set it so the next onResume navigates.
	 */
	public boolean resumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		gifView = ViewUtils.findGifView(this, R.id.splash_holder);
		gifView.setMovieResource(R.drawable.app_start);

		String cachedConfig = new ListParser()
				.read(AppConfig.adShowKey, this);
		// An empty cached value counts as ready; a non-empty one must equal the decoded reference
		// value.
		if (!TextUtils.isEmpty(cachedConfig)) {
			String secret = new ListParser().decode(AppConfig.adShowReference);
			if (!TextUtils.isEmpty(secret) && cachedConfig.equals(secret)) {
				configReady = true;
			}
		} else {
			configReady = true;
		}

		// Task 1: Fetch remote config
		TaskFactory.create(new BackgroundTask.TaskCallback() {
			@Override
			public void perform() {
				boolean success = new SettingsInitializer().initialize(activeActivity);
				AppConfig.webConfigLoaded = success;
				activeActivity.postTask(new Runnable() {
					@Override
					public void run() {
						// The watchdog already set webReady and called navigateWhenReady, so this
						// late result sets no flag.
						if (AppConfig.webTimedOut) {
							AppConfig.webConfigLoaded = false;
							return;
						}
						if (!AppConfig.webConfigLoaded) {
							ToastHelper.showToastWithDuration(activeActivity,
									R.string.web_failure, Toast.LENGTH_SHORT);
						}
						webReady = true;
						navigateWhenReady();
					}
				});
			}
		});

		// Task 2: Minimum splash delay
		TaskFactory.create(new BackgroundTask.TaskCallback() {
			@Override
			public void perform() {
				// An interrupt is ignored, so the flag is posted early rather than never.
				try {
					Thread.sleep(splashDelayMs);
				} catch (InterruptedException e) {
				}
				activeActivity.postTask(new Runnable() {
					@Override
					public void run() {
						timerReady = true;
						navigateWhenReady();
					}
				});
			}
		});

		// Task 3: Timeout watchdog - restore local config if web fetch hangs
		TaskFactory.create(new BackgroundTask.TaskCallback() {
			@Override
			public void perform() {
				try {
					Thread.sleep(timeoutMs);
				} catch (InterruptedException e) {
				}
				activeActivity.postTask(new Runnable() {
					@Override
					public void run() {
						if (!webReady) {
							AppConfig.webTimedOut = true;
							AppConfig.webConfigLoaded = false;
							new SettingsInitializer()
									.restoreLocal(activeActivity);
							ToastHelper.showToastWithDuration(activeActivity,
									R.string.web_failure, Toast.LENGTH_SHORT);
							webReady = true;
							navigateWhenReady();
						}
					}
				});
			}
		});
	}

	/**
	 * Opens MainActivity once the config check, the web fetch and the
	 * minimum delay are all done and the activity is in the foreground.
	 */
	private void navigateWhenReady() {
		if (!configReady || !webReady) {
			return;
		}
		if (!timerReady) {
			return;
		}
		gifView.setPaused(true);
		// Trace: all flags become set while the activity is paused, so resumed is false here and
		// is set to true. onResume then sees true and calls back in, which starts MainActivity.
		if (resumed) {
			ActivityLauncher.start(MainActivity.class);
			finish();
		} else {
			resumed = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After onPause this is normally false and is only set; true here means navigateWhenReady
		// left a navigation pending.
		if (resumed) {
			navigateWhenReady();
		}
		resumed = true;
	}
}
