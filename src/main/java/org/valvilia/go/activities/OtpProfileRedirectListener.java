package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

/**
 * Opens UserProfileActivity, then finishes the host activity so Back does not return to it.
 */
class OtpProfileRedirectListener implements DialogInterface.OnClickListener {


    final OtpDialogHost parent;


    OtpProfileRedirectListener(OtpDialogHost otpDialogHost){
        parent = otpDialogHost;
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialog, int id) {


        parent.outer.startActivity(new Intent(parent.outer, UserProfileActivity.class));
        parent.outer.finish();


    }
}
