package org.valvilia.go.activities;

import android.content.DialogInterface;

class RegisterCallbackListener implements DialogInterface.OnClickListener {
    final RegisterMeActivity.RegisterAction owner;
    RegisterCallbackListener(RegisterMeActivity.RegisterAction host) {
        owner = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Starts registration again on the owning activity (its card scan).
        owner.activity.startCardScan();
    }
}
