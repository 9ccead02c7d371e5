/*
 * Dialog click handler that ignores every click and keeps nothing from the profile dialog handler
 * passed in.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class UserProfileNoOpListener implements DialogInterface.OnClickListener {
    UserProfileNoOpListener(UserProfileActivity.UserProfileDialogHandler handler) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
