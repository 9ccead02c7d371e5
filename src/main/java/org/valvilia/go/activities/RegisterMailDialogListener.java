/*
 * Dialog button listener that keeps nothing from its holder argument and takes no action on any
 * click.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class RegisterMailDialogListener
implements DialogInterface.OnClickListener {
	RegisterMailDialogListener(RegisterMailActivity.RegisterMailHolder mH) {
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
