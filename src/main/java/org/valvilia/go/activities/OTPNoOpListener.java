/*
 * Dialog button handler whose click performs no action of its own; any closing of the dialog comes
 * from the dialog itself.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class OTPNoOpListener implements DialogInterface.OnClickListener {
    OTPNoOpListener(OTPActivity.OTPHost owner) {
    }
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int id) {
    }
}
