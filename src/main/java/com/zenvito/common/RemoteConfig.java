package com.zenvito.common;

import android.text.TextUtils;

import com.zenvito.core.ActivityStack;
import com.zenvito.core.AppConfig;
import com.zenvito.net.HttpClient;
import com.zenvito.net.TextResult;
import com.zenvito.util.QuotaUtils;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Asks the config server, whose address is the manifest meta-data CONFIG_SERVER, for a set of
 * keys. The reply has one "key=value" line per key it knows; values stay URL-encoded as they came.
 */
public class RemoteConfig {
	/**
	 * Never returns null. A failed request or any exception gives an empty map, which callers read
	 * as a failed fetch.
	 */
	public static HashMap<String, String> fetch(String... keys) {
		HashMap<String, String> config = new HashMap<String, String>();
		try {
			String url = QuotaUtils.getMetaData("CONFIG_SERVER", ActivityStack.getCurrentActivity());
			String form = "appid=" + URLEncoder.encode(AppConfig.appId, "UTF-8")
					+ "&channel=" + URLEncoder.encode(AppConfig.channelName, "UTF-8")
					+ "&keys=" + URLEncoder.encode(TextUtils.join(",", keys), "UTF-8");
			TextResult reply = new HttpClient().post(url, form);
			if (!reply.success) {
				return config;
			}
			for (String line : reply.text.split("\n")) {
				int split = line.indexOf("=");
				// split > 0 skips lines without "=" and lines that start with it, whose key would
				// be empty. Only the value is trimmed, which also drops a trailing "\r".
				if (split > 0) {
					config.put(line.substring(0, split), line.substring(split + 1).trim());
				}
			}
		} catch (Exception e) {
			// A partly parsed reply is discarded, so callers get all of it or nothing.
			config.clear();
		}
		return config;
	}
}
