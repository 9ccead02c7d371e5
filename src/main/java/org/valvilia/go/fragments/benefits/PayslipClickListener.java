/*
 * Launches image capture for the current payslip with request code 115 and the current_payslip
 * file name, so BenefitsClaimFragment can match the returned image in its result handling.
 */
package org.valvilia.go.fragments.benefits;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.asynchtasks.ClaimSubmission;
import org.valvilia.go.customphoto.GalleryCropActivity;

/**
 * Opens GalleryCropActivity for the current payslip. Taps do nothing unless checkCameraPermission returns
 * true.
 */
class PayslipClickListener implements View.OnClickListener {
	final BenefitsClaimFragment fragment;

	PayslipClickListener(final BenefitsClaimFragment benefitsClaimFragment) {
		this.fragment = benefitsClaimFragment;
	}

	@Override
	public void onClick(final View v) {
		if (this.fragment.checkCameraPermission()) {
			final Intent intent = new Intent(this.fragment.getActivity(), GalleryCropActivity.class);
			// This value must match the code passed to startActivityForResult, since the two are
			// set separately.
			intent.putExtra("requestCode", 115);
			intent.putExtra("imageFilename", ClaimSubmission.DocumentType.current_payslip.toString());
			intent.putExtra("messageVal", "Get Recent Payslip");

			this.fragment.startActivityForResult(intent, 115);
		}
	}
}
