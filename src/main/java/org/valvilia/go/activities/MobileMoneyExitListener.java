/*
 * Finishes the payment activity held as the confirm task's owner when pressed. The button index is
 * ignored, and no further request is made.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

/**
 * CLOSE on an invalid or used TRN: closes the payment screen.
 */
class MobileMoneyExitListener implements DialogInterface.OnClickListener {
    final MobileMoneyActivity.ConfirmContributionTask holder;

    MobileMoneyExitListener(MobileMoneyActivity.ConfirmContributionTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.owner.finish();
    }
}
