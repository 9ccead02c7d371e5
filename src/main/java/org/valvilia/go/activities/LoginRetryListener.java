/*
 * Dialog button handler that asks the login activity to request a secret code again for the value
 * captured at construction. Whichever button it is attached to, the same value is sent.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class LoginRetryListener implements DialogInterface.OnClickListener {
    final LoginActivity loginActivity;
    final String loginValue;

    LoginRetryListener(LoginActivity anActivity, String aValue) {
        loginActivity = anActivity;
        loginValue = aValue;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        loginActivity.requestSecretCode(loginValue);
    }
}
