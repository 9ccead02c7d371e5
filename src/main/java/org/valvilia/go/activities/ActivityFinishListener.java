package org.valvilia.go.activities;

import android.content.DialogInterface;

/**
 * Finishes the owning activity when the dialog button is clicked.
 */
class ActivityFinishListener implements DialogInterface.OnClickListener {
    final EmploymentHistoryTask host;

    ActivityFinishListener(EmploymentHistoryTask host) {
        this.host = host;
    }

    /**
     * Closes the screen that owns the task, whichever dialog button this is attached to.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.owner.finish();
    }
}
