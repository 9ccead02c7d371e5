/*
 * Click handler for the profile's update action. Depending on the length of a stored preference
 * value, it either shows a three-item choice dialog or goes straight to the contacts screen.
 */
package org.valvilia.go.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import org.valvilia.go.APP;
import org.valvilia.go.util.AppPreferences;

class UserProfileUpdateClickListener implements View.OnClickListener {
    final UserProfileActivity activity;
    UserProfileUpdateClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // These labels must match the strings UserProfileUpdateChoiceListener compares against,
        // since it dispatches on exact text.
        final CharSequence[] options = new CharSequence[]{"Contacts", "National ID (NIN)", "Cancel"};
        // A NIN that is not 14 characters long also offers the NIN update
        if (new AppPreferences(activity).getConfigString6().length() != 14) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Update your information!");
            builder.setItems(options, new UserProfileUpdateChoiceListener(activity, options));
            builder.show();
        } else {
            // A 14-character value skips the dialog. This branch logs the same event values as the
            // Contacts item, then opens RegisterMailActivity directly.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "btmsheet_updatecontacts");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "UpdateContacts");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "UpdateContactsprofile");
            APP._instance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            activity.startActivity(new Intent(activity, RegisterMailActivity.class));
        }
    }
}
