/*
 * Shows alert dialogs and toasts. Each showDialog overload resolves resource ids with
 * context.getString and passes everything on to the two-String variant. That variant builds a
 * MessageDialog, falls back to the system alert title when the title is empty, picks buttons from
 * the listeners given, blocks dismissal by outside touches and shows the dialog at once.
 */
package com.zenvito.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvito.component.MessageDialog;

public class DialogUtils {
	public static void showDialog(Context context, int messageId) {
		showDialog(context, "", messageId, null, null);
	}

	public static void showDialog(Context context, int titleId, int messageId) {
		showDialog(context, titleId, messageId, null, null);
	}

	/**
	 * titleId and messageId must be valid string resources, or getString throws
	 * Resources.NotFoundException.
	 */
	public static void showDialog(Context context, int titleId, int messageId, OnClickListener okClickListener,
			OnClickListener calcelClickListener) {
		showDialog(context, context.getString(titleId), context.getString(messageId), okClickListener,
				calcelClickListener);
	}

	public static void showDialog(Context context, int titleId, String message) {
		showDialog(context, titleId, message, null, null);
	}

	public static void showDialog(Context context, int titleId, String message, OnClickListener okClickListener,
			OnClickListener calcelClickListener) {
		showDialog(context, context.getString(titleId), message, okClickListener, calcelClickListener);
	}

	public static void showDialog(Context context, String message) {
		showDialog(context, "", message, null, null);
	}

	public static void showDialog(Context context, String title, int messageId, OnClickListener okClickListener,
			OnClickListener calcelClickListener) {
		showDialog(context, title, context.getString(messageId), okClickListener, calcelClickListener);
	}

	public static void showDialog(Context context, String title, String message, OnClickListener okClickListener,
			OnClickListener calcelClickListener) {
		MessageDialog.Builder builder = new MessageDialog.Builder(context);

		if (TextUtils.isEmpty(title)) {
			builder.setTitle(android.R.string.dialog_alert_title);
		} else {
			builder.setTitle(title);
		}

		builder.setMessage(message);

		// With no listeners a single OK button just dismisses. A lone listener is attached to OK,
		// even when it came as the cancel listener. With both, OK and Cancel each get their own.
		if (null == okClickListener && null == calcelClickListener) {
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else if (null != okClickListener && null == calcelClickListener) {
			builder.setPositiveButton(android.R.string.ok, okClickListener);
		} else if (null == okClickListener && null != calcelClickListener) {
			builder.setPositiveButton(android.R.string.ok, calcelClickListener);
		} else if (null != okClickListener && null != calcelClickListener) {
			builder.setPositiveButton(android.R.string.ok, okClickListener);
			builder.setNegativeButton(android.R.string.cancel, calcelClickListener);
		}

		MessageDialog messageDialog = builder.build();
		messageDialog.setCanceledOnTouchOutside(false);
		messageDialog.show();
	}

	public static void showToast(Context context, int messageId) {
		showToast(context, messageId, Toast.LENGTH_SHORT);
	}

	/**
	 * toastLength goes straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public static void showToast(Context context, int messageId, int toastLength) {
		Toast.makeText(context, messageId, toastLength).show();
	}
}
