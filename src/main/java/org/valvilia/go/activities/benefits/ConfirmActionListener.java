package org.valvilia.go.activities.benefits;

import android.content.DialogInterface;

class ConfirmActionListener implements DialogInterface.OnClickListener {
    ConfirmActionListener(BenefitsClaimActivity.FetchConfigurationCallback callback) {
        this.callback = callback;
    }

    final BenefitsClaimActivity.FetchConfigurationCallback callback;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // On confirm, reruns the configuration fetch with the callback's captured userName and
        // password.
        BenefitsClaimActivity.fetchConfiguration(callback.userName, callback.password);
    }
}
