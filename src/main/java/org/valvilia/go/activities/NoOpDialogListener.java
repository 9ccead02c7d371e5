/*
 * Dialog click handler that does nothing on click and does not keep the history task given to it.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    NoOpDialogListener(EmploymentHistory.HistoryTask outer) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
