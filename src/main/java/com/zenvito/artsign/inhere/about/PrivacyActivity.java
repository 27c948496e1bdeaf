/*
 * Privacy screen that loads its text into a TextView through PrivacyTextLoader and closes on the
 * back button.
 */
package com.zenvito.artsign.inhere.about;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenvito.artsign.R;
import com.zenvito.core.BaseActivity;
import com.zenvito.common.PrivacyTextLoader;

public class PrivacyActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privacy);

		PrivacyBackListener listener = new PrivacyBackListener();
		findViewById(R.id.btnBack).setOnClickListener(listener);

		TextView privacyText = findViewById(R.id.privacy_textView);
		new PrivacyTextLoader().load(this, privacyText);
	}

	private class PrivacyBackListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only btnBack has this listener, so the check just guards against other ids.
			if (v.getId() != R.id.btnBack) {
				return;
			}
			finish();
		}
	}
}
