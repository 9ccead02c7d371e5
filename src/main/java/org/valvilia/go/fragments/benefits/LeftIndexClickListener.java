package org.valvilia.go.fragments.benefits;

import android.view.View;

/**
 * Handles click event for the left index button.
 */
class LeftIndexClickListener implements View.OnClickListener {

    // Reference to the enclosing fragment
    final BenefitsClaimBiodataFragment fragment;

    // Constructor sets the outer class reference
    LeftIndexClickListener(BenefitsClaimBiodataFragment fragment) {
        this.fragment = fragment;
    }

    // Executes capture fingerprint process
    @Override
    public void onClick(View view) {
        // The permission check runs first and must pass, and ready must be true. This button
        // passes 15 and "left_index", which the save step stores under left_pointer.
        if (BenefitsClaimBiodataFragment.checkCameraPermission(fragment, "NSSFGO needs Camera/Photos permission to SCAN your Fingerprint") && fragment.ready) {
            // Starts fingerprint capture for left index finger
            BenefitsClaimBiodataFragment.showImageSourceOptions(fragment, 15, "Get Left Index", "left_index");
        }
    }
}
