/*
 * Dialog button handler for the fingerprint scanner that saves the current capture when there is
 * one. With a processed bitmap, it hides btn_detect and runs a new
 * FingerPrintScanner.SaveImageTask with the current scan type and "claim". Without one, it clears
 * the graphic_cropped view.
 */
package org.valvilia.go.activities.benefits.facedetection;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

final class FingerPrintDetectListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        // processedBitmap chooses the path; a null bitmap means there is nothing to save.
        if (this.scanner.getProcessedBitmap() != null) {
            Button btn_detect = this.scanner.findViewById(org.valvilia.go.R.id.btn_detect);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(btn_detect, "btn_detect");
            // GONE hides the button and frees its layout space, so it cannot be pressed again
            // until something makes it visible.
            btn_detect.setVisibility(View.GONE);
            // A new task is created on each click, because an AsyncTask can execute only once.
            this.scanner.setSaveTask(new FingerPrintScanner.SaveImageTask());
            AsyncTask saveTask = this.scanner.getSaveTask();
            if (saveTask != null) {
                saveTask.execute(new String[]{this.scanner.getCurrentScanType(), "claim"});
            } else {
                // A null task read back from the getter throws NullPointerException.
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }
        } else {
            ((ImageView) this.scanner.findViewById(org.valvilia.go.R.id.graphic_cropped)).setImageResource(0);
            (new Handler()).postDelayed(NoOpRunnable.INSTANCE, 2000L);
        }
    }

    FingerPrintDetectListener(FingerPrintScanner scanner) {
        this.scanner = scanner;
    }

    final FingerPrintScanner scanner;
}
