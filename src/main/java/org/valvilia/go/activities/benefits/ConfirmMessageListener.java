package org.valvilia.go.activities.benefits;

import android.content.DialogInterface;

final class ConfirmMessageListener implements DialogInterface.OnClickListener {
    final String title;
    final String message;

    ConfirmMessageListener(String str, String str2) {
        this.title = str;
        this.message = str2;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The title, message field order matches the fetchConfiguration argument order. The button
        // index is ignored.
        BenefitsClaimActivity.fetchConfiguration(title, message);
    }
}
