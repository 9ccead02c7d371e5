package org.valvilia.go.activities.benefits;

import android.content.DialogInterface;

class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    ConfirmRemoveListener(BenefitsClaimActivity.FetchBankListCallback callback) {
        this.callback = callback;
    }

    final BenefitsClaimActivity.FetchBankListCallback callback;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Reruns the bank-list fetch with the userName and password captured by the callback.
        BenefitsClaimActivity.fetchBankList(callback.userName, callback.password);
    }
}
