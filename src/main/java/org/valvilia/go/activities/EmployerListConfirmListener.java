package org.valvilia.go.activities;

import android.content.DialogInterface;

/**
 * Replays the six values stored in the EmployerAction into owner.registerCompany, whichever
 * button fired.
 */
class EmployerListConfirmListener implements DialogInterface.OnClickListener
{
    final EmployerList.EmployerAction employerList;

    EmployerListConfirmListener(EmployerList.EmployerAction action) {
        this.employerList = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        employerList.owner.registerCompany(employerList.urbsCode, employerList.nssfCode, employerList.brn, employerList.clientName, employerList.clientPhone, employerList.clientEmail);
    }
}
