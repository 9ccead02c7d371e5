package org.valvilia.go.fragments.benefits;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.asynchtasks.ClaimSubmission;
import org.valvilia.go.customphoto.GalleryCropActivity;

/**
 * Handles click event for capturing the introduction letter document.
 */
class IntroductionLetterClickListener implements View.OnClickListener {

    // Reference to the enclosing fragment
    final BenefitsClaimFragment fragment;

    // Constructor sets the outer class reference
    IntroductionLetterClickListener(BenefitsClaimFragment fragment) {
        this.fragment = fragment;
    }

    // Workflow to capture a new image (introduction letter evidence)
    @Override
    public void onClick(View view) {
        if (fragment.checkCameraPermission()) {
            // Launch camera to capture introduction letter evidence
            Intent intent = new Intent(fragment.getActivity(), GalleryCropActivity.class);
            // 128 serves as both the extra and the request code. The prompt text comes from the
            // introduction letter spinner's current item, which must be a String for the cast.
            intent.putExtra("requestCode", 128);
            intent.putExtra("imageFilename", ClaimSubmission.ClaimData.DocumentType.introduction_letter.toString());
            intent.putExtra("messageVal", "Get " + (String) fragment.introductionLetterSpinner.getSelectedItem());
            fragment.startActivityForResult(intent, 128);
        }
    }
}
