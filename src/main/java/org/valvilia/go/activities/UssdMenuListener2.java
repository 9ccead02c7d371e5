/*
 * Dialog button handler that opens a second dialog with menu directions, worded by the activity's
 * isAirtel flag; its Send button dials the same code as UssdDialListener.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;

class UssdMenuListener2 implements DialogInterface.OnClickListener {
    final MobileMoneyActivity.TransactionTask owner;
    UssdMenuListener2(MobileMoneyActivity.TransactionTask host) {
        owner = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog.Builder resendDialog = new AlertDialog.Builder(owner.activity);
        resendDialog.setTitle("USSD Menu").setIcon(R.mipmap.ic_launcher);
        resendDialog.setMessage(owner.activity.isAirtel ? "Choose Financial services -> NSSF Savings" : "Choose Financial services -> Pension Schemes -> NSSF");
        resendDialog.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.dialNumber(owner.activity, "*185%23");
            }
        }).setNegativeButton("Cancel", null);
        // The dialog can be dismissed by back or an outside tap, which dials nothing.
        resendDialog.setCancelable(true);
        // Shown only while MobileMoneyActivity's static isResumed flag is true, so a click
        // arriving after the screen has left the foreground builds the dialog but never shows it.
        if (MobileMoneyActivity.isResumed) resendDialog.show();
    }
}
