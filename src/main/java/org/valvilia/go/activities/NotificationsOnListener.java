/*
 * Dialog button listener that cancels the dialog, turns notifications on in AppPreferences and
 * logs a select-content analytics event tagged nav_notifs_on.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.valvilia.go.APP;
import org.valvilia.go.util.AppPreferences;

class NotificationsOnListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    NotificationsOnListener(MainActivity pActivity) {
       this.activity = pActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel runs first, so the dialog closes even if a later step throws.
        dialog.cancel();



        new AppPreferences(activity)
                .setNotificationOn(true);

        Bundle data = new Bundle();
        data.putString(FirebaseAnalytics.Param.ITEM_ID, "nav_notifs_on");
        data.putString(FirebaseAnalytics.Param.ITEM_NAME, "MainActivity");
        data.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Notification_ON");
        // Needs APP._instance and its mFirebaseAnalytics to be set; a null in either throws
        // NullPointerException here.
        APP._instance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, data);

    }
}
