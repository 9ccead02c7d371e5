/*
 * Click handler that takes an EmployerList.EmployerAction, stores nothing and performs no work
 * when a dialog button is pressed.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class EmployerDialogNoOpListener implements DialogInterface.OnClickListener {

    EmployerDialogNoOpListener(EmployerList.EmployerAction action){

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
