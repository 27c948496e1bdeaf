/*
 * Runs the home menu: it picks a random background, starts two animated header images and routes
 * each menu button to a screen. Buttons for the sign-making screens open their screen only while
 * permissionsGranted is true. Otherwise they run checkStoragePermission, which may show a dialog
 * that asks the system for storage and location permissions, and onRequestPermissionsResult then
 * updates the flag. The chosen background id is written to AppConfig.backgroundResId so later
 * screens can paint the same drawable, and the top button cycles it after a button effect
 * finishes.
 */
package com.zenvito.artsign.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.zenvito.artsign.R;
import com.zenvito.artsign.inhere.about.AboutActivity;
import com.zenvito.artsign.make.artlocal.ArtLocalActivity;
import com.zenvito.artsign.make.artweb.ArtWebActivity;
import com.zenvito.artsign.make.autodraw.AutoDrawActivity;
import com.zenvito.artsign.make.bellepen.BellePenActivity;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BackBlocker;
import com.zenvito.core.BaseActivity;
import com.zenvito.effect.ButtonEffects;
import com.zenvito.effect.Callbacks;
import com.zenvito.effect.HintPopup;
import com.zenvito.launch.ActivityLauncher;
import com.zenvito.launch.StartupChecker;
import com.zenvito.util.DialogUtils;
import com.zenvito.util.ViewHelper;
import com.zenvito.util.ViewUtils;

import java.util.Random;

public class MainActivity extends BaseActivity implements BackBlocker {

	/**
	 * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
	 * the storage request.
	 */
	final int storageRequestCode = 1;	
	final int locationRequestCode = 2;	
	/**
	 * Gates the sign-making screens; it is set by checkStoragePermission or by the permission
	 * result.
	 */
	boolean permissionsGranted = false;
	private boolean writePermissionGranted = false;
	private boolean permissionsChecked = false;
	private ButtonEffects effects;

