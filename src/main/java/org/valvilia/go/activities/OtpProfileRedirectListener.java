package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

/**
 * Opens UserProfileActivity, then finishes the host activity so Back does not return to it.
 */
class OtpProfileRedirectListener implements DialogInterface.OnClickListener {


    final OTPActivity.OtpDialogHost parent;


    OtpProfileRedirectListener(OTPActivity.OtpDialogHost otpDialogHost){
        parent = otpDialogHost;
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialog, int id) {


        // UserProfileActivity by name: it comes with the profile (issue 16); then UserProfileActivity.class.
        parent.owner.startActivity(new Intent().setClassName(parent.owner, "org.valvilia.go.activities.UserProfileActivity"));
        parent.owner.finish();


    }
}
