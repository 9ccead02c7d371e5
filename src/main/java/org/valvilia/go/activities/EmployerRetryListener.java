/*
 * Dialog button handler that reruns the company search on the host's owner. It passes the same
 * code and client name the host holds, so a retry repeats the original request.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

import org.valvilia.go.asynchtasks.EmployerSearchTask;

class EmployerRetryListener implements DialogInterface.OnClickListener {
    final EmployerList.EmployerListHost listener;

    EmployerRetryListener(EmployerList.EmployerListHost listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmployerList.EmployerListHost task = listener;
        task.owner.searchCompanies(task.urbsCode, task.clientName);
    }
}
