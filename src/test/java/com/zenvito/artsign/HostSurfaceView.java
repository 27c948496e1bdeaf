/*
 * Gives SurfaceView a working holder under Robolectric. getHolder creates one Holder per view on
 * its first call and registers it as a global layout listener. Each layout that gives the view a
 * new non-zero size replaces the backing bitmap and calls the registered callbacks, with
 * surfaceCreated only for the first size. Drawing code locks a canvas straight over that bitmap,
 * so nothing needs posting.
 */
package com.zenvito.artsign;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a SurfaceView, which Robolectric leaves out: the holder locks a canvas over
 * a bitmap of the view's size, and a layout that gives the view a new size is reported to the
 * callbacks, as the system does when a surface is created or changed. While the view is not shown
 * there is no surface, and lockCanvas gives null.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;
    private Holder holder;

    @Implementation
    protected SurfaceHolder getHolder() {
        // Created lazily so that the layout listener is added only once per view, however often
        // getHolder is called.
        if (holder == null) {
            holder = new Holder();
            view.getViewTreeObserver().addOnGlobalLayoutListener(holder);
        }
        return holder;
    }

    private class Holder implements SurfaceHolder, ViewTreeObserver.OnGlobalLayoutListener {
        private final List<Callback> callbacks = new ArrayList<>();
        private Bitmap screen;

        @Override
        public void onGlobalLayout() {
            int width = view.getWidth();
            int height = view.getHeight();
            // Zero sizes and an unchanged size are ignored, so repeated layouts neither recreate
            // the bitmap nor call the callbacks again.
            if (width == 0 || height == 0 || (screen != null && screen.getWidth() == width && screen.getHeight() == height)) {
                return;
            }
            boolean created = screen == null;
            screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A copy is iterated so that a callback may add or remove callbacks while it is being
            // told.
            for (Callback callback : new ArrayList<>(callbacks)) {
                if (created) {
                    callback.surfaceCreated(this);
                }
                callback.surfaceChanged(this, PixelFormat.TRANSLUCENT, width, height);
            }
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        /**
         * Format, type and size requests are ignored; the bitmap follows the view's laid-out size
         * in ARGB_8888.
         */
        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Canvas lockCanvas() {
            // Each call makes a new Canvas on the same bitmap, so content stays between locks.
            return view.isShown() ? new Canvas(screen) : null;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        /**
         * There is nothing to post, because strokes already landed in the bitmap when they were
         * drawn.
         */
        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            // Needs a layout with a non-zero size first; before that the bitmap is null.
            return new Rect(0, 0, screen.getWidth(), screen.getHeight());
        }

        @Override
        public Surface getSurface() {
            return null;
        }
    }
}
