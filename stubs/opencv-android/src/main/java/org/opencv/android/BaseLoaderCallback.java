package org.opencv.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * OpenCV's Android glue, missing from the served org.bytedeco OpenCV: the usual callback of a
 * screen that needs OpenCV; when the library could not be loaded, the screen is closed.
 */
public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

    protected final Context mAppContext;

    public BaseLoaderCallback(Context appContext) {
        mAppContext = appContext;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e("OpenCVLoader", "OpenCV could not be loaded: " + status);
            // The screen closes at once with no alert, where OpenCV's callback first shows a
            // dialog and finishes on OK.
            if (mAppContext instanceof Activity) ((Activity) mAppContext).finish();
        }
    }
}
