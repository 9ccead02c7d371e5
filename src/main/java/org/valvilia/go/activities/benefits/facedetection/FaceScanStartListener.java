/*
 * Dialog button handler that starts a new face scan on FaceActivity. It cancels the dialog, clears
 * the overlay box image, puts a hint in text_scan, marks the activity busy, clears the graphic
 * overlay and resets the scan. A Runnable posted for six seconds later sets the ready flag to
 * true.
 */
package org.valvilia.go.activities.benefits.facedetection;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

final class FaceScanStartListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        ((ImageView) this.activity.findViewById(org.valvilia.go.R.id.graphic_overlay_box)).setImageResource(0);
        TextView text_scan = FaceActivity.getInstance().findViewById(org.valvilia.go.R.id.text_scan);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(text_scan, "instance.text_scan");
        text_scan.setText("Don't Shake!");
        // busy is set before the delayed Runnable is posted, and ready is set only when its 6000
        // ms expire.
        FaceActivity.setBusy(this.activity, true);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                FaceActivity.setReady(FaceScanStartListener.this.activity, true);
            }
        }, 6000L);
        ((GraphicOverlay) this.activity.findViewById(org.valvilia.go.R.id.graphic_overlay)).clearOverlays();
        ((ImageView) this.activity.findViewById(org.valvilia.go.R.id.graphic_overlay_box)).setImageResource(0);
        this.activity.resetScan();
    }

    FaceScanStartListener(FaceActivity activity) {
        this.activity = activity;
    }

    final FaceActivity activity;
}
