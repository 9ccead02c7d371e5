/*
 * Dialog button listener that asks the host biodata fragment's activity for camera and
 * external-storage write permissions together, under request code 0, when tapped.
 */
package org.valvilia.go.fragments.benefits;

import android.annotation.TargetApi;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class CameraPermissionListener2 implements DialogInterface.OnClickListener {
    final BenefitsClaimBiodataFragment hostFragment;

    CameraPermissionListener2(BenefitsClaimBiodataFragment benefitsClaimBiodataFragment) {
        this.hostFragment = benefitsClaimBiodataFragment;
    }

    @Override
    @TargetApi(16)
    public void onClick(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions(this.hostFragment.getActivity(), new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
    }
}
