/*
 * Animates an outline on a transparent surface by revealing the set cells of a boolean mask a
 * small batch at a time, then saves the result. surfaceChanged sizes an offscreen ARGB_4444 bitmap
 * and its canvas, so it must run before drawMask, and drawOnNewBitmap starts over on a fresh
 * bitmap. drawMask starts a background loop that calls drawStep, which takes up to 100 cells found
 * by ring search around the previous one, paints them, posts a frame and then pauses 10 ms. When
 * the mask runs out or setStopDraw(false) clears running, the loop fills the bitmap's background,
 * writes it as PNG under tempImageName and posts AutoDrawActivity.openSaveScreen.
 */
package com.zenvito.artsign.make.autodraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvito.core.AppConfig;
import com.zenvito.core.BackgroundTask;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.StorageHelper;
import com.zenvito.core.TaskFactory;
import com.zenvito.util.BitmapUtils;

/**
 * 畫邊線的
 */

public class DrawOutlineView extends SurfaceView implements SurfaceHolder.Callback {


    private SurfaceHolder holder;
    private Canvas canvas;//绘制的画布
    /**
     * Offscreen bitmap the points accumulate on, copied to the surface each frame; it is replaced
     * in surfaceChanged and drawOnNewBitmap and recycled after a finished run is saved.
     */
    private Bitmap outlineBitmap;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    /**
     * Mask dimensions: gridWidth counts the first index (x) and gridHeight the second (y).
     */
    private int gridWidth;
    private int gridHeight;
    private int offsetY = 0;

    /**
     * Volatile because setStopDraw writes it from the UI thread while the background loop reads
     * it; false ends the loop.
     */
    private volatile boolean running = true;

    /**
     * Consumed while drawing: each returned cell is set to false in the caller's own array, so
     * each cell is drawn once.
     */
    private boolean[][] pixelMask;
    /**
     * Search origin for the next point; it starts at the top-left corner and becomes null once the
     * mask is exhausted.
     */
    private Point nextPoint = new Point(0, 0);
    private Bitmap paintBitmap;
    private Bitmap backgroundBitmap;

    /**
     * Set before the background loop starts and cleared when it ends. A second drawMask or
     * drawOnNewBitmap during that time is ignored.
     */
    private volatile boolean drawing = false;


    public DrawOutlineView(Context context) {
        super(context);
        init();
    }

