/*
 * Dialog button handler whose click does nothing itself, so pressing the button only closes the
 * dialog, as alert dialog buttons do by default.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class EmployerDismissListener implements DialogInterface.OnClickListener {
    EmployerDismissListener(EmployerList.EmployerListHost listener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
