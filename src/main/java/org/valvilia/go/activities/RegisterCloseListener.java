/*
 * Dialog button handler owned by a RegisterAction that finishes the registration activity; the API
 * 11 annotation only affects lint, not runtime behaviour.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class RegisterCloseListener implements DialogInterface.OnClickListener {
    final RegisterMeActivity.RegisterAction owner;
    RegisterCloseListener(RegisterMeActivity.RegisterAction host) {
        owner = host;
    }
    @Override
    @TargetApi(11)
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();
    }
}
