/*
 * Negative-button handler for the failure dialog that EmployerLoginTask builds. It opens
 * EmployerList from the task's activity and then finishes that activity.
 */
package org.valvilia.go.activities.employer;

import android.content.DialogInterface;
import android.content.Intent;

import org.valvilia.go.activities.EmployerList;

class EmployerListRedirectListener implements DialogInterface.OnClickListener {
    final EmployerLoginTask loginTask;

    EmployerListRedirectListener(
            EmployerLoginTask loginTask
    ) {
        this.loginTask = loginTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent myIntent = new Intent(loginTask.activity.getApplicationContext(), EmployerList.class);
        loginTask.activity.startActivity(myIntent);
        // Finishing after startActivity takes the login screen off the back stack, so Back from
        // EmployerList does not reopen it.
        loginTask.activity.finish();
    }
}
