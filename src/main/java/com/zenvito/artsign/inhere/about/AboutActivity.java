/*
 * About screen: AboutHelper fills in the version, deploy time and about text, and one listener
 * routes taps on the back button, the update check, the privacy page and the reward image.
 */
package com.zenvito.artsign.inhere.about;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zenvito.artsign.R;
import com.zenvito.core.BaseActivity;
import com.zenvito.launch.ActivityLauncher;
import com.zenvito.launch.StartupChecker;

public class AboutActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		new AboutHelper().showAboutInfo(this);

		AboutClickListener listener = new AboutClickListener();
		findViewById(R.id.btnBack).setOnClickListener(listener);
		findViewById(R.id.aboutCheckButton).setOnClickListener(listener);
		findViewById(R.id.privacyCheckButton).setOnClickListener(listener);
		findViewById(R.id.rewardPic).setOnClickListener(listener);
	}

	/**
	 * Dispatches on view id; only the four views registered in onCreate reach it.
	 */
	private class AboutClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				activeActivity.finish();
				break;

			case R.id.rewardPic:
				new AboutHelper().promptSaveReward(activeActivity, R.id.rewardPic);
				break;

			case R.id.aboutCheckButton:
				new StartupChecker().check(activeActivity, true, true);
				break;

			case R.id.privacyCheckButton:
				ActivityLauncher.start(PrivacyActivity.class);
				break;
			}
		}
	}
}
