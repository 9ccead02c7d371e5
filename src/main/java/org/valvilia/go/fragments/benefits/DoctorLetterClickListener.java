/*
 * Launches image capture for the doctor's letter. The request is tagged with code 116 and the
 * fund_doctor file name, so BenefitsClaimFragment can match the returned image.
 */
package org.valvilia.go.fragments.benefits;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.asynchtasks.ClaimSubmission;
import org.valvilia.go.customphoto.GalleryCropActivity;

/**
 * Opens GalleryCropActivity for the doctor's letter. Taps do nothing unless checkCameraPermission returns
 * true.
 */
class DoctorLetterClickListener implements View.OnClickListener {
	final BenefitsClaimFragment fragment;

	DoctorLetterClickListener(final BenefitsClaimFragment benefitsClaimFragment) {
		this.fragment = benefitsClaimFragment;
	}

	@Override
	public void onClick(final View v) {
		if (this.fragment.checkCameraPermission()) {
			final Intent intent = new Intent(this.fragment.getActivity(), GalleryCropActivity.class);
			// This extra and the code passed to startActivityForResult are set separately, so they
			// must stay equal.
			intent.putExtra("requestCode", 116);
			intent.putExtra("imageFilename", ClaimSubmission.DocumentType.fund_doctor.toString());
			intent.putExtra("messageVal", "Get Doctor's Letter");

			this.fragment.startActivityForResult(intent, 116);
		}
	}
}
