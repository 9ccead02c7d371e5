/*
 * Dialog button listener that cancels its own dialog when clicked, and keeps a MainActivity
 * reference.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    CancelDialogListener(MainActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

    }
}
