/*
 * Reaches the login screen through the click handler's owner field, starts RegisterMailActivity
 * from it and then finishes it. As a result, pressing back from registration does not lead back to
 * login.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "Register contact" after the server refused a contact: opens contact registration and closes
 * the login screen.
 */
class LoginRegisterMailClickListener implements DialogInterface.OnClickListener {
    final LoginActivity.LoginClickHandler handler;

    LoginRegisterMailClickListener(LoginActivity.LoginClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.owner.startActivity(new Intent(handler.owner, RegisterMailActivity.class));
        handler.owner.finish();
    }
}
