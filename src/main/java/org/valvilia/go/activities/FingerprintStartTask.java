/*
 * Runnable that starts fingerprint authentication with a new FingerprintAuthCallback for the setup
 * task's activity. Unlike the click listeners, it stores no reference and shows no toast.
 */
package org.valvilia.go.activities;

import org.valvilia.go.receiver.FingerprintAuthCallback;

class FingerprintStartTask implements Runnable {
	final FingerPrintTouchActivity.SetupTask owner;

	FingerprintStartTask(FingerPrintTouchActivity.SetupTask owner) {
		this.owner = owner;
	}


	@Override
	public void run() {
		new FingerprintAuthCallback(owner.activity).startAuthentication(owner.activity.fingerprintManager, owner.activity.cryptoObject);
	}
}
