/*
 * Dialog button handler whose click performs no action of its own in this OTP flow.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class OTPNoOpListener2 implements DialogInterface.OnClickListener {
    OTPNoOpListener2(OTPActivity.OTPFlowHost owner) {
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
