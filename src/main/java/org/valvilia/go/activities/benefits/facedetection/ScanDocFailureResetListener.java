/*
 * Failure handler that resets the ScanDocActivity scan, prints the stack trace, and sets the
 * element of a Kotlin ObjectRef to null.
 */
package org.valvilia.go.activities.benefits.facedetection;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.internal.Ref;

final class ScanDocFailureResetListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception it) {
        // resultRef is shared with the caller, so nulling its element here is visible outside this
        // listener.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
        activity.resetScan();
        it.printStackTrace();
        String message = "Failed to detect anyface error: " + kotlin.Unit.INSTANCE;
        // The element is cleared only after resetScan has returned.
        resultRef.element = null;
    }

    ScanDocFailureResetListener(ScanDocActivity activity, Ref.ObjectRef resultRef) {
        this.activity = activity;
        this.resultRef = resultRef;
    }

    final ScanDocActivity activity;
    final Ref.ObjectRef resultRef;
}
