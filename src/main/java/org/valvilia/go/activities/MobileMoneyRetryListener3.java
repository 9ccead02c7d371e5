/*
 * Hands the user id, mobile number, TRN and network held on the confirm task to the owner's
 * startTransaction. Those fields must already be set on the task when the button is pressed.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

/**
 * PROCEED on the confirmed TRN amount: pays the TRN from the phone on the network.
 */
class MobileMoneyRetryListener3 implements DialogInterface.OnClickListener {
    final MobileMoneyActivity.ConfirmContributionTask holder;

    MobileMoneyRetryListener3(MobileMoneyActivity.ConfirmContributionTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.owner.startTransaction(holder.userId, holder.mobileNumber, holder.trn, holder.network);
    }
}
