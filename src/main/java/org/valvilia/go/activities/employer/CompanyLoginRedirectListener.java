/*
 * Dialog button handler that sends the user from the CompaniesList screen to the EmployerLogin
 * screen.
 */
package org.valvilia.go.activities.employer;

import android.content.DialogInterface;
import android.content.Intent;

class CompanyLoginRedirectListener implements DialogInterface.OnClickListener {
    final CompaniesList.CompaniesListDialog holder;

    CompanyLoginRedirectListener(CompaniesList.CompaniesListDialog holder) {
        this.holder = holder;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(holder.companiesList, EmployerLogin.class);
        // NEW_TASK combined with CLEAR_TASK discards the task's current activities, so Back from
        // the login screen cannot return to the companies list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        holder.companiesList.startActivity(intent);
    }
}
