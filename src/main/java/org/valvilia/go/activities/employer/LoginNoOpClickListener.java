/*
 * Try again handler for the login failure dialog; its click does nothing beyond closing the
 * dialog, and the task argument is unused.
 */
package org.valvilia.go.activities.employer;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class LoginNoOpClickListener implements DialogInterface.OnClickListener {
    LoginNoOpClickListener(
            EmployerLoginTask loginTask
    ) {
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
