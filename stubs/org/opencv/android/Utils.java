package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's Android Bitmap conversions: copies pixels between a Bitmap and an 8-bit
 * Mat, RGBA with four channels. A one-channel Mat comes back as grey.
 */
public class Utils {
    /**
     * Takes any Bitmap config here; OpenCV accepts only ARGB_8888 and RGB_565.
     */
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            data[i * 4] = (byte) Color.red(pixels[i]);
            data[i * 4 + 1] = (byte) Color.green(pixels[i]);
            data[i * 4 + 2] = (byte) Color.blue(pixels[i]);
            data[i * 4 + 3] = (byte) Color.alpha(pixels[i]);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    /**
     * The Bitmap's size isn't checked against the Mat here, unlike OpenCV, which throws on a
     * mismatch.
     */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int width = mat.cols();
        int height = mat.rows();
        int channels = mat.channels();
        byte[] data = new byte[width * height * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            if (channels == 1) {
                int grey = data[i] & 0xff;
                pixels[i] = Color.rgb(grey, grey, grey);
            } else {
                int alpha = channels == 4 ? data[i * channels + 3] & 0xff : 255;
                pixels[i] = Color.argb(alpha, data[i * channels] & 0xff,
                        data[i * channels + 1] & 0xff, data[i * channels + 2] & 0xff);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
