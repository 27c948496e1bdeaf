/*
 * Base class for the app's activities: it registers each new activity with ActivityStack and
 * routes the back key. postTask queues a Runnable and sends a message, so the static handler runs
 * one queued task for each message on the handler's looper thread.
 */
package com.zenvito.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import java.util.concurrent.LinkedBlockingQueue;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {
   private static LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
   /**
    * Message code 1 means that one task was queued, so each message takes exactly one task.
    */
   private static Handler taskHandler = new Handler() {
      @Override
      public void handleMessage(Message message) {
         if(message.what == 1) {
            try {
               // take() would block if the queue were empty, but every message has a matching add
               // before it.
               BaseActivity.taskQueue.take().run();
            } catch (InterruptedException ex) {
               ;
            }
         }

         super.handleMessage(message);
      }
   };
   /**
    * Set to this in onCreate; onKeyDown tests its type to decide how to handle the back key.
    */
   protected BaseActivity activeActivity;

   public void postTask(Runnable task) {
      taskQueue.add(task);
      taskHandler.sendEmptyMessage(1);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.activeActivity = this;
      ActivityStack.push(this);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         // A BackBlocker activity, or the only activity left, gets the two-press exit, and the key
         // is consumed.
         if(this.activeActivity instanceof BackBlocker || ActivityStack.isStackEmpty()) {
            ActivityStack.handleBackPress();
            return true;
         }

         // Otherwise the current activity is finished and the previous one is popped to become
         // current, and the key also reaches the default handling.
         ActivityStack.finishCurrent(true);
      }

      return super.onKeyDown(keyCode, event);
   }
}
