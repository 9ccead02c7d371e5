/*
 * Dialog button handler that turns off the stored ask-fingerprint preference and finishes
 * MainActivity; unlike LogoutClickListener, it clears no other preferences and deletes no picture.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

import org.valvilia.go.util.AppPreferences;

class MainLogoutListener implements DialogInterface.OnClickListener  {
    final MainActivity activity;

    MainLogoutListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences appPreferences = new AppPreferences(activity);
        appPreferences.setAskFingerprint(false);
        activity.finish();
    }
}
