package org.valvilia.go.activities.benefits.facedetection;

import com.google.android.gms.tasks.OnFailureListener;

import f.s.c.t;

final class ScanDocFailureResetListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception it) {
        // resultRef is shared with the caller, so nulling its d field here is visible outside this
        // listener.
        f.s.c.k.b(it, "it");
        activity.resetScan();
        it.printStackTrace();
        String message = "Failed to detect anyface error: " + f.m.a;
        resultRef.d = null;
    }

    ScanDocFailureResetListener(ScanDocActivity activity, t resultRef) {
        this.activity = activity;
        this.resultRef = resultRef;
    }

    final ScanDocActivity activity;
    final t resultRef;
}
