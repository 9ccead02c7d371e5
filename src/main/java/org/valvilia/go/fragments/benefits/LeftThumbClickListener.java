package org.valvilia.go.fragments.benefits;

import android.view.View;

/**
 * Handles click event for the left thumb button.
 */
class LeftThumbClickListener implements View.OnClickListener {

    // Reference to the enclosing fragment
    final BenefitsClaimBiodataFragment fragment;

    // Constructor sets the outer class reference
    LeftThumbClickListener(BenefitsClaimBiodataFragment fragment) {
        this.fragment = fragment;
    }

    // Executes capture thumb process
    @Override
    public void onClick(View view) {
        // The permission check always runs first, so its prompt can appear even while ready is
        // false. This button passes 13 and "left_thumb"; the other finger buttons pass 14 to 16.
        if (BenefitsClaimBiodataFragment.checkCameraPermission(fragment, "NSSFGO needs Camera/Photos permission to SCAN your Fingerprint") && fragment.ready) {
            // Starts fingerprint capture for left thumb
            BenefitsClaimBiodataFragment.showImageSourceOptions(fragment, 13, "Get Left Thumb", "left_thumb");
        }
    }
}
