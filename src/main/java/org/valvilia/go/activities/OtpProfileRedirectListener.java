/*
 * OTP dialog button that opens UserProfileActivity from the host's owner activity and then
 * finishes that owner.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

class OtpProfileRedirectListener implements DialogInterface.OnClickListener {


    final OTPActivity.OtpDialogHost parent;


    OtpProfileRedirectListener(OTPActivity.OtpDialogHost otpDialogHost){
        parent = otpDialogHost;
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialog, int id) {


        parent.owner.startActivity(new Intent(parent.owner, UserProfileActivity.class));
        // Finishing the owner removes the OTP screen from the back stack, so pressing back from
        // the profile does not return to it.
        parent.owner.finish();


    }
}
