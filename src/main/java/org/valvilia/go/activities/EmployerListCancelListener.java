/*
 * Dialog button listener built from an employer list listener; its click handler does nothing of
 * its own.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class EmployerListCancelListener implements DialogInterface.OnClickListener {


    EmployerListCancelListener(EmployerList.EmployerListListener outerClass){

    }
    @Override
    public void onClick(DialogInterface dialog, int id) {


    }
}
