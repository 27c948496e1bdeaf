/*
 * Builder collects a title, a message and two optional buttons, each a string resource id paired
 * with a listener. build() creates a fresh dialog from whatever was set. A button id of 0, the
 * default, means that button is left out, and the title and message default to "".
 */
package com.zenvito.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A plain message dialog with up to two buttons, built through its Builder.
 */
public class MessageDialog extends AlertDialog {

	protected MessageDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title = "";
		private String message = "";
		private int positiveTextId = 0;
		private int negativeTextId = 0;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int titleId) {
			// The id is resolved right away with the builder's context, so later calls only see
			// the resulting string.
			return setTitle(context.getString(titleId));
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			this.positiveTextId = textId;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			this.negativeTextId = textId;
			this.negativeListener = listener;
			return this;
		}

		public MessageDialog build() {
			// Each build() call makes a new dialog, so one Builder can produce several dialogs
			// with the same settings.
			MessageDialog dialog = new MessageDialog(context);
			dialog.setTitle(title);
			dialog.setMessage(message);
			// 0 serves as "no button": setPositiveButton(0, listener) adds nothing, and its
			// listener is ignored.
			if (positiveTextId != 0) {
				dialog.setButton(BUTTON_POSITIVE, context.getString(positiveTextId), positiveListener);
			}
			if (negativeTextId != 0) {
				dialog.setButton(BUTTON_NEGATIVE, context.getString(negativeTextId), negativeListener);
			}
			return dialog;
		}
	}
}
