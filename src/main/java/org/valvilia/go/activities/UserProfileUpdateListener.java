package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class UserProfileUpdateListener implements android.content.DialogInterface.OnClickListener {
  final UserProfileActivity.UserProfileSaveHandler owner;

  UserProfileUpdateListener(UserProfileActivity.UserProfileSaveHandler paramUserProfileSaveHandler) {
    owner = paramUserProfileSaveHandler;
  }
  
  @Override
  @TargetApi(11)
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    // Submits the children details with the three values held by the save handler, in that order.
    owner.activity.submitChildren(owner.firstArg, 
      owner.secondArg, 
      owner.thirdArg);
  }
}
