/*
 * Turns a bitmap into a boolean mask by comparing each pixel's int value with a threshold, then
 * hands the mask to AutoDrawActivity.showOutlinePoints. startProcessing copies the pixels,
 * recycles the bitmap, resets the static counters and starts a worker thread. That thread launches
 * one PixelColumnTask per column, in batches of batchSize. Each task fills its column in the
 * background, then decrements pendingTasks and increments finishedColumns on the UI thread. When
 * finishedColumns reaches the width, running is cleared, the mask is shown and the progress bar is
 * hidden. The counters and threshold are static, so every PixelDrawer instance shares them and
 * each startProcessing call resets them.
 */
package com.zenvito.artsign.make.autodraw.pixel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.zenvito.artsign.R;
import com.zenvito.artsign.make.autodraw.AutoDrawActivity;
import com.zenvito.core.BaseActivity;

public class PixelDrawer {
    /**
     * Number of column tasks per batch; the worker waits for pendingTasks to fall to zero before
     * starting the next batch.
     */
    final int batchSize = 32;
    /**
     * Tasks of the current batch still to complete: the worker thread sets it to batchSize and
     * onColumnDone decrements it; volatile so the worker sees UI-thread writes.
     */
    static volatile int pendingTasks;
    /**
     * Columns whose task has completed; reaching the bitmap width ends the run.
     */
    static int finishedColumns;
    /**
     * Keeps the worker loop polling; cleared in onColumnDone once every column is done.
     */
    static volatile boolean running;
    /**
     * Compared with each pixel in doInBackground; the parsed colour is only the initial value and
     * is replaced by the argument of each startProcessing call.
     */
    static int threshold = Color.parseColor("#161616");

    public void startProcessing(final BaseActivity activity, final boolean fullOutline, Bitmap bitmap, int threshold) {
        final ProgressBar progressBar = activity.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        // Qualified with the class name because the parameter of the same name hides the static
        // field.
        PixelDrawer.threshold = threshold;

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        // Rows are copied in order, so pixel (x, y) lands at x + width * y; for width 100, (3, 2)
        // is index 203.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Indexed [x][y], column first, so each task writes only its own first-level array.
        final boolean[][] mask = new boolean[width][height];
        // The pixels are already in the array, so the bitmap can be released; getPixels must stay
        // before this call.
        if(!bitmap.isRecycled()) bitmap.recycle();

        running = true;
        pendingTasks = 0;
        finishedColumns = 0;

        // starts one task per column, a batch at a time once the previous batch is done
        Thread worker = new Thread() {
            @Override
            public void run() {
                // Next column to hand to a task; it only grows, so each column is launched once.
                int column = 0;
                while (running) {
                    // A new batch starts only after every task of the last batch has decremented
                    // the counter in onColumnDone.
                    if (pendingTasks <= 0) {
                        pendingTasks = batchSize;
                        for (int j = 0; j < batchSize; j++) {
                            // The thread ends once every column has a task. For width 40 the
                            // second batch sets pendingTasks to 32 but launches only columns 32 to
                            // 39, so completion is detected through finishedColumns, not
                            // pendingTasks.
                            if (column >= width) return;
                            // THREAD_POOL_EXECUTOR lets a batch's tasks run in parallel rather
                            // than one after another on AsyncTask's serial executor; the string
                            // argument is not read by doInBackground.
                            new PixelColumnTask(activity, width, height, column, pixels, mask, fullOutline, progressBar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                            column++;
                        }
                    }
                    try {
                        sleep(1);
                    } catch (Exception e) {
                    }
                }
            }
        };
        worker.start();

    }

    /**
     * Compares one column of pixels with the threshold and fills the mask.
     */
    static class PixelColumnTask extends AsyncTask<String, Integer, String> {
        private ProgressBar progressBar;
        private BaseActivity activity;
        private boolean fullOutline;
        private int width;
        private int height;
        private int[] pixels;
        private boolean[][] mask;
        private int column;


        public PixelColumnTask(BaseActivity activity, int width, int height, int column, int[] pixels, boolean[][] mask, boolean fullOutline, ProgressBar progressBar) {
            this.activity = activity;
            this.width = width;
            this.height = height;
            this.column = column;
            this.pixels = pixels;
            this.progressBar = progressBar;
            this.fullOutline = fullOutline;
            this.mask = mask;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on a pool thread and may publish progress as the column's share of the width, for
         * example column 64 of width 256 gives 25.
         */
        protected String doInBackground(String... params) {
            int x = column;
            for (int y = 0; y < height; y++) {
                if (pixels[x + width * y] > threshold) mask[x][y] = true; // pixel value is above the threshold
                else mask[x][y] = false;
            }

            // only report progress while exactly one task of the batch has finished
            if (pendingTasks == 31)
                publishProgress((int) ((x / (float) width) * 100));

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // AsyncTask calls onPostExecute on the UI thread, so the counter updates and view
            // calls in onColumnDone happen there.
            onColumnDone(result);
        }

        /**
         * The call that brings finishedColumns up to the width stops the worker loop, passes the
         * completed mask to showOutlinePoints and then resets and hides the progress bar.
         */
        protected synchronized void onColumnDone(String result) {
            pendingTasks--;
            finishedColumns++;
            if (finishedColumns >= width) {
                running = false; // when finished.
                try {
                    AutoDrawActivity.showOutlinePoints(activity, mask, fullOutline);
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Updates from a cancelled task leave the bar unchanged.
            if (isCancelled()) {
                return;
            }
            Integer progress = values[0];
            progressBar.setProgress(progress);
        }

    }

}
