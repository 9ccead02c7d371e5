/*
 * On click, submits the spouse list by passing the confirm handler's id, phone, otp and spouses to
 * UserProfileActivity.submitSpouses. The fields are read when the button is pressed.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class UserProfileSubmitListener implements android.content.DialogInterface.OnClickListener {
  final UserProfileActivity.UserProfileConfirmHandler owner;

  UserProfileSubmitListener(UserProfileActivity.UserProfileConfirmHandler owner) {
    this.owner = owner;
  }
  
  @Override
  @TargetApi(11)
  public void onClick(DialogInterface dialog, int which) {
    owner.activity.submitSpouses(owner.id, 
      owner.phone, 
      owner.otp, 
      owner.spouses);
  }
}
