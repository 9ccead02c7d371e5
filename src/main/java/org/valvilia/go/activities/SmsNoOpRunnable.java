/*
 * Runnable holding an SMSActivity reference whose run method does nothing when posted.
 */
package org.valvilia.go.activities;

class SmsNoOpRunnable implements Runnable{
    final SMSActivity activity;

    SmsNoOpRunnable(SMSActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void run() {

    }
}
