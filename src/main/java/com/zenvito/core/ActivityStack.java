/*
 * Tracks the app's activities as one current activity plus a stack of earlier ones, and runs a
 * two-press exit on the back key. BaseActivity.onCreate calls push, which moves the old current
 * activity onto the stack. finishCurrent finishes the current activity and pops the previous one
 * into its place. handleBackPress shows a prompt on the first press and finishes every activity if
 * a second press comes before a 2000 ms reset clears the counter.
 */
package com.zenvito.core;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenvito.artsign.R;

import java.util.Stack;

public class ActivityStack {

   /**
    * Kept apart from activityStack, so the stack holds only the activities below the visible one.
    */
   private static BaseActivity currentActivity = null;

   /**
    * 0 means no recent back press; the first press sets it to 1 until exitResetHandler clears it.
    */
   private static int exitPressCount = 0;

   private static Stack<BaseActivity> activityStack = new Stack<>();

   private static ExitPrompt exitPrompt = new ExitPrompt() {
      @Override
      public void show() {
         Toast.makeText(currentActivity, R.string.msg_exit_confirm, Toast.LENGTH_SHORT).show();
      }
   };

   public static BaseActivity getCurrentActivity() {
      return currentActivity;
   }

   /**
    * A no-argument Handler binds to the looper of the thread that loads this class.
    */
   private static Handler exitResetHandler = new Handler() {
      @Override
      public void handleMessage(Message message) {
         exitPressCount = 0;
      }
   };

   public static BaseActivity push(BaseActivity activity) {
      if(currentActivity != null) {
         activityStack.push(currentActivity);
      }
      currentActivity = activity;
      return activity;
   }

   public static BaseActivity finishCurrent(boolean ... force) {
      // Finishes the current activity when force is omitted or its first value is true; passing
      // false skips the finish but still replaces currentActivity with the popped one.
      if(currentActivity != null && (force.length <= 0 || force[0])) {
         currentActivity.finish();
         currentActivity = null;
      }

      if(!activityStack.isEmpty()) {
         return currentActivity = activityStack.pop();
      }
      else {
         return null;
      }
   }

   public static boolean isStackEmpty() {
      return activityStack.isEmpty();
   }

   public static void handleBackPress() {
      // Example: the first press sets the count to 1 and shows the prompt; a second press within
      // 2000 ms sees 1 and finishes all activities.
      if(exitPressCount > 0) {
         while(finishCurrent(true) != null) {
            // finishes every remaining activity
         }
      }
      else {
         ++exitPressCount;
         if(exitPrompt != null) {
            exitPrompt.show();
            exitResetHandler.sendEmptyMessageDelayed(0, 2000);
         }
         else {
            // The count is already 1 here, so with no prompt this recursive call goes straight to
            // finishing every activity.
            handleBackPress();
         }
      }
   }

   public interface ExitPrompt {
      void show();
   }
}
