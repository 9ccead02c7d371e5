package org.valvilia.go.fragments.benefits;

import android.view.View;

/**
 * Handles click event for the right index button.
 */
class RightIndexClickListener implements View.OnClickListener {

    // Reference to the enclosing fragment
    final BenefitsClaimBiodataFragment fragment;

    // Constructor sets the outer class reference
    RightIndexClickListener(BenefitsClaimBiodataFragment fragment) {
        this.fragment = fragment;
    }

    // Executes capture fingerprint process
    @Override
    public void onClick(View view) {
        // The permission check runs first and must pass, and ready must be true. This button
        // passes 16 and "right_index", which the save step stores under right_pointer.
        if (BenefitsClaimBiodataFragment.checkCameraPermission(fragment, "NSSFGO needs Camera/Photos permission to SCAN your Fingerprint") && fragment.ready) {
            // Starts fingerprint capture for right index finger
            BenefitsClaimBiodataFragment.showImageSourceOptions(fragment, 16, "Get Right Index", "right_index");
        }
    }
}
