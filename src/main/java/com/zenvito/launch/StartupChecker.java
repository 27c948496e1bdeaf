/*
 * check runs in a background task: it asks RemoteConfig for five keys, URL-decodes each value into
 * AppConfig.store, then posts report to the main thread. An empty reply map counts as a failed
 * fetch and leaves the store as it was. report compares the stored update version with the app's
 * versionCode and shows at most one dialog, for an update, "latest" or failure, as the two flags
 * allow.
 */
package com.zenvito.launch;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvito.artsign.R;
import com.zenvito.common.RemoteConfig;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BackgroundTask;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.CryptoHelper;
import com.zenvito.core.TaskFactory;
import com.zenvito.util.DialogUtils;
import com.zenvito.util.ListParser;
import com.zenvito.util.QuotaUtils;

import java.util.HashMap;

/**
 * Fetches the update and notice settings in the background. A server version above the app's
 * versionCode shows the update dialog; otherwise the flags decide whether "latest" or a failed
 * check is reported.
 */
public class StartupChecker {
	public void check(final BaseActivity activity, final boolean reportLatest, final boolean reportFailure) {
		TaskFactory.create(new BackgroundTask.TaskCallback() {
			@Override
			public void perform() {
				String[] keys = { AppConfig.updateVerKey, AppConfig.updateUrlKey, AppConfig.updateInfoKey,
						AppConfig.stopInfoKey, AppConfig.aboutInfoKey };
				HashMap<String, String> config = RemoteConfig.fetch(keys);
				// RemoteConfig returns an empty map on any failure, so empty means "not fetched";
				// a server that knows none of the keys looks the same.
				final boolean fetched = !config.isEmpty();
				if (fetched) {
					for (String key : keys) {
						// A key missing from the reply gives decode(null), which returns "", so it
						// overwrites any earlier stored value with "".
						AppConfig.store.put(key, new ListParser().decode(config.get(key)));
					}
				}
				activity.postTask(new Runnable() {
					@Override
					public void run() {
						report(activity, fetched, reportLatest, reportFailure);
					}
				});
			}
		});
	}

	private void report(final BaseActivity activity, boolean fetched, boolean reportLatest, boolean reportFailure) {
		// A missing or non-numeric version becomes 0, which never exceeds the versionCode, so no
		// update dialog appears.
		int latestVersion = ListParser.toInt(AppConfig.store.get(AppConfig.updateVerKey));
		// For example, with server version 2 and versionCode 1 the update dialog shows; with 1 and
		// 1, the "latest" branch runs if reportLatest is set.
		if (fetched && latestVersion > QuotaUtils.getUsed(activity)) {
			// The stored text is decrypted, and each literal backslash followed by n becomes a
			// line break; an empty result falls back to the update_found string.
			String info = CryptoHelper.getInstance().decrypt(AppConfig.store.get(AppConfig.updateInfoKey))
					.replaceAll("\\\\n", "\n");
			if (TextUtils.isEmpty(info)) {
				info = activity.getString(R.string.update_found);
			}
			DialogUtils.showDialog(activity, R.string.update_title, info, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens the stored update URL with whatever app handles ACTION_VIEW for it.
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(AppConfig.store.get(AppConfig.updateUrlKey))));
					dialog.dismiss();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else if (fetched && reportLatest) {
			// Reached only when the fetch worked and no newer version exists, and only if the
			// caller asked for it.
			DialogUtils.showDialog(activity, R.string.update_title, R.string.update_latest);
		} else if (!fetched && reportFailure) {
			DialogUtils.showDialog(activity, R.string.update_title, R.string.update_failure);
		}
	}
}
