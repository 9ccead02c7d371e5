/*
 * Dialog button handler whose click performs no action of its own; any closing of the dialog comes
 * from the dialog itself.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class OTPNoOpListener3 implements DialogInterface.OnClickListener {
    OTPNoOpListener3(OTPActivity.OTPFlowHost owner) {
    }
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int id) {
    }
}
