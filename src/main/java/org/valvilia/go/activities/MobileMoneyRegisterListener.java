/*
 * On click, starts the payment again by calling initiatePayment on the task's activity. It passes
 * the task's own nssfNumber, number, amount, network and uid, so the retry reuses the original
 * values.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class MobileMoneyRegisterListener implements android.content.DialogInterface.OnClickListener {
    final MobileMoneyActivity.InitiatePaymentTask owner;

    MobileMoneyRegisterListener(MobileMoneyActivity.InitiatePaymentTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.initiatePayment(owner.nssfNumber, owner.number,
                owner.amount, owner.network, owner.uid);
    }
}
