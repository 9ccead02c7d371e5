package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

import org.valvilia.go.asynchtasks.MduConfirmTask;

/**
 * Verify button for this OTP flow. It passes the three values held by the MduConfirmTask host to
 * requestChildUpdate.
 */
class OTPVerifyListener2 implements DialogInterface.OnClickListener {
    final OTPActivity.OTPFlowHost owner;
    OTPVerifyListener2(OTPActivity.OTPFlowHost owner) {
        this.owner = owner;
    }
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int which) {
        OTPActivity.OTPFlowHost parent = owner;
        parent.activity.requestChildUpdate(parent.id, parent.phone, parent.otp);
    }
}
