package org.valvilia.go.activities;

import android.content.DialogInterface;

/**
 * Any button of the dialog checks the TRN again with the user id, phone, TRN and network held by
 * the task.
 */
class MobileMoneyDialogListener
implements DialogInterface.OnClickListener {
	
	final MobileMoneyActivity.ConfirmContributionTask handler;

	MobileMoneyDialogListener(MobileMoneyActivity.ConfirmContributionTask onClickHandler) {
		this.handler = onClickHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.owner.confirmContributions(handler.userId, handler.mobileNumber, handler.trn, handler.network);
	}
}
