/*
 * Handles a failed face-detection task on FaceActivity. It shows a toast, puts a hint in
 * text_scan, resets the scan, prints the stack trace, and clears both the graphic overlay and the
 * overlay box image. A Runnable posted for one second later sets the activity's ready flag to
 * true.
 */
package org.valvilia.go.activities.benefits.facedetection;

import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

final class FaceDetectFailureListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception it) {
        // A null exception throws here, before any UI change.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
        Toast.makeText(this.activity.getApplicationContext(), "Fit within and open your eyes!",
                Toast.LENGTH_LONG).show();
        // text_scan is looked up on FaceActivity.getInstance(), while the other views are looked
        // up on the activity field.
        TextView text_scan = FaceActivity.getInstance().findViewById(org.valvilia.go.R.id.text_scan);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(text_scan, "instance.text_scan");
        text_scan.setText("Don't Shake!");
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                FaceActivity.setReady(FaceDetectFailureListener.this.activity, true);
            }
        }, 1000L);
        this.activity.resetScan();
        it.printStackTrace();
        String message = "Failed to detect anyface error: " + kotlin.Unit.INSTANCE;
        ((GraphicOverlay) this.activity.findViewById(org.valvilia.go.R.id.graphic_overlay)).clearOverlays();
        ((ImageView) this.activity.findViewById(org.valvilia.go.R.id.graphic_overlay_box)).setImageResource(0);
    }

    FaceDetectFailureListener(FaceActivity activity) {
        this.activity = activity;
    }

    final FaceActivity activity;
}
