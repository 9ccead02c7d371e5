/*
 * On click, dials the fixed string "*185%23" through AppUtils.dialNumber, with the payment task's
 * activity as the context argument.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

import org.valvilia.go.AppUtils;

class MobileMoneyDialerListener implements android.content.DialogInterface.OnClickListener {
    final MobileMoneyActivity.InitiatePaymentTask owner;

    MobileMoneyDialerListener(MobileMoneyActivity.InitiatePaymentTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.dialNumber(owner.activity, "*185%23");
    }
}
