/*
 * On click, passes the id and nin held by the profile dialog handler to
 * UserProfileActivity.submitNinUpdate. Both values are read at click time.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class ProfileUpdateListener implements android.content.DialogInterface.OnClickListener {
  final UserProfileActivity.UserProfileDialogHandler owner;

  ProfileUpdateListener(UserProfileActivity.UserProfileDialogHandler owner) {
    this.owner = owner;
  }
  
  @Override
  @TargetApi(11)
  public void onClick(DialogInterface dialog, int which) {
    owner.activity.submitNinUpdate(owner.id, owner.nin);
  }
}
