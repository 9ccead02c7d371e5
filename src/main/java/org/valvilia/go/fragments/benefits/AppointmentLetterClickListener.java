/*
 * Builds the capture request for the appointment letter and starts it through
 * BenefitsClaimFragment, so the picked image returns to that fragment's onActivityResult under
 * request code 113.
 */
package org.valvilia.go.fragments.benefits;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.asynchtasks.ClaimSubmission;
import org.valvilia.go.customphoto.GalleryCropActivity;

/**
 * Opens GalleryCropActivity for the appointment letter. Taps do nothing unless checkCameraPermission returns
 * true.
 */
class AppointmentLetterClickListener implements View.OnClickListener {
	/**
	 * Owning fragment, which supplies the permission check, the host activity and the target for
	 * the result callback.
	 */
	final BenefitsClaimFragment fragment;

	AppointmentLetterClickListener(final BenefitsClaimFragment benefitsClaimFragment) {
		this.fragment = benefitsClaimFragment;
	}

	@Override
	public void onClick(final View v) {
		if (this.fragment.checkCameraPermission()) {
			final Intent intent = new Intent(this.fragment.getActivity(), GalleryCropActivity.class);
			// This extra repeats the code passed to startActivityForResult below, so the two
			// values must change together.
			intent.putExtra("requestCode", 113);
			// The document type's enum name is passed as the image file name.
			intent.putExtra("imageFilename", ClaimSubmission.DocumentType.appointment_letter.toString());
			intent.putExtra("messageVal", "Get new Appointment Letter");

			this.fragment.startActivityForResult(intent, 113);
		}
	}
}
