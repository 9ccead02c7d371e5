/*
 * Dialog button listener built from an employer list item listener; its click handler performs no
 * action.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class EmployerListDismissListener implements DialogInterface.OnClickListener {


    EmployerListDismissListener(EmployerList.EmployerListItemListener outerClass){

    }
    @Override
    public void onClick(DialogInterface dialog, int id) {


    }
}
