/*
 * Opens the locator screen when the branch card on the home fragment is tapped, starting the
 * activity from the fragment with its host as context.
 */
package org.valvilia.go.fragments;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.activities.LocatorActivity;

 class LocatorClickListener implements View.OnClickListener {
	final HomeFragment2 homeFragment;

	LocatorClickListener(HomeFragment2 homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onClick(View view) {
		homeFragment.startActivity(new Intent(homeFragment.getActivity(), LocatorActivity.class));
	}
}
