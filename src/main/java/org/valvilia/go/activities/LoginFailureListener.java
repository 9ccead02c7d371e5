/*
 * Logs the exception as a warning under the "LoginActivity" tag and changes no state, so the login
 * screen carries on as before and the code is typed in by hand.
 */
package org.valvilia.go.activities;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * The SMS retriever could not start: the code has to be typed in.
 */
class LoginFailureListener implements OnFailureListener {
    final LoginActivity activity;

    LoginFailureListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Log.w("LoginActivity", "SMS retriever did not start", e);
    }
}
