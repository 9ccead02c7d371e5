/*
 * Retry button that reopens the bottom sheet on the handler's UserProfileActivity, using whatever
 * sheetMode the activity holds when the button is pressed.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class UserProfileRetryListener implements android.content.DialogInterface.OnClickListener {
  final UserProfileActivity.UserProfileDialogHandler owner;

  UserProfileRetryListener(UserProfileActivity.UserProfileDialogHandler owner) {
    this.owner = owner;
  }
  
  @Override
  @TargetApi(11)
  public void onClick(DialogInterface dialog, int which) {
    UserProfileActivity activity = owner.activity;
    activity.openBottomSheet(activity.sheetMode);
  }
}
