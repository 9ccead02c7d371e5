package org.valvilia.go.activities;

import android.content.Intent;
import android.view.View;

class ContactFacebookListener implements android.view.View.OnClickListener {
  final ContactActivity owner;

  ContactFacebookListener(ContactActivity paramContact) {
    owner = paramContact;
  }
  
  @Override
  public void onClick(View paramView) {
    // Opens the Facebook page in the in-app web screen. The address is passed through the "url"
    // extra.
    Intent localIntent = new Intent(owner, WebActivity.class);
    localIntent.putExtra("url", "https://www.facebook.com/fundx/");
    owner.startActivity(localIntent);
  }
}
