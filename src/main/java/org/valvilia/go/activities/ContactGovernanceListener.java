package org.valvilia.go.activities;

import android.view.View;

class ContactGovernanceListener implements android.view.View.OnClickListener {
  final ContactActivity owner;

  ContactGovernanceListener(ContactActivity paramContact) {
    owner = paramContact;
  }
  
  @Override
  public void onClick(View paramView) {
    // This button opens WhatsApp.
    MainActivity.openWhatsApp();
  }
}
