/*
 * Launches GalleryCropActivity for a residence card image with request code 132, passed both as an
 * extra and to startActivityForResult so the result can be matched to this document.
 */
package org.valvilia.go.fragments.benefits;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.asynchtasks.claims.ClaimData.DocumentType;
import org.valvilia.go.customphoto.GalleryCropActivity;

class ResidenceCardClickListener implements View.OnClickListener {
    final BenefitsClaimFragment fragment;

    ResidenceCardClickListener(BenefitsClaimFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Opens the crop screen only when checkCameraPermission allows it.
        if (this.fragment.checkCameraPermission()) {
            Intent intent = new Intent(this.fragment.getActivity(), GalleryCropActivity.class);
            intent.putExtra("requestCode", 132);
            intent.putExtra("imageFilename", DocumentType.residence_card.toString());
            // The prompt is "Get " plus the selected spinner item; a null selection gives "Get
            // null".
            intent.putExtra("messageVal", "Get " + ((String) this.fragment.residenceCardSpinner.getSelectedItem()));
            this.fragment.startActivityForResult(intent, 132);
        }
    }
}
