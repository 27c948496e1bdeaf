/*
 * Creates a BackgroundTask and starts its thread at once; the returned task is already running.
 */
package com.zenvito.core;

public final class TaskFactory {
   public static BackgroundTask create(BackgroundTask.TaskCallback callback) {
      BackgroundTask task = new BackgroundTask();
      task.execute(callback);
      return task;
   }
}
