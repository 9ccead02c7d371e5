package org.valvilia.go.fragments.benefits;

import android.content.DialogInterface;

/**
 * No-operation listener for dialog buttons.
 */
class NoOpDialogListener implements DialogInterface.OnClickListener {

    // Empty constructor
    NoOpDialogListener(EmploymentHistoryFragment fragment) {
    }

    // No action on click
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Intentionally left empty
    }
}
