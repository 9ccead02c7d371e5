package org.valvilia.go.activities;

import android.content.DialogInterface;


/**
 * Retry button. It reloads the history with the member id held by the AnalysisTask host.
 */
class EmploymentHistoryRetryListener2 implements DialogInterface.OnClickListener {
    final EmploymentHistory.EmploymentHistoryHost owner;
    EmploymentHistoryRetryListener2(EmploymentHistory.EmploymentHistoryHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        EmploymentHistory.EmploymentHistoryHost parent = owner;
        parent.activity.loadHistory(parent.memberId);
    }
}
