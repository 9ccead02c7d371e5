/*
 * Defers the not-received dialog: when run, it calls the handler's owner with the handler's
 * payload, reading both fields at that moment rather than at construction.
 */
package org.valvilia.go.activities;

/**
 * Runs when no code has arrived in time after a request: offers the other contact type or a resend.
 */
class CodeTimeoutRunnable implements Runnable {
    final LoginActivity.LoginClickHandler handler;

    CodeTimeoutRunnable(LoginActivity.LoginClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.owner.showNotReceivedDialog(handler.payload);
    }
}
