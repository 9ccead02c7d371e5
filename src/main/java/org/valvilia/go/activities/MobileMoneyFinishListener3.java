/*
 * Closes the activity held in the task's owner field without starting the transaction. Nothing
 * else on the task is read or changed, and the button index is ignored.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

/**
 * CANCEL on the confirmed TRN amount: closes the payment screen.
 */
class MobileMoneyFinishListener3 implements DialogInterface.OnClickListener {
    final MobileMoneyActivity.ConfirmContributionTask holder;

    MobileMoneyFinishListener3(MobileMoneyActivity.ConfirmContributionTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.owner.finish();
    }
}
