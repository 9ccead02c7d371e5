package org.valvilia.go.activities;

import android.content.DialogInterface;

class MobileMoneyRegisterListener implements android.content.DialogInterface.OnClickListener {
    final MobileMoneyActivity.InitiatePaymentTask owner;

    MobileMoneyRegisterListener(MobileMoneyActivity.InitiatePaymentTask paramInitiatePaymentTask) {
        owner = paramInitiatePaymentTask;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Starts the payment with the five values kept on the task, in the order given.
        owner.activity.initiatePayment(owner.firstArg, owner.secondArg,
                owner.thirdArg, owner.fourthArg, owner.fifthArg);
    }
}
