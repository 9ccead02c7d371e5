/*
 * On click, starts the PaymentHistory activity from the payment task's MobileMoneyActivity with an
 * explicit intent and no extras. The current screen is not finished.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.content.Intent;

class OpenPaymentHistoryListener implements android.content.DialogInterface.OnClickListener {
    final MobileMoneyActivity.InitiatePaymentTask owner;

    OpenPaymentHistoryListener(MobileMoneyActivity.InitiatePaymentTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(owner.activity, PaymentHistory.class);
        owner.activity.startActivity(intent);
    }
}
