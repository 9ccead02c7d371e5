/*
 * Button handler for OTP dialogs that takes no action of its own; the dialog closes as alert
 * buttons do by default.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class OtpDismissListener implements DialogInterface.OnClickListener {
    OtpDismissListener(OTPActivity.OtpDialogHost listener) {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int which) {
    }
}
