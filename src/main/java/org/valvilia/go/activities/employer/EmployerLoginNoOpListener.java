/*
 * Dialog button handler with an empty body, so pressing its button only closes the dialog; the
 * constructor discards its holder argument.
 */
package org.valvilia.go.activities.employer;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class EmployerLoginNoOpListener implements DialogInterface.OnClickListener {
    EmployerLoginNoOpListener(
            EmployerLogin.EmployerLoginDialog holder
    ) {
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
