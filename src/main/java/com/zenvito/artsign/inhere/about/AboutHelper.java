/*
 * Fills the About screen from AppConfig.store, decrypting the deploy time and the about text with
 * CryptoHelper. It also saves the reward image once the user confirms. promptSaveReward shows the
 * dialog, and its positive button calls saveRewardImage, which snapshots the view's drawing cache
 * as PNG bytes and writes them under AppConfig.baseDir.
 */
package com.zenvito.artsign.inhere.about;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.CryptoHelper;
import com.zenvito.core.StorageHelper;
import com.zenvito.artsign.R;
import com.zenvito.util.BitmapUtils;
import com.zenvito.util.DialogUtils;
import com.zenvito.util.QuotaUtils;

public class AboutHelper {

	/**
	 * The target type is inferred from the return type, so an id that is not a TextView fails with
	 * a ClassCastException.
	 */
	private TextView findTextView(BaseActivity activity, int viewId) {
		return activity.findViewById(viewId);
	}

	public void showAboutInfo(BaseActivity activity) {
		activity.findViewById(R.id.about_bg)
				.setBackgroundResource(AppConfig.backgroundResId);

		String versionLabel = activity.getString(R.string.update_current_version)
				+ QuotaUtils.getVersionName(activity);
		String timeLabel = activity.getString(R.string.update_deploy_time)
				+ CryptoHelper.getInstance().decrypt(
						AppConfig.store.get(AppConfig.timeParamKey));

		findTextView(activity, R.id.aboutCurVerText).setText(versionLabel);
		findTextView(activity, R.id.aboutDeployTimeText).setText(timeLabel);

		String aboutText = CryptoHelper.getInstance().decrypt(
				AppConfig.store.get(AppConfig.aboutInfoKey));
		// Empty text leaves the layout's own text in place. The regex matches a literal backslash
		// followed by n, so stored text such as a\nb becomes two lines.
		if (!TextUtils.isEmpty(aboutText)) {
			((TextView) activity.findViewById(R.id.aboutInfo))
					.setText(aboutText.replaceAll("\\\\n", "\n"));
		}
	}

	public void promptSaveReward(final BaseActivity activity, final int viewId) {
		DialogUtils.showDialog(activity, R.string.msg_thank_you,
				R.string.about_save_reward, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button saves; the dialog is dismissed either way.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							saveRewardImage(activity, viewId);
						}
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	public void saveRewardImage(BaseActivity activity, int viewId) {
		View container = activity.findViewById(viewId);
		container.buildDrawingCache();
		Bitmap rewardBitmap = container.getDrawingCache();

		byte[] pngData = BitmapUtils.toPngBytes(rewardBitmap, 75);
		// The file gets a fixed name, built from AppConfig.rewardImageFolder plus the .png
		// extension.
		new StorageHelper().saveBytesToDir(AppConfig.baseDir,
				AppConfig.rewardImageFolder + ".png", pngData);
		BitmapUtils.createSdDir(activity, AppConfig.baseDir);

		DialogUtils.showToast(activity, R.string.msg_save_success);
		if (!rewardBitmap.isRecycled()) {
			container.destroyDrawingCache();
		}
	}
}
