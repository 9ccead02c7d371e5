/*
 * Dialog button handler that only collapses the activity's bottom sheet. It does not reload or
 * change the history shown.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class EmploymentHistoryRefreshListener implements DialogInterface.OnClickListener {
    final EmploymentHistory activity;

    EmploymentHistoryRefreshListener(EmploymentHistory activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.collapseBottomSheet();
    }
}