    public DrawOutlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Puts the surface on top with a translucent format so transparent areas show the layout
     * underneath, and registers for the callbacks that size the bitmap.
     */
    private void init(){
        setZOrderOnTop(true);
        holder = getHolder();

        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);

        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);

    }

    /**
     * Starts from an empty full-view bitmap and resets the search to (0, 0). It needs
     * surfaceChanged to have set the view size first and is ignored while a run is active.
     */
    public void drawOnNewBitmap(final BaseActivity activity, final boolean[][] pixelMask, int offsetY){
        if(drawing){
            return;
        }
        outlineBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(outlineBitmap);
        paint.setColor(Color.parseColor("#DEDEDE"));
        paint.setStyle(Paint.Style.FILL);
        nextPoint = new Point(0, 0);

        drawMask(activity, pixelMask, offsetY);
    }

    /**
     * Stores the mask and offset, clears the current canvas and starts the background loop. The
     * mask needs at least one column, since an empty outer array throws at pixelMask[0].
     */
    public void drawMask(final BaseActivity activity, final boolean[][] pixelMask, int offsetY){

        if(drawing){
            return;
        }
        this.offsetY = offsetY;
        this.pixelMask = pixelMask;
        gridWidth = pixelMask.length;
        gridHeight = pixelMask[0].length;

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Set before the task is created so any call arriving meanwhile returns early.
        drawing = true;
        TaskFactory.create(new BackgroundTask.TaskCallback() {
                               @Override
                               public void perform() {
                                   // Each pass draws up to 100 points and then sleeps, e.g. 5,000
                                   // set cells take 50 passes and at least half a second of sleep
                                   // alone.
                                   while (running) {
                                       if (!drawStep()) {
                                           break;
                                       }
                                       try {
                                           Thread.sleep(10);
                                       } catch (InterruptedException e) {
                                           // An interrupt only cuts the pause short; the loop
                                           // keeps going.
                                           e.printStackTrace();
                                       }
                                   }
                                   // Cleared once the loop ends, by exhaustion or by stop, before
                                   // the final bitmap is written.
                                   drawing = false;
                                   /***
                                    * fill the bitmap colors after drawing
                                    *
                                    */
                                   outlineBitmap = BitmapUtils.fillBackground(outlineBitmap, Color.parseColor("#DEDEDE"));
                                   // The filled bitmap is written as PNG under tempImageName, the
                                   // same name openSaveScreen passes to the save screen.
                                   StorageHelper storageHelper = new StorageHelper();
                                   byte[] bytes = BitmapUtils.toPngBytes(outlineBitmap, 75);
                                   storageHelper.saveBytesToInternal(activity, AppConfig.tempImageName, bytes);
                                   // Recycled after saving; the next run needs a new bitmap from
                                   // drawOnNewBitmap or surfaceChanged.
                                   if (!outlineBitmap.isRecycled()) {
                                       outlineBitmap.recycle();
                                   }


                                   // openSaveScreen changes views, so it is handed to
                                   // activity.postTask instead of being called from this
                                   // background task.
                                   activity.postTask(new Runnable() {
                                       @Override
                                       public void run() {
                                           AutoDrawActivity.openSaveScreen(activity);
                                       }
                                   });


                               }

                           }
        );

    }

    public void setBackgroundBm(Bitmap backgroundBm){
        backgroundBitmap = backgroundBm;
    }


    public void setPaintBm(Bitmap paintBm) {
        paintBitmap = paintBm;
    }

    /**
     * Draws up to 100 outline points and shows the current frame.
     * Returns false when no points are left, also when the surface is gone and the last frame
     * cannot be shown.
     */
    private boolean drawStep() {
        try {
            int delta = 0;//控制步数
            Point lastPoint = null;
            // The paint is shared with frame blits, so its style and colour are reset at the start
            // of each step, overriding the "#DEDEDE" set earlier.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#8B8989"));

            while (delta++ < 100) {
                lastPoint = getNextPoint();
                if (lastPoint == null) {
                    drawFrame();
                    return false;
                }
                // Mask coordinates map straight to bitmap pixels, shifted down by offsetY.
                canvas.drawPoint(lastPoint.x, lastPoint.y + offsetY, paint);
            }
            // One frame per step clears the surface, copies the offscreen bitmap and draws the
            // paint image with its bottom-left corner at the last point.
            Canvas lockedCanvas = holder.lockCanvas();
            lockedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            lockedCanvas.drawBitmap(outlineBitmap, 0, 0, paint);
            if (lastPoint != null) {
                lockedCanvas.drawBitmap(paintBitmap, lastPoint.x, lastPoint.y - paintBitmap.getHeight() + offsetY, paint);
            }
            holder.unlockCanvasAndPost(lockedCanvas);
        }catch (Exception e){return nextPoint != null;}
        return true;
    }

    /**
     * Passing true lets the loop run, and false stops it after the current step.
     */
    public void setStopDraw(boolean run){
        running = run;
    }



    /**
     * Advances from the previous point, so drawing follows nearby outline cells rather than
     * scanning rows; once the result is null it stays null on later calls.
     */
    private Point getNextPoint() {
        nextPoint = findNearestPoint(nextPoint);
        return nextPoint;
    }

    // searches square rings of growing size around startPoint and takes the first set pixel
    private Point findNearestPoint(Point startPoint) {
        if (startPoint == null) {
            return null;
        }
        // Ring dis holds the cells whose x and y each differ by at most dis, with edges clamped
        // into the grid. Example: from (0, 0), ring 1 spans x 0..1 and y 0..1, and the clamping
        // brings the start cell itself into the scan.
        int dis = 1;
        int minX;
        int maxX;
        int minY;
        int maxY;

        // Stops once dis reaches the larger grid side; a null result then means no set cell
        // remains, which ends the drawing.
        while (dis < gridWidth || dis < gridHeight) {
            minX = startPoint.x - dis >= 0 ? startPoint.x - dis : 0;
            maxX = startPoint.x + dis < gridWidth ? startPoint.x + dis : gridWidth - 1;
            minY = startPoint.y - dis >= 0 ? startPoint.y - dis : 0;
            maxY = startPoint.y + dis < gridHeight ? startPoint.y + dis : gridHeight - 1;

            // Top and bottom rows are checked together for each x, top first; the side columns
            // then skip the corner rows already covered.
            for (int x = minX; x <= maxX; x++) {
                if (pixelMask[x][minY]) {
                    pixelMask[x][minY] = false;
                    return new Point(x, minY);
                } else if (pixelMask[x][maxY]) {
                    pixelMask[x][maxY] = false;
                    return new Point(x, maxY);
                }
            }

            for (int y = minY + 1; y <= maxY - 1; y++) {
                if (pixelMask[minX][y]) {
                    pixelMask[minX][y] = false;
                    return new Point(minX, y);
                } else if (pixelMask[maxX][y]) {
                    pixelMask[maxX][y] = false;
                    return new Point(maxX, y);
                }
            }

            dis++;
        }
        return null;
    }

    /**
     * Final frame: only the bitmap is drawn, with no clearing beforehand and no paint image on
     * top.
     */
    private void drawFrame(){
        Canvas lockedCanvas = holder.lockCanvas();
        lockedCanvas.drawBitmap(outlineBitmap, 0, 0, paint);

        holder.unlockCanvasAndPost(lockedCanvas);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // Every size change replaces the bitmap and canvas, so anything drawn before is dropped;
        // the new empty bitmap is posted once to show a blank surface.
        viewWidth = width;
        viewHeight = height;
        outlineBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(outlineBitmap);
        paint.setColor(Color.parseColor("#DEDEDE"));
        paint.setStyle(Paint.Style.FILL);
        Canvas lockedCanvas = holder.lockCanvas();
        lockedCanvas.drawBitmap(outlineBitmap, 0, 0, paint);
        holder.unlockCanvasAndPost(lockedCanvas);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
