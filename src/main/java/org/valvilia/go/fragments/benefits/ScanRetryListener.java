/*
 * Retry button for a dialog built from a ScanRequestHandler: each tap calls sendClaim on the
 * handler's fragment with the handler's documentType, imageFilename and payload, read at click
 * time.
 */
package org.valvilia.go.fragments.benefits;

import android.annotation.TargetApi;
import android.content.DialogInterface;

import org.valvilia.go.fragments.benefits.BenefitsClaimBiodataFragment.ScanRequestHandler;

class ScanRetryListener implements DialogInterface.OnClickListener {
    final ScanRequestHandler retryHandler;

    ScanRetryListener(ScanRequestHandler scanRequestHandler) {
        this.retryHandler = scanRequestHandler;
    }

    @Override
    @TargetApi(11)
    public void onClick(DialogInterface dialogInterface, int i) {
        this.retryHandler.fragment.sendClaim(this.retryHandler.documentType, this.retryHandler.imageFilename, this.retryHandler.payload);
    }
}
