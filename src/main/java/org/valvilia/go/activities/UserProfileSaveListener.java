/*
 * On click, reopens the bottom sheet of the handler's UserProfileActivity, using the activity's
 * current sheetMode read at click time, not at construction.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class UserProfileSaveListener implements android.content.DialogInterface.OnClickListener {
  final UserProfileActivity.UserProfileSaveHandler owner;

  UserProfileSaveListener(UserProfileActivity.UserProfileSaveHandler owner) {
    this.owner = owner;
  }
  
  @Override
  @TargetApi(11)
  public void onClick(DialogInterface dialog, int which) {
    UserProfileActivity activity = owner.activity;
    activity.openBottomSheet(activity.sheetMode);
  }
}
