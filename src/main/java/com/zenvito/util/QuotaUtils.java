package com.zenvito.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zenvito.core.AppConfig;

/**
 * The make screens compare the app's versionCode (getUsed) with the server's minimum version
 * (getLimit); a version below it gets the stop notice.
 */
public class QuotaUtils {
	/**
	 * A value from the manifest's application meta-data, or "" when it is missing.
	 */
	public static String getMetaData(String name, Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Meta-data values may be numbers or booleans, and toString gives their text. A
			// manifest with no meta-data block reads as missing.
			Object value = info.metaData == null ? null : info.metaData.get(name);
			return value == null ? "" : value.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	public static int getUsed(Context context) {
		try {
			// versionCode is deprecated but gives the int code. It is 0 when the package cannot be
			// read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getLimit() {
		// A missing or non-numeric server value gives 0.
		return ListParser.toInt(AppConfig.store.get(AppConfig.minVerKey));
	}
}
