/*
 * Runs a callback once on a new thread, and any exception the callback throws is caught and
 * discarded.
 */
package com.zenvito.core;

public class BackgroundTask {

   public interface TaskCallback {
      void perform();
   }

   /**
    * Each call starts a separate thread; nothing here waits for it to finish or reports its
    * result.
    */
   public void execute(final TaskCallback callback) {
      new Thread() {
         @Override
         public void run() {
            try {
               callback.perform();
            }
            catch (Exception e) {
            }
         }
      }.start();
   }
}
