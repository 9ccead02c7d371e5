/*
 * Dialog button handler that dials the USSD code through AppUtils.dialNumber, passing the #
 * percent-encoded as %23, as dial URIs require.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

import org.valvilia.go.AppUtils;

class UssdDialListener implements DialogInterface.OnClickListener {
    final MobileMoneyActivity.TransactionTask owner;
    UssdDialListener(MobileMoneyActivity.TransactionTask host) {
        owner = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.dialNumber(owner.activity, "*185%23");
    }
}
