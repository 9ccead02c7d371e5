/*
 * Dialog click handler that calls loadHistory on the EmploymentHistory screen owning the given
 * history task, once per click.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class SubmitRetryListener implements DialogInterface.OnClickListener {
    final EmploymentHistory.HistoryTask outer;

    SubmitRetryListener(EmploymentHistory.HistoryTask outer) {
        this.outer = outer;
    }

    @TargetApi(11)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.owner.loadHistory();
    }
}
