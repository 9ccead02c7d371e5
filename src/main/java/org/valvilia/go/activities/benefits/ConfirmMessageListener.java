package org.valvilia.go.activities.benefits;

import android.content.DialogInterface;

final class ConfirmMessageListener implements DialogInterface.OnClickListener {
    final String userName;
    final String password;

    ConfirmMessageListener(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The userName, password field order matches the fetchConfiguration argument order. The
        // button index is ignored.
        BenefitsClaimActivity.fetchConfiguration(userName, password);
    }
}
