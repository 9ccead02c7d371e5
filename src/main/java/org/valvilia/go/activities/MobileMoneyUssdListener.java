/*
 * Passes a fixed menu code to AppUtils.dialNumber, with the confirm task's owner as context, when
 * pressed. No task field other than owner is read, and the button index is ignored.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

import org.valvilia.go.AppUtils;

/**
 * Send on an external failure: dials the mobile money menu (%23 is the percent-encoded "#").
 */
class MobileMoneyUssdListener implements DialogInterface.OnClickListener {
    final MobileMoneyActivity.ConfirmContributionTask holder;

    MobileMoneyUssdListener(MobileMoneyActivity.ConfirmContributionTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.dialNumber(holder.owner, "*185%23");
    }
}
