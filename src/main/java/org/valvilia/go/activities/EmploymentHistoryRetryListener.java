/*
 * Dialog button handler whose click collapses the bottom sheet of the employment history screen it
 * was built with.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class EmploymentHistoryRetryListener implements DialogInterface.OnClickListener {
    final EmploymentHistory history;
    EmploymentHistoryRetryListener(EmploymentHistory history) {
        this.history = history;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        history.collapseBottomSheet();
    }
}
