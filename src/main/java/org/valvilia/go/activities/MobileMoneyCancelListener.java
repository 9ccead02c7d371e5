package org.valvilia.go.activities;

import android.content.DialogInterface;

class MobileMoneyCancelListener implements android.content.DialogInterface.OnClickListener {
	/**
	 * Does nothing on click. The dialog closes itself when a button is tapped.
	 */
	MobileMoneyCancelListener(MobileMoneyActivity.InitiatePaymentTask paramInitiatePaymentTask) {
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
