/*
 * Handles a click on a contribution confirmation dialog by showing a USSD menu hint. The message
 * gives the Airtel menu path when the owner's isAirtel is set, and the other path otherwise. Its
 * Send button dials the fixed USSD string and finishes the owner activity; Cancel just closes the
 * hint. The hint shows only while MobileMoneyActivity.isResumed is true, so a click after the
 * screen has paused does nothing visible.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.valvilia.go.R;

class UssdMenuListener implements DialogInterface.OnClickListener {
    final MobileMoneyActivity.ConfirmContributionTask holder;

    UssdMenuListener(MobileMoneyActivity.ConfirmContributionTask aHolder) {
        holder = aHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(holder.owner);
        alert.setTitle("USSD Menu").setIcon(R.mipmap.ic_launcher);
        String message = null;
        if (holder.owner.isAirtel){
            message = "Choose Financial services -> NSSF Savings";
        } else {
            message = "Choose Financial services -> Pension Schemes -> NSSF";
        }
        alert.setMessage(message)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String ussd = "*185%23";
                        org.valvilia.go.AppUtils.dialNumber(holder.owner, ussd);
                        holder.owner.finish();
                    }
                })
                .setNegativeButton("Cancel", null);

        alert.setCancelable(true);

        if (MobileMoneyActivity.isResumed) {
            alert.show();
        }
    }
}
