/*
 * Failure handler for a document-scan task on ScanDocActivity. It prints the stack trace, shows a
 * short toast, sets the activity's detecting and processing flags to true, and sets its captured
 * bitmap to null.
 */
package org.valvilia.go.activities.benefits.facedetection;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

final class ScanDocFailureListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception e) {
        // A null exception throws here, before the stack trace or toast.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(e, "e");
        e.printStackTrace();
        Toast.makeText(activity.getApplicationContext(), "An error occurred while scan", Toast.LENGTH_SHORT).show();
        ScanDocActivity.setDetecting(activity, true);
        ScanDocActivity.setProcessing(activity, true);
        // The explicit Bitmap cast picks the setter's parameter type for the null argument.
        activity.setCapturedBitmap((Bitmap) null);
    }

    ScanDocFailureListener(ScanDocActivity activity, String msg) {
        this.activity = activity;
        this.message = msg;
    }

    final ScanDocActivity activity;
    final String message;
}
