/*
 * Dialog button handler with an empty click body, so pressing its button just lets the dialog
 * close.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class OtpConfirmListener implements DialogInterface.OnClickListener {
    OtpConfirmListener(OTPActivity.OtpActionHost listener) {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int which) {
    }
}
