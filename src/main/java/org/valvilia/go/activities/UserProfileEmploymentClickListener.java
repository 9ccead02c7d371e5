/*
 * Click handler that collapses the profile's bottom sheet and then opens the employment history
 * screen. The profile activity stays open beneath it.
 */
package org.valvilia.go.activities;

import android.content.Intent;
import android.view.View;

class UserProfileEmploymentClickListener implements View.OnClickListener {
    final UserProfileActivity activity;
    UserProfileEmploymentClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.collapseBottomSheet();
        Intent intent = new Intent(activity, EmploymentHistory.class);
        activity.startActivity(intent);
    }
}
