/*
 * Opens the contact screen when the contact card on the home fragment is tapped, launching it from
 * the fragment with its host activity as context.
 */
package org.valvilia.go.fragments;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.activities.ContactActivity;

 class ContactClickListener implements View.OnClickListener {
	final HomeFragment2 homeFragment;

	ContactClickListener(HomeFragment2 homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onClick(View view) {
		homeFragment.startActivity(new Intent(homeFragment.getActivity(), ContactActivity.class));
	}
}
