package org.valvilia.go.activities;

import android.content.DialogInterface;

class MobileMoneyDialListener implements android.content.DialogInterface.OnClickListener {
    final MobileMoneyActivity.InitiatePaymentTask owner;

    MobileMoneyDialListener(MobileMoneyActivity.InitiatePaymentTask paramInitiatePaymentTask) {
        owner = paramInitiatePaymentTask;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        MobileMoneyActivity activity = owner.activity;
        // Refreshes pending payments on the activity that ran the payment task.
        activity.updatePendingPayments(activity);
    }
}
