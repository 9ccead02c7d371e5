/*
 * Dialog button handler that finishes the activity held by an AuthenticateCallback, whichever
 * button index is passed.
 */
package org.valvilia.go.activities.benefits;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class FinishActivityListener implements DialogInterface.OnClickListener {
    FinishActivityListener(BenefitsClaimActivity.AuthenticateCallback callback) {
        this.callback = callback;
    }

    final BenefitsClaimActivity.AuthenticateCallback callback;

    /**
     * TargetApi only quiets lint API-level checks; nothing here checks the version at runtime.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        callback.activity.finish();
    }
}
