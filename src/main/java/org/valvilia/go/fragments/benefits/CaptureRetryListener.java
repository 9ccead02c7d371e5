package org.valvilia.go.fragments.benefits;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class CaptureRetryListener implements DialogInterface.OnClickListener {
    final ScanCaptureHandler captureHandler;

    CaptureRetryListener(ScanCaptureHandler scanRequestHandler) {
        this.captureHandler = scanRequestHandler;
    }

    @Override
    @TargetApi(11)
    public void onClick(DialogInterface dialogInterface, int i) {
        // Shows the same alert again, using the handler's title, message and button text.
        this.captureHandler.fragment.showAlert(this.captureHandler.title, this.captureHandler.message, this.captureHandler.buttonText);
    }
}
