package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

import org.valvilia.go.asynchtasks.SpouseConfirmTask;

/**
 * Verify button for the spouse OTP. It passes the three values held by the SpouseConfirmTask host
 * to requestSpouseUpdate.
 */
class OTPVerifyListener implements DialogInterface.OnClickListener {
    final OTPActivity.OTPHost owner;
    OTPVerifyListener(OTPActivity.OTPHost owner) {
        this.owner = owner;
    }
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int which) {
        OTPActivity.OTPHost parent = owner;
        parent.activity.requestSpouseUpdate(parent.id, parent.phone, parent.otp);
    }
}
