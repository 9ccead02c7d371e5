/*
 * Dialog button handler that calls EmployerLogin.sendLogin with the username, password and salt
 * stored on the EmployerLoginDialog holder.
 */
package org.valvilia.go.activities.employer;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class EmployerLoginConfirmListener implements DialogInterface.OnClickListener {
    final EmployerLogin.EmployerLoginDialog holder;
    EmployerLoginConfirmListener(
            EmployerLogin.EmployerLoginDialog holder
    ) {
        this.holder = holder;
    }

    /**
     * TargetApi only tells lint which API level to assume here; it adds no check when the app
     * runs.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        holder.activity.sendLogin(holder.username, holder.password, holder.salt);
    }
}
