/*
 * Clears the stored preferences through a new AppPreferences, then starts LoginActivity and
 * finishes the lock screen. Because the lock screen finishes after the start, pressing back from
 * login does not return to it.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.content.Intent;

import org.valvilia.go.util.AppPreferences;

/**
 * Logs the member out from the lock screen: clears the stored session and opens the login screen.
 */
class LockLogoutListener implements DialogInterface.OnClickListener {
    final LockActivity activity;

    LockLogoutListener(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new AppPreferences(activity).clearPreferences();
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}
