/*
 * Dialog button listener that ignores both its EmployerAction argument and every click.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class NoOpDialogClickListener2 implements DialogInterface.OnClickListener {

	NoOpDialogClickListener2(EmployerList.EmployerAction task) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
