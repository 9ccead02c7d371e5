/*
 * Button listener for dialogs tied to a ScanCaptureHandler; it keeps no reference to the handler
 * and does nothing on click, so the dialog's own dismissal is the only effect.
 */
package org.valvilia.go.fragments.benefits;

import android.annotation.TargetApi;
import android.content.DialogInterface;

import org.valvilia.go.fragments.benefits.BenefitsClaimBiodataFragment.ScanCaptureHandler;

class EmptyCaptureDialogListener implements DialogInterface.OnClickListener {
    EmptyCaptureDialogListener(ScanCaptureHandler scanRequestHandler) {
    }

    @Override
    @TargetApi(11)
    public void onClick(DialogInterface dialog, int which) {
    }
}
