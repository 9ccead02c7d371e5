/*
 * Click listener with an empty body; the dialog still closes, because AlertDialog dismisses itself
 * after a button callback.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class UserProfileNoOpListener2 implements android.content.DialogInterface.OnClickListener {
  UserProfileNoOpListener2(UserProfileActivity.UserProfileSaveHandler owner) {}
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
