package org.valvilia.go.activities;

import android.content.DialogInterface;

class EmployerListActionListener implements DialogInterface.OnClickListener {


    final EmployerList.EmployerListItemListener parent;

    EmployerListActionListener(EmployerList.EmployerListItemListener employerListListener){
        parent = employerListListener;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {

        // Reloads the company list for the id the failed request held.
        parent.outer.loadCompanies(parent.url);

    }
}
