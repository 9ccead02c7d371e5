/*
 * Dialog button handler that ends the OTP screen and shows the user profile. It starts
 * UserProfileActivity first and then finishes the host's activity, so back does not return to the
 * OTP step.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

class OTPCompleteListener implements DialogInterface.OnClickListener {
    final OTPActivity.OTPHost owner;
    OTPCompleteListener(OTPActivity.OTPHost owner) {
        this.owner = owner;
    }
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int id) {
        owner.activity.startActivity(new Intent(owner.activity, UserProfileActivity.class));
        owner.activity.finish();
    }
}
