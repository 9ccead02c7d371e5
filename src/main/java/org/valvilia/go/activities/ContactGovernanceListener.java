/*
 * Forwards a click to the static MainActivity.openWhatsApp(); the stored ContactActivity is kept
 * but never used.
 */
package org.valvilia.go.activities;

import android.view.View;

class ContactGovernanceListener implements android.view.View.OnClickListener {
  final ContactActivity owner;

  ContactGovernanceListener(ContactActivity owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View view) {
    MainActivity.openWhatsApp();
  }
}
