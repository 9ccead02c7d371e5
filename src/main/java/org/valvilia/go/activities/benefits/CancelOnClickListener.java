/*
 * Dialog button handler that cancels the dialog and does nothing else, whichever button index is
 * passed.
 */
package org.valvilia.go.activities.benefits;

import android.content.DialogInterface;

class CancelOnClickListener implements DialogInterface.OnClickListener {
    CancelOnClickListener(BenefitsClaimActivity.FetchBankListCallback callback) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
