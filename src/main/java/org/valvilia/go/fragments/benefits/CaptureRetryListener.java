/*
 * Retry button for a dialog built from a ScanCaptureHandler: each tap calls sendOtpConfirmation on
 * the handler's fragment, reading the handler's title, message and buttonText fields at click time
 * rather than at construction.
 */
package org.valvilia.go.fragments.benefits;

import android.annotation.TargetApi;
import android.content.DialogInterface;

import org.valvilia.go.fragments.benefits.BenefitsClaimBiodataFragment.ScanCaptureHandler;

class CaptureRetryListener implements DialogInterface.OnClickListener {
    final ScanCaptureHandler captureHandler;

    CaptureRetryListener(ScanCaptureHandler scanRequestHandler) {
        this.captureHandler = scanRequestHandler;
    }

    @Override
    @TargetApi(11)
    public void onClick(DialogInterface dialogInterface, int i) {
        // Sends the OTP confirmation again with the handler's member id, PIN and claim.
        this.captureHandler.fragment.sendOtpConfirmation(this.captureHandler.title, this.captureHandler.message, this.captureHandler.buttonText);
    }
}
