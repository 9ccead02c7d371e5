/*
 * Dialog button handler that records a select-content analytics event for the update-contacts
 * choice. It then opens RegisterMailActivity on top of the history screen.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import org.valvilia.go.APP;

class EmploymentHistoryUpdateContactsListener implements DialogInterface.OnClickListener {
    final EmploymentHistory activity;

    EmploymentHistoryUpdateContactsListener(EmploymentHistory activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The item id differs from the one the profile screen's update options log, while the item
        // name is the same.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "btmsheetphonenull_updatecontacts");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "UpdateContacts");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "userprofile");
        APP._instance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        // The history activity is not finished, so going back returns to it.
        activity.startActivity(new Intent(activity, RegisterMailActivity.class));
    }
}
