package com.zenvito.util;

import android.graphics.Color;

public class ColorUtils {
	/**
	 * Takes RRGGBB or AARRGGBB with an optional leading #; any other length leaves the components
	 * at -1, which Color.argb does not range-check.
	 */
	public int parseColor(String hexString) {
		if (hexString.startsWith("#")) {
			hexString = hexString.replace("#", "");
		}

		int a = -1, r = -1, g = -1, b = -1;

		if (hexString.length() == 8) {
			a = Integer.parseInt(hexString.substring(0, 2), 16);
			r = Integer.parseInt(hexString.substring(2, 4), 16);
			g = Integer.parseInt(hexString.substring(4, 6), 16);
			b = Integer.parseInt(hexString.substring(6, 8), 16);
		} else if (hexString.length() == 6) {
			a = 255;
			r = Integer.parseInt(hexString.substring(0, 2), 16);
			g = Integer.parseInt(hexString.substring(2, 4), 16);
			b = Integer.parseInt(hexString.substring(4, 6), 16);
		}

		return Color.argb(a, r, g, b);
	}

	public static long startTimer() {
		return System.nanoTime();
	}

	/**
	 * Seconds between two System.nanoTime readings, to one decimal place.
	 */
	public static double elapsedSeconds(long start, long now) {
		return Math.round((now - start) / 100000000.0) / 10.0;
	}

	/**
	 * "#RRGGBB" in upper case; the alpha byte is dropped.
	 */
	public static String toHexString(int color) {
		return String.format("#%06X", color & 0xFFFFFF);
	}

	/**
	 * A new number for a file name, taken from the clock.
	 */
	public static String newFileId() {
		return String.valueOf(System.currentTimeMillis());
	}
}
