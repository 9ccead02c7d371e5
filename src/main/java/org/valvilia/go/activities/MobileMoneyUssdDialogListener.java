/*
 * On click, opens a second dialog that tells the user which menu path to follow and offers to dial
 * "*185%23". The path text depends on a boolean network flag on the activity.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;

class MobileMoneyUssdDialogListener implements android.content.DialogInterface.OnClickListener {
    final MobileMoneyActivity.InitiatePaymentTask owner;

    MobileMoneyUssdDialogListener(MobileMoneyActivity.InitiatePaymentTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        String message;
        // The flag picks one of two fixed menu paths, and the text is chosen at click time, not
        // when the listener is built.
        if (owner.activity.isAirtel) {
            message = "Choose Financial services -> FUNDX Savings";
        } else {
            message = "Choose Financial services -> Pension Schemes -> FUNDX";
        }
        builder.setTitle("USSD Menu").setIcon(R.mipmap.ic_launcher);
        builder.setMessage(message).setPositiveButton("Send", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface menuDialog, int menuWhich) {
                AppUtils.dialNumber(owner.activity, "*185%23");
            }
        }).setNegativeButton("Cancel", null);
        // Shown only while MobileMoneyActivity.isResumed is true; Cancel has no listener and
        // simply closes the dialog.
        builder.setCancelable(true);
        if (MobileMoneyActivity.isResumed) {
            builder.show();
        }
    }
}
