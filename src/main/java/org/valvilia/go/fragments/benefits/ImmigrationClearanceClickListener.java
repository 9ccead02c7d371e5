package org.valvilia.go.fragments.benefits;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.asynchtasks.ClaimSubmission;
import org.valvilia.go.customphoto.GalleryCropActivity;

/**
 * Handles click event for capturing the immigration clearance document.
 */
class ImmigrationClearanceClickListener implements View.OnClickListener {

    // Reference to the enclosing fragment
    final BenefitsClaimFragment fragment;

    // Constructor sets the outer class reference
    ImmigrationClearanceClickListener(BenefitsClaimFragment fragment) {
        this.fragment = fragment;
    }

    // Workflow to capture a new image (immigration clearance evidence)
    @Override
    public void onClick(View view) {
        if (fragment.checkCameraPermission()) {
            // Launch camera to capture immigration clearance evidence
            Intent intent = new Intent(fragment.getActivity(), GalleryCropActivity.class);
            // 129 serves as both the extra and the request code. The file name
            // immigration_clearance is the same one the 130 button passes; the prompt comes from
            // immigrationClearanceSpinner.
            intent.putExtra("requestCode", 129);
            intent.putExtra("imageFilename", ClaimSubmission.ClaimData.DocumentType.immigration_clearance.toString());
            intent.putExtra("messageVal", "Get " + (String) fragment.immigrationClearanceSpinner.getSelectedItem());
            fragment.startActivityForResult(intent, 129);
        }
    }
}
