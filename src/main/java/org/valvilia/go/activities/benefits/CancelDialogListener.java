/*
 * Dialog button handler that cancels the dialog and does nothing else, whichever button was
 * pressed.
 */
package org.valvilia.go.activities.benefits;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    CancelDialogListener(BenefitsClaimActivity.FetchConfigurationCallback callback) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
