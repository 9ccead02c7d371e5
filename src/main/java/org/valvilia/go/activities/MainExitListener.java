/*
 * Dialog button handler that turns off the stored ask-lock-app preference and then finishes
 * MainActivity.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

import org.valvilia.go.util.AppPreferences;

class MainExitListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    MainExitListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences appPreferences = new AppPreferences(activity);
        // Only this flag changes; it is written through a fresh AppPreferences on the activity on
        // each click.
        appPreferences.setAskLockApp(false);
        activity.finish();
    }
}
