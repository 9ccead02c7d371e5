package org.valvilia.go.activities;

import android.content.Intent;
import android.view.View;

class ContactLocatorListener implements android.view.View.OnClickListener {
  final ContactActivity owner;

  ContactLocatorListener(ContactActivity paramContact) {
    owner = paramContact;
  }
  
  @Override
  public void onClick(View paramView) {
    // Opens the locator screen from the contact screen.
    Intent localIntent = new Intent(owner, LocatorActivity.class);
    owner.startActivity(localIntent);
  }
}
