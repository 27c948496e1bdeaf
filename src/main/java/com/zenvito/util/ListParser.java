package com.zenvito.util;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLDecoder;

/**
 * Reads and writes the saved settings and takes apart the "a=b,c=d" lists the settings hold.
 */
public class ListParser {
	public String read(String key, Context context) {
		// A missing key reads as "".
		return new PrefsUtils().getPref(key, "", context);
	}

	/**
	 * Returns the value it saved, so callers can store it in the same step.
	 */
	public String save(String key, String value, Context context) {
		new PrefsUtils().putPref(key, value, context);
		return value;
	}

	/**
	 * Settings come from the server URL-encoded; null or a malformed escape gives "".
	 */
	public String decode(String raw) {
		try {
			return URLDecoder.decode(raw, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public boolean anyEmpty(String[] values) {
		for (String value : values) {
			if (TextUtils.isEmpty(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For "a=b,c=d", false gives {"a","c"} and true gives {"b","d"}; an item without "=" gives
	 * "" as its value. An empty list gives one empty item.
	 */
	public String[] parse(String list, boolean values) {
		// String.split drops trailing empties, so "a=b," gives one item. A value keeps any later
		// "=", so "a=b=c" gives "b=c".
		String[] items = list.split(",");
		String[] result = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			int split = items[i].indexOf("=");
			if (values) {
				result[i] = split < 0 ? "" : items[i].substring(split + 1);
			} else {
				result[i] = split < 0 ? items[i] : items[i].substring(0, split);
			}
		}
		return result;
	}

	/**
	 * The text after the n-th occurrence of prefix, up to the next double quote; "" when either is
	 * missing.
	 */
	public String extractValue(String text, String prefix, int n) {
		if (text == null || prefix == null) {
			return "";
		}
		int start = 0;
		// An n of 0 or less reads from the start of the text. Example: text id="7" with prefix
		// id=" and n 1 gives 7.
		for (int i = 0; i < n; i++) {
			int found = text.indexOf(prefix, start);
			if (found < 0) {
				return "";
			}
			start = found + prefix.length();
		}
		int end = text.indexOf("\"", start);
		if (end < 0) {
			return "";
		}
		return text.substring(start, end);
	}

	public static int toInt(String s) {
		try {
			// Trims first, so " 12 " gives 12. null, empty or non-numeric input gives 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
