/*
 * Finishes the LockActivity given at construction when its dialog button is pressed. The button
 * index is ignored, so any button wired to this listener closes the screen.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

/**
 * Exits from the lock screen without unlocking.
 */
class LockFinishListener implements DialogInterface.OnClickListener {
    final LockActivity activity;

    LockFinishListener(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
