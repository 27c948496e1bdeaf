/*
 * Turns a bitmap into an 8-bit edge image with OpenCV and delivers it as an ARGB_8888 bitmap to
 * the Subscriber given in the constructor. Each process method wraps the input in a one-item
 * Observable whose map step converts the bitmap to a Mat, filters it, converts it back and
 * releases every Mat it made. The map runs on RxJava's computation scheduler and the result is
 * observed on the Android main thread. processSketch and processSharpSketch blend horizontal and
 * vertical Sobel gradients, the latter after a sharpening filter, while processSimpleOutline uses
 * a Laplacian. OpenCV's native library must be loaded before any of them runs.
 */
package com.zenvito.artsign.make.autodraw;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class OutlineProcessor {

    /**
     * Shared by all three process methods; each call subscribes it to a new one-item stream.
     */
    private Subscriber<Bitmap> subscriber;

    public OutlineProcessor(Subscriber<Bitmap> subscriber) {
        this.subscriber = subscriber;
    }

    public void processSketch(Bitmap bitmap) {
        // With no subscriber nothing is processed.
        if (subscriber != null) {

            Observable
                    .just(bitmap)
                    .map(new Func1<Bitmap, Bitmap>() {
                        @Override
                        public Bitmap call(Bitmap bitmap) {
                            Mat blurred = new Mat();
                            Mat countEdge = new Mat();
                            Mat grayRgba = new Mat();
                            Mat edge = new Mat();
                            Mat edge_inv = new Mat();
                            Mat mask = new Mat();
                            Mat mask_inv = new Mat();
                            // bitmapToMat fills a four-channel 8-bit matrix the size of the
                            // bitmap.
                            Mat frame = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
                            Utils.bitmapToMat(bitmap, frame);

                            Imgproc.GaussianBlur(frame, blurred, new Size(1, 1), 0, 0, Core.BORDER_DEFAULT);//消除噪音
                            Imgproc.cvtColor(blurred, countEdge, Imgproc.COLOR_BGR2GRAY);//转成灰度
                            // A signed 16-bit output keeps negative gradients; each raw Sobel
                            // value d is stored as 0.8*d - 0.3, e.g. d = -200 gives about -160.
                            Imgproc.Sobel(countEdge, edge, CvType.CV_16S, 1, 0, 3, 0.8, -0.3);//垂直
                            Imgproc.Sobel(countEdge, edge_inv, CvType.CV_16S, 0, 1, 3, 0.8, -0.3);//水平
                            // Absolute values saturated to 8 bits, e.g. -160 becomes 160 and
                            // anything above 255 becomes 255.
                            Core.convertScaleAbs(edge, mask);
                            Core.convertScaleAbs(edge_inv, mask_inv);
                            // Equal-weight blend plus 1, e.g. 160 and 40 give 0.5*160 + 0.5*40 + 1
                            // = 101, so a brighter pixel means a stronger edge in either
                            // direction.
                            Core.addWeighted(mask, 0.5, mask_inv, 0.5, 1.0, grayRgba);

                            // The single-channel result expands into an ARGB_8888 bitmap, and
                            // every Mat is released because its native memory lies outside the
                            // Java heap.
                            Bitmap result = Bitmap.createBitmap(grayRgba.cols(), grayRgba.rows(), Bitmap.Config.ARGB_8888);
                            Utils.matToBitmap(grayRgba, result);
                            for (Mat m : new Mat[]{blurred, countEdge, grayRgba, edge, edge_inv, mask, mask_inv, frame}) m.release();

                            return result;
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Same pipeline as processSketch, but the frame is sharpened first and the Sobel scale is 0.6
     * instead of 0.8.
     */
    public void processSharpSketch(Bitmap bitmap) {
        if (subscriber != null) {
            Observable
                    .just(bitmap)
                    .map(new Func1<Bitmap, Bitmap>() {
                        @Override
                        public Bitmap call(Bitmap bitmap) {
                            Mat dst = new Mat();
                            Mat src = new Mat();
                            Mat gray = new Mat();
                            Mat grayRgba = new Mat();
                            Mat edge = new Mat();
                            Mat edge_inv = new Mat();
                            Mat mask = new Mat();
                            Mat mask_inv = new Mat();
                            Mat frame = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
                            Utils.bitmapToMat(bitmap, frame);
                            //锐化
                            final Mat mat = new Mat(3, 3, CvType.CV_32F);
                            // The 3x3 kernel sums to 1, so flat regions keep their value while
                            // differences grow, e.g. a 120 pixel among 100s becomes 5*120 - 4*100
                            // = 200.
                            mat.put(0, 0, new double[]{
                                    0, -1, 0,
                                    -1, 5, -1,
                                    0, -1, 0});

                            // Depth -1 keeps 8-bit channels, so results saturate at 0 and 255.
                            Imgproc.filter2D(frame, dst, -1, mat);

                            Imgproc.GaussianBlur(dst, src, new Size(1, 1), 0, 0, Core.BORDER_DEFAULT);//消除噪音
                            Imgproc.cvtColor(src, gray, Imgproc.COLOR_BGR2GRAY);//转成灰度
                            Imgproc.Sobel(gray, edge, CvType.CV_16S, 1, 0, 3, 0.6, -0.3);//垂直
                            Imgproc.Sobel(gray, edge_inv, CvType.CV_16S, 0, 1, 3, 0.6, -0.3);//水平
                            Core.convertScaleAbs(edge, mask);
                            Core.convertScaleAbs(edge_inv, mask_inv);
                            Core.addWeighted(mask, 0.5, mask_inv, 0.5, 1.0, grayRgba);

                            Bitmap result = Bitmap.createBitmap(grayRgba.cols(), grayRgba.rows(), Bitmap.Config.ARGB_8888);
                            Utils.matToBitmap(grayRgba, result);
                            for (Mat m : new Mat[]{dst, src, gray, grayRgba, edge, edge_inv, mask, mask_inv, frame, mat}) m.release();
                            return result;
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Second-derivative outline: a Laplacian with a 3x3 aperture on the grey image, with no
     * gradient blending.
     */
    public void processSimpleOutline(Bitmap bitmap) {
        if (subscriber != null) {

            Observable
                    .just(bitmap)
                    .map(new Func1<Bitmap, Bitmap>() {
                        @Override
                        public Bitmap call(Bitmap bitmap) {
                            Mat src = new Mat();
                            Mat gray = new Mat();
                            Mat edge = new Mat();

                            Mat frame = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
                            Utils.bitmapToMat(bitmap, frame);

                            Imgproc.GaussianBlur(frame, src, new Size(1, 1), 0, 0, Core.BORDER_DEFAULT);//消除噪音
                            Imgproc.cvtColor(src, gray, Imgproc.COLOR_BGR2GRAY);//转成灰度

                            // Output depth -1 keeps 8 bits, so negative responses clip to 0.
                            Imgproc.Laplacian(gray, edge, -1, 3, 1.0, 0.0, Core.BORDER_DEFAULT);

                            Bitmap result = Bitmap.createBitmap(edge.cols(), edge.rows(), Bitmap.Config.ARGB_8888);
                            Utils.matToBitmap(edge, result);
                            for (Mat m : new Mat[]{src, gray, edge, frame}) m.release();

                            return result;
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }
}
