package com.zenvito.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewHelper {
	/**
	 * Detaches the old background before a new one is set. Its bitmap is not recycled, because the
	 * resource cache may still share it.
	 */
	public static void releaseBackground(View view) {
		Drawable background = view.getBackground();
		if (background != null) {
			// Clearing the callback stops the old drawable from holding a reference to the view.
			background.setCallback(null);
			view.setBackground(null);
		}
	}
}
