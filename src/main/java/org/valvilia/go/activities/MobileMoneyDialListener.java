/*
 * On click, calls updatePendingPayments on the payment task's MobileMoneyActivity, passing that
 * same activity as the argument.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class MobileMoneyDialListener implements android.content.DialogInterface.OnClickListener {
    final MobileMoneyActivity.InitiatePaymentTask owner;

    MobileMoneyDialListener(MobileMoneyActivity.InitiatePaymentTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MobileMoneyActivity activity = owner.activity;
        activity.updatePendingPayments(activity);
    }
}