	private class MenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicks are dropped while a hint popup is on screen, so a second tap cannot start
			// another popup or launch.
			if (HintPopup.showing)
				return;
			switch (v.getId()) {
			case R.id.finallyAbout:
				// About needs no storage access, so it is always allowed.
				startActivityWithHint(v, AboutActivity.class, true);
				break;
			case R.id.makeAutoDraw:
				startActivityWithHint(v, AutoDrawActivity.class, permissionsGranted);
				break;
			case R.id.makeBellePen:
				startActivityWithHint(v, BellePenActivity.class, permissionsGranted);
				break;
			case R.id.makeTop:
				showMakeTopHint(v);
				break;
			case R.id.mekeTextSignLocal:
				startActivityWithHint(v, ArtLocalActivity.class, permissionsGranted);
				break;
			case R.id.mekeTextSignWEB:
				startActivityWithHint(v, ArtWebActivity.class, permissionsGranted);
				break;
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private void startActivityWithHint(View v, final Class activityClass, boolean allow) {
		// The activity starts only in the popup's onDone callback, after the hint has run.
		if (allow) {
			HintPopup hintPopup = new HintPopup(activeActivity);
			hintPopup.show(v, new Callbacks.ActionCallback() {
				@Override
				public void onDone() {
					ActivityLauncher.start(activityClass);
				}
			});
		} else {
			// A refused click re-runs the check, which either sets the flag (permission already
			// given) or shows the request dialog; the user has to tap again afterwards.
			checkStoragePermission();
		}
	}
	
	private void showMakeTopHint(View v) {
		// The background changes only after the effect finishes, through onDone.
		effects.play(v, new Callbacks.ActionCallback() {
			@Override
			public void onDone() {
				cycleBackground();
			}
		});
	}

	@SuppressLint("NewApi")
	private void requestStoragePermissions(final int reqCode) {
		DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// Runtime permission requests exist only from API 23; on older releases the
					// positive button just dismisses the dialog.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// The order of this array matters: onRequestPermissionsResult reads write
						// storage at index 1.
						activeActivity.requestPermissions(
								new String[] {
										Manifest.permission.ACCESS_COARSE_LOCATION,
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_EXTERNAL_STORAGE },
								reqCode);
					}
				}
				dialog.dismiss();
			}
		};
		DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		DialogUtils.showDialog(activeActivity, R.string.msg_ops_title,
				R.string.msg_ops_sd_text, yes, no);
	}

	private void initHeaderMovies() {
		randomizeBackground();
		// Both lookups need the layout that onCreate sets before calling this method.
		ViewUtils.findGifView(this,R.id.main_thing1).setMovieResource(R.drawable.belle_pen_head_bg);
		ViewUtils.findGifView(this,R.id.main_thing4).setMovieResource(R.drawable.auto_draw_head_bg);
	}

    private void randomizeBackground() {
        View bgView = findViewById(R.id.main_bg);
        // The old drawable is released before a new one is set on the same view.
        ViewHelper.releaseBackground(bgView);
        int[] bgIds = {R.drawable.bg1,R.drawable.bg2,R.drawable.bg3,R.drawable.bg4,R.drawable.bg5,R.drawable.bg6};
        // Seeding with the current time gives each launch its own pick among the six ids.
        long seed = System.currentTimeMillis();
        Random rand = new Random(seed);
        // Stored globally so TeachActivity and ArtLocalMenu can paint the same background.
        AppConfig.backgroundResId = bgIds[rand.nextInt(bgIds.length)];
        bgView.setBackgroundResource(AppConfig.backgroundResId);
    }
    
    /**
     * Advances to the next of the six backgrounds, wrapping from bg6 to bg1. If backgroundResId
     * matches none of them, the background is released and not replaced.
     */
    private void cycleBackground() {
		View bgView = findViewById(R.id.main_bg);
		ViewHelper.releaseBackground(bgView);
		int[] bgIds = {R.drawable.bg1,R.drawable.bg2,R.drawable.bg3,R.drawable.bg4,R.drawable.bg5,R.drawable.bg6};
		// Example: with bg3 current, i is 2 and bg4 is set; with bg6 current, i+1 equals 6, so
		// index 0, bg1, is set.
		for(int i=0;i<bgIds.length;i++){
			if(AppConfig.backgroundResId==bgIds[i]){
				if(i+1==bgIds.length) {
					AppConfig.backgroundResId = bgIds[0];
				} else {
					AppConfig.backgroundResId = bgIds[i+1];
				}
				bgView.setBackgroundResource(AppConfig.backgroundResId);
				return ;
			}
		}
	}

	@SuppressLint("NewApi")
	private void checkStoragePermission() {
		// Before API 23 permissions are granted at install time, so the flag is set directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (this.activeActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestStoragePermissions(storageRequestCode);
			} else {
				this.permissionsGranted = true;
			}
		} else {
			this.permissionsGranted = true;	
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_main);			
		initHeaderMovies();
		new StartupChecker().check(this, false, false);
		// Created before the listeners are attached, since the top button's handler calls
		// effects.play.
		effects = ButtonEffects.create(this);
		MenuClickListener menuClickListener = new MenuClickListener();
		findViewById(R.id.makeTop).setOnClickListener(menuClickListener);
		findViewById(R.id.makeBellePen).setOnClickListener(menuClickListener);
		findViewById(R.id.mekeTextSignWEB).setOnClickListener(menuClickListener);
		findViewById(R.id.mekeTextSignLocal).setOnClickListener(menuClickListener);
		findViewById(R.id.makeAutoDraw).setOnClickListener(menuClickListener);
		findViewById(R.id.finallyAbout).setOnClickListener(menuClickListener);
		// Runs once at start so the flag is already true on devices that granted storage earlier.
		checkStoragePermission();
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Write storage is the second requested permission; coarse location, the first, does not
		// open the screens.
		if (requestCode == storageRequestCode && grantResults.length > 1 &&
				grantResults[1] == PackageManager.PERMISSION_GRANTED) {
			this.writePermissionGranted = true;
		}

		// permissionsChecked is always true from here on, so permissionsGranted simply follows
		// writePermissionGranted, which the shown code never sets back to false.
		this.permissionsChecked = true;
		if (this.writePermissionGranted && this.permissionsChecked) {
			this.permissionsGranted = true;
		} else {
			this.permissionsGranted = false;
		}
	}
}
