package org.opencv.android;

/**
 * Stand-in for OpenCV's Android loader, whose native library is built for Android only: it loads
 * the desktop OpenCV library that org.openpnp:opencv ships for this machine.
 */
public class OpenCVLoader {
    /**
     * This always returns true; OpenCV's own initDebug returns false when its native library fails
     * to load.
     */
    public static boolean initDebug() {
        nu.pattern.OpenCV.loadLocally();
        return true;
    }
}
