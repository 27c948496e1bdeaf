/*
 * Static shortcuts for finding views, reading resources, setting tiled backgrounds and hiding the
 * soft keyboard. The typed find methods cast whatever findViewById returns, so an id of another
 * view type throws ClassCastException, while a missing id gives null.
 */
package com.zenvito.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvito.core.BaseActivity;
import com.zenvito.gif.GifView;

public class ViewUtils {
	public static View findView(BaseActivity context, int viewId) {
		return context.findViewById(viewId);
	}

	public static String getStringRes(Context context, int stringResId) {
		return context.getString(stringResId);
	}

	/**
	 * Hands the old background to ViewHelper.releaseBackground first, then sets a dithered
	 * drawable that repeats the decoded resource on both axes.
	 */
	public static void setBackgroundRes(BaseActivity activity, int backgroundId, View view) {
		ViewHelper.releaseBackground(view);
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), backgroundId);
		BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
		bmpDraw.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bmpDraw.setDither(true);
		view.setBackground(bmpDraw);
	}

	public static void hideKeyboard(BaseActivity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive with no argument tells whether any view is using the input method; the hide
		// request goes through the EditText's window token.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static int getColorRes(Context context, int colorId) {
		// Context.getColor exists from API 23; older versions fall back to the deprecated
		// Resources.getColor.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			return context.getColor(colorId);
		} else {
			return context.getResources().getColor(colorId);
		}
	}

	public static EditText findEditText(BaseActivity context, int viewId) {
		return (EditText) findView(context, viewId);
	}

	public static TextView findTextView(BaseActivity context, int viewId) {
		return (TextView) findView(context, viewId);
	}
	
	public static ImageView findImageView(BaseActivity context, int viewId) {
		return (ImageView) findView(context, viewId);
	}
	
	public static GifView findGifView(BaseActivity context, int viewId) {
		return (GifView) findView(context, viewId);
	}

	public static Spinner findSpinner(BaseActivity context, int viewId) {
		return (Spinner) findView(context, viewId);
	}

	public static ProgressBar findProgressBar(BaseActivity context, int viewId) {
		return (ProgressBar) findView(context, viewId);
	}

	public static long getSpinnerItemId(BaseActivity context, int viewId) {
		Spinner spinner = findSpinner(context, viewId);
		// With no selection the position is INVALID_POSITION, and AdapterView then returns
		// INVALID_ROW_ID.
		long itemId = spinner.getItemIdAtPosition(spinner.getSelectedItemPosition());

		return itemId;
	}

}
