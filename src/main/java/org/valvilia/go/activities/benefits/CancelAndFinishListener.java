/*
 * Dialog button handler that cancels the dialog, then finishes the claim screen held in the static
 * BenefitsClaimActivity.instance.
 */
package org.valvilia.go.activities.benefits;

import android.content.DialogInterface;

final class CancelAndFinishListener implements DialogInterface.OnClickListener {
    CancelAndFinishListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        BenefitsClaimActivity.instance.finish();
    }
}
