/*
 * Launches image capture for the recommendation letter with request code 117 and the
 * recommendation_letter file name. The image comes back to BenefitsClaimFragment's result
 * handling.
 */
package org.valvilia.go.fragments.benefits;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.asynchtasks.ClaimSubmission;
import org.valvilia.go.customphoto.GalleryCropActivity;

/**
 * Opens GalleryCropActivity for the recommendation letter. Taps do nothing unless checkCameraPermission
 * returns true.
 */
class RecommendationLetterClickListener implements View.OnClickListener {
	final BenefitsClaimFragment fragment;

	RecommendationLetterClickListener(final BenefitsClaimFragment benefitsClaimFragment) {
		this.fragment = benefitsClaimFragment;
	}

	@Override
	public void onClick(final View v) {
		if (this.fragment.checkCameraPermission()) {
			final Intent intent = new Intent(this.fragment.getActivity(), GalleryCropActivity.class);
			// The code is given both as an extra and to startActivityForResult, so changing one
			// requires changing the other.
			intent.putExtra("requestCode", 117);
			intent.putExtra("imageFilename", ClaimSubmission.DocumentType.recommendation_letter.toString());
			intent.putExtra("messageVal", "Get Recommendation Letter");

			this.fragment.startActivityForResult(intent, 117);
		}
	}
}
