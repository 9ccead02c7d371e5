/*
 * Click listener that ignores its arguments and does nothing; AlertDialog closes the dialog by
 * itself after the callback.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class MobileMoneyDismissListener2 implements android.content.DialogInterface.OnClickListener {
	MobileMoneyDismissListener2(MobileMoneyActivity.InitiatePaymentTask owner) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
