/*
 * Dialog button handler that ends this OTP flow and shows the user profile. It starts
 * UserProfileActivity first and then finishes the host's activity, so back does not return to the
 * OTP step.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

class OTPFinishListener implements DialogInterface.OnClickListener {
    final OTPActivity.OTPFlowHost owner;
    OTPFinishListener(OTPActivity.OTPFlowHost owner) {
        this.owner = owner;
    }
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int id) {
        owner.activity.startActivity(new Intent(owner.activity, UserProfileActivity.class));
        owner.activity.finish();
    }
}
