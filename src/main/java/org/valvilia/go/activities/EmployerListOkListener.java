/*
 * Fills the dialog button's listener type: the constructor ignores the EmployerListListener it
 * receives and onClick has no body.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

/**
 * "Got it!" button of a failed company verification: it does nothing, the dialog closes itself.
 */
class EmployerListOkListener implements DialogInterface.OnClickListener {


    EmployerListOkListener(EmployerList.EmployerListListener outerClass){

    }
    @Override
    public void onClick(DialogInterface dialog, int id) {


    }
}
