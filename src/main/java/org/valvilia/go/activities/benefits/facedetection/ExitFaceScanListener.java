/*
 * Shared dialog button handler that finishes the screen returned by FaceActivity.getInstance(),
 * whichever button was pressed.
 */
package org.valvilia.go.activities.benefits.facedetection;

import android.content.DialogInterface;

final class ExitFaceScanListener implements DialogInterface.OnClickListener {
    ExitFaceScanListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FaceActivity.getInstance().finish();
    }

    public static final ExitFaceScanListener INSTANCE = new ExitFaceScanListener();
}
