/*
 * Success callback of on-device text recognition for ScanDocActivity. It reads only the recognized
 * text, and the activity's captured bitmap is the one state it can change.
 */
package org.valvilia.go.activities.benefits.facedetection;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.text.FirebaseVisionText;

import org.valvilia.go.AppUtils;

/**
 * Takes the text read on a card that showed two faces: the card is kept only when its text holds a
 * valid national id; otherwise the captured bitmap is dropped, so the scan goes on.
 */
final class FaceOnDeviceSuccessListener implements OnSuccessListener<FirebaseVisionText> {
    @Override
    public void onSuccess(FirebaseVisionText text) {
        // Lines are joined with semicolons before extraction. An empty result clears the capture,
        // while a found id leaves the capture as it was.
        if (AppUtils.extractNationalId(text.getText().replace('\n', ';')).isEmpty()) {
            activity.setCapturedBitmap(null);
        }
    }

    FaceOnDeviceSuccessListener(ScanDocActivity activity, String message, Bitmap bitmap) {
        this.activity = activity;
        this.message = message;
        this.bitmap = bitmap;
    }

    final ScanDocActivity activity;
    final String message;
    final Bitmap bitmap;
}
