/*
 * Handles the manual NIN entry button on the profile screen. A valid number is stored on the
 * activity, logged as an analytics select-content event and passed into the OTP dialog. An invalid
 * one only shows a short toast.
 */
package org.valvilia.go.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;

class NinUpdateClickListener implements View.OnClickListener {
    final UserProfileActivity activity;

    NinUpdateClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Validation runs on the raw text, but the value kept in ninNumber is trimmed.
        if (AppUtils.isValidNationalId(activity.ninEdit.getText().toString())) {
            AppUtils.hideKeyboard(activity);
            activity.scanTag = "manually";
            activity.ninNumber = activity.ninEdit.getText().toString().trim();

            // Logging Search Event
            Bundle params = new Bundle();
            // scanTag was just set to "manually", so all three params read "ninUpdatemanually".
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "ninUpdate" + activity.scanTag);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "ninUpdate" + activity.scanTag);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ninUpdate" + activity.scanTag);
            APP._instance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

            String actionTitle = APP._instance.adfad()[6];
            // The body repeats the untrimmed text exactly as typed.
            String actionBody = "You're adding NIN: " + activity.ninEdit.getText().toString() + ". ";
            activity.showOtpDialog(actionTitle, actionBody);

        } else {
            Toast.makeText(activity, "Wrong National ID (NIN)", Toast.LENGTH_SHORT).show();
        }
    }
}
