/*
 * Choice handler for the profile update menu, matching the picked text. "Contacts" logs an
 * analytics event and opens the contacts screen. The national ID item logs an event and opens a
 * bottom sheet. Cancel closes the menu.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import org.valvilia.go.APP;

class UserProfileUpdateChoiceListener implements DialogInterface.OnClickListener {
    final UserProfileActivity activity;
    final CharSequence[] options;

    UserProfileUpdateChoiceListener(UserProfileActivity activity, CharSequence[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Matching is by exact, case-sensitive text, so these labels must equal the strings in the
        // options array; any other item does nothing.
        if (options[which].equals("Contacts")) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "btmsheet_updatecontacts");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "UpdateContacts");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "UpdateContactsprofile");
            // The event is logged before the screen is started, so it is recorded whatever the
            // user does next.
            APP._instance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            activity.startActivity(new Intent(activity, RegisterMailActivity.class));
        } else if (options[which].equals("National ID (NIN)")) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "btmsheet_updateNIN");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "UpdateNIN");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "UpdateNIN_userprofile");
            APP._instance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            activity.openBottomSheet(3);
        } else if (options[which].equals("Cancel")) {
            dialog.dismiss();
        }
    }
}
