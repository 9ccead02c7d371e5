package org.valvilia.go.activities.benefits.facedetection;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

final class ScanDocSuccessListener implements OnSuccessListener {
    @Override
    public void onSuccess(Object o) {
        List faces = (List) o;
        // Resets the scan first, then hands the face list and the bitmap captured at construction
        // to a new FaceCheckTask.
        activity.resetScan();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(faces, "faces");
        Bitmap bitmap = this.bitmap;
        ScanDocActivity.FaceCheckTask detectTask = new ScanDocActivity.FaceCheckTask(faces, bitmap);
        String[] params = {""};
        detectTask.execute(params);
    }

    ScanDocSuccessListener(ScanDocActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    final ScanDocActivity activity;
    final Bitmap bitmap;
}
