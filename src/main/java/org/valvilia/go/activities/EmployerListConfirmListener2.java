package org.valvilia.go.activities;

import android.content.DialogInterface;

class EmployerListConfirmListener2 implements DialogInterface.OnClickListener {
    final EmployerListListener parent;


    EmployerListConfirmListener2(EmployerListListener employerListListener){
        parent = employerListListener;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {

        // Passes url, nssfNumber and crn in this order. Keep the order in step with a's
        // parameters.
        parent.outer.a(parent.url, parent.nssfNumber, parent.crn);


    }
}
