/*
 * Click handler that opens the add-dependant dialog on the profile screen and changes nothing else
 * itself.
 */
package org.valvilia.go.activities;

import android.view.View;

class UserProfileRefreshClickListener implements View.OnClickListener {
    final UserProfileActivity activity;

    UserProfileRefreshClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAddDependantDialog();
    }
}
