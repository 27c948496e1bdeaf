/*
 * Reads and writes strings in a private SharedPreferences file named after the app package;
 * putPref uses commit, which writes synchronously and blocks the calling thread until the value is
 * stored.
 */
package com.zenvito.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
	public String getPref(String key, String valueIfNotFound, Context context) {
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return sp.getString(key, valueIfNotFound);
	}

	public void putPref(String key, String value, Context context) {
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
