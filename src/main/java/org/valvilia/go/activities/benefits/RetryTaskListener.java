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
        // Retries authentication with the two values captured by the callback, passed in b, a
        // order.
        callback.activity.authenticate(callback.val$b, callback.val$a);
    }
}
