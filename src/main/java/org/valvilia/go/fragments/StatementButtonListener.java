/*
 * Opens the e-statement screen when the statement button on the home fragment is tapped; the
 * balance card opens the same screen.
 */
package org.valvilia.go.fragments;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.activities.EStatementActivity;

 class StatementButtonListener implements View.OnClickListener {
	final HomeFragment2 homeFragment;

	StatementButtonListener(HomeFragment2 homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onClick(View view) {
		homeFragment.startActivity(new Intent(homeFragment.getActivity(), EStatementActivity.class));
	}
}
