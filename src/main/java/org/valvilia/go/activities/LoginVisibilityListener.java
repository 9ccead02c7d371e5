/*
 * Reaches LoginActivity through the handler's owner field and hides the password field, the relax
 * and fail texts, the progress bar and the forgot button. Only the contact-entry field stays in
 * view.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.view.View;

import org.valvilia.go.R;

/**
 * "Try again" after the server refused a contact: the screen goes back to the contact-entry step.
 */
class LoginVisibilityListener implements DialogInterface.OnClickListener {
    final LoginActivity.LoginClickHandler handler;

    LoginVisibilityListener(LoginActivity.LoginClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginActivity owner = handler.owner;
        owner.passwordEdit.setVisibility(View.GONE);
        owner.relaxText.setVisibility(View.GONE);
        owner.failText.setVisibility(View.GONE);
        owner.progressBar.setVisibility(View.GONE);
        owner.forgotButton.setVisibility(View.GONE);
        // The login button shows the next arrow again and the cursor lands in nssfNoEdit, ready
        // for a new entry.
        owner.loginButton.setImageResource(R.drawable.next_arrow);
        owner.nssfNoEdit.requestFocus();
    }
}
