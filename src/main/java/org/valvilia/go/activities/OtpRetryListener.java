/*
 * Dialog button handler that repeats a dependent update on the OTP activity. It passes the id,
 * dependent, OTP and phone held by the dialog host, in that order.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

import org.valvilia.go.asynchtasks.PostUserInfoWithExtraTask;

class OtpRetryListener implements DialogInterface.OnClickListener {
    OtpRetryListener(OTPActivity.OtpDialogHost listener) {
        this.listener = listener;
    }

    final OTPActivity.OtpDialogHost listener;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int which) {
        OTPActivity.OtpDialogHost task = listener;
        task.owner.requestDependentUpdate(task.id, task.dependent, task.otp, task.phone);
    }
}
