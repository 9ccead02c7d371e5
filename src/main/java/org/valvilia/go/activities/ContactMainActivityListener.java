package org.valvilia.go.activities;

import android.view.View;

class ContactMainActivityListener implements android.view.View.OnClickListener {
  final ContactActivity owner;

  ContactMainActivityListener(ContactActivity paramContact) {
    owner = paramContact;
  }
  
  @Override
  public void onClick(View paramView) {
    // Shows the call center dialog over the contact screen.
    MainActivity.showCallCenterDialog(owner);
  }
}
