/*
 * Shared dialog button handler that finishes the screen returned by
 * FingerPrintScanner.getInstance(), whichever button was pressed.
 */
package org.valvilia.go.activities.benefits.facedetection;

import android.content.DialogInterface;

final class FingerPrintExitListener implements DialogInterface.OnClickListener {
    FingerPrintExitListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FingerPrintScanner.getInstance().finish();
    }

    public static final FingerPrintExitListener INSTANCE = new FingerPrintExitListener();
}
