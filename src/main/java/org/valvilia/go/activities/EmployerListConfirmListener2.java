package org.valvilia.go.activities;

import android.content.DialogInterface;

class EmployerListConfirmListener2 implements DialogInterface.OnClickListener {
    final EmployerList.EmployerListListener parent;


    EmployerListConfirmListener2(EmployerList.EmployerListListener employerListListener){
        parent = employerListListener;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {

        // Passes url, nssfNumber and crn in this order. Keep the order in step with verifyCompany's
        // parameters.
        parent.outer.verifyCompany(parent.url, parent.nssfNumber, parent.crn);


    }
}
