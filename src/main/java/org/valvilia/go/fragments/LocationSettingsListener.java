/*
 * Dialog button handler for the map fragment that opens the system location settings screen
 * through the fragment, then dismisses the dialog.
 */
package org.valvilia.go.fragments;

import android.content.DialogInterface;
import android.content.Intent;

 class LocationSettingsListener implements DialogInterface.OnClickListener {
	final MapFragment host;

	LocationSettingsListener(MapFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		this.host.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
		dialogInterface.dismiss();
	}
}
