package org.valvilia.go.activities;

import android.content.DialogInterface;

/**
 * Replays the six values stored in the EmployerAction into owner.performEmployerAction, whichever
 * button fired.
 */
class EmployerListConfirmListener implements DialogInterface.OnClickListener
{
    final EmployerAction employerList;

    EmployerListConfirmListener(EmployerAction action) {
        this.employerList = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        employerList.owner.performEmployerAction(employerList.first, employerList.second, employerList.third, employerList.fourth, employerList.fifth, employerList.sixth);
    }
}
