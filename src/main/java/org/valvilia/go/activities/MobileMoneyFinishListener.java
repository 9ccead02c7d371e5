/*
 * Finishes the activity stored in the confirm task's owner field. Which button fired is not
 * checked, so the screen closes whatever the index.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

/**
 * OKAY on a refused TRN request: closes the payment screen.
 */
class MobileMoneyFinishListener implements DialogInterface.OnClickListener {
    final MobileMoneyActivity.ConfirmContributionTask holder;

    MobileMoneyFinishListener(MobileMoneyActivity.ConfirmContributionTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.owner.finish();
    }
}
