package org.valvilia.go.fragments.benefits;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.asynchtasks.ClaimSubmission;
import org.valvilia.go.customphoto.GalleryCropActivity;

/**
 * Handles click event for capturing the court order document.
 */
class CourtOrderClickListener implements View.OnClickListener {

    // Reference to the enclosing fragment
    final BenefitsClaimFragment fragment;

    // Constructor sets the outer class reference
    CourtOrderClickListener(BenefitsClaimFragment fragment) {
        this.fragment = fragment;
    }

    // Workflow to capture a new image (court order)
    @Override
    public void onClick(View view) {
        // 118 is both the requestCode extra and the result request code. It differs from the other
        // document buttons (120, 128, 129, 130). court_order names the image file.
        if (fragment.checkCameraPermission()) {
            // Launch camera to capture court order
            Intent intent = new Intent(fragment.getActivity(), GalleryCropActivity.class);
            intent.putExtra("requestCode", 118);
            intent.putExtra("imageFilename", ClaimSubmission.ClaimData.DocumentType.court_order.toString());
            intent.putExtra("messageVal", "Get Court Order");
            fragment.startActivityForResult(intent, 118);
        }
    }
}
