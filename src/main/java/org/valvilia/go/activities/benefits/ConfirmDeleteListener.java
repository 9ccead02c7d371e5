/*
 * Dialog button handler that calls BenefitsClaimActivity.attachImage again with the member id,
 * document type and encoded image held by an AttachImageCallback. Confirming therefore repeats the
 * attach call with the same data.
 */
package org.valvilia.go.activities.benefits;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    ConfirmDeleteListener(BenefitsClaimActivity.AttachImageCallback callback) {
        this.callback = callback;
    }

    final BenefitsClaimActivity.AttachImageCallback callback;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Arguments go in attachImage's order: member id, document type, image.
        BenefitsClaimActivity.attachImage(callback.memberId, callback.docType, callback.encodedImage);
    }
}
