/*
 * Opens ContactActivity with the task's owner as context and leaves that owner running. As a
 * result, the payment screen is still underneath when the member goes back.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * CONTACT US on a refused TRN request: opens the contact screen.
 */
class MobileMoneyReloadListener2 implements DialogInterface.OnClickListener {
    final MobileMoneyActivity.ConfirmContributionTask holder;

    MobileMoneyReloadListener2(MobileMoneyActivity.ConfirmContributionTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.owner.startActivity(new Intent(holder.owner, ContactActivity.class));
    }
}
