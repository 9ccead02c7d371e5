package org.valvilia.go.activities.benefits;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    ConfirmDeleteListener(BenefitsClaimActivity.AttachImageCallback callback) {
        this.callback = callback;
    }

    final BenefitsClaimActivity.AttachImageCallback callback;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Arguments go in b, a, c order from the callback's captured values.
        BenefitsClaimActivity.attachImage(callback.val$b, callback.val$a, callback.val$c);
    }
}
