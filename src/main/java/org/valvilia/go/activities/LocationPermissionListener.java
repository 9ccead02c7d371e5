/*
 * Dialog button handler that asks the system for location permission on behalf of the MainActivity
 * passed in.
 */
package org.valvilia.go.activities;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class LocationPermissionListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    LocationPermissionListener(MainActivity activity){

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Requests fine and coarse location together; the user's answer comes back to
        // MainActivity's onRequestPermissionsResult with request code 101.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                101);
    }
}
