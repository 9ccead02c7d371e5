package org.valvilia.go.activities;

import android.content.DialogInterface;

class UssdSendListener implements DialogInterface.OnClickListener {
    final MobileMoneyActivity.TransactionTask owner;
    UssdSendListener(MobileMoneyActivity.TransactionTask host) {
        owner = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Starts the transaction again with the user id, phone, TRN and network held by the task.
        owner.activity.startTransaction(owner.userId, owner.mobileNumber, owner.trn, owner.network);
    }
}
