/*
 * Click handler that replaces the activity's fingerprintAuthenticator with a new
 * FingerprintAuthCallback and starts it using the activity's fingerprintManager and cryptoObject.
 * A short toast then asks for a finger.
 */
package org.valvilia.go.activities;

import android.view.View;
import android.widget.Toast;

import org.valvilia.go.receiver.FingerprintAuthCallback;

class FingerprintPromptListener2 implements android.view.View.OnClickListener {
	final FingerPrintTouchActivity.SetupTask owner;

	FingerprintPromptListener2(FingerPrintTouchActivity.SetupTask owner) {
		this.owner = owner;
	}


	@Override
	public void onClick(View view) {
		owner.activity.fingerprintAuthenticator = new FingerprintAuthCallback(owner.activity);
		owner.activity.fingerprintAuthenticator.startAuthentication(owner.activity.fingerprintManager, owner.activity.cryptoObject);
		Toast.makeText(owner.activity, "Place your finger!", Toast.LENGTH_SHORT).show();
	}
}
