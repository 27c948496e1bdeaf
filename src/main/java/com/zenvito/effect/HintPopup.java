package com.zenvito.effect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvito.artsign.R;
import com.zenvito.core.BaseActivity;
import com.zenvito.util.ViewUtils;

/**
 * Shows the view's content description in a small popup under it for a moment, then runs the
 * callback. showing stays true meanwhile, so the menu ignores other taps.
 */
public class HintPopup {
	/**
	 * Static and shared by every instance. Only the delayed task in show sets it back to false.
	 */
	public static boolean showing = false;
	private final int durationMs = 600;
	private BaseActivity activity;

	public HintPopup(BaseActivity activity) {
		this.activity = activity;
	}

	public void show(View view, final Callbacks.ActionCallback callback) {
		showing = true;
		TextView hint = new TextView(activity);
		// A view without a content description gives an empty popup.
		hint.setText(view.getContentDescription());
		hint.setTextColor(ViewUtils.getColorRes(activity, R.color.hint_text));
		hint.setBackgroundColor(ViewUtils.getColorRes(activity, R.color.hint_bg));
		hint.setPadding(16, 8, 16, 8);
		final PopupWindow popup = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.showAsDropDown(view);
		// The dismiss, the reset and the callback run together after 600 ms, in that order, so the
		// callback already sees showing as false.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				popup.dismiss();
				showing = false;
				callback.onDone();
			}
		}, durationMs);
	}
}
