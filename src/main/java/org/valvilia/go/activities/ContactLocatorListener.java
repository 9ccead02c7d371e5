/*
 * Starts LocatorActivity from the contact screen on click, using the stored activity as the
 * launching context and sending no extras.
 */
package org.valvilia.go.activities;

import android.content.Intent;
import android.view.View;

class ContactLocatorListener implements android.view.View.OnClickListener {
  final ContactActivity owner;

  ContactLocatorListener(ContactActivity owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View view) {
    Intent intent = new Intent(owner, LocatorActivity.class);
    owner.startActivity(intent);
  }
}
