/*
 * Starts ContactActivity from the confirm task's owner. The payment screen is not finished, so
 * pressing back from the contact screen returns to it.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * CONTACT US on an invalid or used TRN: opens the contact screen.
 */
class MobileMoneyReloadListener implements DialogInterface.OnClickListener {
    final MobileMoneyActivity.ConfirmContributionTask holder;

    MobileMoneyReloadListener(MobileMoneyActivity.ConfirmContributionTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.owner.startActivity(new Intent(holder.owner, ContactActivity.class));
    }
}
