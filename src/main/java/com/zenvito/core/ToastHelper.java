/*
 * Shows short or custom-length toasts from a string resource id for a BaseActivity.
 */
package com.zenvito.core;

import android.widget.Toast;

public class ToastHelper {
   public static void showToast(final BaseActivity activity, final int msgId) {
      showToastWithDuration(activity, msgId, Toast.LENGTH_SHORT);
   }

   /**
    * duration is passed straight to Toast.makeText, normally Toast.LENGTH_SHORT or
    * Toast.LENGTH_LONG.
    */
   public static void showToastWithDuration(final BaseActivity activity, final int msgId, final int duration) {
      Toast.makeText(activity, msgId, duration).show();
   }
}
