/*
 * Dialog button handler on MainActivity that logs a SELECT_CONTENT analytics event for the
 * back-exit choice and then asks the activity to show its PIN lock dialog.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.valvilia.go.APP;

class AppLockListener implements DialogInterface.OnClickListener  {
    final MainActivity activity;
    AppLockListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "back_exit");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AppLockPin");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AppLockPin");
        // Goes through the application-wide analytics instance, and the PIN dialog is requested
        // only after the event has been logged.
        APP._instance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        activity.showPinLockDialog();
    }
}
