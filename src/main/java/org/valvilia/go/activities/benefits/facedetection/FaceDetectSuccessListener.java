package org.valvilia.go.activities.benefits.facedetection;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

final class FaceDetectSuccessListener implements OnSuccessListener {
    @Override
    public void onSuccess(Object o) {
        // The detector result is taken to be a List. It goes to showFaceResult with the bitmap
        // captured at construction.
        List faces = (List) o;
        FaceActivity faceActivity = this.activity;
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(faces, "faces");
        FaceActivity.showFaceResult(faceActivity, faces, this.bitmap);
    }

    FaceDetectSuccessListener(FaceActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    final FaceActivity activity;
    final Bitmap bitmap;
}
