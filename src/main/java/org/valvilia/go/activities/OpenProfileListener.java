/*
 * Dialog button handler that opens the user profile screen from the OTP activity and then finishes
 * that activity. Because the OTP screen is finished, Back from the profile does not return to it.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

class OpenProfileListener implements DialogInterface.OnClickListener {
    final OTPActivity.OtpActionHost listener;

    OpenProfileListener(OTPActivity.OtpActionHost listener) {
        this.listener = listener;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(listener.owner, UserProfileActivity.class);
        listener.owner.startActivity(intent);
        listener.owner.finish();
    }
}
