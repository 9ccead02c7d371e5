/*
 * Dialog button handler that requests an employer update on the OTP activity with the host's id,
 * phone and OTP. This order differs from the dependent-update retry, which passes the OTP before
 * the phone.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

import org.valvilia.go.asynchtasks.MduEmploymentHistoryTask;

class OtpVerifyListener implements DialogInterface.OnClickListener {
    final OTPActivity.OtpActionHost listener;

    OtpVerifyListener(OTPActivity.OtpActionHost listener) {
        this.listener = listener;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int which) {

        OTPActivity.OtpActionHost task = listener;
        task.owner.requestEmployerUpdate(task.id, task.phone, task.otp);
    }
}
