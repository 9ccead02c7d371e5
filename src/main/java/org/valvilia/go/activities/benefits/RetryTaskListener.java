package org.valvilia.go.activities.benefits;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class RetryTaskListener implements DialogInterface.OnClickListener {
    RetryTaskListener(BenefitsClaimActivity.AuthenticateCallback callback) {
        this.callback = callback;
    }

    final BenefitsClaimActivity.AuthenticateCallback callback;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Retries authentication with the member id and PIN captured by the callback, in
        // authenticate's order.
        callback.activity.authenticate(callback.userName, callback.password);
    }
}
