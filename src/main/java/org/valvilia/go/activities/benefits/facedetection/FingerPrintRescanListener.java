/*
 * Dialog button handler that restarts fingerprint scanning. It cancels the dialog and at once
 * clears the cropped image and both stored bitmaps. After eight seconds it disables the tick, sets
 * the countdown to 60, shows a waiting message, turns processing back on and posts the scanner's
 * ticker to its main handler.
 */
package org.valvilia.go.activities.benefits.facedetection;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

final class FingerPrintRescanListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        ((ImageView) this.scanner.findViewById(org.valvilia.go.R.id.graphic_cropped)).setImageResource(0);
        // Both bitmaps are cleared before the 8000 ms wait, so FingerPrintDetectListener finds no
        // processed bitmap if it is pressed during the wait.
        this.scanner.setProcessedBitmap(null);
        this.scanner.setScanBitmap((Bitmap) null);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                FingerPrintRescanListener.this.scanner.setTickEnabled(false);
                FingerPrintRescanListener.this.scanner.setCountdown(60);
                FingerPrintRescanListener.this.scanner.setStatusMessage("Scanning please wait...");
                FingerPrintScanner.setProcessing(FingerPrintRescanListener.this.scanner, true);
                // The ticker is posted last, after the flag, countdown and message are set, so its
                // first run sees the new state.
                FingerPrintRescanListener.this.scanner.getMainHandler().post(FingerPrintScanner.getScanTicker(FingerPrintRescanListener.this.scanner));
            }
        }, 8000L);
    }

    FingerPrintRescanListener(FingerPrintScanner scanner) {
        this.scanner = scanner;
    }

    final FingerPrintScanner scanner;
}
