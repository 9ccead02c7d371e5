package org.valvilia.go.activities;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;

/**
 * Shows the USSD menu path for the user's network before dialling.
 */
class MobileMoneyUssdDialogListener implements android.content.DialogInterface.OnClickListener {
    final MobileMoneyActivity.InitiatePaymentTask owner;

    MobileMoneyUssdDialogListener(MobileMoneyActivity.InitiatePaymentTask paramInitiatePaymentTask) {
        owner = paramInitiatePaymentTask;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(owner.activity);
        String message;
        // The menu path depends on the network. A false isAirtel covers every other network.
        if (owner.activity.isAirtel) {
            message = "Choose Financial services -> FUNDX Savings";
        } else {
            message = "Choose Financial services -> Pension Schemes -> FUNDX";
        }
        localBuilder.setTitle("USSD Menu").setIcon(R.mipmap.ic_launcher);
        localBuilder.setMessage(message).setPositiveButton("Send", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                // %23 is the percent-encoded "#".
                AppUtils.dialNumber(owner.activity, "*185%23");
            }
        }).setNegativeButton("Cancel", null);
        // The dialog is cancelable and the Cancel button has no listener, so both just close the
        // dialog.
        localBuilder.setCancelable(true);
        // Shown only while the payment screen is resumed.
        if (MobileMoneyActivity.isResumed) {
            localBuilder.show();
        }
    }
}
