package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class SubmitNetworkRetryListener implements DialogInterface.OnClickListener {
    final EmploymentHistory.HistoryTask outer;

    SubmitNetworkRetryListener(EmploymentHistory.HistoryTask outer) {
        this.outer = outer;
    }

    @TargetApi(11)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Resubmits the same three values this task was created with, through the owning activity,
        // instead of rerunning the task.
        EmploymentHistory.HistoryTask outerInstance = outer;
        EmploymentHistory employmentHistory = outerInstance.owner;
        String first = outerInstance.first;
        String second = outerInstance.second;
        String third = outerInstance.third;
        employmentHistory.submitEmployer(first, second, third);
    }
}
