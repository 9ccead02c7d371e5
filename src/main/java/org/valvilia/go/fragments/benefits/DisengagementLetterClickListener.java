/*
 * Picks one of two capture requests for a disengagement letter based on the fragment's claimType.
 * It then launches GalleryCropActivity so the image returns to BenefitsClaimFragment.
 */
package org.valvilia.go.fragments.benefits;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.asynchtasks.ClaimSubmission;
import org.valvilia.go.customphoto.GalleryCropActivity;

/**
 * Opens GalleryCropActivity for the disengagement letter. Taps do nothing unless checkCameraPermission
 * returns true.
 */
class DisengagementLetterClickListener implements View.OnClickListener {
	final BenefitsClaimFragment fragment;

	DisengagementLetterClickListener(final BenefitsClaimFragment benefitsClaimFragment) {
		this.fragment = benefitsClaimFragment;
	}

	@Override
	public void onClick(final View v) {
		if (this.fragment.checkCameraPermission()) {
			// A case-insensitive match against three document type names selects code 114 and the
			// letter_of_unengagement file name. Every other claimType uses 134 and
			// disengagement_letter. claimType must not be null, or this line throws.
			if (this.fragment.claimType.equalsIgnoreCase(ClaimSubmission.DocumentType.AGE_B.toString()) || this.fragment.claimType.equalsIgnoreCase(ClaimSubmission.DocumentType.WITHDRAW_B.toString())
					|| this.fragment.claimType.equalsIgnoreCase(ClaimSubmission.DocumentType.EXEMP_B.toString())) {
				final Intent intent = new Intent(this.fragment.getActivity(), GalleryCropActivity.class);
				// This code matches the one given to startActivityForResult below, so keep the two
				// in step.
				intent.putExtra("requestCode", 114);
				intent.putExtra("imageFilename", ClaimSubmission.DocumentType.letter_of_unengagement.toString());
				intent.putExtra("messageVal", "Get Disengagement Letter");

				this.fragment.startActivityForResult(intent, 114);
			} else {
				final Intent intent = new Intent(this.fragment.getActivity(), GalleryCropActivity.class);
				// Both branches show the same message. Only the code and the file name differ, and
				// the fragment's result handling uses them to tell the two apart.
				intent.putExtra("requestCode", 134);
				intent.putExtra("imageFilename", ClaimSubmission.DocumentType.disengagement_letter.toString());
				intent.putExtra("messageVal", "Get Disengagement Letter");

				this.fragment.startActivityForResult(intent, 134);
			}
		}
	}
}
