/*
 * Click handler that opens FaceActivity with type "face" under request code 11. It does so only
 * when checkCameraPermission on the host fragment reports permission and the fragment's ready flag
 * is set; otherwise the click does nothing here.
 */
package org.valvilia.go.fragments.benefits;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.activities.benefits.facedetection.FaceActivity;

class FaceScanClickListener implements View.OnClickListener {
    final BenefitsClaimBiodataFragment hostFragment;

    FaceScanClickListener(BenefitsClaimBiodataFragment benefitsClaimBiodataFragment) {
        this.hostFragment = benefitsClaimBiodataFragment;
    }

    @Override
    public void onClick(View view) {
        if (BenefitsClaimBiodataFragment.checkCameraPermission(this.hostFragment, "ClaimPortal needs Camera/Photos permission to SCAN your Face") && this.hostFragment.ready) {
            Intent intent = new Intent(this.hostFragment.getActivity(), FaceActivity.class);
            intent.putExtra("type", "face");
            this.hostFragment.startActivityForResult(intent, 11);
        }
    }
}
