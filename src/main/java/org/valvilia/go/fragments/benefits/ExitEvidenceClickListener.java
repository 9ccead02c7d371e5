package org.valvilia.go.fragments.benefits;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.asynchtasks.ClaimSubmission;
import org.valvilia.go.customphoto.GalleryCropActivity;

/**
 * Handles click event for capturing the exit evidence document.
 */
class ExitEvidenceClickListener implements View.OnClickListener {

    // Reference to the enclosing fragment
    final BenefitsClaimFragment fragment;

    // Constructor sets the outer class reference
    ExitEvidenceClickListener(BenefitsClaimFragment fragment) {
        this.fragment = fragment;
    }

    // Workflow to capture a new image (exit evidence)
    @Override
    public void onClick(View view) {
        if (fragment.checkCameraPermission()) {
            // Launch camera to capture exit evidence
            Intent intent = new Intent(fragment.getActivity(), GalleryCropActivity.class);
            // 120 serves as both the extra and the request code. The prompt follows the spinner's
            // current item, so an item "X" gives "Get X". The cast requires String items.
            intent.putExtra("requestCode", 120);
            intent.putExtra("imageFilename", ClaimSubmission.ClaimData.DocumentType.exit_evidence.toString());
            intent.putExtra("messageVal", "Get " + (String) fragment.exitEvidenceSpinner.getSelectedItem());
            fragment.startActivityForResult(intent, 120);
        }
    }
}
