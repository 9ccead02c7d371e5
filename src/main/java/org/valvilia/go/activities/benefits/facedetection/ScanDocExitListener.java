/*
 * Shared dialog button handler that finishes the screen returned by ScanDocActivity.getInstance(),
 * whichever button was pressed.
 */
package org.valvilia.go.activities.benefits.facedetection;

import android.content.DialogInterface;

final class ScanDocExitListener implements DialogInterface.OnClickListener {
    ScanDocExitListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ScanDocActivity.getInstance().finish();
    }

    public static final ScanDocExitListener INSTANCE = new ScanDocExitListener();
}
