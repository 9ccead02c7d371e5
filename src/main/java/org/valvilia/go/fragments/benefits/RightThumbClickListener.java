package org.valvilia.go.fragments.benefits;

import android.view.View;

/**
 * Handles click event for the right thumb button.
 */
class RightThumbClickListener implements View.OnClickListener {

    // Reference to the enclosing fragment
    final BenefitsClaimBiodataFragment fragment;

    // Constructor sets the outer class reference
    RightThumbClickListener(BenefitsClaimBiodataFragment fragment) {
        this.fragment = fragment;
    }

    // Executes capture thumb process
    @Override
    public void onClick(View view) {
        // Camera permission must be granted and ready must be true. The permission check runs
        // first either way. This button passes 14 and "right_thumb", which differ from the other
        // finger buttons.
        if (BenefitsClaimBiodataFragment.checkCameraPermission(fragment, "NSSFGO needs Camera/Photos permission to SCAN your Fingerprint") && fragment.ready) {
            // Starts fingerprint capture for right thumb
            BenefitsClaimBiodataFragment.showImageSourceOptions(fragment, 14, "Get Right Thumb", "right_thumb");
        }
    }
}
