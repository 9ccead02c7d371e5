/*
 * Click handler for the ID scan button: after the same permission and ready checks as the face
 * scan, it opens the image-source options for the document, always with the national_id document
 * type. Request code 17 with the selected spinner label is used when the claim type matches
 * EMIGRANT_B and the label lacks "national" in any case; every other case uses code 12 and "Get
 * National ID".
 */
package org.valvilia.go.fragments.benefits;

import android.view.View;

import org.valvilia.go.asynchtasks.claims.ClaimData;

class IdScanClickListener implements View.OnClickListener {
    final BenefitsClaimBiodataFragment hostFragment;

    IdScanClickListener(BenefitsClaimBiodataFragment benefitsClaimBiodataFragment) {
        this.hostFragment = benefitsClaimBiodataFragment;
    }

    @Override
    public void onClick(View view) {
        if (BenefitsClaimBiodataFragment.checkCameraPermission(this.hostFragment, "ClaimPortal needs Camera/Photos permission to SCAN your ID") && this.hostFragment.ready) {
            // Example: an EMIGRANT_B claim with "National ID" selected contains "national", so it
            // falls through to code 12; with a label lacking that word, the message becomes "Get "
            // plus the label.
            if (this.hostFragment.claimType.equalsIgnoreCase(ClaimData.DocumentType.EMIGRANT_B.toString()) && !((String) this.hostFragment.nationalIdSpinner.getSelectedItem()).toLowerCase().contains("national")) {
                BenefitsClaimBiodataFragment.showImageSourceOptions(this.hostFragment, 17, "Get " + ((String) this.hostFragment.nationalIdSpinner.getSelectedItem()), ClaimData.DocumentType.national_id.toString());
                return;
            }
            BenefitsClaimBiodataFragment.showImageSourceOptions(this.hostFragment, 12, "Get National ID", ClaimData.DocumentType.national_id.toString());
        }
    }
}
