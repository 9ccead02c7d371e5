package org.valvilia.go.activities;

import android.content.DialogInterface;

/**
 * Retry starts the card scan (startCardScan) again on the activity that owns the action.
 */
class RegisterRetryOnClickListener implements DialogInterface.OnClickListener {
    final RegisterMeActivity.RegisterAction owner;
    RegisterRetryOnClickListener(RegisterMeActivity.RegisterAction action){
        owner = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.startCardScan();
    }
}
