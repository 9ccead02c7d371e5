/*
 * Dialog click handler that accepts an EmployerList.EmployerAction without keeping it; clicking
 * any button does nothing here.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class EmployerDialogListener implements DialogInterface.OnClickListener {

    EmployerDialogListener(EmployerList.EmployerAction action){

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
