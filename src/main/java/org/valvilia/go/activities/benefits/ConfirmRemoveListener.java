package org.valvilia.go.activities.benefits;

import android.content.DialogInterface;

class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    ConfirmRemoveListener(BenefitsClaimActivity.FetchBankListCallback callback) {
        this.callback = callback;
    }

    final BenefitsClaimActivity.FetchBankListCallback callback;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Reruns the bank-list fetch with the a and b values captured by the callback.
        BenefitsClaimActivity.fetchBankList(callback.val$a, callback.val$b);
    }
}
