package org.valvilia.go.activities;

import android.content.DialogInterface;

class EmployerListActionListener implements DialogInterface.OnClickListener {


    final EmployerListItemListener parent;

    EmployerListActionListener(EmployerListItemListener employerListListener){
        parent = employerListListener;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {

        // Passes only the parent's url on to c.
        parent.outer.c(parent.url);

    }
}
