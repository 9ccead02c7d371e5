/*
 * Dialog button listener that turns notifications off in AppPreferences and logs a select-content
 * analytics event tagged nav_notifs_off.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.valvilia.go.APP;
import org.valvilia.go.util.AppPreferences;

class NotificationsOffListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    NotificationsOffListener(MainActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The preference is written before the analytics call, so the setting is already saved if
        // logging fails.
        new AppPreferences(activity)
                .setNotificationOn(false);



        // Only ITEM_ID and CONTENT_TYPE differ from the event NotificationsOnListener logs, which
        // is how the two choices are told apart.
        Bundle data = new Bundle();
        data.putString(FirebaseAnalytics.Param.ITEM_ID, "nav_notifs_off");
        data.putString(FirebaseAnalytics.Param.ITEM_NAME, "MainActivity");
        data.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Notification_OFF");
        APP._instance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, data);
    }
}
