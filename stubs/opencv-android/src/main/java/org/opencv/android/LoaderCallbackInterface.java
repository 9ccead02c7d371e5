package org.opencv.android;

/**
 * OpenCV's Android glue, missing from the served org.bytedeco OpenCV: told whether the native
 * library could be loaded.
 */
public interface LoaderCallbackInterface {

    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    /**
     * OpenCV's interface also declares onPackageInstall, which this one lacks.
     */
    void onManagerConnected(int status);
}
