/*
 * Dialog button handler on the employer login screen that opens EmployerList and then finishes the
 * login activity.
 */
package org.valvilia.go.activities.employer;

import android.content.DialogInterface;
import android.content.Intent;

import org.valvilia.go.activities.EmployerList;

class EmployerListOpenListener implements DialogInterface.OnClickListener {
    final EmployerLogin.EmployerLoginDialog holder;
    EmployerListOpenListener(
            EmployerLogin.EmployerLoginDialog holder
    ) {
        this.holder = holder;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The Intent is built from the application context, but startActivity is still called on
        // the activity itself.
        Intent myIntent = new Intent(holder.activity.getApplicationContext(), EmployerList.class);
        holder.activity.startActivity(myIntent);
        // Finishing after the launch removes the login screen, so Back from EmployerList does not
        // return to it.
        holder.activity.finish();
    }
}
