/*
 * On click, passes the owning ContactActivity to the static MainActivity.showCallCenterDialog and
 * does nothing else.
 */
package org.valvilia.go.activities;

import android.view.View;

class ContactMainActivityListener implements android.view.View.OnClickListener {
  final ContactActivity owner;

  ContactMainActivityListener(ContactActivity owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View view) {
    MainActivity.showCallCenterDialog(owner);
  }
}
