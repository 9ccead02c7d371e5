/*
 * Finishes the claim screen through the static BenefitsClaimActivity.instance rather than through
 * the callback it is built with.
 */
package org.valvilia.go.activities.benefits;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    FinishOnClickListener(BenefitsClaimActivity.AttachImageCallback callback) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        BenefitsClaimActivity.instance.finish();
    }
}
