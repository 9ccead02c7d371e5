/*
 * Dialog button handler that asks the system for the camera permission when the user presses the
 * button.
 */
package org.valvilia.go.fragments.benefits;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

import androidx.core.app.ActivityCompat;

class CameraPermissionListener implements DialogInterface.OnClickListener {
	final BenefitsClaimFragment fragment;

	CameraPermissionListener(final BenefitsClaimFragment benefitsClaimFragment) {
		this.fragment = benefitsClaimFragment;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Passes the host activity, so the outcome goes to that activity's permission callback
		// with request code 0, not to the fragment's.
		ActivityCompat.requestPermissions(this.fragment.getActivity(), new String[] { Manifest.permission.CAMERA }, 0);
	}
}
