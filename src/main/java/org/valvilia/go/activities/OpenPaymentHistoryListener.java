package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button that opens the payment history screen from the activity that ran the payment task.
 */
class OpenPaymentHistoryListener implements android.content.DialogInterface.OnClickListener {
    final MobileMoneyActivity.InitiatePaymentTask owner;

    OpenPaymentHistoryListener(MobileMoneyActivity.InitiatePaymentTask paramInitiatePaymentTask) {
        owner = paramInitiatePaymentTask;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        Intent localIntent = new Intent(owner.activity, PaymentHistory.class);
        owner.activity.startActivity(localIntent);
    }
}
