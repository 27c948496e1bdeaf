/*
 * Returns the display width in pixels and the density scale from the context's current display
 * metrics.
 */
package com.zenvito.util;

import android.content.Context;

public class ScreenUtils {
	public int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public float screenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
