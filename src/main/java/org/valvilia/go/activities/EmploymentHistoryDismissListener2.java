/*
 * Dialog button handler that closes the employment history screen by finishing the activity held
 * by the host.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class EmploymentHistoryDismissListener2 implements DialogInterface.OnClickListener {
    final EmploymentHistory.EmploymentHistoryHost owner;
    EmploymentHistoryDismissListener2(EmploymentHistory.EmploymentHistoryHost owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.activity.finish();
    }
}
