package org.opencv.android;

import android.content.Context;
import android.util.Log;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;

/**
 * OpenCV's Android glue, missing from the served org.bytedeco OpenCV: loads the native library of
 * OpenCV's Java classes (this machine's, from the org.bytedeco platform jar). There is no OpenCV
 * Manager here, so initAsync loads it the same way and tells the callback.
 */
public class OpenCVLoader {

    public static final String OPENCV_VERSION_3_4_0 = "3.4.0";

    public static boolean initDebug() {
        try {
            Loader.load(opencv_java.class);
            return true;
        } catch (Throwable e) {
            Log.e("OpenCVLoader", "OpenCV could not be loaded", e);
            return false;
        }
    }

    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        // The callback runs before initAsync returns, whatever the version, and true comes back
        // even when loading failed.
        callback.onManagerConnected(initDebug() ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return true;
    }
}
