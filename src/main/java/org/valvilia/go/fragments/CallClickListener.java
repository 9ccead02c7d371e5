/*
 * Handles taps on the call card by asking MainActivity to show its call-center dialog, with the
 * fragment's host activity as context.
 */
package org.valvilia.go.fragments;

import android.view.View;

import org.valvilia.go.activities.MainActivity;

 class CallClickListener implements View.OnClickListener {
	final HomeFragment2 homeFragment;

	CallClickListener(HomeFragment2 homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onClick(View view) {
		MainActivity.showCallCenterDialog(homeFragment.getActivity());

	}
}
