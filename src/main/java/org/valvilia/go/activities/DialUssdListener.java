/*
 * Dialog button handler for LoginActivity: any click dials the fixed USSD string through
 * AppUtils.dialNumber, whichever button was pressed.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class DialUssdListener implements DialogInterface.OnClickListener {

    final LoginActivity activity;

    DialUssdListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String ussd = "*196%23";
        org.valvilia.go.AppUtils.dialNumber(activity, ussd);
    }

}
