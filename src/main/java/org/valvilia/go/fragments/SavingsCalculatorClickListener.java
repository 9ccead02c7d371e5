/*
 * Opens the savings calculator when the calculator card on the home fragment is tapped, starting
 * the activity from the held fragment with its host as context.
 */
package org.valvilia.go.fragments;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.activities.SavingsCalculator;

 class SavingsCalculatorClickListener implements View.OnClickListener {
	final HomeFragment2 homeFragment;

	SavingsCalculatorClickListener(HomeFragment2 homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onClick(View view) {
		homeFragment.startActivity(new Intent(homeFragment.getActivity(), SavingsCalculator.class));
	}
}
