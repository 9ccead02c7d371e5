/*
 * Writes one debug line under the "LoginActivity" tag when the retriever task succeeds. The Void
 * result carries nothing, and no state changes.
 */
package org.valvilia.go.activities;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The SMS retriever started: the code's SMS will reach SmsReceiver.
 */
class LoginSuccessListener implements OnSuccessListener<Void> {
    final LoginActivity activity;

    LoginSuccessListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void result) {
        Log.d("LoginActivity", "SMS retriever started");
    }
}
