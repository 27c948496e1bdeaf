/*
 * Fills AppConfig.store with six settings, choosing between the copies ListParser keeps locally
 * and a remote fetch through RemoteConfig. initialize reads the local copies first. If any is
 * empty it fetches every key; otherwise it fetches only the time and ad-show values, and refetches
 * all keys only when the remote time differs from the local one. Once AppConfig.webTimedOut is
 * set, fetchAndStore and initialize return false without writing fetched values. restoreLocal only
 * copies the local values into the store.
 */
package com.zenvito.artsign;

import android.content.Context;
import android.text.TextUtils;

import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.ActivityStack;
import com.zenvito.net.NetworkUtil;
import com.zenvito.common.RemoteConfig;
import com.zenvito.util.ListParser;
import com.zenvito.util.QuotaUtils;

import java.util.HashMap;

public class SettingsInitializer {

	/**
	 * The order is a contract: values arrays are matched to keys by index, and initialize compares
	 * values[0] as the time value.
	 */
	private String[] keyNames() {
		return new String[] { AppConfig.timeParamKey, AppConfig.sign2ParamKey,
				AppConfig.fontParamKey, AppConfig.frameParamKey,
				AppConfig.minVerKey, AppConfig.adShowKey };
	}

	private void saveValues(String[] keys, String[] values, Context context) {
		for (int i = 0; i < keys.length; i++) {
			AppConfig.store.put(keys[i], values[i]);
		}
	}

	private String[] readValues(Context context) {
		String[] keys = keyNames();
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			values[i] = new ListParser().read(keys[i], context);
		}
		return values;
	}

	/**
	 * All-or-nothing: the store is written only after every key decoded to a non-empty value, and
	 * each entry holds what ListParser.save returns. Offline, config stays an empty map, so every
	 * lookup yields null.
	 */
	private boolean fetchAndStore(Context context, String[] keys) {
		HashMap<String, String> config = new HashMap<String, String>();
		if (NetworkUtil.isNetworkAvailable(context)) {
			config = RemoteConfig.fetch(keys);
		}
		// Checked after the fetch, so a fetch that outlasted the splash watchdog does not
		// overwrite the local values the watchdog restored.
		if (AppConfig.webTimedOut) {
			return false;
		}
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			String raw = config.get(keys[i]);
			values[i] = new ListParser().decode(raw);
		}
		if (new ListParser().anyEmpty(values)) {
			return false;
		}
		for (int i = 0; i < keys.length; i++) {
			AppConfig.store.put(keys[i],
					new ListParser().save(keys[i], values[i], context));
		}
		return true;
	}

	public boolean restoreLocal(Context context) {
		String[] keys = keyNames();
		String[] values = readValues(context);
		if (new ListParser().anyEmpty(values)) {
			return false;
		}
		saveValues(keys, values, context);
		return true;
	}

	/**
	 * Trace: the local values are complete with time "A". A remote time of "A" keeps the local
	 * values and returns true; a remote time of "B" triggers a full fetchAndStore.
	 */
	public boolean initialize(BaseActivity activity) {
		AppConfig.appId = QuotaUtils.getMetaData("SOYE_APPID",
				ActivityStack.getCurrentActivity());
		AppConfig.channelName = QuotaUtils.getMetaData("UMENG_CHANNEL",
				ActivityStack.getCurrentActivity());
		String[] keys = keyNames();
		String[] values = readValues(activity);

		boolean allNonEmpty = !new ListParser().anyEmpty(values);
		if (!allNonEmpty) {
			return fetchAndStore(activity, keys);
		}

		String remoteTime = "";
		String remoteAdShow = "";
		if (NetworkUtil.isNetworkAvailable(activity)) {
			HashMap<String, String> fresh = RemoteConfig.fetch(
					AppConfig.timeParamKey, AppConfig.adShowKey);
			if (fresh != null && !fresh.isEmpty()) {
				remoteTime = fresh.get(AppConfig.timeParamKey);
				remoteAdShow = fresh.get(AppConfig.adShowKey);

				// A second request is made only when the first returned a map without a time value
				// and no timeout has been flagged.
				if (TextUtils.isEmpty(remoteTime) && !AppConfig.webTimedOut) {
					HashMap<String, String> secondAttempt = RemoteConfig.fetch(
							AppConfig.timeParamKey, AppConfig.adShowKey);
					if (secondAttempt != null && !secondAttempt.isEmpty()) {
						remoteTime = secondAttempt.get(AppConfig.timeParamKey);
						remoteAdShow = secondAttempt.get(AppConfig.adShowKey);
					}
				}
			}
			// Saved decoded, as fetchAndStore saves it, whenever the network is available, even when
			// it is still empty after both attempts.
			new ListParser().save(AppConfig.adShowKey, new ListParser().decode(remoteAdShow), activity);
		}

		if (AppConfig.webTimedOut) {
			return false;
		} else if (TextUtils.isEmpty(remoteTime)) {
			saveValues(keys, values, activity);
			return false;
		} else {
			if (remoteTime.equals(values[0])) {
				saveValues(keys, values, activity);
				return true;
			}
			return fetchAndStore(activity, keys);
		}
	}
}
