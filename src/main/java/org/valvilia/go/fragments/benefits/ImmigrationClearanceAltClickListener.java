package org.valvilia.go.fragments.benefits;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.asynchtasks.ClaimSubmission;
import org.valvilia.go.customphoto.GalleryCropActivity;

/**
 * Handles click event for capturing the foreign citizenship document (the button beside the
 * immigration clearance one).
 */
class ImmigrationClearanceAltClickListener implements View.OnClickListener {

    // Reference to the enclosing fragment
    final BenefitsClaimFragment fragment;

    // Constructor sets the outer class reference
    ImmigrationClearanceAltClickListener(BenefitsClaimFragment fragment) {
        this.fragment = fragment;
    }

    // Workflow to capture a new image (alternative immigration clearance evidence)
    @Override
    public void onClick(View view) {
        if (fragment.checkCameraPermission()) {
            // Launch camera to capture alternative immigration clearance evidence
            Intent intent = new Intent(fragment.getActivity(), GalleryCropActivity.class);
            // 130 serves as both the extra and the request code; the photo is saved under the
            // foreign_citizenship name, apart from the 129 button's.
            intent.putExtra("requestCode", 130);
            intent.putExtra("imageFilename", ClaimSubmission.ClaimData.DocumentType.foreign_citizenship.toString());
            intent.putExtra("messageVal", "Get " + (String) fragment.foreignCitizenshipSpinner.getSelectedItem());
            fragment.startActivityForResult(intent, 130);
        }
    }
}
