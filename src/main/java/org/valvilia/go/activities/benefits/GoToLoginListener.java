/*
 * Dialog button handler that sends the user from the claim screen to LoginActivity, using the
 * activity held by an AuthenticateCallback.
 */
package org.valvilia.go.activities.benefits;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import org.valvilia.go.activities.LoginActivity;

class GoToLoginListener implements DialogInterface.OnClickListener {
    GoToLoginListener(BenefitsClaimActivity.AuthenticateCallback callback) {
        this.callback = callback;
    }

    final BenefitsClaimActivity.AuthenticateCallback callback;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The intent is built from the application context, but the activity itself starts it.
        Intent intent = new Intent(callback.activity.getApplicationContext(), LoginActivity.class);
        callback.activity.startActivity(intent);
        // Finishing after startActivity takes the claim screen off the back stack, so Back from
        // login does not return here.
        callback.activity.finish();
    }
}
