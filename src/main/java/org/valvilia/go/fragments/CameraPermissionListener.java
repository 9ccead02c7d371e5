/*
 * Dialog button handler that asks the host activity for the camera permission under request code
 * 0. It is the positive button of the rationale dialog that openCamera shows.
 */
package org.valvilia.go.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

import androidx.core.app.ActivityCompat;

class CameraPermissionListener implements DialogInterface.OnClickListener {

    private final SendNotificationFragment fragment;

    CameraPermissionListener(SendNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.CAMERA}, 0);

    }
}
