/*
 * Dialog click handler that ignores every click. The history task passed to its constructor is not
 * stored.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class EmploymentNoOpListener implements DialogInterface.OnClickListener {
    EmploymentNoOpListener(EmploymentHistory.HistoryTask outer) {
    }

    @TargetApi(11)
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
