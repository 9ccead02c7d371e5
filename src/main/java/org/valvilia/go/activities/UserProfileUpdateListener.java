/*
 * On click, passes the save handler's id, phone and children to
 * UserProfileActivity.submitChildren, reading them when the button is pressed. Unlike
 * submitSpouses, this call sends no otp.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class UserProfileUpdateListener implements android.content.DialogInterface.OnClickListener {
  final UserProfileActivity.UserProfileSaveHandler owner;

  UserProfileUpdateListener(UserProfileActivity.UserProfileSaveHandler owner) {
    this.owner = owner;
  }
  
  @Override
  @TargetApi(11)
  public void onClick(DialogInterface dialog, int which) {
    owner.activity.submitChildren(owner.id, 
      owner.phone, 
      owner.children);
  }
}
