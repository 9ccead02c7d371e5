/*
 * Dialog button listener that, on any button, asks the handler's owning LoginActivity to request a
 * secret code with the handler's payload.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class LoginDialogListener
implements DialogInterface.OnClickListener {
	
	final LoginActivity.LoginClickHandler handler;

	LoginDialogListener(LoginActivity.LoginClickHandler onClickHandler) {
		this.handler = onClickHandler;
	}

	@Override
	@TargetApi(value=11)
	public void onClick(DialogInterface dialog, int which) {
		this.handler.owner.requestSecretCode(handler.payload);
	}
}
