/*
 * Opens the in-app WebActivity on a fixed social page when the view is clicked, passing the page
 * address in the "url" extra with the contact screen as context.
 */
package org.valvilia.go.activities;

import android.content.Intent;
import android.view.View;

class ContactTwitterListener implements android.view.View.OnClickListener {
  final ContactActivity owner;

  ContactTwitterListener(ContactActivity owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View view) {
    Intent intent = new Intent(owner, WebActivity.class);
    intent.putExtra("url", "https://twitter.com/fundx");
    owner.startActivity(intent);
  }
}
