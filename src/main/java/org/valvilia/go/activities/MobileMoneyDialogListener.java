package org.valvilia.go.activities;

import android.content.DialogInterface;

/**
 * Any button of the dialog starts the payment with the phone, amount, account and reference held
 * by the task.
 */
class MobileMoneyDialogListener
implements DialogInterface.OnClickListener {
	
	final MobileMoneyActivity.ConfirmContributionTask handler;

	MobileMoneyDialogListener(MobileMoneyActivity.ConfirmContributionTask onClickHandler) {
		this.handler = onClickHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.owner.processPayment(handler.phone, handler.amount, handler.account, handler.reference);
	}
}
