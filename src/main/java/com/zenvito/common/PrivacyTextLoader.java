package com.zenvito.common;

import android.widget.TextView;

import com.zenvito.artsign.R;
import com.zenvito.core.BaseActivity;

/**
 * The privacy text ships with the app as a string resource.
 */
public class PrivacyTextLoader {
	/**
	 * Nothing is fetched; the text is always the bundled resource.
	 */
	public void load(BaseActivity activity, TextView textView) {
		textView.setText(activity.getString(R.string.privacy_text));
	}
}
