/*
 * Dialog button handler that only cancels the dialog; the map fragment passed in is not kept.
 */
package org.valvilia.go.fragments;

import android.content.DialogInterface;

 class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(MapFragment mapFragment) {
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}
}
